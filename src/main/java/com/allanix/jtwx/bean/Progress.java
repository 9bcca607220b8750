/*
 * Mutable pair of a lesson and its progress value, filled through setters after the empty
 * constructor.
 */
package com.allanix.jtwx.bean;

/**
 * 学习进度详情中的一行：课程（只带名称）与服务器返回的进度（保留两位小数）。
 */
public class Progress {

    private Lesson lesson;
    /**
     * Primitive double, so an unset progress reads as 0.0 rather than null.
     */
    private double progress;

    public Progress() {
    }

    public Lesson getLesson() {
        return lesson;
    }

    public void setLesson(Lesson lesson) {
        this.lesson = lesson;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }
}
