/*
 * Enumerates the screen positions where an advertisement can be shown. Each constant holds a
 * Chinese description of its position, read through getDirection.
 */
package com.allanix.jtwx.data.enumeration;

public enum AdvertisementCategory {

    /**
     * 首页顶部
     */
    HOME_TOP("首页顶部"),
    /**
     * 播放页面列表上方
     */
    ABOVE_PLAYLIST("播放页面列表上方");

    /**
     * Set once in the constructor and never changed, since no setter exists.
     */
    private String direction;

    /**
     * 位置描述
     */
    AdvertisementCategory(String direction) {
        this.direction = direction;
    }

    public String getDirection() {
        return this.direction;
    }
}
