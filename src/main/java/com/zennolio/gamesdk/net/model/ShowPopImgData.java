/*
 * show is an int flag compared with 1; url is the notice page to open.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Answer to do=news: show (1) the notice page at url before login.
 */
public class ShowPopImgData extends BaseData {
    private int show;
    private String url;

    public int getShow() {
        return show;
    }

    public String getUrl() {
        return url;
    }
}
