/*
 * A response type: BaseData plus a data block whose fields are read only through getters.
 */
package com.zennolio.game.sdk.order;

import com.zennolio.gamesdk.net.model.BaseData;

/**
 * Answer to do=get_oi: the order id and what goes with it, or the anti-addiction pop-up.
 */
public class Order extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Holds both the order id oi and the sm fields; XXOrderUtils hands the whole Order on, both on
     * success and in onErrorBySm.
     */
    public static class DataBean {
        private String oi;
        private String extension;
        private String ntfUrl;
        private DisCount discount;
        private int is_sm_pop;
        private String[] sm_buttons;
        private String sm_message;

        public String getOi() {
            return oi;
        }

        public String getExtension() {
            return extension;
        }

        public String getNtfUrl() {
            return ntfUrl;
        }

        public DisCount getDiscount() {
            return discount;
        }

        public int getIs_sm_pop() {
            return is_sm_pop;
        }

        /**
         * Returns the array itself, so a change made by the caller shows in the bean.
         */
        public String[] getSm_buttons() {
            return sm_buttons;
        }

        public String getSm_message() {
            return sm_message;
        }
    }
}
