/*
 * Holds the update check's answer: BaseData's common fields plus a nested DataBean. Only type can
 * be changed afterwards, through setType.
 */
package com.zennolio.gamesdk.versionupdate.bean;

import com.zennolio.gamesdk.net.model.BaseData;

/**
 * Answer to do=forcedUpdate: whether to update (1), how (type 1 silent download, 2 optional, 3
 * forced), from where and with what note.
 */
public class VersionUpdateBean extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * When absent, update and type stay 0, which matches none of the documented values.
         */
        private int update;
        private int type;
        private String url;
        private String text;

        public int getUpdate() {
            return update;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }
    }
}
