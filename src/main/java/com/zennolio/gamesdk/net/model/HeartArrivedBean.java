/*
 * Wraps a single InfoBean that holds a message, an array of button labels and an int flag. Both
 * the outer class and InfoBean implement Serializable, so an instance can be written with Java
 * object serialization.
 */
package com.zennolio.gamesdk.net.model;

import java.io.Serializable;

public class HeartArrivedBean extends BaseData implements Serializable {


    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }


    /**
     * InfoBean must itself be Serializable because HeartArrivedBean holds it in a non-transient
     * field; otherwise serializing the outer object would throw NotSerializableException.
     */
    public static class InfoBean implements Serializable {
        private String sm_message;
        private String[] sm_buttons;
        private int is_sm_pop;

        public String getSm_message() {
            return sm_message;
        }

        public void setSm_message(String sm_message) {
            this.sm_message = sm_message;
        }

        /**
         * Returns the stored array itself, so a caller that writes into it changes this object's
         * buttons.
         */
        public String[] getSm_buttons() {
            return sm_buttons;
        }

        public void setSm_buttons(String[] sm_buttons) {
            this.sm_buttons = sm_buttons;
        }

        public int getIs_sm_pop() {
            return is_sm_pop;
        }

        public void setIs_sm_pop(int is_sm_pop) {
            this.is_sm_pop = is_sm_pop;
        }
    }
}
