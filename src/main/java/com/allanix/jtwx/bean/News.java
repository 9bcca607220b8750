/*
 * Mutable news bean: an empty constructor plus one setter per field, so a deserializer or caller
 * fills it piece by piece. Every field starts as null.
 */
package com.allanix.jtwx.bean;

import java.io.Serializable;

/**
 * 新闻/通知：标题、副标题、封面图、HTML 正文、发布日期、来源、编辑。通过 Intent 的 "news" 传给 NewsActivity，所以可序列化。
 */
public class News implements Serializable {

    /**
     * Boxed Integer, so nid stays null until it is set instead of defaulting to 0.
     */
    private Integer nid;
    private String title;
    private String subtitle;
    private String imageUrl;
    private String content;
    private String releaseDate;
    private String source;
    private String editor;

    public News() {
    }

    public Integer getNid() {
        return nid;
    }

    public void setNid(Integer nid) {
        this.nid = nid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Kept as the text it was set with; nothing here parses or checks the date.
     */
    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }
}
