/*
 * A horizontal progress bar drawn by hand with rounded rectangles. It draws a background band in
 * the middle third of its height, a bar over that band ending at the progress fraction of the
 * width, and a full-height rounded badge showing the percentage. The badge's right edge sits at
 * the bar's end. Colours, text size, padding, badge radius and max come from XML attributes, and
 * the setters clamp progress to the range from 0 to max before redrawing.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.utils.MatchUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RoundedRectProgressBar extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float textSize; //文本字体大小
    private int textColor;  //文本颜色
    private int backColor;  //背景颜色
    private int barColor;   //进度条颜色
    private float progress = 0;
    private float max;
    private float radius; //圆角
    private float middleRadius; //中间变化圆角半径
    private float textPadding; //文本于边的距离

    public RoundedRectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRectProgressBar(Context context) {
        this(context, null);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indices follow R.styleable.RoundedRectProgressBar: 0 is the badge radius, 1 max, 2
        // background, 3 bar, 4 text padding, 5 text colour and 6 text size.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedRectProgressBar, defStyleAttr, 0);
        if(typedArray!=null){
            backColor = typedArray.getColor(2, Color.GRAY);
            barColor = typedArray.getColor(3, Color.GREEN);
            textColor = typedArray.getColor(5, Color.WHITE);
            max = typedArray.getInt(1, 100);

            textSize = typedArray.getDimension(6, 20.0f);
            textPadding = typedArray.getDimension(4, 20.0f);

            middleRadius = typedArray.getDimension(0, 30.0f);

            typedArray.recycle();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The corner radius of the band and the bar is always 10 px, whatever attributes are set.
        radius = 10;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画背景
         mPaint.setColor(backColor);
        mPaint.setStyle(Paint.Style.FILL);
        RectF backRect = new RectF(0, getMeasuredHeight()/3, getMeasuredWidth(), getMeasuredHeight()*2/3);
        canvas.drawRoundRect(backRect,radius,radius, mPaint);

        //画进度条
        mPaint.setColor(barColor);
        mPaint.setStyle(Paint.Style.FILL);
        float key100Points=0;
        // When max is 0 the percentage stays 0, which avoids dividing by zero.
        if(max!=0) {
            key100Points=progress*100/max;
        }
        // Rounds the value to two decimals. Locale.US forces a '.' separator so that Float.valueOf
        // can parse it; for example, progress 37 with max 150 gives 24.666… and then 24.67.
        float percent =Float.valueOf(new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(key100Points));
        RectF barRect = new RectF(0, getMeasuredHeight()/3, getMeasuredWidth()* percent/100, getMeasuredHeight()*2/3);
        canvas.drawRoundRect(barRect,radius,radius, mPaint);

        //画文字
        //设置文本样式：颜色和大小
        mPaint.setColor(textColor);
        mPaint.setTextSize(textSize);
        String textWidth = MatchUtils.removeZeros(String.valueOf(percent));

        float textRight = mPaint.measureText(textWidth+("%"));
        //文字长度位置
        float widthLocation = getMeasuredWidth()* percent/100-textRight-textPadding*2;
        //起点偏移量

        if(widthLocation<=0)
        {
            // Near 0% the badge would start left of the view, so it is pinned to the left edge
            // instead.
            widthLocation=0;
        }

        //画中间文字背景
        mPaint.setColor(barColor);
        mPaint.setStyle(Paint.Style.FILL);
        RectF barTextRect =  new RectF(widthLocation, 0, widthLocation+textRight+textPadding*2, getMeasuredHeight());

        canvas.drawRoundRect(barTextRect,middleRadius,middleRadius, mPaint);
        mPaint.setColor(textColor);

        // The ascent is negative, so subtracting half of ascent plus descent from the middle
        // centres the text vertically in the view.
        float baseLintY = getMeasuredHeight()/2.0f - (mPaint.getFontMetrics().ascent /2)- (mPaint.getFontMetrics().descent/2);
        canvas.drawText(textWidth +("%"),  widthLocation+textPadding, baseLintY, mPaint);


    }



    /**
     * Clamps the value to the current max; for example, with max 100, a value of 120 is stored as
     * 100 and -5 as 0.
     */
    public void setProgress(int progress) {
        if(progress>max)
        {
            this.progress=max;
        }else  if(progress<0){
            this.progress=0;
        }else{
            this.progress=progress;
        }
        postInvalidate();
    }

    public void setProgressAndMax(float progress,float max) {
        // max is set before clamping, so the new progress is checked against the new max.
        this.max=max;
        if(progress>max){
            this.progress=max;
        }else  if(progress<0){
            this.progress=0;
        }else{
            this.progress=progress;
        }
        postInvalidate();
    }


    public void setProgressMax(int max) {
        this.max=max;
        postInvalidate();
    }

}
