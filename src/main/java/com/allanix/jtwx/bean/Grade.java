/*
 * Serializable score record holding a score, a submit time, an answer time and a type string, all
 * null until set.
 */
package com.allanix.jtwx.bean;

import java.io.Serializable;
import java.util.Date;

public class Grade implements Serializable {

    private Integer scores;
    private Date submitTime;
    private Long answerTime;
    private String type;

    public Integer getScores() {
        return scores;
    }

    public void setScores(Integer scores) {
        this.scores = scores;
    }

    /**
     * Returns the stored Date itself, so a caller that changes it changes this record.
     */
    public Date getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
    }

    public Long getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(Long answerTime) {
        this.answerTime = answerTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
