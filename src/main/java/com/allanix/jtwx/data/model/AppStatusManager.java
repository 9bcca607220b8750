/*
 * Holds one process-wide status value in an eagerly created singleton. It stays
 * AppStatus.STATUS_RECYCLE until setAppStatus changes it, with no synchronization around reads or
 * writes.
 */
package com.allanix.jtwx.data.model;

import com.allanix.jtwx.bean.AppStatus;

/**
 * 记录进程是从入口正常启动的 (1), 还是被系统回收后恢复的 (-1)
 */
public class AppStatusManager {
    private static final AppStatusManager instance = new AppStatusManager();
    private int appStatus = AppStatus.STATUS_RECYCLE;

    public static AppStatusManager getInstance() {
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
