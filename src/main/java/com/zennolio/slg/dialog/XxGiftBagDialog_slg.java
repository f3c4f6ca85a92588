/*
 * A gift-bag dialog with two tabs, uncollected and collected gifts, each a child fragment stacked
 * in the same FrameLayout. onCreate adds both fragments once under fixed tags, or finds them again
 * by those tags after recreation. Radio-group changes then only hide one fragment and show the
 * other. The dialog registers with EventBus in initView and unregisters in onDestroyView. While
 * registered it closes itself when an EventString with tag "event_gift_dialog_close" arrives.
 */
package com.zennolio.slg.dialog;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.EventString;
import com.zennolio.mobile.eventbus.event.EventBus;
import com.zennolio.slg.fragment.GiftCollectedFragment;
import com.zennolio.slg.fragment.GiftUnCollectedFragment;
import com.zennolio.slg.widget.UnderLineRadioBtn;

public class XxGiftBagDialog_slg extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_tv_top_title_slg;
    private FrameLayout xinxin_fl_gift_content;
    /**
     * The two tab fragments are assigned in initFragment and must be non-null before
     * onCheckedChanged runs.
     */
    private GiftUnCollectedFragment giftUnCollectedFragment;
    private GiftCollectedFragment giftCollectedFragment;
    private UnderLineRadioBtn rbCollected, unRbCollected;
    private RadioGroup rg;

    @Override
    public void initView(View view) {
        getDialog().getWindow().setWindowAnimations(XxUtils.addRInfo("style", "slg_xinxin_dialogWindowAnim"));
        xinxin_tv_top_title_slg = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_top_title_slg"));
        xinxin_tv_top_title_slg.setText("领取礼包");
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_fl_gift_content = (FrameLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_fl_gift_content"));
        unRbCollected = (UnderLineRadioBtn) view.findViewById(XxUtils.addRInfo("id", "rb_uncollected"));
        rbCollected = (UnderLineRadioBtn) view.findViewById(XxUtils.addRInfo("id", "rb_collected"));

        rg = (RadioGroup) view.findViewById(XxUtils.addRInfo("id", "rg"));
        rg.setOnCheckedChangeListener(this);
        // Checking this button after the listener is set fires onCheckedChanged, which hides the
        // collected fragment. Both fragments were added to the container, so this is what makes
        // the uncollected tab the one visible on open.
        unRbCollected.setChecked(true);
        // Paired with the unregister in onDestroyView, so registration lasts exactly as long as
        // the view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment(savedInstanceState);
    }

    /**
     * Runs from onCreate, before initView, so the fragment fields are set before the radio
     * listener can use them. The tags used in add must match the lookups: "xxGiftBagFragment" is
     * the uncollected fragment and "xxNumberCaseFrgment" the collected one.
     */
    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (savedInstanceState != null) {
            giftUnCollectedFragment =
                    (GiftUnCollectedFragment) getChildFragmentManager().findFragmentByTag(
                            "xxGiftBagFragment");
            giftCollectedFragment =
                    (GiftCollectedFragment) getChildFragmentManager().findFragmentByTag(
                            "xxNumberCaseFrgment");
        } else {
            giftUnCollectedFragment = new GiftUnCollectedFragment();
            giftCollectedFragment = new GiftCollectedFragment();

            ft.add(XxUtils.addRInfo("id", "xinxin_fl_gift_content"), giftUnCollectedFragment, "xxGiftBagFragment");
            ft.add(XxUtils.addRInfo("id", "xinxin_fl_gift_content"), giftCollectedFragment, "xxNumberCaseFrgment");
        }
        // On restore the transaction is empty and committing it does nothing.
        // commitAllowingStateLoss lets the commit proceed even if state has already been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_iv_close_dia) {
            // Allowing state loss lets the close work even after the host has saved its state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Both orientation branches use MATCH_PARENT, so the dialog fills the window either way.
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            } else {
                getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Compares against the two buttons' view ids. Any other checked id leaves the transaction
        // uncommitted and the current tab unchanged.
        if (checkedId == unRbCollected.getId()) {
            ft.hide(giftCollectedFragment);
            ft.show(giftUnCollectedFragment);
            ft.commitAllowingStateLoss();
        } else if (checkedId == rbCollected.getId()) {
            ft.show(giftCollectedFragment);
            ft.hide(giftUnCollectedFragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    // 收到关闭礼包弹窗的事件时关闭弹窗
    public void onEventMainThread(
            EventString event) {
        // Ignores null events and any other tag, so only that one event closes the dialog.
        if (event != null) {
            if ("event_gift_dialog_close".equals(event.getTag())) {
                // Uses the state-loss variant because the event may arrive after the host has
                // saved state.
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Name of the layout resource that holds the radio group and the fragment container.
     */
    @Override
    public String getLayoutId() {
        return "slg_xinxin_dialog_gift_bag";
    }
}
