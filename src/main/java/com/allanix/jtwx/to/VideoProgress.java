/*
 * Serializable bean pairing a progress record id with a lesson id, a percent and a played time.
 * Setters store values as given, so nothing here keeps the percent in range or consistent with the
 * played time.
 */
package com.allanix.jtwx.to;

import java.io.Serializable;

/**
 * 视频课件的学习进度
 */
public class VideoProgress implements Serializable {
    private Long lessonId;
    /**
     * Identifies this progress record itself, separate from lessonId, which names the lesson it
     * belongs to.
     */
    private Long progressId;
    /** 百分比，0~100 */
    private Double progress;
    /** 已播放时长（毫秒） */
    private Long realProgress;

    public Long getLessonId() {
        return lessonId;
    }

    public void setLessonId(Long lessonId) {
        this.lessonId = lessonId;
    }

    public Long getProgressId() {
        return progressId;
    }

    public void setProgressId(Long progressId) {
        this.progressId = progressId;
    }

    public Double getProgress() {
        return progress;
    }

    public void setProgress(Double progress) {
        this.progress = progress;
    }

    public Long getRealProgress() {
        return realProgress;
    }

    public void setRealProgress(Long realProgress) {
        this.realProgress = realProgress;
    }
}
