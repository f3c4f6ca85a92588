/*
 * One article-list row with id, title, image and creation time, all kept as the strings the reply
 * sends.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 文章列表的一行
 */
public class NewsDatas {
    private String id;
    private String title;
    private String image;
    private String create_time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getCreate_time() {
        return create_time;
    }
}
