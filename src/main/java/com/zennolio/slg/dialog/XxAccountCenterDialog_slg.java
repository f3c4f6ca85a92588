/*
 * Shows an account-center dialog whose entries open other dialogs for phone binding, real-name
 * verification, news, gifts, customer service and password change, and that can log the user out.
 * initView fills in the user name and the verification label from the shared session object. At
 * most once per calendar day, tracked in preferences under XINXIN_TIME, it also pops a reminder
 * when the phone is unbound or verification is missing. The EventBus registration made in initView
 * is dropped in onDestroyView, and in between the onEvent handlers refresh the label or close and
 * log out. Five taps on the name run a device check that can send a simulated pay report.
 */
package com.zennolio.slg.dialog;

import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.CheckBindPhonesBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.ServicesUtil;
import com.zennolio.gamesdk.utils.TimeUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.mobile.eventbus.AuthenticationEvent;
import com.zennolio.mobile.eventbus.ChangePasswordEvent;
import com.zennolio.mobile.eventbus.event.EventBus;

/**
 * Acts as its own click listener: onClick matches the clicked view by identity against the fields
 * below, so a view only reacts once initView has stored it and set this listener on it.
 */
public class XxAccountCenterDialog_slg extends BaseDialogFragment implements View.OnClickListener {

    private ImageView xinxin_iv_close_dia;
    /**
     * Every view field is assigned only in initView, by looking up resource ids by name through
     * XxUtils.addRInfo.
     */
    private TextView tv_name, tvTitle, tvBindPhone, tv_password, tv_logout, tvNews, tvGift, tvAuthentication, tvService;
    /**
     * Both flags are read from the session only in initView and are not refreshed later, so they
     * reflect the state at the time the view was built.
     */
    private boolean isBindPhone;
    private boolean isAuthen;

    @Override
    public String getLayoutId() {
        // The layout is given by resource name rather than an R constant, in line with the
        // name-based id lookups in initView.
        return "slg_xinxin_dialog_account_center";
    }

    @Override
    public void initView(View view) {
        // Needs getDialog() to be non-null here, since the window animation style is set directly
        // on its window.
        getDialog().getWindow().setWindowAnimations(XxUtils.addRInfo("style", "slg_xinxin_dialogWindowAnim"));
        // Registered first so that events posted while the dialog is open reach onEvent; the
        // matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);

        tvTitle = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_top_title_slg"));
        // Title text reads "Account Center".
        tvTitle.setText("账户中心");
        xinxin_iv_close_dia = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);

        tvBindPhone = view.findViewById(XxUtils.addRInfo("id", "slg_tv_bind_phone"));
        tv_password = view.findViewById(XxUtils.addRInfo("id", "tv_password"));

        tv_logout = view.findViewById(XxUtils.addRInfo("id", "tv_logout"));

        tv_password.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        tvBindPhone.setOnClickListener(this);

        tvNews = view.findViewById(XxUtils.addRInfo("id", "tv_news"));
        tvNews.setOnClickListener(this);
        tvGift = view.findViewById(XxUtils.addRInfo("id", "tv_gift"));
        tvGift.setOnClickListener(this);
        tvAuthentication = view.findViewById(XxUtils.addRInfo("id", "tv_authentication"));
        tvAuthentication.setOnClickListener(this);
        tvService = view.findViewById(XxUtils.addRInfo("id", "tv_service"));
        tvService.setOnClickListener(this);
        tv_name = view.findViewById(XxUtils.addRInfo("id", "tv_name"));
        tv_name.setOnClickListener(this);
        // Without a session object the name and verification label keep their layout defaults and
        // no reminder is considered, but the inflate report at the end still runs.
        if (XxBaseInfo.gSessionObj != null) {
            tv_name.setText(XxBaseInfo.gSessionObj.getUname());
            // Any non-zero adult value counts as verified; the label then gains a "(verified)"
            // suffix and stops taking clicks.
            if (XxBaseInfo.gSessionObj.getAdult() != 0) {
                //已认证
                isAuthen = true;
                tvAuthentication.setText("实名认证(已认证)");
                tvAuthentication.setClickable(false);
            } else {
                //未认证
                isAuthen = false;
                tvAuthentication.setText("实名认证");
                tvAuthentication.setClickable(true);
            }
            //是否绑定手机
            if ("1".equals(XxBaseInfo.gSessionObj.getBindPhone())) {
                isBindPhone = true;
            } else {
                isBindPhone = false;
            }
            // Limits the reminder to one per calendar day; the stored time defaults to 0 when
            // nothing was saved. Example: a reminder at 09:00 stores that time, reopening at 18:00
            // the same day returns here, and the next day passes. This early return also skips
            // addViewInflateFinishReport at the end.
            if (TimeUtil.isSameData(System.currentTimeMillis(), (Long) SPUtils.get(mContext, "XINXIN_TIME", 0L))) {
                return;
            }
            //未绑定手机 未实名认证
            if (!isBindPhone && !isAuthen) {
                XxCommomWhiteDialog_slg xxCommomWhiteDialog_slg = new XxCommomWhiteDialog_slg();
                // Reminder asking the user to bind a phone and verify their real name. The three
                // flags line up with the three listeners (close, bind, verify); in the other
                // branches a flag is false exactly where its listener is null.
                xxCommomWhiteDialog_slg.setConfig("提示", "尊敬的用户，为了您的账号信息安全，请及时绑定手机和实名制证，以便后续密码的修改与找回",
                        true, true, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                xxCommomWhiteDialog_slg.dismissAllowingStateLoss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the binding dialog on the host activity's fragment manager
                                // with commitAllowingStateLoss, then closes the reminder.
                                XxBindingPhoneDialog_slg dialog_slg = new XxBindingPhoneDialog_slg();
                                if (!dialog_slg.isAdded() && !dialog_slg.isVisible() && !dialog_slg.isRemoving()
                                        && dialog_slg.getTag() == null) {
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.add(dialog_slg, "XxBindingPhoneDialog_slg");
                                    transaction.commitAllowingStateLoss();
                                }
                                xxCommomWhiteDialog_slg.dismissAllowingStateLoss();

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                XxAuthenticationDialog_slg dialog_slg = new XxAuthenticationDialog_slg();
                                if (!dialog_slg.isAdded() && !dialog_slg.isVisible() && !dialog_slg.isRemoving()
                                        && dialog_slg.getTag() == null) {
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.add(dialog_slg, "xxAuthenticationDialog");
                                    transaction.commitAllowingStateLoss();
                                }
                                xxCommomWhiteDialog_slg.dismissAllowingStateLoss();
                            }
                        });
                xxCommomWhiteDialog_slg.show(mContext.getFragmentManager(), "xxCommomWhiteDialog_slg");
                // The timestamp is saved right after show, so today's reminder is counted even if
                // the user closes it at once.
                SPUtils.put(mContext, "XINXIN_TIME", System.currentTimeMillis());
                //已绑定手机 未实名认证
            } else if (isBindPhone && !isAuthen) {
                XxCommomWhiteDialog_slg xxCommomWhiteDialog_slg = new XxCommomWhiteDialog_slg();
                // Phone already bound, so only the close and verify actions are wired; the message
                // warns about entering anti-addiction mode if unverified.
                xxCommomWhiteDialog_slg.setConfig("提示", "尊敬的用户，为了您的账号信息安全，请及时进行实名制认证，以免防止进入防沉迷模式",
                        true, false, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                xxCommomWhiteDialog_slg.dismissAllowingStateLoss();
                            }
                        }, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                XxAuthenticationDialog_slg dialog_slg = new XxAuthenticationDialog_slg();
                                if (!dialog_slg.isAdded() && !dialog_slg.isVisible() && !dialog_slg.isRemoving()
                                        && dialog_slg.getTag() == null) {
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.add(dialog_slg, "xxAuthenticationDialog");
                                    transaction.commitAllowingStateLoss();
                                }
                                xxCommomWhiteDialog_slg.dismissAllowingStateLoss();
                            }
                        });
                xxCommomWhiteDialog_slg.show(mContext.getFragmentManager(), "xxCommomWhiteDialog_slg");
                SPUtils.put(mContext, "XINXIN_TIME", System.currentTimeMillis());
                //未绑定手机 已实名认证
            } else if (!isBindPhone && isAuthen) {
                XxCommomWhiteDialog_slg xxCommomWhiteDialog_slg = new XxCommomWhiteDialog_slg();
                // Verified but unbound, so only the close and bind actions are wired, with the
                // third listener null.
                xxCommomWhiteDialog_slg.setConfig("提示", "尊敬的用户，为了您的账号信息安全，请及时绑定手机，以便后续密码的修改与找回",
                        true, true, false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                xxCommomWhiteDialog_slg.dismissAllowingStateLoss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                XxBindingPhoneDialog_slg dialog_slg = new XxBindingPhoneDialog_slg();
                                if (!dialog_slg.isAdded() && !dialog_slg.isVisible() && !dialog_slg.isRemoving()
                                        && dialog_slg.getTag() == null) {
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.add(dialog_slg, "XxBindingPhoneDialog_slg");
                                    transaction.commitAllowingStateLoss();
                                }
                                xxCommomWhiteDialog_slg.dismissAllowingStateLoss();

                            }
                        }, null);
                xxCommomWhiteDialog_slg.show(mContext.getFragmentManager(), "xxCommomWhiteDialog_slg");
                SPUtils.put(mContext, "XINXIN_TIME", System.currentTimeMillis());
            }
        }
        // Sends the inflate-finished report with code "200"; skipped when the daily check above
        // returns early.
        addViewInflateFinishReport(view, "200");
    }

    /**
     * Invoked by the EventBus for AuthenticationEvent; it reads the session object again rather
     * than the event, and updates only the label, not isAuthen.
     */
    public void onEvent(AuthenticationEvent event) {
        if (XxBaseInfo.gSessionObj != null && XxBaseInfo.gSessionObj.getAdult() != 0) {
            tvAuthentication.setText("实名认证(已认证)");
            tvAuthentication.setClickable(false);
        } else {
            tvAuthentication.setText("实名认证");
            tvAuthentication.setClickable(true);
        }
    }

    /**
     * A password change closes this dialog and then logs out through XxAPI, passing the host
     * activity.
     */
    public void onEvent(ChangePasswordEvent event) {
        dismissAllowingStateLoss();
        XxAPI.getInstance().logout(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView; without it the bus would keep delivering
        // events to a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The display size is measured here, after the dialog's window exists, and the window is
        // stretched to fill the screen in either orientation.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * 查询是否绑定手机
     */
    private void isBingPhone() {
        // Falls back to empty strings for the session id and uid when no user token or session uid
        // is available; the request is sent either way.
        String sessionid = "";
        if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) {
            sessionid = XXSDK.getInstance().getUser().getToken();
        }
        String uid = "";
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid())) {
            uid = XxBaseInfo.gSessionObj.getUid();
        }
        XxLoadingDialog.showDialogForLoading(mContext, "正在加载", false);
        // Posts action checkBindPhones with phpsessid and uid. A bound phone opens the
        // password-change dialog; an unbound one gets a prompt to bind first.
        XxHttpUtils.getInstance().postBASE_URL().addDo("checkBindPhones").addParams
                ("phpsessid", sessionid).addParams("uid", uid).build().execute(new Callback<CheckBindPhonesBean>(CheckBindPhonesBean.class) {
            @Override
            protected void onError(int status, String msg) {
                LogUtil.e("checkBindPhones onError： " + msg);
                // The unbound-phone status -16 is handled both here and in onNext, so the same
                // prompt appears whether the server reports it as an error status or as a response
                // code.
                if (status == -16) {
                    //没有绑定手机号
                    DataReportUtils.getDefault().onIntervalReport("270");
                    XxCommomWhiteDialog_slg xxCommomWhiteDialog_slg = new XxCommomWhiteDialog_slg();
                    // The prompt offers only close and bind; its message says password management
                    // needs a bound phone.
                    xxCommomWhiteDialog_slg.setConfig("提示",
                            "尊敬的用户,您尚未绑定手机,为了账户安全,请绑定后再进行密码管理", true, true, false,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    xxCommomWhiteDialog_slg.dismissAllowingStateLoss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    XxBindingPhoneDialog_slg dialog_slg = new XxBindingPhoneDialog_slg();
                                    if (!dialog_slg.isAdded() && !dialog_slg.isVisible() && !dialog_slg.isRemoving()
                                            && dialog_slg.getTag() == null) {
                                        FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                        transaction.add(dialog_slg, "XxBindingPhoneDialog_slg");
                                        transaction.commitAllowingStateLoss();
                                    }
                                    xxCommomWhiteDialog_slg.dismissAllowingStateLoss();
                                }
                            }, null);
                    xxCommomWhiteDialog_slg.show(mContext.getFragmentManager(), "xxCommomWhiteDialog_slg");
                } else {
                    // Any other error status is shown as a toast carrying the server's message.
                    ToastUtils.toastShow(getActivity(), msg);
                }


            }

            @Override
            protected void onNext(CheckBindPhonesBean checkBindPhonesBean) {
                // Code 1 means the check passed, so the password-change dialog is shown through a
                // new transaction.
                if (checkBindPhonesBean.getCode() == 1) {
                    XxChangePsdDialog_slg m = new XxChangePsdDialog_slg();
                    m.show(mContext.getFragmentManager().beginTransaction(), "XxChangePsdDialog_slg");
                } else if (checkBindPhonesBean.getCode() == -16) {
                    //没有绑定手机号
                    DataReportUtils.getDefault().onIntervalReport("270");
                    XxCommomWhiteDialog_slg xxCommomWhiteDialog_slg = new XxCommomWhiteDialog_slg();
                    xxCommomWhiteDialog_slg.setConfig("提示",
                            "尊敬的用户,您尚未绑定手机,为了账户安全,请绑定后再进行密码管理", true, true, false,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    xxCommomWhiteDialog_slg.dismissAllowingStateLoss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    XxBindingPhoneDialog_slg dialog_slg = new XxBindingPhoneDialog_slg();
                                    if (!dialog_slg.isAdded() && !dialog_slg.isVisible() && !dialog_slg.isRemoving()
                                            && dialog_slg.getTag() == null) {
                                        FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                        transaction.add(dialog_slg, "XxBindingPhoneDialog_slg");
                                        transaction.commitAllowingStateLoss();
                                    }
                                    xxCommomWhiteDialog_slg.dismissAllowingStateLoss();
                                }
                            }, null);
                    xxCommomWhiteDialog_slg.show(mContext.getFragmentManager(), "xxCommomWhiteDialog_slg");
                } else {
                    // Codes other than 1 and -16 only toast the returned message.
                    ToastUtils.toastShow(getActivity(), checkBindPhonesBean.getMsg());
                }
            }
        });
    }

    /**
     * Counts taps on tv_name for the five-tap trigger; it lives as long as this fragment instance
     * and is reset to 0 after each trigger.
     */
    private int downTime = 0;

    @Override
    public void onClick(View v) {
        if (v == tvBindPhone) {
            // Each entry sends its own interval-report code before opening its dialog.
            DataReportUtils.getDefault().onIntervalReport("300");
            XxBindingPhoneDialog_slg dialog_slg = new XxBindingPhoneDialog_slg();
            if (!dialog_slg.isAdded() && !dialog_slg.isVisible() && !dialog_slg.isRemoving()
                    && dialog_slg.getTag() == null) {
                FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                transaction.add(dialog_slg, "XxBindingPhoneDialog_slg");
                transaction.commitAllowingStateLoss();
            }
        } else if (v == tvNews) {
            DataReportUtils.getDefault().onIntervalReport("460");
            XxNewsDialog_slg dialog_slg = new XxNewsDialog_slg();
            if (!dialog_slg.isAdded() && !dialog_slg.isVisible() && !dialog_slg.isRemoving()
                    && dialog_slg.getTag() == null) {
                FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                // News dialog is added under the tag "xxNewsDialog" with commitAllowingStateLoss,
                // like the binding entry.
                transaction.add(dialog_slg, "xxNewsDialog");
                transaction.commitAllowingStateLoss();
            }
        } else if (v == tvGift) {
            XxGiftBagDialog_slg dialog_slg = new XxGiftBagDialog_slg();
            if (!dialog_slg.isAdded() && !dialog_slg.isVisible() && !dialog_slg.isRemoving()
                    && dialog_slg.getTag() == null) {
                FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                transaction.add(dialog_slg, "xxGiftBagDialog");
                transaction.commitAllowingStateLoss();
            }
        } else if (v == tvAuthentication) {
            // Clicks only reach here while the label is clickable, which initView and onEvent turn
            // off once the user is verified.
            DataReportUtils.getDefault().onIntervalReport("340");

            XxAuthenticationDialog_slg dialog_slg = new XxAuthenticationDialog_slg();
            Bundle bundle = new Bundle();
            // Passes the action argument "350" to the verification dialog. Unlike the other
            // entries, it is opened with show() on this fragment's manager, which commits with
            // commit() rather than commitAllowingStateLoss().
            bundle.putString("action", "350");
            dialog_slg.setArguments(bundle);
            dialog_slg.show(getFragmentManager(), "XxAuthenticationDialog");
        } else if (v == tvService) {
            XxContactCustomerServicesDialog_slg dialog_slg = new XxContactCustomerServicesDialog_slg();
            if (!dialog_slg.isAdded() && !dialog_slg.isVisible() && !dialog_slg.isRemoving()
                    && dialog_slg.getTag() == null) {
                // Uses this fragment's getFragmentManager() rather than the activity manager
                // reached through mContext, as the other add-based entries do.
                getFragmentManager().beginTransaction().add(dialog_slg, "xxContactCustomerServicesDialog").commitAllowingStateLoss();
            }
        } else if (v == tv_password) {
            DataReportUtils.getDefault().onIntervalReport("260");
            // Password change does not open directly; isBingPhone first asks the server whether a
            // phone is bound.
            isBingPhone();
        } else if (v == tv_logout) {
            // Two logout paths: when isXinxin() is true, a network check and the unLogin service
            // call are needed; otherwise XinxinUser logs out directly, with no network check and
            // without closing this dialog here.
            if (XxConnectSDK.getInstance().isXinxin()) {
                if (!CommonFunctionUtils.isNetWorkAvailable(mContext)) {
                    ToastUtils.toastShow(mContext, "网络错误");
                    return;
                }
                DataReportUtils.getDefault().onIntervalReport("370");
                // On success, reports result code 8 to the SDK, turns off auto-login under
                // "isautologin" and closes the dialog; on error only a toast is shown and the
                // dialog stays open.
                ServicesUtil.unLogin(mContext, new UnLoginServiceCallback() {
                    @Override
                    public void onNext() {
                        XXSDK.getInstance().onResult(8, "logout success");
                        SPUtils.put(mContext, "isautologin", false);
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.toastShow(mContext, message);
                    }
                });
            } else {
                XinxinUser.getInstance().logout();
            }
        } else if (v == xinxin_iv_close_dia) {
            dismissAllowingStateLoss();
        } else if (v == tv_name) {
            // Example: taps one to four only raise the counter; the fifth reaches 5, resets it to
            // 0 and runs simulatePayReport, so the next run needs five more taps.
            downTime++;
            if (downTime >= 5) {
                downTime = 0;
                simulatePayReport();
            }
        }
    }

    /**
     * Sends a simulated pay report only when the device id is available, the gImeis list is
     * non-empty, the jrtt_appiid string resource resolves, and the id matches a list entry; each
     * failed condition shows a toast and stops.
     */
    private void simulatePayReport() {
        String deviceId = "";
        // On Android 10 (API Q) and later the id comes from XxBaseInfo.gOAId; earlier versions use
        // Util.getDeviceId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = XxBaseInfo.gOAId;
        } else {
            deviceId = Util.getDeviceId(mContext);
        }

        android.util.Log.i("xinxin", "deviceId: " + deviceId);
        // An empty id is rejected here, so the list check below never runs without an id.
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtils.toastShow(mContext, "获取设备id失败");
            return;
        } else if (XxBaseInfo.gImeis != null && XxBaseInfo.gImeis.length > 0) {
            String toutiaoId = "";
            try {
                // getIdentifier returns 0 for a missing resource, so checking id > 0 keeps
                // getString from being called on an absent name; the catch covers any other lookup
                // failure.
                int id = mContext.getResources().getIdentifier("jrtt_appiid", "string", mContext.getPackageName());
                if (id > 0) {
                    toutiaoId = mContext.getString(XxUtils.addRInfo(mContext, "string", "jrtt_appiid"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(toutiaoId)) {
                ToastUtils.toastShow(mContext, "获取头条id失败");
                return;
            }
            boolean isHaveDevice = false;
            for (int i = 0; i < XxBaseInfo.gImeis.length; i++) {
                // Matches by substring, not equality: a device id "abc123" would match a list
                // entry "123". The loop stops at the first hit.
                if (deviceId.contains(XxBaseInfo.gImeis[i])) {
                    isHaveDevice = true;
                    break;
                }
            }
            if (isHaveDevice) {
                // Only a matched device sends the simulated pay report, with the device id and the
                // flag true.
                LogReportUtils.getDefault().onSimulatePayReport(deviceId, true);
            } else {
                ToastUtils.toastShow(mContext, "没有匹配到设备id");
            }
        } else {
            // Reached when gImeis is null or has no entries.
            ToastUtils.toastShow(mContext, "设备id列表为空");
        }

    }
}
