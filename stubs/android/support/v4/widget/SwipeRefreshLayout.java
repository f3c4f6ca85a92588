package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's SwipeRefreshLayout (an AAR, not on this class path), with the
 * members the code calls: pulling the child down from its top past a threshold shows a spinner and
 * calls OnRefreshListener.onRefresh(); setRefreshing(false) hides the spinner.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private float mPull;
    private final int mTouchSlop;
    private final float mTrigger;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float dp = getResources().getDisplayMetrics().density;
        mTrigger = 64 * dp;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * dp);
        mPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Shows or hides the spinner; does not call the listener (as the library's does not). */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mPull = 0;
        invalidate();
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    private boolean canChildScrollUp() {
        View target = getChildCount() > 0 ? getChildAt(0) : null;
        return target != null && target.canScrollVertically(-1);
    }

    /**
     * The library also takes pulls passed on by nested-scrolling children; this stub handles only
     * the touches it intercepts itself.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop) {
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mPull = Math.max(0, ev.getY() - mDownY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // mPull is the finger's raw travel, so 64 dp starts a refresh here; the library
                // first halves the travel (drag rate 0.5), so there it takes about 128 dp.
                boolean start = mPull >= mTrigger;
                mPull = 0;
                mDragging = false;
                if (start) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPull = 0;
                mDragging = false;
                invalidate();
                return true;
        }
        return false;
    }

    /**
     * The library shows a child circle view holding a progress drawable; this stub paints a
     * fixed-colour arc on its own canvas instead.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mRefreshing && mPull <= 0) {
            return;
        }
        // a ring at the top centre: it grows with the pull, then turns while refreshing
        float r = mTrigger / 4;
        float cy = mRefreshing ? mTrigger / 2 : Math.min(mPull, mTrigger) / 2;
        mArc.set(getWidth() / 2f - r, cy - r, getWidth() / 2f + r, cy + r);
        float start = mRefreshing ? (SystemClock.uptimeMillis() % 1000) * 0.36f : -90;
        float sweep = mRefreshing ? 270 : 300 * Math.min(1, mPull / mTrigger);
        canvas.drawArc(mArc, start, sweep, false, mPaint);
        if (mRefreshing) {
            postInvalidateOnAnimation();
        }
    }
}
