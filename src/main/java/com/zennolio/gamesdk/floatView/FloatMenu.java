/*
 * Popup menu shown beside the floating ball. initMenu builds it once in the constructor, choosing
 * a left or right layout from leftOrRight and the flavor name. Which entries are visible (account,
 * official site, coupon, red dots, red packet) follows XxConnectSDK, the LoginConfigBean and
 * DataUtil. Each handled click opens a dialog, a web page or the logout flow, then dismisses the
 * popup and restores the ball through FloatViewOntouch. Every dismissal sends message 10025 with
 * obj false to the caller's handler.
 */
package com.zennolio.gamesdk.floatView;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.activity.XxDialogWebActivity;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.dialog.GiftBagDialog;
import com.zennolio.gamesdk.dialog.XxAccountDialog;
import com.zennolio.gamesdk.dialog.XxContactCustomerServicesDialog;
import com.zennolio.gamesdk.dialog.callback.LogOutListern;
import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.ServicesUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mobile.eventbus.event.EventBus;
import com.zennolio.slg.dialog.XxAccountCenterDialog_slg;
import com.zennolio.slg.dialog.XxContactCustomerServicesDialog_slg;
import com.zennolio.slg.dialog.XxCouponDialog_slg;
import com.zennolio.slg.dialog.XxGiftBagDialog_slg;
import com.zennolio.slg.dialog.XxNewsDialog_slg;
import com.xx.commom.glide.Glide;
import com.xx.commom.glide.load.engine.DiskCacheStrategy;
import com.xx.commom.glide.request.target.SimpleTarget;
import com.xx.commom.glide.request.transition.Transition;

/**
 * 描述：悬浮球弹出菜单
 */
public class FloatMenu extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

    private Context mContext;
    private ImageButton mFloatView;
    private Handler mHandler;

    /**
     * Side values for leftOrRight; LEFT picks the left-hand layout variant, any other value the
     * right-hand one.
     */
    public static int LEFT = 0;
    public static int RIGHT = 1;
    public int leftOrRight = LEFT;
    private View mMeunView;
    private LinearLayout ll_other;
    private TextView xinxin_tv_account, xinxin_tv_customer_service, xinxin_tv_unsubscribe, xinxin_tv_gift, xinxin_tv_redpacket, xinxin_tv_coupon;

    /**
     * In the shown code, the news view and the coupon views are looked up only in the sanguo
     * branch, so for other flavors these fields stay null.
     */
    private TextView xinxin_tv_news, xinxin_tv_official_website;
    private FrameLayout fl_coupon_slg;
    private ImageView ivRedDot, xinxin_red_dot_coupon;

    /**
     * May be null; every use below checks for it first.
     */
    private LoginConfigBean.DataBean loginConfigBean;


    /**
     * The context is cast to Activity for dialogs and logout, so it must be an Activity; the
     * handler must be non-null because the dismiss listener uses it.
     */
    public FloatMenu(Context context, Handler handler, ImageButton floatView, int leftOrRight, LoginConfigBean.DataBean loginConfigBean) {
        mContext = context;
        mHandler = handler;
        mFloatView = floatView;
        this.leftOrRight = leftOrRight;
        this.loginConfigBean = loginConfigBean;

        initMenu();
    }

    private void initMenu() {
        // The sanguo flavor gets its own layout plus the news and coupon entries; all other
        // flavors share the default layout and skip those lookups.
        switch (XxBaseInfo.gFlavorName) {
            case "ui_sanguo":
                mMeunView = LayoutInflater.from(mContext).inflate(XxUtils.addRInfo("layout", leftOrRight == LEFT ? "slg_xinxin_floatview_left_bg" : "slg_xinxin_floatview_right_bg"), null, false);
                xinxin_tv_news = mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_news"));
                xinxin_tv_news.setOnClickListener(this);
                fl_coupon_slg = mMeunView.findViewById(XxUtils.addRInfo("id", "fl_coupon_slg"));
                xinxin_red_dot_coupon = mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_red_dot_coupon"));
                xinxin_tv_coupon = mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_rbtn_float_coupon"));
                xinxin_tv_coupon.setOnClickListener(this);
                // The coupon entry shows only when coupon_open is 1. Its red dot additionally
                // needs coupon_dot equal to 1.
                if (loginConfigBean != null && loginConfigBean.getCoupon_open() == 1) {
                    fl_coupon_slg.setVisibility(View.VISIBLE);
                    if (loginConfigBean.getCoupon_dot() == 1) {
                        xinxin_red_dot_coupon.setVisibility(View.VISIBLE);
                    } else {
                        xinxin_red_dot_coupon.setVisibility(View.GONE);
                    }
                } else {
                    fl_coupon_slg.setVisibility(View.GONE);
                }
                break;
            case "ui_mori":
            case "ui_maoxian":
            case "ui_xinxin":
            default:
                mMeunView = LayoutInflater.from(mContext).inflate(XxUtils.addRInfo("layout", leftOrRight == LEFT ? "xinxin_floatview_left_bg" : "xinxin_floatview_right_bg"), null, false);
                break;
        }

        // These lookups and listeners run for every flavor, after the layout choice above.
        xinxin_tv_account = mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_account"));
        xinxin_tv_customer_service = mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_customer_service"));
        xinxin_tv_unsubscribe = mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_unsubscribe"));
        xinxin_tv_gift = mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_rbtn_float_gif"));
        xinxin_tv_official_website = mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_official_website"));
        ivRedDot = mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_red_dot"));
        ll_other = mMeunView.findViewById(XxUtils.addRInfo("id", "ll_other"));

        this.setContentView(mMeunView);

        // Touches on this area go to onTouch, which can close the menu.
        ll_other.setOnTouchListener(this);

        xinxin_tv_account.setOnClickListener(this);
        xinxin_tv_customer_service.setOnClickListener(this);
        xinxin_tv_unsubscribe.setOnClickListener(this);
        xinxin_tv_gift.setOnClickListener(this);
        xinxin_tv_official_website.setOnClickListener(this);


        this.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Runs for every dismissal path (menu clicks, onTouch and logout success), telling the
        // owner to collapse the ball.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Message message = mHandler.obtainMessage();
                message.what = 10025;
                message.obj = false;//点击了菜单--》收缩
                mHandler.sendMessage(message);
            }
        });

        // The account entry appears only when XxConnectSDK reports isXinxin.
        if (XxConnectSDK.getInstance().isXinxin()) {
            xinxin_tv_account.setVisibility(View.VISIBLE);
        } else {
            xinxin_tv_account.setVisibility(View.GONE);
        }

        // With no config, both the official site entry and the gift red dot are hidden.
        if (loginConfigBean != null) {
            if (loginConfigBean.getRed_tip() == 1) {
                ivRedDot.setVisibility(View.VISIBLE);
            } else {
                ivRedDot.setVisibility(View.GONE);
            }

            // The site entry needs both switch_official equal to 1 and a non-empty URL.
            if (loginConfigBean.getSwitch_official() == 1 && !TextUtils.isEmpty(loginConfigBean.getOfficial_url())) {
                xinxin_tv_official_website.setVisibility(View.VISIBLE);
            } else {
                xinxin_tv_official_website.setVisibility(View.GONE);
            }
        } else {
            xinxin_tv_official_website.setVisibility(View.GONE);
            ivRedDot.setVisibility(View.GONE);
        }
        initRedpacket();

        //打印弹悬浮球菜单
        DataReportUtils.getDefault().onIntervalReport("160");
    }

    private void initRedpacket() {
        // When the activity switch is off, the red-packet view is never looked up and keeps
        // whatever visibility the layout gives it.
        if (DataUtil.getInstance().activitySwitch()) {
            xinxin_tv_redpacket = mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_redpacket"));
            xinxin_tv_redpacket.setVisibility(View.VISIBLE);

            // Loads the event icon remotely, falling back to a bundled drawable on error and
            // caching the decoded resource on disk.
            Glide.with(mContext)
                    .load(DataUtil.getInstance().getInitConfig().getEventInfo().getIcon())
                    .error(XxUtils.addRInfo("drawable", "xinxin_redpacket_icon"))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // setCompoundDrawables draws nothing for a drawable without bounds, so
                            // a 25dp square is set before the icon is placed above the text.
                            resource.setBounds(0, 0, XxUtils.dip2px(mContext, 25), XxUtils.dip2px(mContext, 25));
                            xinxin_tv_redpacket.setCompoundDrawables(null, resource, null, null);
                        }
                    });

            xinxin_tv_redpacket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty game_usr_info preference counts as logged in.
                    boolean isLogin = !TextUtils.isEmpty((String) SPUtils.get(mContext, "game_usr_info", ""));
                    if (!isLogin) {
                        ToastUtils.toastShow(mContext, "请先进入游戏");
                    } else {
                        // Opens the event address from the init config in the dialog-style web
                        // activity.
                        XxDialogWebActivity.startAct(mContext, DataUtil.getInstance().getInitConfig().getEventInfo().getAddress());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch below that finishes normally falls through to the dismiss and ball reset at
        // the end; only the network check in the logout branch returns early.
        if (v == xinxin_tv_account) {
            //个人中心
            DataReportUtils.getDefault().onIntervalReport("190");
            switch (XxBaseInfo.gFlavorName) {
                case "ui_sanguo":
                    // The tag is the same for both flavors; only the dialog class differs.
                    new XxAccountCenterDialog_slg().show(((Activity) mContext).getFragmentManager(), "XxUserCenterDialog");
                    break;
                case "ui_mori":
                case "ui_maoxian":
                case "ui_xinxin":
                default:
                    XxAccountDialog userCenterDialog = new XxAccountDialog();
                    // The listener is empty, so logging out from the account dialog triggers
                    // nothing here.
                    userCenterDialog.setLogOutListern(new LogOutListern() {
                        @Override
                        public void logOut() {
                        }
                    });
                    userCenterDialog.show(((Activity) mContext).getFragmentManager(), "XxUserCenterDialog");
                    break;
            }

        } else if (xinxin_tv_customer_service == v) {
            //联系客服
            DataReportUtils.getDefault().onIntervalReport("530");
            switch (XxBaseInfo.gFlavorName) {
                case "ui_sanguo":
                    new XxContactCustomerServicesDialog_slg().show(((Activity) mContext).getFragmentManager(), "XxContactCustomerServicesDialog");
                    break;
                case "ui_mori":
                case "ui_maoxian":
                case "ui_xinxin":
                default:
                    new XxContactCustomerServicesDialog().show(((Activity) mContext).getFragmentManager(), "XxContactCustomerServicesDialog");
                    break;
            }

        } else if (xinxin_tv_unsubscribe == v) {
            //注销
            if (XxConnectSDK.getInstance().isXinxin()) {
                //新鑫游戏注销
                if (!CommonFunctionUtils.isNetWorkAvailable(mContext)) {
                    // Returning here skips the dismiss at the end, so the menu stays open after
                    // the toast.
                    ToastUtils.toastShow(mContext, "网络错误");
                    return;
                }
                //打印注销手动注销
                DataReportUtils.getDefault().onIntervalReport("370");

                // The popup is dismissed twice on success, once here and once by the code after
                // the branch; the result goes to XXSDK with code 8.
                ServicesUtil.unLogin((Activity) mContext, new UnLoginServiceCallback() {
                    @Override
                    public void onNext() {
                        XXSDK.getInstance().onResult(8, "logout success");
                        // Clearing this flag turns off auto-login for the next start.
                        SPUtils.put(mContext, "isautologin", false);//解绑手机客户端自动登录失效
                        dismiss();//移除弹窗
                    }

                    @Override
                    public void onError(int type, String msg) {
                        // On failure only a toast is shown; the menu was already dismissed by the
                        // code that follows the logout request.
                        ToastUtils.toastShow(mContext, msg);
                    }
                });

            } else {
                //第三方游戏注销
                XinxinUser.getInstance().logout();
            }

        } else if (xinxin_tv_gift == v) {
            //礼包
            DataReportUtils.getDefault().onIntervalReport("400");

            switch (XxBaseInfo.gFlavorName) {
                case "ui_sanguo":
                    XxGiftBagDialog_slg dialog_slg = new XxGiftBagDialog_slg();
                    // The gift dialog is added through a transaction; commitAllowingStateLoss
                    // avoids the IllegalStateException a plain commit throws after the activity
                    // has saved its state.
                    if (!dialog_slg.isAdded() && !dialog_slg.isVisible() && !dialog_slg.isRemoving() && dialog_slg.getTag() == null) {
                        FragmentTransaction ft = ((Activity) mContext).getFragmentManager().beginTransaction();
                        ft.add(dialog_slg, "xxGiftBagDialog");
                        ft.commitAllowingStateLoss();
                    }
                    break;
                case "ui_mori":
                case "ui_maoxian":
                case "ui_xinxin":
                default:
                    GiftBagDialog dialog = new GiftBagDialog();
                    if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving() && dialog.getTag() == null) {
                        FragmentTransaction ft = ((Activity) mContext).getFragmentManager().beginTransaction();
                        ft.add(dialog, "xxGiftBagDialog");
                        ft.commitAllowingStateLoss();
                    }
                    break;
            }
            // Opening gifts clears the red dot in three places: this menu, the floating ball, and
            // any EventBus subscriber listening for the "redStatus" string.
            ivRedDot.setVisibility(View.GONE);
            XxFloatView.getInstance().hideRedDot();//小红点状态改变
            EventBus.getDefault().post("redStatus");

        } else if (v == xinxin_tv_news) {
            // Reached only for sanguo; for other flavors the news field is null and never equals a
            // clicked view.
            XxNewsDialog_slg newsDialog = new XxNewsDialog_slg();
            if (!newsDialog.isAdded() && !newsDialog.isVisible() && !newsDialog.isRemoving() && newsDialog.getTag() == null) {
                FragmentTransaction ft = ((Activity) mContext).getFragmentManager().beginTransaction();
                ft.add(newsDialog, "xxNewsDialog");
                ft.commitAllowingStateLoss();
            }
        } else if (v == xinxin_tv_coupon) {
            XxCouponDialog_slg couponDialog = new XxCouponDialog_slg();
            if (!couponDialog.isAdded() && !couponDialog.isVisible() && !couponDialog.isRemoving() && couponDialog.getTag() == null) {
                FragmentTransaction ft = ((Activity) mContext).getFragmentManager().beginTransaction();
                ft.add(couponDialog, "xxCouponDialog");
                ft.commitAllowingStateLoss();
            }
            // Only the coupon red dot is cleared here; the gift dot is left as is.
            xinxin_red_dot_coupon.setVisibility(View.GONE);
        } else if (xinxin_tv_official_website == v) {
            // A null config passes an empty URL to the web activity.
            startWeb(loginConfigBean == null ? "" : loginConfigBean.getOfficial_url());
        }

        // Dismissing here also fires the dismiss listener, so message 10025 is sent as well.
        this.dismiss();
        //恢复默认状态/悬浮球显示
        FloatViewOntouch.getInstance().isFloatHint(false, 10024);
    }

    private void startWeb(String url) {
        // Reports event 380 first, then passes action 390 to the web activity along with the URL.
        DataReportUtils.getDefault().onIntervalReport("380");
        mContext.startActivity(new Intent(mContext, XxCommonWebActivity.class)
                .putExtra("url", url)
                .putExtra("action", "390"));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch x is relative to ll_other and is compared with the float button's left edge;
        // touches to the right of it close the menu.
        if (event.getX() > mFloatView.getLeft()) {
            //判断点击位置是否在悬浮球外就销毁
            this.dismiss();
        }
        // Returning false leaves the touch unconsumed, so ll_other's children still receive it.
        return false;
    }
}
