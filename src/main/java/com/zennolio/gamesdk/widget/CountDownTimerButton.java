/*
 * A button that, once startTimer is called, disables itself and counts down once a second. It
 * restores its saved label and enabled state when the count ends or the view leaves the window.
 */
package com.zennolio.gamesdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：startTimer 后 60 秒内不可点击并显示剩余秒数，结束后恢复原文字
 */
public class CountDownTimerButton extends Button {
    private static final long TOTAL = 60 * 1000L;
    private CountDownTimer timer;
    private CharSequence label;

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startTimer() {
        // A second call during a countdown is ignored, so the saved label is never overwritten
        // with countdown text.
        if (timer != null) {
            return;
        }
        label = getText();
        setEnabled(false);
        timer = new CountDownTimer(TOTAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the first tick shows 60s. For example, 59,990 ms left gives
                // (59990+999)/1000 = 60.
                setText("重新获取(" + (millisUntilFinished + 999) / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                stopTimer();
            }
        }.start();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(label);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops ticks from updating a button that is no longer on screen.
        stopTimer();
        super.onDetachedFromWindow();
    }
}
