/*
 * Shows an image fitted and centred inside the padded area, and after enable() lets the user
 * pinch-zoom, drag and double-tap it. Two matrices are kept: a base fit computed from the drawable
 * and view sizes, and a user matrix of zoom and pan. applyMatrix joins them, corrects the pan so
 * the image is centred when smaller than the view and leaves no empty edge when larger, then
 * passes the result to the ImageView. Setting a new drawable or resizing the view clears the user
 * matrix.
 */
package com.alnevex.xm.cartrain.ui.view.PhotoView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放的图片控件：图片先按比例居中显示；enable() 之后可双指缩放、拖动，双击放大/还原。
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** 居中适配的矩阵 */
    private final Matrix mBaseMatrix = new Matrix();
    /** 用户缩放、拖动的矩阵 */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Scratch matrix reused for the combined base and user transform, so gestures don't allocate a
     * new one.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Buffer for reading the user matrix's scale value.
     */
    private final float[] mValues = new float[9];
    private boolean isEnable = false;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is required for setImageMatrix to take effect instead of the
        // built-in scaling.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and taps for
                // the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are previous minus current position, so negating them moves the
                // image with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above about 1x counts as zoomed, so a double tap while zoomed restores
                // the fitted view.
                if (getScale() > 1.01f) {
                    mSuppMatrix.reset();
                    applyMatrix();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single taps are passed on as clicks, so an outer click listener still fires
                // while gestures are enabled.
                return performClick();
            }
        });
    }

    /** 打开缩放与拖动 */
    public void enable() {
        isEnable = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before enable() is called, or when there is no image, touches get the normal ImageView
        // handling.
        if (!isEnable || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        // Drag and tap detection is skipped while a pinch is in progress, so the two gestures
        // don't both move the image.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // 放大后拖动时不让父控件拦截
        if (getParent() != null) {
            // Once the image is back at fitted scale, the parent may intercept again, so a
            // scrolling parent can take over.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
        }
        return true;
    }

    /** 按图片与控件大小重算居中矩阵，并清掉用户缩放 */
    private void resetMatrix() {
        // 父类构造时会先调 setImageDrawable，此时字段尚未初始化
        if (mSuppMatrix == null) {
            return;
        }
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a size or without drawable dimensions, the base matrix stays identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, vw, vh);
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        // Only the X scale is read; zoomBy always scales both axes equally and no rotation is ever
        // applied, so this value stands for the overall zoom.
        return mValues[Matrix.MSCALE_X];
    }

    /** 以 (x, y) 为中心缩放，总倍数限制在 1 ~ MAX_SCALE */
    private void zoomBy(float factor, float x, float y) {
        float scale = getScale();
        // Example: at scale 3.5 a factor of 1.5 would give 5.25, which is clamped to 4, so
        // postScale applies 4/3.5 ≈ 1.14 around the focus point.
        float target = Math.max(1f, Math.min(scale * factor, MAX_SCALE));
        mSuppMatrix.postScale(target / scale, target / scale, x, y);
        applyMatrix();
    }

    /** 校正位置后设给控件：图片比控件小时居中，否则不留空边 */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(rect);
            int vw = getWidth() - getPaddingLeft() - getPaddingRight();
            int vh = getHeight() - getPaddingTop() - getPaddingBottom();
            // The correction is added to the user matrix itself, so later drags start from the
            // corrected position.
            mSuppMatrix.postTranslate(fixOffset(rect.left, rect.right, vw), fixOffset(rect.top, rect.bottom, vh));
        }
        // Recomputed after the correction, and also run with no drawable so the view still gets
        // the base matrix.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    private static float fixOffset(float start, float end, int viewSize) {
        // Returns the shift that brings one axis back into bounds. Example: view 100 and image
        // span -30..50 (size 80) is centred by 10 - (-30) = 40; span 20..220 is larger and starts
        // inside, so it is shifted by -20.
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
