/*
 * Shows a hint dialog that cannot be cancelled and leads the player from the current account to
 * phone binding. The layout name depends on the global flavor name, and views are found by
 * resource name through XxUtils.addRInfo. A click on the upgrade button opens XxBindingPhoneDialog
 * and then closes this dialog. The close icon only dismisses it.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;

public class XxAccountUpgradeHintDialog extends BaseDialogFragment implements View.OnClickListener {
    private Button xinxin_btn_upgrade_account;
    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_tv_hint;

    @Override
    public String getLayoutId() {
        // Any other flavor gets the plain layout.
        switch (XxBaseInfo.gFlavorName) {
            case "ui_maoxian":
                return "mx_xinxin_dialog_account_upgrade_hint";
            case "ui_mori":
                return "mr_xinxin_dialog_account_upgrade_hint";
            default:
                return "xinxin_dialog_account_upgrade_hint";
        }
    }

    @Override
    public void initView(View view) {
        xinxin_btn_upgrade_account = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_upgrade_account"));
        xinxin_btn_upgrade_account.setOnClickListener(this);
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_tv_hint = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_hint"));
        // The back key and outside touches cannot close the dialog, so the player has to use one
        // of its two buttons.
        setCancelable(false);
        addViewInflateFinishReport(view, "220");
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_btn_upgrade_account) {
            // The binding dialog gets no arguments, so its isForce stays false. It is shown
            // through the same fragment manager before this dialog is dismissed.
            XxBindingPhoneDialog xinxinBindingPhoneDialog = new XxBindingPhoneDialog();
            xinxinBindingPhoneDialog.show(getFragmentManager(), "XxBindingPhoneDialog");
            dismiss();
        } else if (v == xinxin_iv_close_dia) {
            dismiss();
        }
    }
}
