/*
 * Row of the enrolment table, filled once by its only constructor. No setters exist, and only the
 * id can be read back.
 */
package com.allanix.jtwx.bean;

/**
 * 本地报名信息表 signup 的一行（每门课程一条）。
 */
public class SignUp {

    private String sid;
    /**
     * Kept as a String, so the progress is neither parsed nor range-checked here.
     */
    private String progress;
    private String course_id;
    private String course_name;

    public SignUp(String sid, String progress, String course_id, String course_name) {
        this.sid = sid;
        this.progress = progress;
        this.course_id = course_id;
        this.course_name = course_name;
    }

    /**
     * 报名id
     */
    public String getSid() {
        return sid;
    }
}
