/*
 * Serializable holder for a face image as raw bytes plus signup, lesson and progress identifiers.
 * The four-argument constructor fills every field at once, while the empty one leaves all four
 * null for setter use. The array passed in is stored as given, so later changes by the caller show
 * through getFace.
 */
package com.allanix.jtwx.bean;

import java.io.Serializable;

public class ProgressFile implements Serializable {
    private byte[] face;
    private Integer signupId;
    private Integer lessonId;
    private Long progressId;

    public ProgressFile() {

    }

    public ProgressFile(byte[] face, Integer signupId, Integer lessonId, Long progressId) {
        this.face = face;
        this.signupId = signupId;
        this.lessonId = lessonId;
        this.progressId = progressId;
    }

    public byte[] getFace() {
        return face;
    }

    public void setFace(byte[] face) {
        this.face = face;
    }

    public Integer getSignupId() {
        return signupId;
    }

    public void setSignupId(Integer signupId) {
        this.signupId = signupId;
    }

    public Integer getLessonId() {
        return lessonId;
    }

    public void setLessonId(Integer lessonId) {
        this.lessonId = lessonId;
    }

    public Long getProgressId() {
        return progressId;
    }

    public void setProgressId(Long progressId) {
        this.progressId = progressId;
    }
}
