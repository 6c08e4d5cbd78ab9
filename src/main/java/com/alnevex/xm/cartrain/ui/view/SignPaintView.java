/*
 * Collects finger strokes into a path smoothed with quadratic curves. When the finger lifts, the
 * stroke is drawn onto an off-screen white bitmap; onDraw shows that bitmap with the stroke in
 * progress on top. The bitmap is created at the first non-zero size and rebuilt on each resize,
 * with the old content copied in at the top-left. save() writes the bitmap as a quality-100 JPEG,
 * so only finished strokes are saved, not one still under the finger.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板：手指划出笔迹，白底黑字，可保存为JPEG图片
 */
public class SignPaintView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * The bitmap and its canvas exist only after onSizeChanged has run with a positive size.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private float mLastX, mLastY;
    /** 是否已经签过名 */
    private boolean mSigned = false;

    public SignPaintView(Context context) {
        super(context);
        init();
    }

    public SignPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap old = mBitmap;
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.WHITE);
        // If the view shrinks, old content past the new size is cropped; if it grows, the new area
        // stays white.
        if (old != null) {
            mCanvas.drawBitmap(old, 0, 0, null);
            // The old bitmap is recycled to free its pixels once its content has been copied.
            old.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking the touch stream in the middle of a
                // signature.
                getParent().requestDisallowInterceptTouchEvent(true);
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves to the midpoint between the previous and current points, using the
                // previous point as control, which rounds the corners between sampled points.
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                // Only movement marks the view as signed; a tap without moving leaves the flag
                // false.
                mSigned = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The stroke ends at the lift point, is drawn into the bitmap, and the path is
                // cleared so the next stroke starts fresh.
                mPath.lineTo(x, y);
                if (mCanvas != null) {
                    mCanvas.drawPath(mPath, mPaint);
                }
                mPath.reset();
                break;
        }
        invalidate();
        return true;
    }

    /** 是否已签名 */
    public boolean getSigstatus() {
        return mSigned;
    }

    /**
     * 保存签名为JPEG图片
     *
     * @param path 文件路径
     * @return 保存成功返回true
     */
    public boolean save(String path) throws IOException {
        // Returns false before the view has been sized; file errors are thrown instead.
        if (mBitmap == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            return mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            // The stream is closed even when compress throws.
            out.close();
        }
    }
}
