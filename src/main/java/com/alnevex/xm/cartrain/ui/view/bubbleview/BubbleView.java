/*
 * Shows text inside a circular bubble. Measuring makes the view square from its measured width,
 * which init clamps between two dimension resources. Drawing fills a circle with a horizontal
 * gradient, adds a ring whose color follows the checked flag, then paints the text on top. Touch
 * handling shrinks the bubble while it is pressed and reports drags past the touch slop to a
 * MoveListener, together with the BubbleInfo, the center and a speed. On release it reports the
 * FactorModel to an OnCircleClicklistens. Colors must be set through setCircleColor before
 * drawing, or both gradient ends stay 0.
 */
package com.alnevex.xm.cartrain.ui.view.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.ui.adapter.model.FactorModel;
import com.alnevex.xm.cartrain.utils.ResourceUtils;

public class BubbleView extends androidx.appcompat.widget.AppCompatTextView {

    private Paint mPaint;
    /**
     * Draws the 3-pixel outline ring; its color is chosen on each draw from ischecked.
     */
    private Paint mPaintStack;
    private BubbleInfo mBubbleInfo;
    private ViewConfiguration mViewConfiguration;
    private int mLastX, mLastY; // 按下时的X,Y坐标，用于判断是误触还是拖动事件
    private boolean mIsMoving; // 是否处于可移动状态，只有按下时处于泡泡上才会置为true
    private MoveListener mMoveListener;
    private Context mct;
    /**
     * Resolved color values rather than resource ids; both stay 0 until setCircleColor runs.
     */
    private int startcolor;
    private int endcolor;
    /**
     * Obtained on the first down and cleared on later downs; recycled and set to null on cancel.
     */
    private VelocityTracker mVelocityTracker;
    private FactorModel model;
    private OnCircleClicklistens onClicklistens;
    /**
     * Read only in onDraw to pick the ring color, so a change shows on the next draw.
     */
    private boolean ischecked = false;

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public BubbleView(Context context) {
        super(context);
        init(context);
    }

    public void setModel(FactorModel model) {
        this.model = model;
    }

    private boolean isdown = false;//用于区分按下和抬起是不是同一个View

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mct = context;
        mPaint = new Paint();
        mPaintStack = new Paint();
        mPaint.setAntiAlias(true);
        mPaintStack.setAntiAlias(true);
        // These bounds apply to the measured width, so the square side of the bubble ends up
        // between the two dimensions.
        setMaxWidth((int) ResourceUtils.getDimen(R.dimen.px250));
        setMinWidth((int) ResourceUtils.getDimen(R.dimen.px160));
        // Kept for the scaled touch slop that ACTION_MOVE compares against.
        mViewConfiguration = ViewConfiguration.get(context);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the width for both sides so the bubble is square; the height that the TextView
        // measured for its text is discarded.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        mPaint.setStyle(Paint.Style.FILL);

        mPaintStack.setStyle(Paint.Style.STROKE);
        mPaintStack.setAntiAlias(true);
        mPaintStack.setStrokeWidth(3);
        mPaintStack.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        //X轴方向的线性渐变，从左侧3到w-3的位置
        LinearGradient linearGradient = new LinearGradient(3f, h / 2, w - 3, h / 2, startcolor, endcolor, Shader.TileMode.MIRROR);
        // The gradient runs across the middle from x=3 to x=w-3 and mirrors beyond those ends; it
        // is rebuilt on every draw, so a new width or new colors are picked up.
        mPaint.setShader(linearGradient);
        // The fill radius is w/2-3 to leave room for the ring. With w=200 the fill has radius 97,
        // and the ring, centred on radius 98 with stroke width 3, spans 96.5 to 99.5, inside the
        // 100-pixel half width.
        canvas.drawCircle(w / 2, h / 2, w / 2 - 3, mPaint);
        if (ischecked) {
            mPaintStack.setColor(getResources().getColor(R.color.white));//描边
        } else {
            mPaintStack.setColor(getResources().getColor(R.color.startcolorAccents));//描边
        }
        canvas.drawCircle(w / 2, h / 2, w / 2 - 2, mPaintStack);//描边
        // Called last so the text is painted over the circle and the ring.
        super.onDraw(canvas);
    }

    //测量文字宽度
    public float getTextMeasureWidth() {
        Rect rect = new Rect();
        TextPaint textPaint = this.getPaint();
        String text = this.getText().toString();
        // getTextBounds gives the tight box of the drawn glyphs, so the result can be smaller than
        // the text's advance width, and it is 0 for empty text.
        textPaint.getTextBounds(text, 0, this.getText().toString().length(), rect);
        return rect.width();
    }

    public void setCircleColor(int start, int end) {
        // Both arguments are color resource ids, resolved to color values once, here.
        startcolor = getResources().getColor(start);
        endcolor = getResources().getColor(end);
    }

    /**
     * Returns true for every event, so the view keeps receiving the moves, up and cancel of any
     * gesture that went down on it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        //用于获取该触点的速度
        int pointerId = event.getPointerId(event.getActionIndex());
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        // Raw coordinates are screen-based, so the bounds are built from the view's screen
        // location to keep the containment test in one coordinate space.
        Rect currentRect = new Rect(loc[0], loc[1], loc[0] + getWidth(), loc[1] + getHeight());// 泡泡在屏幕中的范围
        switch (action) {
            case MotionEvent.ACTION_DOWN://按下
                isdown = true;
                mLastX = x;
                mLastY = y;
                // Dragging is enabled only when the press lands inside the view's bounds.
                if (currentRect.contains(x, y)) {
                    mIsMoving = true;
                }
                // Reuses one tracker across gestures and clears old samples, so the velocity
                // reflects only this gesture.
                if (mVelocityTracker == null)
                    mVelocityTracker = VelocityTracker.obtain();
                else mVelocityTracker.clear();
                mVelocityTracker.addMovement(event);
                // Shrinks to 75% over 200 ms as press feedback; up and cancel animate back to full
                // size.
                animate().scaleX(0.75F).scaleY(0.75F).setDuration(200).start();
                break;
            case MotionEvent.ACTION_UP://抬起
                animate().scaleX(1F).scaleY(1F).setDuration(200).start();
                // The click is reported only when both the listener and the model are set.
                if (isdown && onClicklistens != null) {
                    if (model != null) {
                        // The click fires whether or not the gesture moved the bubble.
                        onClicklistens.OnClick(model, ischecked);
                    }
                }
                // Clearing isdown means an up that had no down on this view reports nothing.
                isdown = false;
                mIsMoving = false;
                break;
            case MotionEvent.ACTION_MOVE://按住移动
                mVelocityTracker.addMovement(event);
                // A unit of 5 ms makes the velocity pixels per 5 ms; with vx=3 and vy=4 the
                // reported speed is sqrt(9+16)=5.
                mVelocityTracker.computeCurrentVelocity(5);
                if (mIsMoving) {
                    int dX = x - mLastX;
                    int dY = y - mLastY;
                    // A move is reported only once either axis exceeds the slop. mLastX and mLastY
                    // stay put until then, so small steps add up, and after each report dX and dY
                    // are measured from the last reported point.
                    if (Math.abs(dX) > mViewConfiguration.getScaledTouchSlop() || Math.abs(dY) > mViewConfiguration.getScaledTouchSlop()) {
                        if (mMoveListener != null) {
                            // The center is in parent coordinates taken from the layout position,
                            // unlike dX and dY, which come from screen coordinates.
                            int pointX = getLeft() + getWidth() / 2;
                            int pointY = getTop() + getHeight() / 2;


                            double velocity = Math.sqrt(
                                    Math.pow(mVelocityTracker.getXVelocity(pointerId), 2) + Math.pow(mVelocityTracker.getYVelocity(pointerId), 2)
                            );
                            mMoveListener.onMove(mBubbleInfo, pointX, pointY, dX, dY, velocity);
                        }
                        mLastX = x;
                        mLastY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsMoving = false;
                animate().scaleX(1F).scaleY(1F).setDuration(200).start();
                // The tracker is released here, so the next down obtains a new one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 设置移动监听
     *
     * @param listener
     */
    public void setMoveListener(MoveListener listener) {
        mMoveListener = listener;
    }

    /**
     * 设置泡泡标识
     *
     * @param bubbleInfo
     */
    public void setBubbleInfo(BubbleInfo bubbleInfo) {
        mBubbleInfo = bubbleInfo;
    }

    /**
     * 泡泡移动监听
     */
    public interface MoveListener {
        /**
         * x and y are the bubble's center in its parent, dX and dY the raw-coordinate step since
         * the last report, and velocity the pointer speed in pixels per 5 ms.
         */
        void onMove(BubbleInfo info, int x, int y, int dX, int dY, double velocity);
    }

    public void setCircleOnClickListener(OnCircleClicklistens circleOnClickListener) {
        onClicklistens = circleOnClickListener;
    }

}
