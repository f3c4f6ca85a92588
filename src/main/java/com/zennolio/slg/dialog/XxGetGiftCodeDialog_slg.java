/*
 * Shows a single gift code with its start and end dates and lets the user copy the code to the
 * clipboard. The three strings arrive through the constructor and are written in
 * onSaveInstanceState, then read back in onCreate. This matters because Android recreates a
 * fragment with its no-argument constructor, which would otherwise leave the fields at their empty
 * defaults. Tapping copy or close dismisses the dialog.
 */
package com.zennolio.slg.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

public class XxGetGiftCodeDialog_slg extends BaseDialogFragment implements View.OnClickListener {

    private TextView xinxin_iv_close_dia;
    private TextView xinxin_tv_giftcode;
    private TextView tv_data;
    /**
     * Empty defaults mean a no-argument instance shows blank text rather than "null".
     */
    private String code = "";
    private String s_data = "";
    private String e_data = "";
    private TextView xinxin_getgiftcode_copy;

    public XxGetGiftCodeDialog_slg() {
    }

    public XxGetGiftCodeDialog_slg(String code, String s_data, String e_data) {
        this.code = code;
        this.s_data = s_data;
        this.e_data = e_data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values only when the fragment is being recreated; a fresh instance keeps
        // the constructor's values.
        if (savedInstanceState != null) {
            code = savedInstanceState.getString("code");
            s_data = savedInstanceState.getString("s_data");
            e_data = savedInstanceState.getString("e_data");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("code", code);
        outState.putString("s_data", s_data);
        outState.putString("e_data", e_data);
    }

    @Override
    public void initView(View view) {
        xinxin_iv_close_dia = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_tv_giftcode = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_giftcode"));
        tv_data = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_data"));
        xinxin_tv_giftcode.setText(code);
        // Shown as "发放日期：" followed by start, " - " and end, e.g. s_data "a" and e_data "b" give
        // "发放日期：a - b".
        tv_data.setText("发放日期：" + s_data + " - " + e_data);

        xinxin_getgiftcode_copy = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_getgiftcode_copy"));
        xinxin_getgiftcode_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("xinxin_getgiftcode_copy", "code=" + code);
                // Puts the code on the primary clip as plain text under label "kkk", confirms with
                // a toast, then closes the dialog.
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("kkk", code);
                cm.setPrimaryClip(mClipData);
                ToastUtils.toastShow(getActivity(), "复制成功！");
                dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // This listener is only attached to the close view, so any call here simply dismisses.
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is half the screen width in landscape and 80% in portrait, with height
        // wrapping content. For example, 1920x1080 gives 960 px, and 1080x1920 gives 864 px.
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (0.5 * dm.widthPixels), WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                getDialog().getWindow().setLayout((int) (0.8 * dm.widthPixels), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public String getLayoutId() {
        return "slg_xinxin_dialog_getgift_code";
    }
}
