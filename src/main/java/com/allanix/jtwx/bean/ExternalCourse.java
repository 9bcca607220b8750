/*
 * Course or chapter node for a tree list, holding identifiers, a name, a duration, a file id, a
 * period and a completion flag, plus a nested progress record and child nodes. itemLevel,
 * itemState, children and ClosedManual carry display state alongside the course data. Unlike the
 * other records here, it is not Serializable.
 */
package com.allanix.jtwx.bean;

import java.util.List;

public class ExternalCourse {
    /**
     * The ids are Double rather than integer types, so two boxed ids must be compared with equals,
     * not ==.
     */
    private Double course_id;
    private Double chapter_id;
    private String course_name;
    private Double duration;
    private String file_id;
    private String period;
    private Boolean finished;

    /**
     * Created eagerly, so getProgress returns a non-null object unless setProgress passes null;
     * the fields inside it start null.
     */
    private Progress progress = new Progress();
    /**
     * Inner, non-static class: each instance keeps a reference to its enclosing ExternalCourse and
     * can only be created from one.
     */
    public class Progress{
        private Double progressId;
        private String progress;
        private Double realProgress;

        public String getProgress() {
            return progress;
        }

        public Double getRealProgress() {
            return realProgress;
        }

        public Double getProgressId() {
            return progressId;
        }

        public void setProgressId(Double progressId) {
            this.progressId = progressId;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public void setRealProgress(Double realProgress) {
            this.realProgress = realProgress;
        }
    }
    public Boolean getFinished() {
        return finished;
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    public int itemLevel;
    /**
     * Defaults to false rather than null, unlike finished.
     */
    private Boolean ClosedManual = false;
    /**
     * Null until setChildren is called; nothing here creates the list.
     */
    public List<ExternalCourse> children;
    /**
     * itemLevel and itemState are public fields as well as having accessors, so writes can bypass
     * the setters.
     */
    public int itemState = 0;

    public Double getCourse_id() {
        return course_id;
    }

    public Double getChapter_id() {
        return chapter_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public Double getDuration() {
        return duration;
    }

    public String getFile_id() {
        return file_id;
    }

    public String getPeriod() {
        return period;
    }

    public Boolean getClosedManual() {
        return ClosedManual;
    }

    public void setClosedManual(Boolean b) {
        this.ClosedManual = b;
    }

    public Progress getProgress() {
        return progress;
    }

    public int getItemLevel() {
        return itemLevel;
    }

    public int getItemState() {
        return itemState;
    }

    public List<ExternalCourse> getChildren() {
        return children;
    }

    public void setCourse_id(Double course_id) {
        this.course_id = course_id;
    }

    public void setChapter_id(Double chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }

    public void setItemLevel(int itemLevel) {
        this.itemLevel = itemLevel;
    }

    public void setItemState(int itemState) {
        this.itemState = itemState;
    }

    public void setChildren(List<ExternalCourse> children) {
        this.children = children;
    }
}
