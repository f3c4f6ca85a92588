/*
 * Shows a gift dialog with two tabs, a gift list and a number-case list, switched by a radio
 * group. onCreate builds or recovers both child fragments in one container, initView wires the
 * radio group and close button, and a radio check hides one fragment and shows the other in a
 * single child transaction. Both fragment fields are set in onCreate and read by onCheckedChanged,
 * so the tab switch relies on onCreate having run first.
 */
package com.zennolio.gamesdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;

/**
 * 礼包界面
 */
public class GiftBagDialog extends BaseDialogFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup xinxin_rg_select_gift;
    private RadioButton xinxin_rb_select_gift;
    private RadioButton xinxin_rb_select_case_number;
    private ImageView xinxin_iv_close_dia;
    private FrameLayout xinxin_fl_gift_content;
    private GiftBagFragment giftBagFragment;
    private NumberCaseFrgment numberCaseFrgment;

    @Override
    public String getLayoutId() {
        // The layout name follows the build flavor: "ui_maoxian" and "ui_mori" get their own
        // prefixed layouts, and any other flavor gets the plain one.
        switch (XxBaseInfo.gFlavorName) {
            case "ui_maoxian":
                return "mx_xinxin_dialog_gift_bag";
            case "ui_mori":
                return "mr_xinxin_dialog_gift_bag";
            default:
                return "xinxin_dialog_gift_bag";
        }
    }

    @Override
    public void initView(View view) {
        xinxin_rg_select_gift = view.findViewById(XxUtils.addRInfo("id","xinxin_rg_select_gift"));
        // The listener is registered before the gift button is checked below, so that check (when
        // the layout has not already checked it) runs onCheckedChanged and hides the number-case
        // fragment that was added next to the gift fragment.
        xinxin_rg_select_gift.setOnCheckedChangeListener(this);
        xinxin_rb_select_gift = view.findViewById(XxUtils.addRInfo("id","xinxin_rb_select_gift"));
        xinxin_rb_select_gift.setChecked(true);
        xinxin_rb_select_case_number = view.findViewById(XxUtils.addRInfo("id","xinxin_rb_select_case_number"));
        xinxin_iv_close_dia = view.findViewById(XxUtils.addRInfo("id","xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_fl_gift_content = view.findViewById(XxUtils.addRInfo("id","xinxin_fl_gift_content"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment(savedInstanceState);
    }

    private void initFragment(Bundle savedInstanceState) {
        //初始化第一次进入，总是显示礼包
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        // After recreation the child fragment manager has already restored both fragments, so they
        // are found by the same tags used when adding them; adding new ones here would stack
        // duplicates in the container.
        if (savedInstanceState != null){ //从保存的状态恢复
             giftBagFragment = (GiftBagFragment) getChildFragmentManager().findFragmentByTag("xxGiftBagFragment");
            numberCaseFrgment = (NumberCaseFrgment) getChildFragmentManager().findFragmentByTag("xxNumberCaseFrgment");
        }else {
            giftBagFragment = new GiftBagFragment();
            numberCaseFrgment = new NumberCaseFrgment();
            // Both fragments go into the same container and stay attached; which one is seen is
            // decided only by hide and show in onCheckedChanged.
            fragmentTransaction.add(XxUtils.addRInfo("id","xinxin_fl_gift_content"), giftBagFragment, "xxGiftBagFragment");
            fragmentTransaction.add(XxUtils.addRInfo("id","xinxin_fl_gift_content"), numberCaseFrgment, "xxNumberCaseFrgment");
        }
        // Commits even after the state has been saved, at the cost of this transaction not being
        // kept; on the restore path the transaction is empty.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction fragmentTransaction1 = getChildFragmentManager().beginTransaction();
        if (checkedId == xinxin_rb_select_gift.getId()){
            fragmentTransaction1.hide(numberCaseFrgment);
            fragmentTransaction1.show(giftBagFragment);
            fragmentTransaction1.commitAllowingStateLoss();
        }else if (checkedId == xinxin_rb_select_case_number.getId()){
            // Report code "440" is sent only when the number-case tab is chosen.
            DataReportUtils.getDefault().onIntervalReport("440");
            fragmentTransaction1.show(numberCaseFrgment);
            fragmentTransaction1.hide(giftBagFragment);
            fragmentTransaction1.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close image dismisses; state loss is allowed so closing works even after the
        // state is saved.
        if (v == xinxin_iv_close_dia){
            dismissAllowingStateLoss();
        }
    }


}
