/*
 * Fills the view with the theme colour down to a curved lower edge. The straight sides stop a
 * quarter of the height above the bottom, and a quadratic curve joins them. The path is rebuilt on
 * every draw from the current width and height.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alnevex.xm.cartrain.R;

/**
 * 标题栏背景：主题色填充，下边缘向下弯成弧形（弧深为高度的 1/4）。
 * 高度由布局给定，资金托管页会再加上状态栏高度。
 */
public class UnderArcView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public UnderArcView(Context context) {
        this(context, null);
    }

    public UnderArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(context, R.color.theme_blue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Example: height 200 gives arc 50, so the sides end at y=150 and the curve's lowest point
        // is at y=175 in the middle.
        int arc = h / 4;
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(0, h - arc);
        // 控制点在底边中点，曲线最低点落在 h - arc/2
        mPath.quadTo(w / 2f, h, w, h - arc);
        mPath.lineTo(w, 0);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
