/*
 * Shows a full-screen dialog with three tabs that swap NoticeFragment, ActivityFragment and
 * StrategyFragment inside one FrameLayout. onCreate builds the three fragments in list order.
 * initView, which needs that list, swaps in any fragments the child manager restored and then
 * checks the notice button so the first tab appears. Each switch stores the tab index in position
 * and the shown fragment in mContent. The old fragment is hidden and the new one is added or
 * shown.
 */
package com.zennolio.slg.dialog;

import android.app.Fragment;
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
import com.zennolio.slg.fragment.ActivityFragment;
import com.zennolio.slg.fragment.NoticeFragment;
import com.zennolio.slg.fragment.StrategyFragment;
import com.zennolio.slg.widget.UnderLineRadioBtn;

import java.util.ArrayList;
import java.util.List;

public class XxNewsDialog_slg extends BaseDialogFragment implements RadioGroup.OnCheckedChangeListener{
    private ImageView xinxin_iv_close_dia;
    private TextView tvTitle;
    private FrameLayout xinxin_fl_gift_content;
    private UnderLineRadioBtn rbStrategy;
    private UnderLineRadioBtn rbActivity;
    private UnderLineRadioBtn rbNotice;
    private RadioGroup rg;
    /**
     * Indices are 0 notice, 1 activity and 2 strategy. Each fragment is added under its index as
     * its tag.
     */
    private List<Fragment> mBaseFragment;
    /**
     * The fragment currently shown, or null before the first switch.
     */
    private Fragment mContent;
    private int position;

    @Override
    public void initView(View view) {
        // 添加动画
        getDialog().getWindow().setWindowAnimations(XxUtils.addRInfo("style", "slg_xinxin_dialogWindowAnim"));
        tvTitle =(TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_top_title_slg"));
        tvTitle.setText("新闻公告");

        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        xinxin_fl_gift_content = (FrameLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_fl_gift_content"));

        rbStrategy = (UnderLineRadioBtn) view.findViewById(XxUtils.addRInfo("id", "rb_strategy"));
        rbActivity = (UnderLineRadioBtn) view.findViewById(XxUtils.addRInfo("id", "rb_activity"));
        rbNotice = (UnderLineRadioBtn) view.findViewById(XxUtils.addRInfo("id", "rb_notice"));
        rg = (RadioGroup) view.findViewById(XxUtils.addRInfo("id", "rg"));

        // After recreation the child manager already holds the earlier tabs; reuse them, hidden,
        // instead of adding the new instances beside them.
        FragmentTransaction restored = getChildFragmentManager().beginTransaction();
        // Tag k matches index k because switchFrament adds under String.valueOf(position). For
        // example, a restored fragment tagged "1" replaces the new ActivityFragment at index 1.
        for (int k = 0; k < mBaseFragment.size(); k++) {
            Fragment f = getChildFragmentManager().findFragmentByTag(String.valueOf(k));
            if (f != null) {
                mBaseFragment.set(k, f);
                restored.hide(f);
            }
        }
        restored.commitAllowingStateLoss();

        rg.setOnCheckedChangeListener(this);
        // Checking the button fires onCheckedChanged, which shows index 0. While mContent is null,
        // nothing is hidden first.
        rbNotice.setChecked(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView iterates mBaseFragment, so the list must exist before initView runs.
        initFragment();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // An id that matches none of the three leaves position as it was, so the previous tab is
        // requested again.
        if(i==XxUtils.addRInfo("id", "rb_notice")) {
            position = 0;
        } else if(i == XxUtils.addRInfo("id", "rb_activity")) {
            position = 1;
        } else if(i == XxUtils.addRInfo("id", "rb_strategy")) {
            position = 2;
        }
        switchFrament(mContent, getFragment());

    }
    /**
     * 切换显示的 Fragment
     */
    private void switchFrament(Fragment from, Fragment to) {
        // Reselecting the tab already shown does nothing.
        if (from != to) {
            mContent = to;
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // The first visit adds the fragment to the container under its index tag. Later visits
            // only show it, so each tab is added once and after that toggled with hide and show.
            if (!to.isAdded()) {  //先判断是否被add过
                if (from != null) {
                    transaction.hide(from); //隐藏当前的fragment，add下一个到容器中
                }
                if (to != null) {
                    transaction.add(XxUtils.addRInfo("id", "xinxin_fl_gift_content"), to, String.valueOf(position)).commitAllowingStateLoss();
                }
            } else {  //隐藏当前的fragment，显示下一个
                if (from != null) {
                    transaction.hide(from);
                }
                if (to != null) {
                    transaction.show(to).commitAllowingStateLoss();
                }
            }
        }
    }
    private Fragment getFragment() {
        // position must be 0 to 2, the indices initFragment fills.
        Fragment baseFragment = mBaseFragment.get(position);
        return baseFragment;
    }
    /**
     * 初始化fragment
     */
    private void initFragment() {

        mBaseFragment = new ArrayList<Fragment>();

        // This order must match the position values in onCheckedChanged and the tags looked up on
        // restore.
        mBaseFragment.add(new NoticeFragment());
        mBaseFragment.add(new ActivityFragment());
        mBaseFragment.add(new StrategyFragment());

    }
    @Override
    public void onStart() {
        super.onStart();
        //获取屏幕信息
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // A 2340x1080 display takes this branch. Both branches request MATCH_PARENT for width
            // and height.
            if (dm.widthPixels > dm.heightPixels) {
                //横屏
                getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            } else {
                getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }

        }
    }


    @Override
    public String getLayoutId() {
        return "slg_xinxin_dialog_news";
    }

}
