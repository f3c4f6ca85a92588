/*
 * Shows the account and password passed in its arguments on a dialog that can't be cancelled by an
 * outside touch or the back key. It then saves a picture of its own view to the gallery and
 * closes. The save-and-close runs either when the close icon is pressed or automatically four
 * seconds after initView. onDismiss and onDestroy remove the pending runnable so it can't fire
 * once the dialog is gone.
 */
package com.zennolio.slg.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.ScreenshotUtils;
import com.zennolio.gamesdk.utils.XxUtils;

public class XxRegisterSuccessDialog_slg extends BaseDialogFragment implements View.OnClickListener{
    private TextView xinxin_account_hint;
    private TextView xinxin_psd_hint;

    private String account;
    private String psd;
    /**
     * Bundle keys a caller uses for the account and password read in initView.
     */
    public static String PSDTAG = "psd";
    public static String ACCOUNTTAG = "account";
    private ImageView xinxin_iv_close_dia;
    private Runnable runnable;
    private Handler handler;
    private View view;
    @Override
    public String getLayoutId() {
        return "slg_xinxin_dialog_register_success";
    }

    @Override
    public void initView(View view) {
        //设置对话框不可取消
        try {
            // Any exception here is printed and the rest of the setup still runs.
            getDialog().setCanceledOnTouchOutside(false);
            setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle args = getArguments();
        // Without arguments both strings stay null and the two text views show empty text.
        if (args != null){
            account = args.getString(ACCOUNTTAG);
            psd = args.getString(PSDTAG);
        }
        this.view = view;
        //获取控件对象号
        xinxin_account_hint = (TextView) view.findViewById(XxUtils.addRInfo("id","xinxin_account_hint"));
        xinxin_account_hint.setText(account);
        xinxin_psd_hint = (TextView) view.findViewById(XxUtils.addRInfo("id","xinxin_psd_hint"));
        xinxin_psd_hint.setText(psd);
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        runnable = new Runnable() {
            @Override
            public void run() {
                //保存图片;关闭对话框
                try {
                    //设置是否开启cache
                    view.setDrawingCacheEnabled(true);
                    //缓存
                    view.buildDrawingCache();
                    //获取图片
                    Bitmap bitmap = view.getDrawingCache();

                    // The bitmap comes from the drawing cache of the root view and is saved
                    // through XxBaseInfo.gContext cast to Activity. Any failure is printed, and
                    // the dialog still closes.
                    ScreenshotUtils.saveImageToGallery((Activity) XxBaseInfo.gContext,bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissAllowingStateLoss();
            }
        };
        handler = new Handler();
        // If close isn't pressed within 4000 ms, the same capture and dismiss runs on its own.
        handler.postDelayed(runnable,4000);

    }

    @Override
    public void onClick(View v) {
        //保存图片
        try {
            //设置是否开启cache
            view.setDrawingCacheEnabled(true);
            //缓存
            view.buildDrawingCache();
            //获取图片
            Bitmap bitmap = view.getDrawingCache();

            // Same capture as the timed runnable. The dismiss triggers onDismiss, which removes
            // the pending runnable so the picture isn't saved a second time.
            ScreenshotUtils.saveImageToGallery((Activity) XxBaseInfo.gContext,bitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissAllowingStateLoss();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Cleared here as well in case the fragment is destroyed without onDismiss; the try
            // also covers a handler that was never created.
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (handler != null){
            handler.removeCallbacks(runnable);
        }

    }
}
