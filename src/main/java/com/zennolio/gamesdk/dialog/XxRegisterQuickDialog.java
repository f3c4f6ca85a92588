/*
 * Shows a newly generated account and password, then captures the dialog's own view as a bitmap
 * and saves it to the gallery before closing, so the credentials end up in an image. For three
 * flavors, the close after five seconds is driven by a CountDownTimer that also counts down on the
 * go button. All other flavors use a Handler-posted Runnable. A click on the close icon or go
 * button runs the same capture-and-close path at once. onDismiss and onDestroy cancel whichever
 * timer was started.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.ScreenshotUtils;
import com.zennolio.gamesdk.utils.XxUtils;

public class XxRegisterQuickDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView xinxin_account_hint,xinxin_psd_hint;
    private Button xinxin_btn_go;
    private ImageView xinxin_iv_close_dia;
    private String account,psd;
    /**
     * These are the Bundle keys the caller uses to pass the account and password in.
     */
    public static String ACCOUNTTAG = "account";
    public static String PSDTAG = "psd";
    /**
     * The root view is kept so that the timer and click paths can capture it after initView has
     * returned.
     */
    private View view;
    private Handler handler;
    private Runnable runnable;
    private CountDownTimer countDownTimer;

    @Override
    public String getLayoutId() {
        switch (XxBaseInfo.gFlavorName){
            case "ui_maoxian":
                return "mx_xinxin_dialog_register_quick";
            case "ui_mori":
                return "mr_xinxin_dialog_register_quick";
            default:
                return "xinxin_dialog_register_quick";
        }
    }

    @Override
    public void initView(View view) {
        // Without arguments both strings stay null, and the labels show no text.
        if (getArguments() != null){
            account = getArguments().getString(ACCOUNTTAG);
            psd = getArguments().getString(PSDTAG);
        }
        this.view = view;
        xinxin_account_hint = (TextView) view.findViewById(XxUtils.addRInfo("id","xinxin_account_hint"));
        xinxin_account_hint.setText(account);
        xinxin_psd_hint = (TextView)  view.findViewById(XxUtils.addRInfo("id","xinxin_psd_hint"));
        xinxin_psd_hint.setText(psd);
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id","xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        switch (XxBaseInfo.gFlavorName){
            case "ui_maoxian":
            case "ui_mori":
            case "ui_gaoda":
                // Only these flavors look up btn_go; in the default branch the field stays null
                // and is never used.
                xinxin_btn_go = (Button) view.findViewById(XxUtils.addRInfo("id","btn_go"));
                xinxin_btn_go.setOnClickListener(this);
                delayClose();
                break;
            default:
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // 截图保存账号信息后关闭
                        try {
                            view.setDrawingCacheEnabled(true);
                            view.buildDrawingCache();
                            Bitmap bitmap = view.getDrawingCache();
                            ScreenshotUtils.saveImageToGallery((Activity) XxBaseInfo.gContext,bitmap);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        dismissAllowingStateLoss();
                    }
                };
                // A Handler created here posts to the current thread's looper, so the delayed
                // capture runs on the thread that built the view.
                handler = new Handler();
                handler.postDelayed(runnable, 5000);//5秒后执行一次runnable
                break;
        }

    }

    private void delayClose(){
        // The timer runs 5000 ms in total, with a tick every 1000 ms that updates the button
        // label.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 3,200 ms left shows "进入游戏(3)".
                xinxin_btn_go.setText("进入游戏(" + millisUntilFinished / 1000 +")");
            }

            @Override
            public void onFinish() {
                // The catch lets a failed capture or save still reach the dismiss below, so the
                // dialog always closes.
                try {
                    view.setDrawingCacheEnabled(true);
                    view.buildDrawingCache();
                    Bitmap bitmap = view.getDrawingCache();
                    ScreenshotUtils.saveImageToGallery((Activity) XxBaseInfo.gContext,bitmap);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // dismissAllowingStateLoss is used because the timer can fire after the host has
                // saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View view) {
        // The parameter shadows the field, so the captured view is this.view. Both registered
        // views, the close icon and the go button, behave the same.
        try {
            this.view.setDrawingCacheEnabled(true);
            this.view.buildDrawingCache();
            Bitmap bitmap = this.view.getDrawingCache();
            ScreenshotUtils.saveImageToGallery((Activity) XxBaseInfo.gContext,bitmap);
        }catch (Exception e){
            e.printStackTrace();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (countDownTimer != null){
            countDownTimer.cancel();
            // Nulling the timer means a later onDismiss or onDestroy skips it rather than
            // cancelling it again.
            countDownTimer = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancelling here as well as in onDestroy stops a pending timer from capturing and
        // dismissing a second time after a click has already closed the dialog.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (countDownTimer !=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
