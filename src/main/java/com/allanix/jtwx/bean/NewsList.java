/*
 * Holds one static news list shared by every caller; static fields are not serialized, so
 * instances carry no news.
 */
package com.allanix.jtwx.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsList implements Serializable {

    public static List<News> news = new ArrayList<>();

    public static List<News> getNews() {
        return news;
    }

    public static void setNews(List<News> news) {
        NewsList.news = news;
    }
}
