/*
 * Models the coupon-list answer as nested objects: data, then list, then the two lists active and
 * inactive. Both element types extend Coupon, which holds what every coupon has, so a screen can
 * show either kind through the same fields. Each list type adds only its own flag: ActiveBean the
 * red-dot marker, InactiveBean the claim-again marker and the id needed to claim. Either list is
 * null when the reply leaves it out, so callers check before iterating.
 */
package com.zennolio.gamesdk.net.model;

import java.util.List;

/**
 * couponList 的应答：active 为可用的券，inactive 为已用或过期的券
 */
public class CouponBean extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ListBean list;

        public ListBean getList() {
            return list;
        }

        public static class ListBean {
            private List<ActiveBean> active;
            private List<InactiveBean> inactive;

            public List<ActiveBean> getActive() {
                return active;
            }

            public List<InactiveBean> getInactive() {
                return inactive;
            }

            /**
             * Shared fields of both lists; the money values are floats exactly as the reply sends
             * them, and nothing here converts or rounds them.
             */
            public static class Coupon {
                private String title;
                private String description;
                private String coupon_code;
                private float coupon_money;
                private float min_order_money;
                /**
                 * expire_date stays the raw string beside expire_date_text, its display form;
                 * neither is parsed into a date here.
                 */
                private String expire_date;
                private String expire_date_text;

                public String getTitle() {
                    return title;
                }

                public String getDescription() {
                    return description;
                }

                public String getCoupon_code() {
                    return coupon_code;
                }

                public float getCoupon_money() {
                    return coupon_money;
                }

                public float getMin_order_money() {
                    return min_order_money;
                }

                public String getExpire_date() {
                    return expire_date;
                }

                public String getExpire_date_text() {
                    return expire_date_text;
                }
            }

            /**
             * dot 为 1 时显示红点（新券）
             */
            public static class ActiveBean extends Coupon {
                private int dot;

                public int getDot() {
                    return dot;
                }
            }

            /**
             * one_more 为 1 时可再领一张，coupon_id 用于领取
             */
            public static class InactiveBean extends Coupon {
                private int one_more;
                private String coupon_id;

                public int getOne_more() {
                    return one_more;
                }

                public String getCoupon_id() {
                    return coupon_id;
                }
            }
        }
    }
}
