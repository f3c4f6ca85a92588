/*
 * Lists the inactive coupons from the same "couponList" action and lets the user receive a new
 * coupon in place of one through the "receiveCoupon" action. EventBus registration spans onCreate
 * to onDestroy, so it covers every view the fragment builds. onCreateView builds the adapter and
 * loads the list. A tap on a row's button calls receiveCoupon, which on success reloads this list
 * and posts a GiftDatas event. CouponUnUsedFragment and GiftCollectedFragment handle that event by
 * reloading their own lists.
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
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.CouponBean;
import com.zennolio.gamesdk.net.model.GiftDatas;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.event.EventBus;

public class CouponUsedFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    private View mConvertView;
    private ListView rlvNote;
    private CommonAdapter commonAdapter;

    public CouponUsedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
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

    private void initView() {
        commonAdapter = new CommonAdapter<CouponBean.DataBean.ListBean.InactiveBean>(mContext, XxUtils.addRInfo("layout", "slg_xinxin_item_coupon_used")) {
            @Override
            public void convert(ViewHolder holder, final CouponBean.DataBean.ListBean.InactiveBean t, int i, View parent) {
                // A getOne_more value of 1 gives the coloured background and shows the button; any
                // other value gives the gray background and hides it. Both branches set both
                // properties, so recycled rows never keep an earlier row's look.
                if (t.getOne_more() == 1) {
                    holder.setBackgroundRes(XxUtils.addRInfo("id", "rl_coupon_bg"), XxUtils.addRInfo("drawable", "slg_xinxin_coupon_bg"));
                    holder.setVisible(XxUtils.addRInfo("id", "tv_coupon_use"), true);
                } else {
                    holder.setVisible(XxUtils.addRInfo("id", "tv_coupon_use"), false);
                    holder.setBackgroundRes(XxUtils.addRInfo("id", "rl_coupon_bg"), XxUtils.addRInfo("drawable", "slg_xinxin_coupon_bg_gray"));
                }
                // The listener is set on every row, but only rows where the button is visible can
                // be tapped.
                holder.setOnClickListener(XxUtils.addRInfo("id", "tv_coupon_use"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends the coupon id together with the row's current code, which the
                        // request passes as "old_coupon_code".
                        receiveCoupon(t.getCoupon_id(), t.getCoupon_code());
                    }
                });
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_name"), t.getTitle());
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_description"), t.getDescription());
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_price"), t.getCoupon_money() + "");
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_max_price"), "满" + t.getMin_order_money() + "元可用");
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_end_time"), "有效期至" + t.getExpire_date());
                holder.setText(XxUtils.addRInfo("id", "tv_coupon_time"), t.getExpire_date_text());
            }
        };
        rlvNote.setAdapter(commonAdapter);
    }

    private void receiveCoupon(String coupon_id, String code) {
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("receiveCoupon")
                .isShowprogressDia(true, (Activity) mContext, "领取中...")
                .addParams("coupon_id", coupon_id)
                .addParams("old_coupon_code", code)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {

                    @Override
                    protected void onError(int code, String responseText) {
                        ToastUtils.toastShow(mContext, responseText);
                    }

                    @Override
                    protected void onNext(BaseData baseData) {
                        ToastUtils.toastShow(mContext, "领取成功");
                        // This fragment reloads its own list here because its GiftDatas handler
                        // does nothing.
                        initData();
                        // Tells the other coupon and gift lists registered for GiftDatas to
                        // reload.
                        EventBus.getDefault().post(new GiftDatas());
                    }
                });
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
                        // Only the inactive part of the response is shown, and it replaces the
                        // previous rows.
                        commonAdapter.setDatas(couponBean.getData().getList().getInactive());
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View view) {

    }

    /**
     * Receives GiftDatas events, including the one this fragment posts, and ignores them.
     */
    public void onEventMainThread(GiftDatas datas) {
    }

}
