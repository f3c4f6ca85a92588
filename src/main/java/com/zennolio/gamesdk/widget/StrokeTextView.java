/*
 * Draws outlined text by pairing this TextView with a private second TextView built from the same
 * attributes, whose paint strokes the glyphs instead of filling them. This view forwards its
 * layout params, text, measure and layout calls to the outline view, draws the outline first, and
 * then draws its own filled text over it.
 */
package com.zennolio.gamesdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class StrokeTextView extends TextView {
    /**
     * Never added to a view hierarchy; it is measured, laid out and drawn only through the
     * overrides in this class.
     */
    private TextView outlineTextView = null;

    public StrokeTextView(Context context) {
        super(context);
        outlineTextView = new TextView(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineTextView = new TextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        outlineTextView = new TextView(context, attrs, defStyle);
        init();
    }

    /**
     * Sets a fixed 5-pixel stroke and a fixed colour. Gravity is copied once here, so a later
     * setGravity on this view does not reach the outline.
     */
    public void init() {
        TextPaint tp1 = outlineTextView.getPaint();
        tp1.setStrokeWidth(5);// 描边宽度
        tp1.setStyle(Paint.Style.STROKE);// 对文字只描边
        outlineTextView.setTextColor(Color.parseColor("#8E7766"));//描边颜色
        outlineTextView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        CharSequence outlineText = outlineTextView.getText();

        // Text is synced during measure, so a setText reaches the outline only after the next
        // measure pass. postInvalidate asks for a redraw with the new outline text.
        if (outlineText == null || !outlineText.equals(this.getText())) {
            outlineTextView.setText(getText());
            postInvalidate();
        }
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first so the normal fill paints over its inner half and leaves a
        // border around the glyphs.
        outlineTextView.draw(canvas);
        super.onDraw(canvas);
    }
}
