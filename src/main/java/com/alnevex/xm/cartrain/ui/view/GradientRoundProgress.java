/*
 * Draws a circular progress ring: a plain background circle, a rotated arc with a start-to-end
 * sweep gradient whose length comes from either a percentage or progress over max, and, when text
 * is set and shown, a caption plus a bold percent number in the middle. Colours, widths, sizes,
 * max and start angle are read once from the GradientRoundProgress styleable in the constructor.
 * setProgress and setPrecentStr store values and request a redraw through postInvalidate; a
 * non-zero percentage from setPrecentStr takes priority over progress for both the arc and the
 * number.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.utils.MatchUtils;

public class GradientRoundProgress extends View {
    /**
     * Shared by the ring and the text; onDraw resets its width, colour and size each pass, so ring
     * settings are applied before the circle is drawn and text settings after.
     */
    private Paint paint = new Paint();
    //画圆弧的画笔
    private Paint fillArcPaint;
    private RectF oval = new RectF();

    private int roundColor;
    private int progressColor;
    private int startColor;
    private int midColor;
    private int endColor;

    private int textColor;
    private int progressTextColor;
    private float textSize;
    private float numSize;

    private float roundWidth;
    private float progressWidth;
    private int max;
    private int progress;
    private int startAngle;
    private boolean textShow;
    /***
     * 设置文字显示
     */
    private String text;
    /**
     * Zero means not set: onDraw then falls back to progress over max.
     */
    private float precentfloat;
    private BlurMaskFilter mBlur;


    public GradientRoundProgress(Context context) {
        this(context, null);
    }

    public GradientRoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientRoundProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        mBlur = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientRoundProgress);
        roundColor = mTypedArray.getColor(7, Color.RED);
        // getDimension returns pixels, and the fallbacks 5, 11 and 14 here are used as pixels too.
        roundWidth = mTypedArray.getDimension(8, 5);
        progressColor = mTypedArray.getColor(4, Color.GREEN);
        // Defaults to the background ring width so both strokes match unless overridden.
        progressWidth = mTypedArray.getDimension(5, roundWidth);
        text = mTypedArray.getString(11);
        textColor = mTypedArray.getColor(12, Color.GREEN);
        progressTextColor = mTypedArray.getColor(6, Color.GREEN);
        textSize = mTypedArray.getDimension(14, 11);
        numSize = mTypedArray.getDimension(3, 14);
        max = mTypedArray.getInteger(1, 100);
        startAngle = mTypedArray.getInt(9, 90);
        textShow = mTypedArray.getBoolean(13, true);
        startColor = mTypedArray.getColor(10, Color.GREEN);
        midColor = mTypedArray.getColor(2, Color.GREEN);
        endColor = mTypedArray.getColor(0, Color.GREEN);
        mTypedArray.recycle();
    }

    private void initPaint() {
        fillArcPaint = new Paint();
        fillArcPaint.setAntiAlias(true);
        fillArcPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillArcPaint.setStyle(Paint.Style.STROKE);
        fillArcPaint.setDither(true);
        fillArcPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 画最外层的大圆环
         */
        int centre = getWidth() / 2;
        // Insetting by half the stroke keeps the ring inside the view: width 200 and roundWidth 10
        // give centre 100 and radius 95, so the stroke spans 90 to 100 pixels from the centre.
        int radius = (int) (centre - roundWidth / 2);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centre, centre, radius, paint);

        canvas.save();
        // Rotating the canvas turns both the arc start and the gradient by startAngle, default 90,
        // so the gradient seam follows the arc start; the restore below keeps the text upright.
        canvas.rotate(startAngle, centre, centre);
        /**
         * 画进度百分比
         */
        int sweepAngle = 0;
        if (precentfloat != 0) {//如果precent属性未赋值则按进度画，否则按其所赋值来画
            // Example: 50 gives 359 * 50 / 100 = 179.5, truncated to 179 degrees.
            sweepAngle = (int) (359 * precentfloat / 100);//根据进度tu计算当前角度
        } else {
            // Example: progress 30 of max 100 gives 30 * 359 / 100 = 107 degrees by integer
            // division; max 0 draws no arc.
            sweepAngle = max > 0 ? progress * 359 / max : 0;
        }
        int width = getMeasuredWidth();
        int x = getMeasuredWidth() / 2;
        int y = width / 2;
        SweepGradient  sweepShader  = new SweepGradient (centre, centre, new int[]{startColor, endColor}, null);

        fillArcPaint.setShader(sweepShader);
        fillArcPaint.setStrokeCap(Paint.Cap.ROUND);
        fillArcPaint.setStrokeWidth(progressWidth);
        oval.set(x - radius, y - radius, x + radius, y + radius);
        // The arc begins 6 degrees past the rotated zero and is stroked with round caps, not
        // filled.
        canvas.drawArc(oval, 6, sweepAngle, false, fillArcPaint);
        canvas.restore();
        /**
         * 画进度
         */
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        /**
         * 画百分比
         */
        float tempPrecent;
        if (precentfloat == 0) {
            // Example: progress 30 of max 100 gives 30.0, shown as 30.
            tempPrecent = (float) progress / (float) max * 100;
        } else {
            tempPrecent = precentfloat;
        }
        int percent = (int) tempPrecent;
        if (textShow && (text != null && text.length() > 0) && percent >= 0) {
            paint.setTypeface(Typeface.DEFAULT);
            float textWidth = paint.measureText(text);
            // The caption sits below the centre by the text size plus 20 pixels, while the number
            // below uses the centre as its baseline.
            canvas.drawText(text, centre - textWidth / 2, centre + textSize + 20, paint);
            paint.setTextSize(numSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setColor(progressTextColor);
            /***
             * 去掉末尾的0
             */
            String percentStr = String.valueOf(percent);
            // The integer string passes through MatchUtils.removeZeros before the percent sign is
            // appended.
            String percentStrTemp = MatchUtils.removeZeros(percentStr);

            float textWidth2 = paint.measureText(percentStrTemp + "%");
            canvas.drawText(percentStrTemp + "%", centre - textWidth2 / 2, centre, paint);
        }
    }

    /**
     * Does not trigger a redraw; the new max takes effect on the next onDraw or setProgress call.
     * Zero is allowed.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Negative values throw; values above max are clamped to max. postInvalidate lets this be
     * called from any thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    /****
     * 设置百分比 形如多少%
     *
     * @param precent 如果100 为满圆
     */
    public void setPrecentStr(float precent) {
        // Values over 100 are capped at 100; setting 0 hands control back to progress.
        this.precentfloat = precent;
        if (precent > 100) {
            this.precentfloat = 100;
        }
        postInvalidate();
    }
}
