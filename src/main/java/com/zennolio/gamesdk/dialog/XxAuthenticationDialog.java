/*
 * Collects a real name and an ID card number and submits them to the server's setFcm action. The
 * "action" and "type" arguments are read in initView and shape the rest of the dialog. The action
 * becomes the inflate report code. Type 35 blocks cancelling and makes the close icon log the
 * player out. On success the shared session is updated, an AuthenticationEvent is posted and
 * XxConnectSDK receives the adult value. On failure XxConnectSDK receives the server code and
 * message, and the dialog stays open.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.AuthenticationBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.TextUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.utils.CustomEdittext;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mobile.eventbus.AuthenticationEvent;
import com.zennolio.mobile.eventbus.event.EventBus;

public class XxAuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {
    private int authenticationType;
    private String mAction;
    private TextView tvTips;
    private Button xinxin_btn_submit;
    private CustomEdittext xinxin_et_authentication;
    private CustomEdittext xinxin_et_input_id;
    private ImageView xinxin_iv_close_dia;

    @Override
    public String getLayoutId() {
        switch (XxBaseInfo.gFlavorName) {
            case "ui_maoxian":
                return "mx_xinxin_dialog_authentication";
            case "ui_mori":
                return "mr_xinxin_dialog_authentication";
            default:
                return "xinxin_dialog_authentication";
        }
    }

    @Override
    public void initView(View view) {
        // Only the two named flavors have a tips view, each with its own view id, drawable and
        // wording. For any other flavor no tips text is set and tvTips stays null.
        switch (XxBaseInfo.gFlavorName) {
            case "ui_maoxian":
                tvTips = (TextView) view.findViewById(XxUtils.addRInfo("id", "mx_tv_tips"));
                tvTips.setText(TextUtil.getInstance().setTextAndDrawable(" 为了加强未成年人保护，落实国家相关防沉迷政策要求，游戏用户需实名认证", mContext.getResources().getDrawable(XxUtils.addRInfo("drawable", "mx_xinxin_attention"))));
                break;
            case "ui_mori":
                tvTips = (TextView) view.findViewById(XxUtils.addRInfo("id", "mr_tv_tips"));
                tvTips.setText(TextUtil.getInstance().setTextAndDrawable(" 为了加强未成年人保护，落实国家相关防沉迷政策要求，游戏用户需要实名认证。", mContext.getResources().getDrawable(XxUtils.addRInfo("drawable", "mr_xinxin_attention"))));
                break;
        }
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_et_authentication = (CustomEdittext) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_authentication"));
        xinxin_et_input_id = (CustomEdittext) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_id"));
        xinxin_btn_submit = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_submit"));
        xinxin_btn_submit.setOnClickListener(this);
        // Without arguments, mAction stays null and authenticationType stays 0. No inflate report
        // is sent, and the dialog remains cancelable.
        if (getArguments() != null) {
            mAction = getArguments().getString("action");
            authenticationType = getArguments().getInt("type");
            if (!TextUtils.isEmpty(mAction)) {
                addViewInflateFinishReport(view, mAction);
            }
            // For type 35 both the back key and outside touches are blocked. That leaves the close
            // icon as the only way out, and in this mode it also logs the player out.
            if (authenticationType == 35) {
                setCancelable(false);
                getDialog().setCanceledOnTouchOutside(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_iv_close_dia) {
            if (authenticationType == 35) {
                // When the fragment is detached, the global context is cast to Activity instead,
                // so gContext must hold an Activity at that point.
                Activity activity = getActivity() == null ? (Activity) XxBaseInfo.gContext : getActivity();
                XxAPI.getInstance().logout(activity);
            }
            // dismissAllowingStateLoss lets the dialog close even after the host activity has
            // saved its state.
            dismissAllowingStateLoss();
        } else if (v == xinxin_btn_submit) {
            // The name is checked first, then the ID. The first empty field shows its own hint as
            // the toast, and no request is sent. A value of only spaces passes this check and is
            // sent as an empty string after trim.
            if (TextUtils.isEmpty(xinxin_et_authentication.getText())) {
                ToastUtils.toastShow(mContext, xinxin_et_authentication.getHint().toString());
                return;
            } else if (TextUtils.isEmpty(xinxin_et_input_id.getText())) {
                ToastUtils.toastShow(mContext, xinxin_et_input_id.getHint().toString());
                return;
            } else {
                // Report code "360" is sent before the request starts, whatever the outcome.
                DataReportUtils.getDefault().onIntervalReport("360");
                // The request carries the session user name, the user token as phpsessid, and the
                // trimmed ID number and name. A progress dialog is shown while it runs.
                XxHttpUtils.getInstance().postBASE_URL().addDo("setFcm")
                        .addParams("uname", XxBaseInfo.gSessionObj.getUname())
                        .isShowprogressDia(true, mContext)
                        .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                        .addParams("idcard", xinxin_et_input_id.getText().toString().trim())
                        .addParams("truename", xinxin_et_authentication.getText().toString().trim())
                        .build().execute(new Callback<AuthenticationBean>(AuthenticationBean.class) {
                    @Override
                    protected void onNext(AuthenticationBean authenticationBean) {
                        // The flags are updated only when both the session and the data exist.
                        if (XxBaseInfo.gSessionObj != null && authenticationBean.getData() != null) {
                            //认证成功后，更换标志
                            XxBaseInfo.gSessionObj.setFcm("1");
                            XxBaseInfo.gSessionObj.setAdult(authenticationBean.getData().getAdult());
                        }
                        AuthenticationEvent authenticationEvent = new AuthenticationEvent();
                        EventBus.getDefault().post(authenticationEvent);
                        ToastUtils.toastShow(mContext, "认证成功");
                        // The game side is told the adult flag after the local session has been
                        // updated and the event has been posted. With no data in the answer the
                        // session keeps its adult value.
                        int adult = authenticationBean.getData() == null ? XxBaseInfo.gSessionObj.getAdult() : authenticationBean.getData().getAdult();
                        XxConnectSDK.getInstance().setAuthenticationSucc(adult, authenticationBean.getMsg());
                        dismissAllowingStateLoss();
                    }

                    @Override
                    protected void onError(int code, String message) {
                        Log.e("xinxin", "setFcm onError： " + message);
                        // The dialog is not dismissed here, so the player can correct the input
                        // and submit again.
                        XxConnectSDK.getInstance().setAuthenticationFail(code, message);
                        ToastUtils.toastShow(mContext, message);
                    }
                });
            }
        }
    }
}
