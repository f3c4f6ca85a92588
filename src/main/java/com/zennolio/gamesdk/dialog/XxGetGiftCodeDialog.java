/*
 * Shows a gift code in a dialog and lets the user copy it to the clipboard. setCode must be called
 * before the view is built, because initView writes the stored code into the text view once and
 * later calls do not change what is shown.
 */
package com.zennolio.gamesdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

public class XxGetGiftCodeDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_tv_giftcode;
    private Button xinxin_getgiftcode_copy;
    private String code;


    public void setCode(String code){
        this.code = code;
    }

    @Override
    public void initView(View view) {
        xinxin_iv_close_dia = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);

        xinxin_tv_giftcode = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_giftcode"));
        xinxin_tv_giftcode.setText(code);

        xinxin_getgiftcode_copy = view.findViewById(XxUtils.addRInfo("id", "xinxin_getgiftcode_copy"));
        // Copying puts the code on the primary clipboard as plain text, shows a success toast and
        // closes the dialog.
        xinxin_getgiftcode_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("xinxin_getgiftcode_copy","code="+code);
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText( "kkk",code);
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.toastShow(getActivity(), "复制成功！");
                dismiss();
            }
        });


    }

    /**
     * Registered only on the close icon, so any click reaching here just dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
       dismiss();
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_getgift_code";
    }
}
