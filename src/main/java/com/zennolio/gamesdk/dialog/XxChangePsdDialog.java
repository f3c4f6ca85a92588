/*
 * Changes the account password. Three fields are checked, the two new entries are compared, and
 * the old and new passwords are posted to the server's password action. On success the dialog
 * closes, a ChangePasswordEvent is posted and the toast asks the player to log in again. On
 * failure only the server message is shown, and the dialog stays open. The close icon dismisses
 * the dialog without any request.
 */
package com.zennolio.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.utils.CustomEdittext;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mobile.eventbus.ChangePasswordEvent;
import com.zennolio.mobile.eventbus.event.EventBus;

/**
 * description 修改密码dialog
 */

public class XxChangePsdDialog extends BaseDialogFragment implements View.OnClickListener {
    private CustomEdittext xinxin_again_new_psd;
    private Button xinxin_btn_login_account;
    private ImageView xinxin_iv_close_dia;
    private CustomEdittext xinxin_new_psd;
    private CustomEdittext xinxin_old_psd;

    @Override
    public String getLayoutId() {
        // The return after the switch acts as the default, so any other flavor name gets the plain
        // change-password layout.
        switch (XxBaseInfo.gFlavorName) {

            case "ui_maoxian":
                return "mx_xinxin_dialog_changepsd";
            case "ui_mori":
                return "mr_xinxin_dialog_changepsd";
        }
        return "xinxin_dialog_changepsd";
    }

    @Override
    public void initView(View view) {
        xinxin_old_psd = (CustomEdittext) view.findViewById(XxUtils.addRInfo("id", "xinxin_old_psd"));
        xinxin_new_psd = (CustomEdittext) view.findViewById(XxUtils.addRInfo("id", "xinxin_new_psd"));
        xinxin_again_new_psd = (CustomEdittext) view.findViewById(XxUtils.addRInfo("id", "xinxin_again_new_psd"));
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_btn_login_account = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_login_account"));
        xinxin_btn_login_account.setOnClickListener(this);
        // Report code "280" is sent once the view is inflated, before any input.
        addViewInflateFinishReport(view, "280");
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_btn_login_account) {
            // Fields are checked in order: old password, new password, confirmation. The first
            // empty one shows its hint as a toast, and nothing is sent.
            if (TextUtils.isEmpty(xinxin_old_psd.getText())) {
                ToastUtils.toastShow(getActivity(), xinxin_old_psd.getHint().toString());
            } else if (TextUtils.isEmpty(xinxin_new_psd.getText())) {
                ToastUtils.toastShow(getActivity(), xinxin_new_psd.getHint().toString());
            } else if (TextUtils.isEmpty(xinxin_again_new_psd.getText())) {
                ToastUtils.toastShow(getActivity(), xinxin_again_new_psd.getHint().toString());
            } else {
                // Values are trimmed before they are compared and sent. So "abc " and "abc" count
                // as equal, and leading or trailing spaces never reach the server.
                final String oldPsd = xinxin_old_psd.getText().toString().trim();
                final String newPsd = xinxin_new_psd.getText().toString().trim();
                String againNewPsd = xinxin_again_new_psd.getText().toString().trim();
                // String.equals is case-sensitive, so "Abc" and "abc" do not match. On any
                // mismatch the request is skipped and the mismatch toast below is shown.
                if (newPsd.equals(againNewPsd)) {
                    // Report code "290" is sent only when the two new entries match, just before
                    // the request.
                    DataReportUtils.getDefault().onIntervalReport("290");
                    XxHttpUtils.getInstance().postBASE_URL().addDo("password").
                            isShowprogressDia(true, getActivity(), "密码修改中...").addParams("uname", XxBaseInfo.gSessionObj.getUname()).
                            addParams("pwd", oldPsd).addParams("newpwd", newPsd).
                            addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                            .build().execute(new Callback<BaseData>(BaseData.class) {

                        @Override
                        protected void onError(int code, String message) {
                            ToastUtils.toastShow(getActivity(), message);
                        }

                        @Override
                        protected void onNext(BaseData ureg) {
                            ToastUtils.toastShow(getActivity(), "修改密码成功,请重新登录");
                            // The dialog is dismissed before the event is posted, and both happen
                            // only after the server accepts the change.
                            XxChangePsdDialog.this.dismiss();
                            ChangePasswordEvent changePasswordEvent = new ChangePasswordEvent();
                            EventBus.getDefault().post(changePasswordEvent);
                        }
                    });
                    // This return skips the mismatch toast once the request has started. The
                    // result arrives later in the callbacks.
                    return;
                }
                ToastUtils.toastShow(getActivity(), "您两次输入的密码不一致!");
            }
        } else if (xinxin_iv_close_dia == v) {
            dismiss();
        }
    }
}
