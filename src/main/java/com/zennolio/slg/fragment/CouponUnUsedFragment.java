/*
 * Lists the active coupons from the "couponList" response. When the fragment is opened with the
 * "isFromPay" argument, it also lets the user pick one for a payment. onCreateView inflates or
 * reuses the root, initView reads the arguments, registers with EventBus and builds the adapter,
 * and initData fills it from the server. A GiftDatas event runs initData again, so a post from
 * another screen refreshes this list. A chosen coupon is handed to the CouponCallback set through
 * setCouponCallback, if there is one.
 */
package com.zennolio.slg.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.adapter.ViewHolder;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.CouponBean;
import com.zennolio.gamesdk.net.model.GiftDatas;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.event.EventBus;
import com.zennolio.slg.inteface.CouponCallback;

public class CouponUnUsedFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    private View mConvertView;
    private ListView rlvNote;
    private CommonAdapter commonAdapter;
    /**
     * Set from outside and may stay null; in that case picking a coupon does nothing.
     */
    private CouponCallback couponCallback;
    private boolean isFromPay;
    /**
     * Order amount checked against each coupon's minimum; it is 0 when no arguments were given.
     */
    private float payPrice;

    public CouponUnUsedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mConvertView == null)
            mConvertView = inflater.inflate(XxUtils.addRInfo("layout", "slg_xinxin_fragment_coupon"), null);
        rlvNote = (ListView) mConvertView.findViewById(XxUtils.addRInfo("id", "rlv_notice"));
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        initView();
        initData();
        return mConvertView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    public void setCouponCallback(CouponCallback couponCallback) {
        this.couponCallback = couponCallback;
    }

    private void initView() {
        // Registered on every onCreateView and unregistered in onDestroyView, so each view
        // lifetime holds exactly one registration.
        EventBus.getDefault().register(this);
        // Without arguments both fields keep their defaults, false and 0, so no row shows the use
        // button.
        if (getArguments() != null) {
            isFromPay = getArguments().getBoolean("isFromPay");
            payPrice = getArguments().getFloat("payPrice");
        }
        commonAdapter = new CommonAdapter<CouponBean.DataBean.ListBean.ActiveBean>(mContext, XxUtils.addRInfo("layout", "slg_xinxin_item_coupon_unused")) {
            @Override
            public void convert(ViewHolder holder, final CouponBean.DataBean.ListBean.ActiveBean t, int i, View parent) {
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_name"), t.getTitle());
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_description"), t.getDescription());
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_price"), t.getCoupon_money() + "");
                // Shows the coupon's minimum order amount inside the text "满…元可用".
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_max_price"), "满" + t.getMin_order_money() + "元可用");
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_end_time"), "有效期至" + t.getExpire_date());
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_time"), t.getExpire_date_text());
                // The red dot is visible only when getDot is exactly 1. Setting visibility in both
                // branches also resets rows the list recycles.
                if (t.getDot() == 1) {
                    holder.setVisible(XxUtils.addRInfo("id", "iv_red_dot"), true);
                } else {
                    holder.setVisible(XxUtils.addRInfo("id", "iv_red_dot"), false);
                }
                if (isFromPay) {
                    holder.setVisible(XxUtils.addRInfo("id", "tv_coupon_use"), true);
                    holder.setOnClickListener(XxUtils.addRInfo("id", "tv_coupon_use"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // For example, with payPrice 30 and a minimum of 50 only a toast
                            // appears. With payPrice 50 or more, the coupon code and amount go to
                            // the callback.
                            if (payPrice < t.getMin_order_money()) {
                                ToastUtils.toastShow(mContext, "该代金券满" + t.getMin_order_money() + "元可用");
                            } else {
                                if (couponCallback != null) {
                                    couponCallback.finish(t.getCoupon_code(), t.getCoupon_money());
                                }
                            }
                        }
                    });
                } else {
                    // Hiding the button on every bind keeps a recycled row from showing it when
                    // not coming from a payment.
                    holder.setVisible(XxUtils.addRInfo("id", "tv_coupon_use"), false);
                }
            }
        };
        rlvNote.setAdapter(commonAdapter);
    }


    private void initData() {
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("couponList")
                .isShowprogressDia(false, (Activity) mContext)
                .build()
                .execute(new Callback<CouponBean>(CouponBean.class) {
                    @Override
                    protected void onError(int code, String responseText) {
                        ToastUtils.toastShow(mContext, responseText);
                    }

                    @Override
                    protected void onNext(CouponBean couponBean) {
                        // Only the active part of the response is shown, and it replaces the
                        // previous rows instead of being appended.
                        commonAdapter.setDatas(couponBean.getData().getList().getActive());
                    }
                });
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Reloads the list whenever a GiftDatas event arrives, for example the one CouponUsedFragment
     * posts after a successful receive.
     */
    public void onEventMainThread(GiftDatas datas) {
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


}
