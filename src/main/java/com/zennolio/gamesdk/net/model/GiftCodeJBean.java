/*
 * Carries the claimed gift code at top level beside a data object of three flags. When a claim is
 * refused, the flags say which step the user must take first: pay more, bind a phone or bind an ID
 * card.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Answer to a gift claim: the code, or what the user must do first.
 */
public class GiftCodeJBean extends BaseData {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean needPayMore;
        private boolean needBindPhone;
        private boolean needBindIdCard;

        public boolean isNeedPayMore() {
            return needPayMore;
        }

        public boolean isNeedBindPhone() {
            return needBindPhone;
        }

        public boolean isNeedBindIdCard() {
            return needBindIdCard;
        }
    }
}
