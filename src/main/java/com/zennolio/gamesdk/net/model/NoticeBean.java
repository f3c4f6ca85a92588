/*
 * Gives the pay dialog's scrolling notices as a list of data objects, each with only a title
 * string.
 */
package com.zennolio.gamesdk.net.model;

import java.util.List;

/**
 * Answer to do=pmd: the notices that the pay dialog scrolls.
 */
public class NoticeBean extends BaseData {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
