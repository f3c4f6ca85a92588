/*
 * Shows the anti-addiction notice that the server attaches to a HeartArrivedBean, and turns the
 * button codes it carries into a button layout and a submit action. initView reads sm_buttons and
 * sm_message from the arguments, sets button texts and visibility, and stores the submit action in
 * type and the cancel action in btnCancelType. onClick reads only those two fields. Submit closes
 * the notice, logs out, or passes type on to a real-name dialog or web page, and every click ends
 * by dismissing. The back key and outside taps cannot cancel the dialog, so a button is the only
 * way out.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.net.model.HeartArrivedBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.redpacket.XxWebActivity_redpacket;
import com.zennolio.gamesdk.redpacket.constant.MethodConstant;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.slg.dialog.XxAuthenticationDialog_slg;

public class XxPreventIndulgenceTipsDialog extends BaseDialogFragment implements View.OnClickListener {
    private Button xinxin_btn_cancel;
    private Button xinxin_btn_submit;
    private TextView tvTips;
    private HeartArrivedBean heartArrivedBean;
    /**
     * These two values are public because they travel as the "type" argument to the authentication
     * dialogs, where 35 marks the forced case.
     */
    public static final int TYPE_AUTHENTICATION = 34;
    public static final int TYPE_AUTHENTICATION_FORCE = 35;
    /**
     * These submit actions are private to this dialog. When no button code matches, type stays at
     * its default 0, which hits no case in onClick, so submit then only dismisses.
     */
    private final int TYPE_CLOSE_DIALOG = 32;
    private final int TYPE_LOGOUT = 33;
    private int type;//确认按钮点击后执行的操作类型
    private String[] smBtns;//服务端返回的防沉迷按钮
    private String msg;//服务端返回防沉迷时，报出的提示信息
    /**
     * Only 1 makes the cancel click log out before dismissing; any other value just dismisses.
     */
    private int btnCancelType; // 0:稍后实名   1:退出游戏

    @Override
    public String getLayoutId() {
        // Any flavor not listed here gets the shared default layout.
        String mFlavorName = XxBaseInfo.gFlavorName;
        switch (mFlavorName) {
            case "ui_maoxian":
                return "mx_xinxin_dialog_authenticationtips";
            case "ui_mori":
                return "mr_xinxin_dialog_authenticationtips";
            case "ui_sanguo":
                return "slg_xinxin_dialog_authenticationtips";
        }
        return "xinxin_dialog_authenticationtips";
    }

    @Override
    public void initView(View view) {
        xinxin_btn_cancel = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_cancel"));
        xinxin_btn_cancel.setOnClickListener(this);
        tvTips = (TextView) view.findViewById(XxUtils.addRInfo("id", "tvTips"));
        tvTips.setMovementMethod(ScrollingMovementMethod.getInstance());
        xinxin_btn_submit = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_submit"));
        xinxin_btn_submit.setOnClickListener(this);
        xinxin_btn_submit.setText("立即实名");
        // Without arguments smBtns stays null, the button switch below is skipped, and the dialog
        // keeps the "立即实名" text with type 0.
        if (getArguments() != null) {
            heartArrivedBean = (HeartArrivedBean) getArguments().getSerializable("HeartArrivedBean");
            smBtns = heartArrivedBean.getInfo().getSm_buttons();
            msg = heartArrivedBean.getInfo().getSm_message();
            tvTips.setText(msg + "");
        }
        if (smBtns != null) {
            // Only arrays of length 1 and 2 are handled. An empty or longer array leaves both
            // buttons as laid out and type at 0.
            switch (smBtns.length) {
                // One code means one button: cancel is hidden and that code alone decides the
                // submit text and action. An unrecognised code leaves type at 0.
                case 1:
                    xinxin_btn_cancel.setVisibility(View.GONE);
                    switch (smBtns[0]) {
                        case "btn_submit_close_dialog":
                            xinxin_btn_submit.setText("确认");
                            type = TYPE_CLOSE_DIALOG;
                            break;
                        case "btn_autonym":
                            xinxin_btn_submit.setText("立即实名");
                            type = TYPE_AUTHENTICATION_FORCE;
                            break;
                        case "btn_submit_logout":
                            xinxin_btn_submit.setText("确认");
                            type = TYPE_LOGOUT;
                            break;
                    }
                    break;
                case 2:
                    xinxin_btn_cancel.setVisibility(View.VISIBLE);
                    xinxin_btn_submit.setVisibility(View.VISIBLE);
                    // Two codes start from optional authentication, and a btn_submit_logout
                    // anywhere upgrades it to forced, because nothing sets type back. The cancel
                    // text comes from the last matching code. For
                    // ["btn_wait_autonym","btn_submit_logout"] the result is type 35, cancel
                    // "退出游戏" and btnCancelType 1. For the reverse order, type is still 35 but
                    // cancel reads "稍后实名" with btnCancelType 0.
                    type = TYPE_AUTHENTICATION;
                    for (String smBtn : smBtns) {
                        switch (smBtn) {
                            case "btn_submit_logout":
                                type = TYPE_AUTHENTICATION_FORCE;
                                xinxin_btn_cancel.setText("退出游戏");
                                btnCancelType = 1;
                                break;
                            case "btn_wait_autonym":
                                xinxin_btn_cancel.setText("稍后实名");
                                btnCancelType = 0;
                                break;
                        }
                    }
                    break;
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (view == xinxin_btn_cancel) {
            if (btnCancelType == 1) {
                // When the fragment has no activity, the global context is cast to Activity and
                // used for the logout instead.
                XxAPI.getInstance().logout(getActivity() == null ? (Activity) XxBaseInfo.gContext : getActivity());
            }
            dismiss();
        } else if (view == xinxin_btn_submit) {
            switch (type) {
                case TYPE_CLOSE_DIALOG:
                    break;
                case TYPE_AUTHENTICATION:
                case TYPE_AUTHENTICATION_FORCE:
                    // The ui_sanguo flavor has its own routes; every other flavor opens
                    // XxAuthenticationDialog.
                    switch (XxBaseInfo.gFlavorName) {
                        case "ui_sanguo":
                            // With SDK_ENTER_BY_URL set, real-name entry opens as a web page, and
                            // the last argument is true only for the forced type. The break leaves
                            // the flavor switch so no dialog is shown as well.
                            if(XxBaseInfo.SDK_ENTER_BY_URL) {
                                XxWebActivity_redpacket.startAct(mContext,XxBaseInfo.MIXED_SDK_URL, MethodConstant.REAL_NAME,type==TYPE_AUTHENTICATION_FORCE);
                                break;
                            }
                            final XxAuthenticationDialog_slg xxAuthenticationDialog = new XxAuthenticationDialog_slg();
                            Bundle bundle = new Bundle();
                            // Both dialog variants receive the same "action" value plus the chosen
                            // type, which is how they tell forced from optional.
                            bundle.putString("action", "130");
                            bundle.putInt("type", type);
                            xxAuthenticationDialog.setArguments(bundle);
                            xxAuthenticationDialog.show(getFragmentManager(), "AuthenticationDialog");
                            break;
                        default:
                            final XxAuthenticationDialog xxAuthenticationDialog1 = new XxAuthenticationDialog();
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("action", "130");
                            bundle1.putInt("type", type);
                            xxAuthenticationDialog1.setArguments(bundle1);
                            xxAuthenticationDialog1.show(getFragmentManager(), "AuthenticationDialog");
                            break;
                    }
                    break;
                case TYPE_LOGOUT:
                    XxAPI.getInstance().logout(getActivity() == null ? (Activity) XxBaseInfo.gContext : getActivity());
                    break;
            }
            // This runs for every submit type, including after the next screen is launched, so
            // this notice never stays open behind it.
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only when a Dialog exists are both flags set, so that neither the back key nor a tap
        // outside can close the notice.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
    }
}
