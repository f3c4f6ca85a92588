/*
 * Shows a draggable floating button over an activity as a PopupWindow and shrinks it to a smaller
 * icon after a short idle period. The single shared instance is first given the login config
 * through setConfig and then started with startFloatView, which builds the view, shows it and
 * starts the idle timer. The touch listener and click handler drive the state by sending message
 * codes to mHandler. mHandler hides, shows, restores or re-docks the button and restarts or stops
 * the timer. Shrinking and restoring also redraw the red-dot badge and, when the button is docked
 * right, realign it to the right screen edge.
 */
package com.zennolio.gamesdk.floatView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.xx.commom.glide.Glide;
import com.xx.commom.glide.load.engine.DiskCacheStrategy;

import java.util.Timer;
import java.util.TimerTask;

public class XxFloatView extends PopupWindow {

    private Activity mContext;
    private View mParentView;
    private ImageButton mFloatView;
    private ImageView mFloatRedDot;
    private FloatMenuOnClick mFloatViewOnClick;

    private int mCnt;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private View mFloatLayout;

    /**
     * Read only inside initView, so setConfig must be called before startFloatView to affect the
     * red dot and the click handler.
     */
    private LoginConfigBean.DataBean loginConfigBean;
    private boolean mIsPopMenuShow;
    private boolean mIsFloatViewSmall;

    /**
     * These values are also the handler message codes for docking left (10026) and right (10022).
     */
    private final int POSITIONLEFT = 10026;     //左边
    private final int POSITIONRIGHT = 10022;    //右边
    private int mPosition = POSITIONLEFT;
    /**
     * Set only by the 10022/10026 messages; when true, resizing re-docks the popup against the
     * right screen edge.
     */
    private boolean isPopInRight = false;

    private static XxFloatView mInstance;

    /**
     * Creates the instance lazily on first use, which also constructs mHandler; the no-argument
     * Handler binds to the calling thread's Looper, so the first call must come from a thread that
     * has one.
     */
    public static XxFloatView getInstance() {

        if (mInstance == null)
            mInstance = new XxFloatView();
        return mInstance;
    }

    /**
     * The activity must be stored first, because initView inflates from it and the timer's shrink
     * step reads its screen size.
     */
    public void startFloatView(Activity activity) {
        mContext = activity;
        initView();
        startTimer();
    }

    public void setConfig(LoginConfigBean.DataBean loginConfigBean) {
        this.loginConfigBean = loginConfigBean;
    }

    private void initView() {
        // Inflated with no parent; the PopupWindow becomes its container through setContentView
        // further down.
        mFloatLayout = LayoutInflater.from(mContext).inflate(XxUtils.addRInfo("layout", "xinxin_service_floatwindow"), null, false);
        mFloatView = mFloatLayout.findViewById(XxUtils.addRInfo("id", "img_floatwindows"));
        mFloatRedDot = mFloatLayout.findViewById(XxUtils.addRInfo("id", "xinxin_red_dot_float"));
        setFloatNormalIcon();

        // The decor view's first child is used only as the anchor window token for showAtLocation.
        mParentView = ((ViewGroup) mContext.getWindow().getDecorView()).getChildAt(0);
        // The click handler receives whatever config is present at this moment; a later setConfig
        // does not reach it.
        mFloatViewOnClick = new FloatMenuOnClick(mContext, mHandler, mFloatView, mParentView, loginConfigBean);

        FloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext, mHandler, this);
        mFloatView.setOnTouchListener(FloatViewOntouch.getInstance());
        mFloatView.setOnClickListener(mFloatViewOnClick);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);
        showPop();

        // The badge shows only when red_tip is exactly 1; a missing config or any other value
        // hides it.
        if (loginConfigBean != null) {
            if (loginConfigBean.getRed_tip() == 1) {
                mFloatRedDot.setVisibility(View.VISIBLE);
            } else {
                mFloatRedDot.setVisibility(View.GONE);
            }
        } else {
            mFloatRedDot.setVisibility(View.GONE);
        }
    }

    public void showPop() {
        // Without an anchor the popup cannot be placed, and showing it twice is skipped.
        if (mParentView == null || isShowing()) {
            return;
        }
        int x = 0;
        int y = 0;
        // Re-read from manifest metadata on every show and stored in a global, so other code sees
        // the latest value.
        XxBaseInfo.gFloatViewPosition = XXHttpUtils.getIntFromMateData(mContext, "XINXIN_FLOATVIEW");
        // With value 2 on a 1080x1920 screen, x=1080 and y=960, and the touch handler is seeded
        // with the same coordinates so dragging starts from there.
        if (XxBaseInfo.gFloatViewPosition == 2) {    //右边
            x = (int) XxUtils.getScreenWidth(mContext);
            y = (int) XxUtils.getScreenHeight(mContext) / 2;
            FloatViewOntouch.getInstance().setmScreenX((int) XxUtils.getScreenWidth(mContext));
            FloatViewOntouch.getInstance().setmScreenY((int) XxUtils.getScreenHeight(mContext) / 2);
        }
        // On API 24+ (except position 1) the coordinates are measured from the top-left corner;
        // otherwise LEFT gravity centres the popup vertically and only x is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && XxBaseInfo.gFloatViewPosition != 1) {
            showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, x, y);
        } else {
            showAtLocation(mParentView, Gravity.LEFT, x, 0);
        }
    }

    //悬浮窗计时器
    private boolean mIsFirLogin = true;      //是否首次启动计时器

    @SuppressLint("NewApi")
    private void startTimer() {
        // Every restart counts from zero and cancels any running timer, so repeated calls never
        // stack timers.
        FloatViewOntouch.getInstance().setIsFloatSmall(false);
        mCnt = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (!mIsFirLogin) {
            FloatViewOntouch.getInstance().isStartTimer(true);
        } else {
            mIsFirLogin = false;
        }
        mTimer = new Timer();
        // Runs on the Timer's background thread every 100 ms with no initial delay, so mCnt
        // reaches 1 immediately and 28 after about 2.7 s.
        mTimerTask = new TimerTask() {
            public void run() {
                mCnt++;
                // Two ticks before the shrink, the touch handler is flagged so that a touch
                // arriving during the switch is treated as time-expired.
                if (mCnt == 28) {    //缩小悬浮窗前0.2秒
                    FloatViewOntouch.getInstance().setIsTimeGet(true);
                    FloatViewOntouch.getInstance().setIsFloatSmall(true);
                }
                // At tick 30 (about 2.9 s) the shrink is handed to the UI thread and the timer
                // stops itself, which also resets mCnt.
                if (mCnt >= 30) {
                    FloatViewOntouch.getInstance().setIsTimeGet(false);
                    Runnable updateGone = new Runnable() {
                        @Override
                        public void run() {
                            setFloatNormalSmallIcon();

                            mFloatRedDot.setImageResource(XxUtils.addRInfo("drawable", "xinxin_red_dot_small"));

                            //在右边时按缩小后的宽度重新贴靠右边缘
                            if (isPopInRight) {//右
                                // Measuring with unspecified specs gives the width of the newly
                                // set small icon before re-docking.
                                getContentView().measure(0, 0);
                                // Only 80/162 of the measured width stays on screen; with a width
                                // of 162 px on a 1080 px screen, x = 1080 - 80 = 1000. The -1
                                // arguments keep the current popup size.
                                update((int) XxUtils.getScreenWidth(mContext)
                                                - getContentView().getMeasuredWidth() * 80 / 162,
                                        FloatViewOntouch.getInstance().mScreenY, -1, -1);
                            }
                        }
                    };
                    // Views may only be changed on the UI thread, so the change is posted instead
                    // of done on the timer thread.
                    mFloatView.post(updateGone);
                    cancelTimer();
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 100);
    }

    /**
     * Message codes arrive from the touch listener and the click handler; each case updates
     * visibility, shared touch flags and the timer.
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10002:        //隐藏悬浮窗
                    mFloatLayout.setVisibility(View.GONE);
                    mFloatViewOnClick.setPopToHint(true);
                    break;
                case 10017:    //显示悬浮窗
                    // The idle timer restarts only when the button is not in its small state.
                    if (!mIsFloatViewSmall)
                        startTimer();
                    mFloatLayout.setVisibility(View.VISIBLE);
                    mFloatViewOnClick.setPopToHint(false);
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                case 10020:            //pop窗口已显示
                    mIsPopMenuShow = true;
                    FloatViewOntouch.getInstance().setIsPopShow(true);
                    cancelTimer();
                    break;
                case 10021:            //悬浮窗恢复正常大小
                    // Posted to the UI thread so the view change is safe whichever thread the
                    // handler runs on.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setFloatNormalIcon();

                            mFloatRedDot.setImageResource(XxUtils.addRInfo("drawable", "xinxin_red_dot"));

                            //在右边时按正常宽度重新贴靠右边缘
                            if (isPopInRight) {
                                // As in the small case, the content is measured so the width
                                // reflects the normal-size icon.
                                getContentView().measure(0, 0);
                                // At normal size the whole measured width is placed inside the
                                // screen, flush with the right edge.
                                update((int) XxUtils.getScreenWidth(mContext)
                                                - getContentView().getMeasuredWidth()
                                        , FloatViewOntouch.getInstance().mScreenY, -1, -1);
                            }
                        }
                    });
                    // Clears the small state and restarts the idle countdown so the button shrinks
                    // again later.
                    mIsFloatViewSmall = false;
                    FloatViewOntouch.getInstance().setIsFloatSmall(false);
                    startTimer();
                    break;
                case 10024:                //pop窗口禁用
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                case 10025:                //pop窗口关闭, 启动计时器
                    mIsPopMenuShow = false;
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    startTimer();
                    break;
                case 10023:                        //停止计时器
                    cancelTimer();
                    break;
                case 10026:                    //悬浮窗在左边
                    isPopInRight = false;
                    mFloatViewOnClick.setPosition(POSITIONLEFT);
                    startTimer();
                    break;
                case 10022:                //悬浮窗在右边
                    isPopInRight = true;
                    mFloatViewOnClick.setPosition(POSITIONRIGHT);
                    startTimer();
                    break;
                default:
                    break;
            }
            // While the menu is open, any timer restarted by the cases above is cancelled at once,
            // so the button never shrinks under an open menu.
            if (mIsPopMenuShow) {
                cancelTimer();
            }
        }
    };

    /**
     * Also called from the timer thread itself; both references are cleared so later calls and
     * restarts see no stale timer.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mCnt = 0;
    }

    /**
     * Leaves the singleton in place, so startFloatView can later rebuild the view for a new
     * activity.
     */
    public void onDestroyFloatView() {
        if (mFloatViewOnClick != null) {
            mFloatViewOnClick.destory();
        }
        if (isShowing()) {
            dismiss();
        }
        if (mFloatViewOnClick != null) {
            mFloatViewOnClick.setPosition(POSITIONLEFT);
        }
        // Resets the docking side so the next start begins on the left.
        mPosition = POSITIONLEFT;
        FloatViewOntouch.getInstance().setIsPopShow(false);
        FloatViewOntouch.getInstance().onDestory();
        cancelTimer();
    }

    public void hideRedDot() {
        // The badge view exists only after initView, so calls made earlier do nothing.
        if (mFloatRedDot != null) {
            mFloatRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * 设置悬浮窗大图标
     */
    private void setFloatNormalIcon() {
        Resources resources = mContext.getResources();
        Drawable drawable;
        // Picks a skin-specific large icon by flavor name; gFlavorName must be non-null, because a
        // switch on a null String throws NullPointerException.
        switch (XxBaseInfo.gFlavorName) {
            case "ui_sanguo":
                if (XxBaseInfo.SDK_ENTER_BY_URL) {
                    drawable = resources.getDrawable(XxUtils.addRInfo("drawable", "redpacket_xinxin_toolbar_normalbtn"));
                } else {
                    drawable = resources.getDrawable(XxUtils.addRInfo("drawable", "slg_xinxin_toolbar_normalbtn"));
                }
                break;
            case "ui_maoxian":
                drawable = resources.getDrawable(XxUtils.addRInfo("drawable", "mx_xinxin_toolbar_normalbtn"));
                break;
            case "ui_mori":
                drawable = resources.getDrawable(XxUtils.addRInfo("drawable", "mr_xinxin_toolbar_normalbtn"));
                break;
            default:
                drawable = resources.getDrawable(XxUtils.addRInfo("drawable", "xinxin_toolbar_normalbtn"));
                break;
        }

        // When activity mode is on, a 55 dp event icon is loaded from the init config in place of
        // the flavor drawable, with a red-packet drawable as fallback on load failure.
        if (DataUtil.getInstance().activitySwitch()) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(XxUtils.dip2px(mContext, 55), XxUtils.dip2px(mContext, 55));
            mFloatView.setLayoutParams(layoutParams);
            Glide.with(mContext).load(DataUtil.getInstance().getInitConfig().getEventInfo().getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .fitCenter()
                    .error(XxUtils.addRInfo("drawable", "xinxin_redpacket_icon"))
                    .into(mFloatView);                        // 加载到ImageView上
        } else {
            // Sets the drawable as the background, not as the image source.
            mFloatView.setBackground(drawable);
        }
    }

    /**
     * 设置悬浮窗小图标
     */
    private void setFloatNormalSmallIcon() {
        Resources resources = mContext.getResources();
        Drawable drawable;
        // Mirrors setFloatNormalIcon, but picks the left-edge "small" drawables.
        switch (XxBaseInfo.gFlavorName) {
            case "ui_sanguo":
                if (XxBaseInfo.SDK_ENTER_BY_URL) {
                    drawable = resources.getDrawable(XxUtils.addRInfo("drawable", "redpacket_xinxin_toolbar_normalbtn_left"));
                } else {
                    drawable = resources.getDrawable(XxUtils.addRInfo("drawable", "slg_xinxin_toolbar_normalbtn_left"));
                }
                break;
            case "ui_maoxian":
                drawable = resources.getDrawable(XxUtils.addRInfo("drawable", "mx_xinxin_toolbar_normalbtn_left"));
                break;
            case "ui_mori":
                drawable = resources.getDrawable(XxUtils.addRInfo("drawable", "mr_xinxin_toolbar_normalbtn_left"));
                break;
            default:
                drawable = resources.getDrawable(XxUtils.addRInfo("drawable", "xinxin_toolbar_normalbtn_left"));
                break;
        }

        // The event icon is sized at 35 dp here; if loading fails, the flavor drawable chosen
        // above is shown instead.
        if (DataUtil.getInstance().activitySwitch()) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(XxUtils.dip2px(mContext, 35), XxUtils.dip2px(mContext, 35));
            mFloatView.setLayoutParams(layoutParams);
            Glide.with(mContext).load(DataUtil.getInstance().getInitConfig().getEventInfo().getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .fitCenter()
                    .error(drawable)
                    .into(mFloatView);                        // 加载到ImageView上
        } else {
            mFloatView.setBackground(drawable);
        }
    }
}
