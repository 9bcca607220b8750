/*
 * Serializable value holder for one achievement record: a numeric result plus date, ID card,
 * time-taken and type strings, filled by the full constructor or by the setters.
 */
package com.allanix.jtwx.bean;

import java.io.Serializable;

public class Achievement  implements Serializable {
    /**
     * Leaves every field null; values come later through the setters.
     */
    public Achievement() {
    }

    /**
     * Boxed, so it can be null, and unboxing it without a check throws.
     */
    private Integer result;
    /**
     * resultDate and timetaken are kept as raw text; nothing here parses or checks their format.
     */
    private String resultDate;
    private String idcard;
    private String timetaken;
    private String achievementtype;

    public Achievement(Integer result, String resultDate, String idcard, String timetaken, String achievementtype) {
        this.result = result;
        this.resultDate = resultDate;
        this.idcard = idcard;
        this.timetaken = timetaken;
        this.achievementtype = achievementtype;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getResultDate() {
        return resultDate;
    }

    public void setResultDate(String resultDate) {
        this.resultDate = resultDate;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getTimetaken() {
        return timetaken;
    }

    public void setTimetaken(String timetaken) {
        this.timetaken = timetaken;
    }

    public String getAchievementtype() {
        return achievementtype;
    }

    public void setAchievementtype(String achievementtype) {
        this.achievementtype = achievementtype;
    }
}
