/*
 * Serializable bean for one text-only course item: an id, a title, a body of content and an audit
 * time. Every setter stores its value as given, with no checks, so any field may be null.
 */
package com.allanix.jtwx.to;

import java.io.Serializable;

/**
 * 纯文本课件（企业内部培训等图文内容）
 */
public class InternalTraining implements Serializable {
    private Long id;
    private String title;
    private String content;
    /**
     * Kept as a string rather than a date type, so no format is parsed or checked here.
     */
    private String auditTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }
}
