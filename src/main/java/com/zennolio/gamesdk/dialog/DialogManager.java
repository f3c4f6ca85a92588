/*
 * Shared entry point through which SDK code opens its dialogs: anti-addiction tips, a generic
 * two-button dialog, phone binding, verification and the user agreement. getDefault creates the
 * single instance lazily. The only state it keeps is the current anti-addiction dialog, so a new
 * tip replaces one that is still visible. Each show method builds a fresh fragment, passes its
 * data through arguments or setters, and attaches it to the given activity's FragmentManager,
 * either through show or through a transaction committed with state loss allowed. Which binding
 * screen appears depends on XxBaseInfo.gFlavorName and XxBaseInfo.SDK_ENTER_BY_URL.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zennolio.gamesdk.callback.AgreementCheckCallBack;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.net.model.DomainConfigBean;
import com.zennolio.gamesdk.net.model.HeartArrivedBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.redpacket.XxWebActivity_redpacket;
import com.zennolio.gamesdk.redpacket.constant.MethodConstant;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.slg.dialog.XxBindingPhoneDialog_slg;

/**
 * @Description dialog管理类
 */
public class DialogManager {
    /**
     * The last anti-addiction dialog shown, kept so the next call can close it if it is still
     * visible.
     */
    private XxPreventIndulgenceTipsDialog preventIndulgenceTipsDialog;
    private static DialogManager defaultInstance;

    /**
     * Double-checked: the lock is taken only while no instance exists, and the inner check stops
     * two threads from each creating one.
     */
    public static DialogManager getDefault() {
        if (defaultInstance == null) {
            synchronized (DialogManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new DialogManager();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 防沉迷提示
     */
    public void showPreventIndulgenceTipsDialog(Context context, String[] btnTexts, String errorMessage) {
        // A null context falls back to XxBaseInfo.gContext; whichever is used is cast to Activity
        // when showing, so it must be one.
        if (context == null) {
            context = XxBaseInfo.gContext;
        }
        // With no button texts, nothing is shown.
        if (btnTexts == null || btnTexts.length == 0) {
            return;
        }
        // The raw texts are wrapped in a HeartArrivedBean so that both overloads give the dialog
        // the same argument type.
        HeartArrivedBean.InfoBean infoBean = new HeartArrivedBean.InfoBean();
        infoBean.setSm_buttons(btnTexts);
        infoBean.setSm_message(errorMessage);
        HeartArrivedBean heartArrivedBean = new HeartArrivedBean();
        heartArrivedBean.setInfo(infoBean);

        // A tip still on screen is dismissed first, so this manager shows at most one of these
        // dialogs at a time.
        if (preventIndulgenceTipsDialog != null && preventIndulgenceTipsDialog.getDialog() != null && preventIndulgenceTipsDialog.getDialog().isShowing()) {
            preventIndulgenceTipsDialog.dismissAllowingStateLoss();
        }
        preventIndulgenceTipsDialog = new XxPreventIndulgenceTipsDialog();
        Bundle bundle = new Bundle();
        // The dialog receives its content only through this argument key.
        bundle.putSerializable("HeartArrivedBean", heartArrivedBean);
        preventIndulgenceTipsDialog.setArguments(bundle);
        preventIndulgenceTipsDialog.show(((Activity) context).getFragmentManager(), "showPreventIndulgenceTipsDialog");
    }

    public void showPreventIndulgenceTipsDialog(Context context, HeartArrivedBean heartArrivedBean) {
        if (context == null) {
            context = XxBaseInfo.gContext;
        }
        // A bean with no info or an empty message is ignored; unlike the other overload, button
        // texts are not checked here.
        if (heartArrivedBean == null || heartArrivedBean.getInfo() == null || TextUtils.isEmpty(heartArrivedBean.getInfo().getSm_message())) {
            return;
        }
        if (preventIndulgenceTipsDialog != null && preventIndulgenceTipsDialog.getDialog() != null && preventIndulgenceTipsDialog.getDialog().isShowing()) {
            preventIndulgenceTipsDialog.dismissAllowingStateLoss();
        }
        preventIndulgenceTipsDialog = new XxPreventIndulgenceTipsDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeartArrivedBean", heartArrivedBean);
        preventIndulgenceTipsDialog.setArguments(bundle);
        preventIndulgenceTipsDialog.show(((Activity) context).getFragmentManager(), "showPreventIndulgenceTipsDialog");
    }

    public void showCommonDialog(final Activity activity, String title, String content, boolean shouldShowRight, boolean cancelable,boolean isForce,
                                 final ClickCallback clickCallback) {
        // A null or finishing activity cannot host the dialog, so the method logs and returns.
        if (activity == null || activity.isFinishing()) {
            LogUtil.e("mActivity is null");
            return;
        }
        // Each button calls its ClickCallback method, if a callback was given, and then dismisses
        // the dialog; isForce and cancelable are passed on as given.
        final XxCommomDialog xxCommomDialogs = new XxCommomDialog();
        xxCommomDialogs.setConfig(title, content, shouldShowRight,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickCallback != null) {
                            clickCallback.onLeftClick();
                        }
                        xxCommomDialogs.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickCallback != null) {
                            clickCallback.onRightClick();
                        }
                        xxCommomDialogs.dismiss();

                    }
                },isForce);
        xxCommomDialogs.setCancelable(cancelable);
        // It is added by a transaction committed with state loss allowed, so it can still appear
        // after the activity has saved its state.
        if (!xxCommomDialogs.isAdded() && !xxCommomDialogs.isVisible() && !xxCommomDialogs.isRemoving() && xxCommomDialogs.getTag() == null) {
            FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
            fragmentTransaction.add(xxCommomDialogs, "showTipDialog");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void showBindPhone(Activity activity, Bundle bundle) {
        if (activity == null || activity.isFinishing()) {
            LogUtil.e("mActivity is null");
            return;
        }
        // ui_sanguo opens either a web page or the slg dialog; every other flavor gets
        // XxBindingPhoneDialog.
        switch (XxBaseInfo.gFlavorName) {
            case "ui_sanguo":
                // In URL mode, binding runs in XxWebActivity_redpacket at MIXED_SDK_URL with
                // BIND_PHONE; isForce comes from the bundle and is false when there is no bundle.
                if (XxBaseInfo.SDK_ENTER_BY_URL) {
                    boolean isForce = false;
                    if (bundle != null) {
                        isForce = bundle.getBoolean("isForce");
                    }
                    XxWebActivity_redpacket.startAct(activity, XxBaseInfo.MIXED_SDK_URL, MethodConstant.BIND_PHONE, isForce);
                } else {
                    XxBindingPhoneDialog_slg dialog = new XxBindingPhoneDialog_slg();
                    if (bundle != null) {
                        // The bundle is passed on unchanged; without one, the dialog has no
                        // arguments.
                        dialog.setArguments(bundle);
                    }
                    if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving() && dialog.getTag() == null) {
                        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                        ft.add(dialog, "XxBindingPhoneDialog_slg");
                        ft.commitAllowingStateLoss();
                    }
                }

                break;
            default:
                XxBindingPhoneDialog dialog = new XxBindingPhoneDialog();
                if (bundle != null) {
                    dialog.setArguments(bundle);
                }
                // Shown through show(), unlike the transaction commit in the sanguo branch.
                dialog.show(activity.getFragmentManager(), "XxBindingPhoneDialog");
                break;
        }
    }

    public void showVerifyDialog(Activity activity) {
        // The activity is used without a null check, and the dialog always receives action "350".
        XxAuthenticationDialog xxAuthenticationDialog = new XxAuthenticationDialog();
        Bundle bundle = new Bundle();
        bundle.putString("action", "350");
        xxAuthenticationDialog.setArguments(bundle);
        xxAuthenticationDialog.show(activity.getFragmentManager(), "xxAuthenticationDialog");
    }


    /**
     * 用户协议
     */
    public void showAgreementDialog(final Activity activity, DomainConfigBean.Gamedict gamedict, AgreementCheckCallBack checkCallBack) {

        // Without a gamedict nothing is shown, so checkCallBack is never called.
        if (gamedict == null)
            return;
        AgreementDialog agreementDialog = new AgreementDialog();
        agreementDialog.setAgreementCallback(checkCallBack);
        // gametitle becomes the title and gametext the message; the phrase gametextment links to
        // gameage, and the phrase gametextpriv links to gamepriv.
        agreementDialog.setAgreement(gamedict.getGametitle(), gamedict.getGametext(),
                gamedict.getGametextment(), gamedict.getGameage(),gamedict.getGamepriv(),gamedict.getGametextpriv());
        // Goes through BaseDialogFragment.show, which falls back to a state-loss commit once the
        // state is saved.
        agreementDialog.show(activity.getFragmentManager(), "XxAgreementDialog");
    }

}
