/*
 * Holds one page of articles under data; num counts all articles of that kind, not just this page,
 * so it can exceed the size of list.
 */
package com.zennolio.gamesdk.net.model;

import java.util.List;

/**
 * getArticleList 的应答：一页文章和该类文章的总数 num
 */
public class NewsFragmentJBean extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<NewsDatas> list;
        private int num;

        public List<NewsDatas> getList() {
            return list;
        }

        public int getNum() {
            return num;
        }
    }
}
