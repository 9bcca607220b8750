/*
 * Serializable advertisement record holding an id, a category, a course subject and a function
 * subject taken from three enumerations, an image URL, a linked news id, a resource version and a
 * list position. It is built either empty or from all eight values and exposes each through a
 * getter and setter, with toString for logging.
 */
package com.allanix.jtwx.bean;

import com.allanix.jtwx.data.enumeration.AdvertisementCategory;
import com.allanix.jtwx.data.enumeration.AdvertisementCourseSubject;
import com.allanix.jtwx.data.enumeration.AdvertisementFunctionSubject;

import java.io.Serializable;

public class Advertisement implements Serializable {

    @Override
    public String toString() {
        // Prints every field in declaration order; only imgUrl is quoted, so a null URL prints as
        // 'null' inside quotes while other nulls print bare.
        return "Advertisement{" +
                "id=" + id +
                ", category=" + category +
                ", subject=" + subject +
                ", imgUrl='" + imgUrl + '\'' +
                ", newsId=" + newsId +
                ", resourceVersion=" + resourceVersion +
                ", listOrder=" + listOrder +
                ", functionSubject=" + functionSubject +
                '}';
    }

    /**
     * All fields stay null until set, including the boxed numbers, so callers must check before
     * unboxing.
     */
    public Advertisement() {
    }

    /**
     * Argument order matches the field order below; id, newsId and resourceVersion are all Long,
     * so swapping them still compiles.
     */
    public Advertisement(Long id, AdvertisementCategory category, AdvertisementCourseSubject subject, String imgUrl, Long newsId, Long resourceVersion, Integer listOrder, AdvertisementFunctionSubject functionSubject) {
        this.id = id;
        this.category = category;
        this.subject = subject;
        this.imgUrl = imgUrl;
        this.newsId = newsId;
        this.resourceVersion = resourceVersion;
        this.listOrder = listOrder;
        this.functionSubject = functionSubject;
    }

    private Long id;
    private AdvertisementCategory category;
    private AdvertisementCourseSubject subject;
    private String imgUrl;
    private Long newsId;
    private Long resourceVersion;
    /**
     * Boxed Integer; any sorting or comparing by listOrder has to handle null.
     */
    private Integer listOrder;
    private AdvertisementFunctionSubject functionSubject;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public AdvertisementCategory getCategory() {
        return category;
    }

    public void setCategory(AdvertisementCategory category) {
        this.category = category;
    }

    public AdvertisementCourseSubject getSubject() {
        return subject;
    }

    public void setSubject(AdvertisementCourseSubject subject) {
        this.subject = subject;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Long getNewsId() {
        return newsId;
    }

    public void setNewsId(Long newsId) {
        this.newsId = newsId;
    }

    public Long getResourceVersion() {
        return resourceVersion;
    }

    public void setResourceVersion(Long resourceVersion) {
        this.resourceVersion = resourceVersion;
    }

    public Integer getListOrder() {
        return listOrder;
    }

    public void setListOrder(Integer listOrder) {
        this.listOrder = listOrder;
    }

    public AdvertisementFunctionSubject getFunctionSubject() {
        return functionSubject;
    }

    public void setFunctionSubject(AdvertisementFunctionSubject functionSubject) {
        this.functionSubject = functionSubject;
    }
}
