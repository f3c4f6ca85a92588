/*
 * Handles taps on the floating button: for some build flavors it opens a user-center dialog or web
 * page and stops, otherwise it toggles a FloatMenu popup beside the button. mPosition picks the
 * side: 10022 builds a right-anchored menu and 10026 a left one, each built once and reused.
 * getPoint runs first to refresh v_XY, the button's screen coordinates. A message then goes to the
 * shared handler, and setPopToHint and destory dismiss whichever menus are showing.
 */
package com.zennolio.gamesdk.floatView;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.zennolio.gamesdk.dialog.XxUserCenterDialog;
import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.redpacket.XxWebActivity_redpacket;
import com.zennolio.gamesdk.utils.NotchUtils;
import com.zennolio.gamesdk.utils.Rom;
import com.zennolio.gamesdk.utils.ScreenUtils;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mr.dialog.XxUserCenterDialog_mr;
import com.zennolio.mx.dialog.XxUserCenterDialog_mx;

public class FloatMenuOnClick implements View.OnClickListener {
    private Context mContext;
    private Handler mHandler;
    private ImageButton mFloatView;
    private boolean mIsPopShow = false;
    private FloatMenu mViewLeft;
    private FloatMenu mViewRight;
    private int[] v_XY;
    /**
     * Starts at 10026, so until setPosition is called a tap opens the left menu.
     */
    private int mPosition = 10026;

    private View mParentView;
    private LoginConfigBean.DataBean loginConfigBean;

    public FloatMenuOnClick(Context context, Handler handler, ImageButton floatView, View parentView, LoginConfigBean.DataBean data) {
        mContext = context;
        mHandler = handler;
        mFloatView = floatView;
        mParentView = parentView;
        loginConfigBean = data;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    /**
     * Both menus are dismissed whatever the argument; the flag only decides whether mIsPopShow is
     * cleared as well.
     */
    public void setPopToHint(boolean hide) {
        if (hide) {
            mIsPopShow = false;
        }
        if (mViewLeft != null && mViewLeft.isShowing()) {
            mViewLeft.dismiss();
        }
        if (mViewRight != null && mViewRight.isShowing()) {
            mViewRight.dismiss();
        }
    }

    public void destory() {
        if (mViewLeft != null && mViewLeft.isShowing()) {
            mViewLeft.dismiss();
        }
        if (mViewRight != null && mViewRight.isShowing()) {
            mViewRight.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog cases cast mContext to Activity, so the constructor must receive one;
        // ui_sanguo returns only when SDK_ENTER_BY_URL is set, otherwise it breaks out to the menu
        // toggle like any unlisted flavor.
        switch (XxBaseInfo.gFlavorName) {
            case "ui_gaoda":
                XxUserCenterDialog ddDialog = new XxUserCenterDialog();
                ddDialog.show(((Activity) mContext).getFragmentManager(), "XxUserCenterDialog");
                return;
            case "ui_maoxian":
                XxUserCenterDialog_mx dialogMx = new XxUserCenterDialog_mx();
                dialogMx.show(((Activity) mContext).getFragmentManager(), "XxUserCenterDialog");
                return;
            case "ui_mori":
                XxUserCenterDialog_mr dialogMr = new XxUserCenterDialog_mr();
                dialogMr.show(((Activity) mContext).getFragmentManager(), "XxUserCenterDialog");
                return;
            case "ui_sanguo": {
                if (XxBaseInfo.SDK_ENTER_BY_URL) {
                    XxWebActivity_redpacket.startAct(mContext, XxBaseInfo.MIXED_SDK_URL, "");
                    return;
                }
            }
            break;
        }
        getPoint();
        // This message is sent even when a menu was dismissed or mPosition matched neither case;
        // only the show branches fill in what and obj.
        Message msg = mHandler.obtainMessage();
        switch (mPosition) {
            case 10022:
                if (mViewRight == null) {
                    mViewRight = new FloatMenu(mContext, mHandler, mFloatView, FloatMenu.RIGHT, loginConfigBean);
                }
                if (mViewRight != null && mViewRight.isShowing()) {
                    mViewRight.dismiss();
                } else {
                    DataReportUtils.getDefault().onIntervalReport("150");
                    mViewRight.getContentView().measure(0, 0);
                    // The menu's right edge lands on the button's center: with the button at
                    // x=1000 and 100 wide, and the menu 400 wide, x is 1000+50-400=650. The
                    // measure(0, 0) call above makes getMeasuredWidth usable before the first
                    // show.
                    mViewRight.showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT,
                            v_XY[0] + mFloatView.getWidth() / 2 - mViewRight.getContentView().getMeasuredWidth(),
                            v_XY[1]);
                    msg.obj = true;
                    msg.what = 10020;
                }
                break;
            case 10026:
                if (mViewLeft == null) {
                    mViewLeft = new FloatMenu(mContext, mHandler, mFloatView, FloatMenu.LEFT, loginConfigBean);
                }
                if (mViewLeft != null && mViewLeft.isShowing()) {
                    mViewLeft.dismiss();
                } else {
                    DataReportUtils.getDefault().onIntervalReport("150");
                    Log.e("", v_XY[1] + "");
                    // The x ignores v_XY[0] and is half the button width, e.g. 50 for a 100-px
                    // button.
                    mViewLeft.showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT,
                            mFloatView.getWidth() / 2, v_XY[1]);
                    msg.obj = true;
                    msg.what = 10020;
                }
                break;
        }
        mHandler.sendMessage(msg);
    }

    private void getPoint() {
        v_XY = new int[2];
        mFloatView.getLocationOnScreen(v_XY);//获取在当前窗口内的绝对坐标，即包含状态栏
        // In portrait on a notched screen, unless Rom.isOppo() is true, the status bar height
        // comes off y before it is used as the popup's y, e.g. y=300 with an 80-px bar gives 220.
        if (ScreenUtils.getScreenOrientation(mContext) ==
                Configuration.ORIENTATION_PORTRAIT && NotchUtils.hasNotch(mContext) && !Rom.isOppo()) {
            v_XY[1] = v_XY[1] - NotchUtils.getStatusBarHeight(mContext);
        }
    }
}
