/*
 * Keeps all of its settings inside a nested DataBean reached through getData: seven int switches,
 * one URL string and a string array. No method reads or combines these values; they are stored and
 * returned unchanged. The ints default to 0, the URL and the array default to null, and getData
 * returns null until it is set.
 */
package com.zennolio.gamesdk.net.model;

public class LoginConfigBean extends BaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be created on its own without any LoginConfigBean instance.
     */
    public static class DataBean {

        private int switch_official;
        private String official_url;
        private int float_window;
        private int red_tip;
        private int coupon_open;
        /**
         * The array is returned as the same reference that was set, not a copy. It is null when
         * absent, so callers that search it must handle null.
         */
        private String[] internal_imeis;
        private int coupon_dot;
        private int ym_hb;


        /**
         * Like the other int switches, ym_hb reads 0 when unset; nothing here maps its values to
         * behavior.
         */
        public int getYm_hb() {
            return ym_hb;
        }

        public void setYm_hb(int ym_hb) {
            this.ym_hb = ym_hb;
        }

        public int getCoupon_open() {
            return coupon_open;
        }

        public void setCoupon_open(int coupon_open) {
            this.coupon_open = coupon_open;
        }

        public int getCoupon_dot() {
            return coupon_dot;
        }

        public void setCoupon_dot(int coupon_dot) {
            this.coupon_dot = coupon_dot;
        }

        public String[] getInternal_imeis() {
            return internal_imeis;
        }

        public void setInternal_imeis(String[] internal_imeis) {
            this.internal_imeis = internal_imeis;
        }

        public int getFloat_window() {
            return float_window;
        }

        public void setFloat_window(int float_window) {
            this.float_window = float_window;
        }

        public int getRed_tip() {
            return red_tip;
        }

        public void setRed_tip(int red_tip) {
            this.red_tip = red_tip;
        }

        public int getSwitch_official() {
            return switch_official;
        }

        public void setSwitch_official(int switch_official) {
            this.switch_official = switch_official;
        }

        public String getOfficial_url() {
            return official_url;
        }

        public void setOfficial_url(String official_url) {
            this.official_url = official_url;
        }
    }
}
