/*
 * Shows a short-lived login notice that greets the given account name and offers a button to
 * switch account instead. Once the view is built, a Timer posts a tick each second to a Handler.
 * The Handler counts the 2000 ms duration down, and when it goes negative it stops the timer,
 * dismisses the dialog and reports a timeout through the callback. A click on the button cancels
 * that countdown first, then asks the callback to switch account and dismisses. setAccountCallBack
 * must run before the view is created, because the greeting text and both callback paths read what
 * it stores.
 */
package com.zennolio.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.callback.XxSwiAccountCallBack;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.NotchUtils;
import com.zennolio.gamesdk.utils.ScreenUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import java.util.Timer;
import java.util.TimerTask;

public class XxSwiAccountLoadingDialog extends BaseDialogFragment implements View.OnClickListener {
    private Button xinxin_btn_swi_account;
    /**
     * Remaining countdown in milliseconds. Each tick removes 1000, and the timeout fires only once
     * the value drops below zero, so 2000 gives ticks at 0, 1 and 2 seconds with values 1000, 0
     * and -1000, and only the last one fires.
     */
    private long duration = 2000;
    private TimerTask mTask;
    private Timer mTimer;
    private TextView xinxin_tv_loading_text;
    private XxSwiAccountCallBack twSwiAccountCallBack;
    private LinearLayout ll_top;
    private String name;

    public void setAccountCallBack(XxSwiAccountCallBack twSwiAccountCallBack,String name) {
        this.twSwiAccountCallBack = twSwiAccountCallBack;
        this.name=name;
    }

    @Override
    public String getLayoutId() {
        // The ui_gaoda flavor has no layout of its own and falls to the default layout, though
        // initView and onStart treat it like the other two flavors.
        switch (XxBaseInfo.gFlavorName) {
            case "ui_maoxian":
                return "mx_xinxin_dialog_swiaccountloading";
            case "ui_mori":
                return "mr_xinxin_dialog_swiaccountloading";
            default:
                return "xinxin_dialog_swiaccountloading";
        }
    }

    @Override
    public void initView(View view) {
        ll_top = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "ll_top"));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_top.getLayoutParams();

        // Margins are in pixels. In the default branch, portrait on a notched screen gets the
        // status bar height plus 16, e.g. 80 + 16 = 96, and every other case gets 16. The three
        // listed flavors keep the margin from the layout.
        switch (XxBaseInfo.gFlavorName) {
            case "ui_maoxian":
            case "ui_mori":
            case "ui_gaoda":
                //下移的布局需要背景透明
                getDialog().getWindow().setDimAmount(0.0f);
                break;
            default:
                if (mContext != null && ScreenUtils.getScreenOrientation(mContext) ==
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    if (NotchUtils.hasNotch(mContext)) {
                        layoutParams.topMargin = NotchUtils.getStatusBarHeight(mContext) + 16;
                    } else {
                        layoutParams.topMargin = 16;
                    }
                } else {
                    layoutParams.topMargin = 16;
                }
                break;
        }
        // The changed margin takes effect only once the params are set back on the view.
        ll_top.setLayoutParams(layoutParams);
        xinxin_btn_swi_account = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_swi_account"));
        xinxin_btn_swi_account.setVisibility(View.VISIBLE);
        xinxin_btn_swi_account.setOnClickListener(this);
        xinxin_tv_loading_text = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_loading_text"));
        xinxin_tv_loading_text.setText("亲爱的"+name+"，登陆中");
        // Started last, so the countdown begins only after the text and button are ready.
        startTimer();
    }

    @Override
    public void onClick(View v) {
        // Cancelling first means no further ticks are scheduled once the user has chosen to
        // switch.
        stopTimer();
        if (twSwiAccountCallBack != null) {
            twSwiAccountCallBack.swiAccount();
        }
        dismiss();
    }

    /**
     * 显示代码形式控制
     *
     * @param manager
     * @param tag
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }


    public void startTimer() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, so it only hands a message to the Handler,
                // which does the counting and any UI work.
                mHandler.sendEmptyMessage(1);
            }
        };
        // The first tick comes at once, then one every 1000 ms.
        mTimer.schedule(mTask, 0, 1000);
    }

    /**
     * Bound to the Looper of the thread that constructs the dialog. Each message it receives
     * counts as one tick, whatever its what value.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            duration = duration - 1000;

            Log.i("startTimer", "startTimer" + duration);
            if (duration < 0) {
                stopTimer();
                // Dismissal tolerates state loss because a tick can arrive after the host activity
                // has saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
                if (twSwiAccountCallBack != null) {
                    twSwiAccountCallBack.timeOutLogin();
                }
            }
        }
    };

    /**
     * 停止倒计时
     */
    private void stopTimer() {
        // Each reference is cancelled and then cleared, so calling this twice, or before
        // startTimer, does nothing.
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            //获取屏幕大小
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            //获取当前对话框
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                    .FLAG_FULLSCREEN);
            //设置宽高
            int width = 0;
            int height = 0;
            switch (XxBaseInfo.gFlavorName) {
                case "ui_maoxian":
                case "ui_mori":
                case "ui_gaoda":
                    width = dm.widthPixels;
                    height = WindowManager.LayoutParams.MATCH_PARENT;
                    break;
                default:
                    // Default flavors use 80% of the screen width and its full height, e.g. 1080 x
                    // 2400 gives 864 x 2400.
                    width = (int) (dm.widthPixels * 0.8);
                    height = dm.heightPixels;
                    break;
            }
            //横屏的时候，如果手机处在横屏的状态下
            if (dm.widthPixels > dm.heightPixels) {
                width = (int) (dm.widthPixels * 0.5);
                height = dm.heightPixels;
            }
            //对话框的尺寸
            getDialog().getWindow().setLayout(width, height);
        } catch (Exception e) {
            // Any failure while sizing is only printed, and the window keeps the size it already
            // had.
            e.printStackTrace();
        }
    }
}
