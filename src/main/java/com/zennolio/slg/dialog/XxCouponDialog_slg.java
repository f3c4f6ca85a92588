/*
 * Shows a full-screen voucher dialog holding two child fragments, one for unused coupons and one
 * for used ones, switched by a radio group. onCreate runs initFragment, which reads isFromPay and
 * payPrice from the arguments, then either creates and adds both fragments or, after a restore,
 * finds them by tag. It hands the two values to the unused-coupon fragment before committing. When
 * that fragment reports a chosen coupon through its callback, the dialog posts a PayCouponEvent on
 * the EventBus and closes itself.
 */
package com.zennolio.slg.dialog;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.PayCouponEvent;
import com.zennolio.mobile.eventbus.event.EventBus;
import com.zennolio.slg.fragment.CouponUnUsedFragment;
import com.zennolio.slg.fragment.CouponUsedFragment;
import com.zennolio.slg.inteface.CouponCallback;
import com.zennolio.slg.widget.UnderLineRadioBtn;

public class XxCouponDialog_slg extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private UnderLineRadioBtn unRbCollected;
    private UnderLineRadioBtn rbCollected;
    private RadioGroup rg;

    /**
     * Shared between initFragment, which creates or restores them, and onCheckedChanged, which
     * hides one and shows the other.
     */
    private CouponUnUsedFragment couponUnUsedFragment;
    private CouponUsedFragment couponUsedFragment;
    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_tv_top_title_slg;

    //是否从支付进入，用于优惠券使用
    private boolean  isFromPay;

    //支付金额
    private float payPrice;

    @Override
    public void initView(View view) {
        getDialog().getWindow().setWindowAnimations(XxUtils.addRInfo("style", "slg_xinxin_dialogWindowAnim"));

        xinxin_tv_top_title_slg = view.findViewById(XxUtils.addRInfo("id","xinxin_tv_top_title_slg"));
        xinxin_tv_top_title_slg.setText("代金券");

        xinxin_iv_close_dia = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);

        unRbCollected = view.findViewById(XxUtils.addRInfo("id", "rb_uncollected"));
        rbCollected = view.findViewById(XxUtils.addRInfo("id", "rb_collected"));
        rg = view.findViewById(XxUtils.addRInfo("id", "rg"));
        // The listener is registered before setChecked, so the initial check can reach
        // onCheckedChanged and hide the used list; that step needs the fragments that onCreate set
        // up.
        rg.setOnCheckedChangeListener(this);
        unRbCollected.setChecked(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment(savedInstanceState);
    }

    private void initFragment(Bundle savedInstanceState) {
        // Without arguments, isFromPay stays false and payPrice stays 0.0.
        if(getArguments() != null){
            isFromPay = getArguments().getBoolean("isFromPay");
            payPrice  = getArguments().getFloat("payPrice");
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // After a restore the fragment manager has already re-added both children, so they are
        // looked up by the same tags used in add; adding them again would stack duplicates.
        if (savedInstanceState != null) {
            couponUnUsedFragment = (CouponUnUsedFragment) getChildFragmentManager().findFragmentByTag("xxGiftBagFragment");
            couponUsedFragment = (CouponUsedFragment) getChildFragmentManager().findFragmentByTag("xxNumberCaseFrgment");
        } else {
            couponUnUsedFragment = new CouponUnUsedFragment();
            couponUsedFragment = new CouponUsedFragment();
            // Both fragments share one container, so only the hide and show calls in
            // onCheckedChanged decide which one is visible.
            transaction.add(XxUtils.addRInfo("id", "xinxin_fl_gift_content"), couponUnUsedFragment, "xxGiftBagFragment");
            transaction.add(XxUtils.addRInfo("id", "xinxin_fl_gift_content"), couponUsedFragment, "xxNumberCaseFrgment");
        }
        // A fresh bundle is built on both paths, and only the unused-coupon fragment receives it.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromPay",isFromPay);
        bundle.putFloat("payPrice",payPrice);
        couponUnUsedFragment.setArguments(bundle);

        // The callback is attached on every onCreate, including the restore path.
        couponUnUsedFragment.setCouponCallback(new CouponCallback() {
            @Override
            public void finish(String couponId, float reduce) {
                // The event takes the reduction first and the coupon id second; the dialog then
                // dismisses itself with state loss allowed.
                EventBus.getDefault().post(new PayCouponEvent(reduce,couponId));
                dismissAllowingStateLoss();
            }
        });
        // On the restore path this transaction is empty.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public String getLayoutId() {
        return "slg_xinxin_dialog_coupon";
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_iv_close_dia) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if ((getDialog() != null) && getDialog().getWindow() != null) {
            if (metrics.widthPixels > metrics.heightPixels) {
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Each branch commits its own transaction; any other checked id leaves both fragments as
        // they are.
        if (checkedId == unRbCollected.getId()) {
            transaction.hide(couponUsedFragment);
            transaction.show(couponUnUsedFragment);
            transaction.commitAllowingStateLoss();
        } else if (checkedId == rbCollected.getId()) {
            transaction.show(couponUsedFragment);
            transaction.hide(couponUnUsedFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
