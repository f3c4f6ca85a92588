/*
 * Displays a gift code and lets the player copy it to the clipboard or close the dialog. The code
 * comes from the constructor, survives recreation through onSaveInstanceState and onCreate, and is
 * shown by initView. For the ui_mori, ui_gaoda and ui_maoxian flavors, initView also reads the
 * gift name, usage, end date and code from the arguments, so those flavors take their code from
 * the arguments. The layout name changes for ui_maoxian and ui_mori.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * Shows a gift code with copy and close actions. It has a no-arg constructor and keeps the code
 * in its saved state, so the system can recreate it after process death.
 */
public class GetGiftCodeDialog extends BaseDialogFragment implements View.OnClickListener{
    private ImageView xinxin_iv_close_dia;
    private Button xinxin_getgiftcode_copy;
    private TextView xinxin_tv_giftcode;
    private TextView xixnin_tv_end_time;
    private TextView xinxin_giftname_detail;
    private TextView tv_gift_text;

    /**
     * These stay empty unless initView reads them from the arguments.
     */
    private  String gift_name ="";
    private  String usage = "";
    private String code;


    public GetGiftCodeDialog(){
    }

    public GetGiftCodeDialog(String code){
        this.code=code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The code is restored here, before initView runs in onCreateView, so it is back in place
        // when the views are filled.
        if (savedInstanceState != null) {
            code = savedInstanceState.getString("code");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("code", code);
    }

    @Override
    public String getLayoutId() {
        String resId = "xinxin_dialog_getgift_code";
        switch (XxBaseInfo.gFlavorName) {
            case "ui_maoxian":
                resId = "mx_xinxin_dialog_getgift_code";
                break;
            case "ui_mori":
                resId = "mr_xinxin_dialog_getgift_code";
                break;
        }
        return resId;

    }
    @Override
    public void initView(View view) {
        xinxin_iv_close_dia=(ImageView)view.findViewById(XxUtils.addRInfo("id","xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_tv_giftcode=(TextView)view.findViewById(XxUtils.addRInfo("id","xinxin_tv_giftcode"));
        xinxin_getgiftcode_copy=(Button) view.findViewById(XxUtils.addRInfo("id","xinxin_getgiftcode_copy"));
        xinxin_getgiftcode_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("xinxin_getgiftcode_copy","code="+code);
                // Copies whatever code holds at click time, then confirms with a toast and closes
                // the dialog.
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
                //数据
                ClipData mClipData = ClipData.newPlainText("kkk", code);
                // 设置 剪贴板内容
                cm.setPrimaryClip(mClipData);
                ToastUtils.toastShow(getActivity(), "复制成功！");
                dismiss();
            }
        });

        // Only these flavors look up and fill the extra views.
        switch (XxBaseInfo.gFlavorName) {
            case "ui_mori":
            case "ui_gaoda":
            case "ui_maoxian":
                xixnin_tv_end_time=(TextView)view.findViewById(XxUtils.addRInfo("id","xixnin_tv_end_time"));
                tv_gift_text=(TextView)view.findViewById(XxUtils.addRInfo("id","tv_gift_text"));
                xinxin_giftname_detail=(TextView)view.findViewById(XxUtils.addRInfo("id","xinxin_giftname_detail"));

                if (getArguments() != null) {
                    // This replaces the code from the constructor or saved state; if the "code"
                    // key is missing, code becomes null.
                    code=getArguments().getString("code");
                    gift_name=getArguments().getString("gift_name");
                    usage=getArguments().getString("usage");
                    xinxin_giftname_detail.setText(gift_name);
                    tv_gift_text.setText(usage);
                    xixnin_tv_end_time.setText(getArguments().getString("e_date"));
                }


            break;
        }
        // Shows the code from whichever source set it last.
        xinxin_tv_giftcode.setText(code);

    }


    @Override
    public void onClick(View v) {
        // Registered only on the close icon; the copy button has its own listener.
        dismiss();
    }

}
