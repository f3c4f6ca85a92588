/*
 * Collects a new password twice, checks both fields, and posts a reset request for an account and
 * session handed in beforehand. setChangePsdCallBack must run before the user submits, because its
 * uname and sessionid are sent exactly as given. The optional callback is told of success, and
 * only then does the dialog close. On error the server message is shown and the dialog stays open
 * for another try.
 */
package com.zennolio.gamesdk.dialog;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zennolio.gamesdk.dialog.callback.ChangePsdCallBack;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.utils.CustomEdittext;

public class XxSetPsdDialog extends BaseDialogFragment implements View.OnClickListener {
    private CustomEdittext xinxin_input_newpsd, xinxin_input_newpsd_again;
    private Button xinxin_btn_set_psd;
    private ImageView xinxin_iv_close_dia;
    private String uname, sessionid;
    private ChangePsdCallBack psdCallBack;


    /**
     * The stored values are read only in toChangePsd. A null callback is allowed and is simply
     * skipped on success.
     */
    public void setChangePsdCallBack(String uname, String sessionid, ChangePsdCallBack psdCallBack) {
        this.uname = uname;
        this.sessionid = sessionid;
        this.psdCallBack = psdCallBack;
    }

    @Override
    public String getLayoutId() {
        String mFlavorName = XxBaseInfo.gFlavorName;
        switch (mFlavorName) {
            case "ui_maoxian":
                return "mx_xinxin_dialog_set_psd";
            case "ui_mori":
                return "mr_xinxin_dialog_set_psd";
        }
        return "xinxin_dialog_set_psd";
    }

    @Override
    public void initView(View view) {
        xinxin_input_newpsd = (CustomEdittext) view.findViewById(XxUtils.addRInfo("id", "xinxin_input_newpsd"));
        xinxin_input_newpsd_again = (CustomEdittext) view.findViewById(XxUtils.addRInfo("id", "xinxin_input_newpsd_again"));
        xinxin_btn_set_psd = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_set_psd"));
        xinxin_btn_set_psd.setOnClickListener(this);
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_btn_set_psd) { //确定
            // Each empty field shows its own hint as the message, so the layout's hint text
            // doubles as the prompt.
            if (TextUtils.isEmpty(xinxin_input_newpsd.getText())) {
                ToastUtils.toastShow(getActivity(), xinxin_input_newpsd.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(xinxin_input_newpsd_again.getText())) {
                ToastUtils.toastShow(getActivity(), xinxin_input_newpsd_again.getHint().toString());
                return;
            }
            // The values are compared after trimming, so "abc1 " and "abc1" count as equal, and
            // the trimmed value is also what gets sent.
            if (!xinxin_input_newpsd.getText().toString().trim().equals(xinxin_input_newpsd_again.getText().toString().trim())) {
                ToastUtils.toastShow(getActivity(), "您两次输入的密码不一致!");
                return;
            }
            toChangePsd();
        }
        // This is a separate if, not an else; the close icon is a different view, so only one
        // branch can match a click.
        if (v == xinxin_iv_close_dia) { //关闭
            dismiss();
        }
    }

    /*重置密码*/
    private void toChangePsd() {
        // A progress dialog is shown on the activity while the request runs. The first field is
        // read again here, so the password sent is whatever it holds at submit time.
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .isShowprogressDia(true, getActivity())
                .addDo("getpwd_mobile_reset")
                .addParams("uname", uname)
                .addParams("newpwd", xinxin_input_newpsd.getText().toString().trim())
                .addParams("phpsessid", sessionid)
                .build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData data) {
                ToastUtils.toastShow(getActivity(), "密码重置成功");
                if (psdCallBack != null) {
                    psdCallBack.changePsdSucceed();
                }
                // The dialog is named explicitly because, inside the anonymous Callback, plain
                // this refers to the callback.
                XxSetPsdDialog.this.dismiss();
            }

            @Override
            protected void onError(int errorCode, String msg) {
                // Nothing is cleared or retried, so the user can edit the fields and submit again.
                Log.e("xinxin", "toChangePsd onError： " + msg);
                ToastUtils.toastShow(getActivity(), msg);
            }
        });
    }
}
