/*
 * Holds one video lesson as seven plain strings. Only name has a setter, so the other values are
 * fixed once a constructor or a name-based copy has filled them.
 */
package com.allanix.jtwx.bean;

/**
 * 正在播放的一节视频课。
 *
 * 字段名与课程列表（JtwxApplication.getLst() 中的 HashMap）和传给 MainActivity 的 "lesson" JSON 的键相同：
 * Gson 与 CommonUtil.mapToObject 都按字段名赋值，所以字段全部为 String。
 */
public class Lesson {

    private String lid;
    private String name;
    private String url;
    private String courseId;
    /**
     * 学习进度记录id
     */
    private String pid;
    /**
     * 视频播放位置（毫秒）
     */
    private String realProgress;
    /**
     * 列表中显示的学习状态文字（键 "empty"）
     */
    private String empty;

    /**
     * No-argument constructor for Gson and for reflective copying, both of which set the fields
     * directly by name.
     */
    public Lesson() {
    }

    public Lesson(String lid, String name, String url, String courseId, String pid, String realProgress, String empty) {
        this.lid = lid;
        this.name = name;
        this.url = url;
        this.courseId = courseId;
        this.pid = pid;
        this.realProgress = realProgress;
        this.empty = empty;
    }

    /**
     * 课程id为 int 的调用处（SafetylearningActivity）
     */
    public Lesson(String lid, String name, String url, int courseId, String pid, String realProgress, String empty) {
        // Turns an int course id into text (12 becomes "12") and delegates, so both constructors
        // fill the same seven fields the same way.
        this(lid, name, url, String.valueOf(courseId), pid, realProgress, empty);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getPid() {
        return pid;
    }

    public String getRealProgress() {
        return realProgress;
    }
}
