/*
 * Shows a bitmap scaled to fit and centred in the view, with a movable, resizable crop box drawn
 * over it in view coordinates. layoutImage runs when the bitmap or view size changes; it computes
 * the image rectangle and then resets the box through resetCropRect. A touch-down either picks
 * sides via findEdges or starts a whole-box move and stores finger offsets. moveCropRect or
 * dragEdges then apply those offsets on each move and keep the box inside the image.
 * getCroppedImage maps the box back to bitmap pixels by the ratio of bitmap width to displayed
 * width.
 */
package com.alnevex.xm.cartrain.ui.view.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alnevex.xm.cartrain.ui.view.crop.edge.Edge;
import com.alnevex.xm.cartrain.ui.view.crop.edge.EdgePair;

/**
 * 图片裁剪控件：图片按比例居中显示，上面一个裁剪框。
 * 按住框内拖动整个框，按住边或角拉伸；固定比例时保持 setAspectRatio 给出的宽高比。
 * getCroppedImage() 按框在原图上的位置截取。
 */
public class CropImageView extends View {
    /** 辅助线（三等分线）：不显示 / 拖动时显示 / 一直显示 */
    public static final int GUIDELINES_OFF = 0;
    public static final int GUIDELINES_ON_TOUCH = 1;
    public static final int GUIDELINES_ON = 2;

    private Bitmap mBitmap;
    /** 图片在控件中的显示区域 */
    private final RectF mImageRect = new RectF();
    /** 裁剪框，控件坐标 */
    private final RectF mCropRect = new RectF();
    /**
     * When true, resetCropRect and dragEdges keep width:height equal to
     * mAspectRatioX:mAspectRatioY; both stay positive because setAspectRatio ignores other values.
     */
    private boolean mFixAspectRatio;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;
    private int mGuidelines = GUIDELINES_ON_TOUCH;

    /** 正在拉伸的边（角为两条边），null 表示没有 */
    private EdgePair mPressedEdges;
    /**
     * True while the whole box is dragged; set only by a touch-down inside the box that is not
     * near a side.
     */
    private boolean mMoving;
    /** 按下时边（或框左上角）与手指的距离，拖动时保持不变 */
    private float mOffsetX, mOffsetY;

    /**
     * Density-scaled in the constructor: a 24dp grab distance around each side, a 48dp minimum box
     * side and 16dp corner marks.
     */
    private final float mTouchRadius;
    private final float mMinCropSize;
    private final float mCornerLength;
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGuidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchRadius = 24 * density;
        mMinCropSize = 48 * density;
        mCornerLength = 16 * density;
        mShadePaint.setColor(0x99000000);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(2 * density);
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setColor(Color.WHITE);
        mCornerPaint.setStrokeWidth(4 * density);
        mGuidelinePaint.setStyle(Paint.Style.STROKE);
        mGuidelinePaint.setColor(0xAAFFFFFF);
        mGuidelinePaint.setStrokeWidth(1 * density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        layoutImage();
        invalidate();
    }

    /** 是否固定裁剪框的宽高比 */
    public void setFixedAspectRatio(boolean fixAspectRatio) {
        mFixAspectRatio = fixAspectRatio;
        // Switching the mode re-centres the box so it starts with the proportions the new mode
        // requires.
        resetCropRect();
        invalidate();
    }

    /** 宽高比 x:y，两者须大于 0 */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            return;
        }
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        if (mFixAspectRatio) {
            resetCropRect();
        }
        invalidate();
    }

    /** GUIDELINES_OFF / GUIDELINES_ON_TOUCH / GUIDELINES_ON */
    public void setGuidelines(int guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    /**
     * 截取裁剪框下的原图部分；没有图片时返回 null，控件未布局时返回整张图。
     */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        if (mImageRect.isEmpty() || mCropRect.isEmpty()) {
            return mBitmap;
        }
        // Layout uses one uniform scale, so the width ratio also converts y and height; e.g. a
        // 2000px-wide bitmap shown 1000px wide gives scale 2, and a box 30px right of the image
        // edge starts at bitmap x 60.
        float scale = mBitmap.getWidth() / mImageRect.width();
        int x = clamp(Math.round((mCropRect.left - mImageRect.left) * scale), 0, mBitmap.getWidth() - 1);
        int y = clamp(Math.round((mCropRect.top - mImageRect.top) * scale), 0, mBitmap.getHeight() - 1);
        // Width and height are at least 1 and no more than what remains right of x and below y, so
        // rounding can never push createBitmap past the bitmap edge.
        int w = clamp(Math.round(mCropRect.width() * scale), 1, mBitmap.getWidth() - x);
        int h = clamp(Math.round(mCropRect.height() * scale), 1, mBitmap.getHeight() - y);
        return Bitmap.createBitmap(mBitmap, x, y, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** 图片按比例缩放后居中 */
    private void layoutImage() {
        // With no bitmap or no size yet, both rectangles go empty; onDraw then draws nothing,
        // onTouchEvent ignores touches and getCroppedImage returns the whole bitmap.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            mImageRect.setEmpty();
            mCropRect.setEmpty();
            return;
        }
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // The fit scale is the smaller axis ratio; e.g. a 1080x1920 view with no padding and a
        // 2000x1000 bitmap gives min(0.54, 1.92) = 0.54, so a 1080x540 image placed 690px from the
        // top.
        float scale = Math.min(vw / mBitmap.getWidth(), vh / mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        float left = getPaddingLeft() + (vw - w) / 2;
        float top = getPaddingTop() + (vh - h) / 2;
        mImageRect.set(left, top, left + w, top + h);
        resetCropRect();
    }

    /** 裁剪框回到中间：图片区域的 80%，固定比例时取其中最大的该比例矩形 */
    private void resetCropRect() {
        if (mImageRect.isEmpty()) {
            return;
        }
        float w = mImageRect.width() * 0.8f;
        float h = mImageRect.height() * 0.8f;
        if (mFixAspectRatio) {
            float ratio = (float) mAspectRatioX / mAspectRatioY;
            // Shrinks whichever side is too long for the ratio; continuing the example, 864x432 at
            // 1:1 has w/h 2 > 1, so width drops to 432 and a 432px square sits at the image
            // centre.
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        float cx = mImageRect.centerX();
        float cy = mImageRect.centerY();
        mCropRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mImageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
        RectF img = mImageRect;
        RectF c = mCropRect;
        // 框外变暗
        canvas.drawRect(img.left, img.top, img.right, c.top, mShadePaint);
        canvas.drawRect(img.left, c.bottom, img.right, img.bottom, mShadePaint);
        canvas.drawRect(img.left, c.top, c.left, c.bottom, mShadePaint);
        canvas.drawRect(c.right, c.top, img.right, c.bottom, mShadePaint);

        // In ON_TOUCH mode the guidelines show only during a move or resize; ACTION_UP and
        // ACTION_CANCEL clear both flags and redraw.
        boolean touching = mMoving || mPressedEdges != null;
        if (mGuidelines == GUIDELINES_ON || (mGuidelines == GUIDELINES_ON_TOUCH && touching)) {
            float dx = c.width() / 3;
            float dy = c.height() / 3;
            for (int i = 1; i <= 2; i++) {
                canvas.drawLine(c.left + dx * i, c.top, c.left + dx * i, c.bottom, mGuidelinePaint);
                canvas.drawLine(c.left, c.top + dy * i, c.right, c.top + dy * i, mGuidelinePaint);
            }
        }
        canvas.drawRect(c, mBorderPaint);
        // 四个角的粗线，提示可拉伸
        float l = Math.min(mCornerLength, Math.min(c.width(), c.height()) / 2);
        canvas.drawLine(c.left, c.top, c.left + l, c.top, mCornerPaint);
        canvas.drawLine(c.left, c.top, c.left, c.top + l, mCornerPaint);
        canvas.drawLine(c.right, c.top, c.right - l, c.top, mCornerPaint);
        canvas.drawLine(c.right, c.top, c.right, c.top + l, mCornerPaint);
        canvas.drawLine(c.left, c.bottom, c.left + l, c.bottom, mCornerPaint);
        canvas.drawLine(c.left, c.bottom, c.left, c.bottom - l, mCornerPaint);
        canvas.drawLine(c.right, c.bottom, c.right - l, c.bottom, mCornerPaint);
        canvas.drawLine(c.right, c.bottom, c.right, c.bottom - l, mCornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here, or on a miss below, leaves the whole gesture to other views,
        // because a view that refuses ACTION_DOWN receives no further events of that gesture.
        if (!isEnabled() || mCropRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedEdges = findEdges(x, y);
                // A side hit wins over a move; only a press inside the box and away from every
                // side drags the whole box.
                mMoving = mPressedEdges == null && mCropRect.contains(x, y);
                if (mPressedEdges == null && !mMoving) {
                    return false;
                }
                if (mMoving) {
                    // The offsets keep the grab point under the finger, so the box does not jump
                    // on the first move.
                    mOffsetX = mCropRect.left - x;
                    mOffsetY = mCropRect.top - y;
                } else {
                    setOffset(mPressedEdges.primary, x, y);
                    setOffset(mPressedEdges.secondary, x, y);
                }
                if (getParent() != null) {
                    // Stops scrolling parents from taking over once the box is grabbed.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMoving) {
                    moveCropRect(x, y);
                } else if (mPressedEdges != null) {
                    dragEdges(x, y);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressedEdges = null;
                mMoving = false;
                invalidate();
                return true;
        }
        return true;
    }

    private void setOffset(Edge edge, float x, float y) {
        if (edge == null) {
            return;
        }
        // Vertical sides move along x, so only the matching offset is stored; for a corner this is
        // called twice and fills both offsets.
        if (edge.isVertical()) {
            mOffsetX = edge.get(mCropRect) - x;
        } else {
            mOffsetY = edge.get(mCropRect) - y;
        }
    }

    /** 手指附近的边：角返回两条边（竖边在前），框内远离边返回 null */
    private EdgePair findEdges(float x, float y) {
        RectF c = mCropRect;
        // The box is grown by the touch radius on all sides; a side is considered only when the
        // finger lies within the band that this grown box spans along that side.
        boolean inX = x >= c.left - mTouchRadius && x <= c.right + mTouchRadius;
        boolean inY = y >= c.top - mTouchRadius && y <= c.bottom + mTouchRadius;
        Edge vertical = null;
        Edge horizontal = null;
        if (inY) {
            vertical = nearer(Edge.LEFT, Math.abs(x - c.left), Edge.RIGHT, Math.abs(x - c.right));
        }
        if (inX) {
            horizontal = nearer(Edge.TOP, Math.abs(y - c.top), Edge.BOTTOM, Math.abs(y - c.bottom));
        }
        // Near a corner both sides are found and the vertical one comes first, e.g. just outside
        // the top-left corner gives LEFT then TOP; far outside the grown box, or deep inside it,
        // the result is null.
        if (vertical != null) {
            return new EdgePair(vertical, horizontal);
        }
        if (horizontal != null) {
            return new EdgePair(horizontal, null);
        }
        return null;
    }

    private Edge nearer(Edge a, float distA, Edge b, float distB) {
        // Ties go to the first side, so on a box narrower than twice the radius, a press on its
        // centre line picks LEFT or TOP.
        if (distA <= mTouchRadius && distA <= distB) {
            return a;
        }
        if (distB <= mTouchRadius) {
            return b;
        }
        return null;
    }

    /** 整体移动，不出图片区域 */
    private void moveCropRect(float x, float y) {
        float w = mCropRect.width();
        float h = mCropRect.height();
        // Clamping the top-left corner to the image bounds minus the box size keeps the size
        // unchanged and stops the box at the image edges.
        float left = clamp(x + mOffsetX, mImageRect.left, mImageRect.right - w);
        float top = clamp(y + mOffsetY, mImageRect.top, mImageRect.bottom - h);
        mCropRect.set(left, top, left + w, top + h);
    }

    /** 拉伸按住的边；固定比例时另一方向随之调整，超出图片则这一步不动 */
    private void dragEdges(float x, float y) {
        // Works on a copy so that a step rejected below leaves mCropRect unchanged.
        RectF r = new RectF(mCropRect);
        Edge vertical = null;
        Edge horizontal = null;
        for (Edge edge : new Edge[]{mPressedEdges.primary, mPressedEdges.secondary}) {
            if (edge == null) {
                continue;
            }
            if (edge.isVertical()) {
                vertical = edge;
                edge.set(r, x + mOffsetX);
            } else {
                horizontal = edge;
                edge.set(r, y + mOffsetY);
            }
        }
        // 不越过图片，不小于最小尺寸
        if (vertical == Edge.LEFT) {
            // Each moved side stays between the image edge and a point mMinCropSize from the
            // opposite side, which itself stays put.
            r.left = clamp(r.left, mImageRect.left, r.right - mMinCropSize);
        } else if (vertical == Edge.RIGHT) {
            r.right = clamp(r.right, r.left + mMinCropSize, mImageRect.right);
        }
        if (horizontal == Edge.TOP) {
            r.top = clamp(r.top, mImageRect.top, r.bottom - mMinCropSize);
        } else if (horizontal == Edge.BOTTOM) {
            r.bottom = clamp(r.bottom, r.top + mMinCropSize, mImageRect.bottom);
        }
        if (mFixAspectRatio) {
            float ratio = (float) mAspectRatioX / mAspectRatioY;
            // 角：按变化大的方向定尺寸
            boolean byWidth = vertical != null && (horizontal == null
                    || Math.abs(r.width() - mCropRect.width()) >= Math.abs(r.height() - mCropRect.height()) * ratio);
            // For a corner, the axis that changed more drives the size, with the height change
            // scaled by the ratio; e.g. at ratio 2, a 40px width change beats a 10px height change
            // (20 scaled). A single vertical side always sizes by width, and a single horizontal
            // side by height.
            if (byWidth) {
                // The side opposite the held one moves; with no horizontal side pressed, the new
                // height is spread evenly about the old centre.
                float h = r.width() / ratio;
                if (horizontal == Edge.TOP) {
                    r.top = r.bottom - h;
                } else if (horizontal == Edge.BOTTOM) {
                    r.bottom = r.top + h;
                } else {
                    float cy = r.centerY();
                    r.top = cy - h / 2;
                    r.bottom = cy + h / 2;
                }
            } else {
                // Mirror of the width case: height drives width, and with no vertical side
                // pressed, the width changes about the centre.
                float w = r.height() * ratio;
                if (vertical == Edge.LEFT) {
                    r.left = r.right - w;
                } else if (vertical == Edge.RIGHT) {
                    r.right = r.left + w;
                } else {
                    float cx = r.centerX();
                    r.left = cx - w / 2;
                    r.right = cx + w / 2;
                }
            }
            // The ratio step can push sides outside the image; such a step is dropped whole. Up to
            // half a pixel of rounding is tolerated, and the box may shrink to half the minimum
            // size.
            if (r.left < mImageRect.left - 0.5f || r.top < mImageRect.top - 0.5f
                    || r.right > mImageRect.right + 0.5f || r.bottom > mImageRect.bottom + 0.5f
                    || r.width() < mMinCropSize / 2 || r.height() < mMinCropSize / 2) {
                return;
            }
        }
        mCropRect.set(r);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
