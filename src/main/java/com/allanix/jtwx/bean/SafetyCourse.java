/*
 * Bean for one course item whose meaning depends on type. Video items and text items share this
 * class, so a reader checks type before using url, duration and realProgress, or content and
 * publishDate. All fields are boxed or String and start as null. The empty constructor plus the
 * setters let a deserializer or caller fill the fields one at a time.
 */
package com.allanix.jtwx.bean;

import java.io.Serializable;

/**
 * 安全学习课件列表中的一项：type 0 为标准视频课件（url、时长、播放进度），type 1 为公司内训图文（content、发布日期）。
 * 通过 Intent 的 "SafetyCourse" 传给内训详情页，所以可序列化。
 */
public class SafetyCourse implements Serializable {

    /**
     * Long objects, so comparing two ids needs equals rather than ==.
     */
    private Long id;
    private Long pid;
    private String title;
    private String url;
    private String content;
    private String publishDate;
    /**
     * 时长（秒）
     */
    private Integer duration;
    /**
     * 进度文字（已完成/未开始/百分比）
     */
    private String progress;
    /**
     * 视频播放位置
     */
    private String realProgress;
    /**
     * 0 marks a video item and 1 a text item. It stays null until set, so unboxing an unset type
     * throws a NullPointerException.
     */
    private Integer type;
    /**
     * 课件所属的行政区划代码（地区课件）
     */
    private String areaCode;

    public SafetyCourse() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getRealProgress() {
        return realProgress;
    }

    public void setRealProgress(String realProgress) {
        this.realProgress = realProgress;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
