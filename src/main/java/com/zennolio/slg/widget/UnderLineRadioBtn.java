/*
 * A tab-style RadioButton that hides its button drawable and draws a bar under its text. The
 * constructor reads the styled attributes once into fields and turns the two text colours into a
 * ColorStateList keyed on the checked state. onDraw picks the line colour from isChecked on every
 * draw.
 */
package com.zennolio.slg.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RadioButton;

import ax.test.com.ui_xinxin.R;

/**
 * 标签页用的单选按钮：不画圆点，底部居中画一条下划线。选中时线和文字用 lineCheckColor、textCheckColor，
 * 否则用 lineDefaultColor、textDefaultColor；lineW 为线宽（不设则与按钮同宽），lineH 为线高，lineRadius 为圆角
 */
public class UnderLineRadioBtn extends RadioButton {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLine = new RectF();
    private int mLineCheckColor;
    private int mLineDefaultColor;
    private float mLineH;
    private float mLineW;
    private float mLineRadius;

    public UnderLineRadioBtn(Context context) {
        this(context, null);
    }

    public UnderLineRadioBtn(Context context, AttributeSet attrs) {
        // Passing radioButtonStyle keeps the platform's radio button style as the default.
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public UnderLineRadioBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read before the attributes so that unset colours fall back to the text colour the style
        // gave.
        int textColor = getCurrentTextColor();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnderLineRadioBtn);
        mLineCheckColor = a.getColor(R.styleable.UnderLineRadioBtn_lineCheckColor, textColor);
        // By default the unchecked line is transparent, so only the checked tab shows a line. The
        // line height defaults to 2 dp.
        mLineDefaultColor = a.getColor(R.styleable.UnderLineRadioBtn_lineDefaultColor, Color.TRANSPARENT);
        mLineH = a.getDimension(R.styleable.UnderLineRadioBtn_lineH, 2 * getResources().getDisplayMetrics().density);
        mLineW = a.getDimension(R.styleable.UnderLineRadioBtn_lineW, 0);
        mLineRadius = a.getDimension(R.styleable.UnderLineRadioBtn_lineRadius, 0);
        int textCheck = a.getColor(R.styleable.UnderLineRadioBtn_textCheckColor, textColor);
        int textDefault = a.getColor(R.styleable.UnderLineRadioBtn_textDefaultColor, textColor);
        a.recycle();
        // The checked state is listed first because a ColorStateList uses the first matching
        // entry, and the empty set matches every state.
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{textCheck, textDefault}));
        setButtonDrawable(null);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is clamped to the view and centred. For example, lineW 40 on a 100 px button
        // gives left 30 and right 70, and the line fills the bottom lineH pixels.
        float w = mLineW > 0 ? Math.min(mLineW, getWidth()) : getWidth();
        float left = (getWidth() - w) / 2;
        mLine.set(left, getHeight() - mLineH, left + w, getHeight());
        mPaint.setColor(isChecked() ? mLineCheckColor : mLineDefaultColor);
        canvas.drawRoundRect(mLine, mLineRadius, mLineRadius, mPaint);
    }
}
