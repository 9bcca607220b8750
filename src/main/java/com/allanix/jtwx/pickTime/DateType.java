package com.allanix.jtwx.pickTime;

/**
 * What the date dialogs let the user pick, with the text format used until setMessageFormat
 * gives another.
 */
public enum DateType {

    /** year, month and day */
    TYPE_YMD("yyyy-MM-dd");

    final String format;

    DateType(String format) {
        this.format = format;
    }
}
