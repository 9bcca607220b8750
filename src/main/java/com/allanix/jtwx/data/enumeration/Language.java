/*
 * Enumerates the app's supported languages. Each constant pairs a three-letter short code with a
 * display description.
 */
package com.allanix.jtwx.data.enumeration;

/**
 * 语言
 */
public enum Language {

    CHINESE("CHS", "简体中文"),
    UYGHUR("UYR", "维语");

    private Language(String shortHand, String desc) {
        this.shortHand = shortHand;
        this.desc =desc;
    }

    private String desc;
    private String shortHand;

    public String getDesc() {
        return desc;
    }

    /**
     * Changes the description on the shared enum instance for every user in the process.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShortHand() {
        return this.shortHand;
    }

    /**
     * Changes the short code on the shared enum instance for every user in the process.
     */
    public void setShortHand(String shortHand) {
        this.shortHand = shortHand;
    }
}
