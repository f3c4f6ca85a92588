/*
 * Shows modal loading dialogs built from the layout xinxin_dialog_loading, whose resource ids are
 * looked up by name through XxUtils.addRInfo. The static methods share one static dialog: while it
 * is showing, further static show calls return null, and the static cancel methods close it. The
 * instance methods keep a separate dialog per XxLoadingDialog object, with no such guard. No
 * dialog ever closes on an outside touch.
 */
package com.zennolio.gamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.gamesdk.utils.XxUtils;

public class XxLoadingDialog {

    /**
     * Holds the last dialog created by any static show call, even after it has been cancelled.
     * Only its isShowing state blocks new static dialogs.
     */
    private static Dialog mLoadingDialog;

    /**
     * Replaced on every showCustom call, so cancelCustomDialogForLoading reaches only the most
     * recent one.
     */
    private Dialog mCustomLoadingDialog;

    /**
     * Returns null when the activity is null or finishing, or when a static dialog is already
     * showing, so callers must handle null. cancelable controls whether the back key closes it.
     */
    public static Dialog showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            return null;
        }
        View view = LayoutInflater.from(activity)
                .inflate(XxUtils.addRInfo(activity, "layout", "xinxin_dialog_loading"), null);
        TextView tv = (TextView) view.findViewById(XxUtils.addRInfo(activity, "id", "tv_loadview_msg"));
        tv.setText(msg);
        mLoadingDialog = new Dialog(activity, XxUtils.addRInfo(activity, "style", "tw_CustomDialog"));
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        // The view was inflated with a null root, which drops its root layout params, so
        // match-parent params are supplied here.
        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    /**
     * Uses the default text "加载中..." and is always cancelable. Unlike the other overloads, it
     * inflates the view before checking for a showing dialog.
     */
    public static Dialog showDialogForLoading(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        View view = LayoutInflater.from(activity)
                .inflate(XxUtils.addRInfo(activity, "layout", "xinxin_dialog_loading"), null);
        TextView tv = (TextView) view.findViewById(XxUtils.addRInfo(activity, "id", "tv_loadview_msg"));
        tv.setText("加载中...");
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            return null;
        }
        mLoadingDialog = new Dialog(activity, XxUtils.addRInfo(activity, "style", "tw_CustomDialog"));
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    /**
     * The dismiss listener also fires when the dialog is closed by cancel, because cancelling a
     * Dialog dismisses it.
     */
    public static Dialog showDialogForLoading(Activity activity, String msg, boolean cancelable,
                                              DialogInterface.OnDismissListener dismissListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            return null;
        }
        View view = LayoutInflater.from(activity)
                .inflate(XxUtils.addRInfo(activity, "layout", "xinxin_dialog_loading"), null);
        TextView tv = (TextView) view.findViewById(XxUtils.addRInfo(activity, "id", "tv_loadview_msg"));
        tv.setText(msg);
        mLoadingDialog = new Dialog(activity, XxUtils.addRInfo(activity, "style", "tw_CustomDialog"));
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setOnDismissListener(dismissListener);
        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    /**
     * 加载窗口消失
     */
    public static void cancelDialogForLoading() {
        try {
            // Cancels whatever dialog the static field references, even one already closed. Any
            // exception thrown while closing is only printed.
            if (mLoadingDialog != null) {
                mLoadingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        关闭加载对话框（界面仍有效时）
     */
    public static void cancelDialogForLoading(Activity activity) {
        try {
            // Does nothing once the activity is finishing. The field still references the dialog
            // afterwards.
            if (mLoadingDialog != null && activity != null && !activity.isFinishing()) {
                mLoadingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the activity is null or finishing, no dialog is created and the previous instance dialog
     * is returned, or null if there was none.
     */
    public Dialog showCustomDialogForLoading(Activity activity) {
        initCustomDiaLoading(activity, "加载中...");
        return mCustomLoadingDialog;
    }

    public Dialog showCustomDialogForLoading(Activity activity, String msg) {
        initCustomDiaLoading(activity, msg);
        return mCustomLoadingDialog;
    }

    /**
     * There is no isShowing check here, so repeated calls open a new dialog each time without
     * closing the earlier one.
     */
    private void initCustomDiaLoading(Activity activity, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity)
                .inflate(XxUtils.addRInfo(activity, "layout", "xinxin_dialog_loading"), null);
        TextView tv = (TextView) view.findViewById(XxUtils.addRInfo(activity, "id", "tv_loadview_msg"));
        tv.setText(msg);
        mCustomLoadingDialog = new Dialog(activity, XxUtils.addRInfo(activity, "style", "tw_CustomDialog"));
        mCustomLoadingDialog.setCancelable(true);
        mCustomLoadingDialog.setCanceledOnTouchOutside(false);
        mCustomLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mCustomLoadingDialog.show();
    }

    /**
     * Unlike the static cancel methods, exceptions here are not caught.
     */
    public void cancelCustomDialogForLoading() {
        if (mCustomLoadingDialog != null) {
            mCustomLoadingDialog.cancel();
        }
    }

}
