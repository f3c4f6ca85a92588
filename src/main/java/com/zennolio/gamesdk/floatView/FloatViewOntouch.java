/*
 * Drags the floating view by raw touch coordinates, snaps it to the nearer side edge on release,
 * and posts numbered messages to a shared handler. One lazily created instance is shared, and
 * setTwFloatViewOntouch must supply the handler, context and layout before any touch, since
 * onTouch uses them unchecked. mScreenX/mScreenY hold the drag origin, dx/dy follow the latest
 * move, and dy becomes the new mScreenY on release.
 */
package com.zennolio.gamesdk.floatView;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;

public class FloatViewOntouch implements View.OnTouchListener {
    private static FloatViewOntouch instance;
    public int mScreenY;
    private Handler mHander;
    private int lastY, lastX, dx, dy;
    private Context mContext;
    private XxFloatView mFloatLayout;
    private int mScreenX;
    private boolean mIsFloatSmall = false;

    private boolean mIsPopShow = false;
    private boolean mIsStartTimer = false;
    private boolean mIsSendMsg = true;
    private boolean mIsTimeGet;

    private int[] location = new int[2];

    public static FloatViewOntouch getInstance() {
        if (instance == null) {
            instance = new FloatViewOntouch();
        }
        return instance;
    }

    public void setTwFloatViewOntouch(Context mContext, Handler mHander, XxFloatView mFloatLayout) {
        this.mHander = mHander;
        this.mFloatLayout = mFloatLayout;
        this.mContext = mContext;
    }

    public void setIsFloatSmall(boolean isSmall) {
        mIsFloatSmall = isSmall;
    }

    public void setmScreenX(int screenX) {
        mScreenX = screenX;
    }

    public void setmScreenY(int screenY) {
        mScreenY = screenY;
        // dy is set too, so a release with no move in between keeps this y.
        dy = screenY;
    }

    public void setIsPopShow(boolean isShow) {
        mIsPopShow = isShow;
    }

    public void setIsTimeGet(boolean isGet) {
        mIsTimeGet = isGet;
    }

    private Message floatViewToGo(View mFloatView, MotionEvent event, Message msgToGo) {
        mFloatView.getLocationOnScreen(location);
        //二分屏
        if (location[0] < (int) XxUtils.getScreenWidth(mContext) >> 1) {
            mScreenX = 0;
            mFloatLayout.update(mScreenX, mScreenY, -1, -1);
            msgToGo.what = 10026;
        } else {
            mFloatLayout.getContentView().measure(0, 0);
            // mScreenX holds the full width although the view is placed at the width minus its
            // content width.
            mScreenX = (int) XxUtils.getScreenWidth(mContext);
            mFloatLayout.update((int) XxUtils.getScreenWidth(mContext) - mFloatLayout.getContentView().getWidth(), mScreenY, -1, -1);
            msgToGo.what = 10022;
        }
        return msgToGo;
    }

    /**
     * Does nothing if no handler was set.
     */
    public void isFloatHint(boolean isFloatHint, int what) {
        if (mHander != null) {
            Message msgGo = mHander.obtainMessage();
            msgGo.obj = isFloatHint;
            msgGo.what = what;
            mHander.sendMessage(msgGo);
        }
    }

    public void isStartTimer(boolean isStartTimer) {
        mIsStartTimer = isStartTimer;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A small float view turns the press into message 10021 and blocks moves through
                // mIsSendMsg until the next release; returning true keeps the rest of the gesture
                // coming here.
                if (mIsFloatSmall) {
                    Message msgSecond = mHander.obtainMessage();
                    msgSecond.what = 10021;
                    msgSecond.obj = false;
                    mHander.sendMessage(msgSecond);
                    mIsSendMsg = false;
                    return true;
                }
                lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
                lastY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                mIsSendMsg = true;
                mScreenY = dy;
                Message msg = mHander.obtainMessage();
                Message msgToGo = floatViewToGo(mFloatLayout.getContentView(), event, msg);

                // Under 10 px of travel on both axes counts as a tap: obj is false, and returning
                // false lets the view's click handling run. A longer drag sends true and consumes
                // the event so no click fires. In both cases the view has already been snapped.
                if (Math.abs((int) event.getRawX() - lastX) < 10 && Math.abs((int) event.getRawY() - lastY) < 10) {
                    msgToGo.obj = false;
                    mHander.sendMessage(msgToGo);
                    return false;
                }
                msgToGo.obj = true;
                mHander.sendMessage(msgToGo);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Sends 10023 once, on the first move after isStartTimer(true).
                if (mIsStartTimer) {
                    Message start = mHander.obtainMessage();
                    start.what = 10023;
                    mHander.sendMessage(start);
                    mIsStartTimer = false;
                }
                if (!mIsSendMsg) {
                    return false;
                }
                if (mIsPopShow) {
                    return false;
                }
                // The finger's offset since the press is added to the stored origin: origin y 400
                // and a finger moved from 500 to 650 gives top 550.
                int left = (int) event.getRawX() - lastX + mScreenX;
                int top = (int) event.getRawY() - lastY + mScreenY;
                dx = left;
                dy = top;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && XxBaseInfo.gFloatViewPosition == 0) {
                    mFloatLayout.getContentView().measure(0, 0);
                    int height = mFloatLayout.getContentView().getHeight() / 2;
                    // For a 120-px view (half 60), top 40 becomes 0, and on a 1920-px screen top
                    // 1850 becomes 1800. dy takes the clamped value so the release keeps it.
                    if (top < height) {
                        top = 0;
                        dy = 0;
                    }
                    if (top > XxUtils.getScreenHeight(mContext) - (height << 1)) {
                        top = (int) (XxUtils.getScreenHeight(mContext) - (height << 1));
                        dy = top;
                    }
                }
                mFloatLayout.update(left, top, -1, -1);
                break;
        }
        return false;
    }

    /**
     * Clears the stored positions and drag origin; flags such as mIsFloatSmall are left as they
     * are.
     */
    public void onDestory() {
        lastY = 0;
        lastX = 0;
        dx = 0;
        dy = 0;
        mScreenX = 0;
        mScreenY = 0;
    }
}
