/*
 * Enumerates advertisement themes tied to app features rather than to courses, each holding a
 * Chinese display name read through getSubjectName.
 */
package com.allanix.jtwx.data.enumeration;

public enum AdvertisementFunctionSubject {

    /**
     * 平安驾驶员意外伤害保险
     */
    PING_AN_DRIVER_ACCIDENT_INSURANCE("平安驾驶员意外伤害保险");

    private String subjectName;

    /**
     * 名称
     */
    AdvertisementFunctionSubject(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectName() {
        return this.subjectName;
    }
}
