/*
 * Holds one article's details under data; content is HTML text, which
 * HtmlFromUtils.setTextFromHtml can render into a TextView with clickable links, while the other
 * fields are plain strings.
 */
package com.zennolio.gamesdk.net.model;

/**
 * getArticleDetail 的应答，content 为 html
 */
public class NewsDetailsBean extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String creator;
        private String create_time;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getCreator() {
            return creator;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }
    }
}
