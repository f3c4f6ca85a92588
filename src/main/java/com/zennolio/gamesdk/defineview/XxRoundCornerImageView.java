/*
 * Clips the image to a rounded rectangle the size of the view before the normal ImageView drawing.
 * The background is drawn before onDraw, so it stays square.
 */
package com.zennolio.gamesdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按 8dp 圆角裁剪后绘制
 */
public class XxRoundCornerImageView extends ImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public XxRoundCornerImageView(Context context) {
        this(context, null);
    }

    public XxRoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XxRoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8dp in pixels, e.g. 24 at density 3, fixed at construction.
        mRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path and rect are reused, so they are rebuilt on each draw to follow size changes
        // without allocating.
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        // restore removes the clip so later drawing on the shared canvas isn't cut.
        canvas.restore();
    }
}
