/*
 * Stand-in for the app-update library's download callback (com.king.app.updater), which no public
 * registry serves: the two events that the app listens to.
 */
package com.king.app.updater.callback;

import java.io.File;

public interface AppUpdateCallback {
    void onProgress(long progress, long total, boolean isChange);

    void onFinish(File file);
}
