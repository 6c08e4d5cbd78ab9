/*
 * Draws a full background ring and, from the top going clockwise, an arc for progress as a share
 * of max, with "progress/max" centred inside. The ring fills the largest square that fits the
 * view, inset by half the stroke so the stroke is not clipped. The setters are synchronized and
 * use postInvalidate, so they can be called off the UI thread.
 */
package com.alnevex.xm.cartrain.ui.view.RoundProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上画进度弧，中间显示“进度/最大值”
 */
public class RoundProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress = 0;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(5 * density);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public synchronized void setMax(int max) {
        // Zero or negative max is ignored, which also keeps the sweep division in onDraw from
        // dividing by zero.
        if (max > 0) {
            this.max = max;
            postInvalidate();
        }
    }

    public synchronized void setProgress(int progress) {
        // Negative progress is stored as 0; values above max are kept and shown in the text, but
        // the arc stops at a full circle.
        this.progress = Math.max(0, progress);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        ringPaint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#3A5CE7"));
        // Example: progress 25 of max 100 sweeps 90 degrees from -90, that is from 12 o'clock to 3
        // o'clock.
        canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, ringPaint);
        // Ascent is negative, so this moves the baseline down by about half the text height to
        // centre the glyphs on the ring's centre.
        float baseline = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "/" + max, oval.centerX(), baseline, textPaint);
    }
}
