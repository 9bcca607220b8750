/*
 * Serializable bean for one video lesson. It holds a name and a URL, each in two language forms,
 * plus a duration and a division code. Setters store values as given with no checks, so any field
 * may be null.
 */
package com.allanix.jtwx.to;

import java.io.Serializable;

/**
 * 视频课件（培训计划中的视频课程）
 */
public class Lesson implements Serializable {
    private Long lid;
    private String name;
    /**
     * Second-language counterpart of name; nothing here falls back to name when this one is null.
     */
    private String uyghurName;
    private String url;
    /**
     * Second-language counterpart of url, stored independently, so the two URLs need not point to
     * the same video.
     */
    private String uyghurUrl;
    /**
     * Boxed Long, so callers must check for null before unboxing; this class does not fix the
     * unit.
     */
    private Long duration;
    private String openAdministrativeDivisionCode;

    public Long getLid() {
        return lid;
    }

    public void setLid(Long lid) {
        this.lid = lid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUyghurName() {
        return uyghurName;
    }

    public void setUyghurName(String uyghurName) {
        this.uyghurName = uyghurName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUyghurUrl() {
        return uyghurUrl;
    }

    public void setUyghurUrl(String uyghurUrl) {
        this.uyghurUrl = uyghurUrl;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getOpenAdministrativeDivisionCode() {
        return openAdministrativeDivisionCode;
    }

    public void setOpenAdministrativeDivisionCode(String openAdministrativeDivisionCode) {
        this.openAdministrativeDivisionCode = openAdministrativeDivisionCode;
    }
}
