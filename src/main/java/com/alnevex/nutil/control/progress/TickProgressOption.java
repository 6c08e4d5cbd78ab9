/*
 * Holds colors and sizes for a tick progress indicator; set derives radius, stroke and padding
 * from a view's width and height.
 */
package com.alnevex.nutil.control.progress;

import android.graphics.Color;

/**
 * 圆环、背景、填充、描边等待选项
 */
public class TickProgressOption
{
    /** 勾的背景色 **/
    public int mCircleColor = Color.argb( 0xFF,0x9C,0x20,0x32);

    /** 圆环背景色 **/
    public int mRingColor = Color.argb(0xFF, 0xFF, 0xB1, 0xB5);

    /** 整个背景色 **/
    public int mBackGroupColor = Color.argb(0x00, 0, 0, 0);

    /** 圆环半径-默认 **/
    public float mRadius = 60f;

    /** 线宽-默认 **/
    public float mStrokeWidth = 8f;

    /** 勾选图标的缩放量 */
    public float mPadding = 15f;


    private int mMaxRadius = 120;
    public boolean isAutoSize = true;
    public float  mMaxPadd = 15f;

    public TickProgressOption(int sizeWidth, int sizeHeight)
    {
        set(sizeWidth, sizeHeight);
    }

    public TickProgressOption(){}

    /**
     * 默认半径为60f;默认padding为15
     */


    public void set(int sizeWidth, int sizeKhight)
    {
        // The smaller side bounds the ring so it fits both dimensions.
        int min = sizeWidth > sizeKhight ? sizeKhight : sizeWidth;


        mRadius = min / 2;

        mRadius = mRadius;

        // Integer halving then 20% shrink: a 200x300 view gives radius 100, then 80.
        mRadius = (float) (mRadius - mRadius*0.2);

        // Scaled against the reference radius 120: 80/120*8 ≈ 5.33, truncated to 5, plus 1 gives
        // 6.
        mStrokeWidth = mRadius / mMaxRadius * 8;
        int temp=(int)mStrokeWidth;
        mStrokeWidth = temp + 1;




        // 80/120*15 gives 10; very small views are held at a floor of 3.
        mPadding = mRadius  / mMaxRadius * mMaxPadd;
        if (mPadding < 3) {
            mPadding = 3;
        }
    }
}
