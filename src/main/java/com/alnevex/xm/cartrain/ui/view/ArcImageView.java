/*
 * An ImageView whose bottom edge is cut to a downward curve. The curve depth comes from styleable
 * index 0 or from setmArcHeight, and onDraw clips the canvas to that shape before the image draws.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alnevex.xm.cartrain.R;

public class ArcImageView extends ImageView {


    private static final String TAG = "ArcImageView";
    private int mArcHeight = 0;


    public ArcImageView(Context context) {
        this(context, null);
    }

    public void setmArcHeight(int mArcHeight) {
        this.mArcHeight = mArcHeight;
    }

    public ArcImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcImageView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcImageView);
        mArcHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0,0);
        // The sides stop mArcHeight/2 above the bottom and the control point sits at the bottom
        // center, so the curve's middle reaches getHeight() - mArcHeight/4; e.g. height 400 and
        // arc 80 give sides ending at 360 and a low point of 380.
        path.lineTo(0,getHeight() - mArcHeight/2);
        path.quadTo(getWidth()/2,getHeight(),getWidth(),getHeight() - mArcHeight/2);
        path.lineTo(getWidth(),0);
        path.close();

        // The clip must be set before super.onDraw so that image pixels outside the curved shape
        // are never painted.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
