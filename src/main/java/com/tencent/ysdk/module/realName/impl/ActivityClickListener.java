/*
 * Routes clicks from the real-name registration screen and its dialogs to the activity by matching
 * the clicked view's id against resource ids looked up by name. Each branch sets a flag, and that
 * flag decides whether the activity is finished once the branch is done.
 */
package com.tencent.ysdk.module.realName.impl;

import android.view.View;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.ui.resource.ResourceUtil;

class ActivityClickListener implements View.OnClickListener {
    final RegisterRealNameActivity activity;

    ActivityClickListener(RegisterRealNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Starts at 1, which means finish; branches that keep the screen open set it to 0. Only
        // the back button, a closing result dialog after success and a confirm tagged 1 finish the
        // activity.
        int goBack = 1;
        if (v.getId() == ResourceUtil.getId("com_tencent_ysdk_real_name_act_back")) {
            activity.handleBackPressed();
        } else if (v.getId() == ResourceUtil.getId("com_tencent_ysdk_real_name_act_commit")) {
            Logger.debug("commitNameAuth");
            activity.commitNameAuth();
            goBack = 0;
        } else if (v.getId() == ResourceUtil.getId("com_tencent_ysdk_real_name_act_agreement")) {
            Logger.debug("showUserAgreement");
            activity.showAgreementDialog();
            goBack = 0;
        } else if (v.getId() == ResourceUtil.getId("com_tencent_ysdk_real_name_webview_dialog_close")
            || v.getId() == ResourceUtil.getId("com_tencent_ysdk_real_name_webview_dialog_close")) {
            Logger.debug("hideUserAgreement");
            activity.dismissAgreementDialog();
            goBack = 0;
        } else if (v.getId() == ResourceUtil.getId("com_tencent_ysdk_real_name_act_identity_type")) {
            // 1: identity type choice
            activity.showSelectDialog(1);
            goBack = 0;
        } else if (v.getId() == ResourceUtil.getId("com_tencent_ysdk_real_name_dialog_tips_qq")) {
            goBack = 0;
        } else if (v.getId() == ResourceUtil.getId("com_tencent_ysdk_real_name_dialog_close")) {
            if (activity.resultDialog != null) {
                activity.resultDialog.hide();
            }
            // Closing the result dialog finishes the screen only after a successful registration,
            // and in that case success is reported before finishing.
            if (!activity.hasSuccRegistered) {
                goBack = 0;
            }
            if (goBack == 1) {// 关闭的时候，发现注册成功，需要通知回调出去
                activity.notifyRegisterSuccess();
            }
        } else if (v.getId() == ResourceUtil.getId("com_tencent_ysdk_real_name_dialog_confirm")) {
            // A confirm button tagged with the Integer 1 marks success: the callback fires and the
            // activity finishes. Any other tag, or no tag, just hides the result dialog.
            if ((v.getTag() != null) && (((Integer) v.getTag()).intValue() == 1)) {
                activity.notifyRegisterSuccess();
                goBack = 1;
            } else {
                goBack = 0;
                if (activity.resultDialog != null) {
                    activity.resultDialog.hide();
                }
            }
        } else {
            // Clicks on ids not handled above leave the screen open.
            goBack = 0;
        }
        if (goBack == 1) {
            activity.finish();
        }
    }
}
