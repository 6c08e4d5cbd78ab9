/*
 * Draws a loading indicator: after start(), a stroked circle grows from the center out to the ring
 * radius plus padding over several frames, then a filled pie slice sweeps clockwise from the top
 * in proportion to progress out of 100. A Handler paces drawing: onDraw and setProgress send it
 * messages, and it answers each with postInvalidate, so every growth frame schedules the next one.
 * Colors, radius and stroke width come from XML attributes or a passed TickProgressOption. The
 * isBeginProgress flag switches onDraw between the growing phase and the progress phase, and the
 * callback is told when growth ends.
 */
package com.alnevex.nutil.control.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.alnevex.until.R;

public class TickProgressBar extends View {

    /**
     * circlepaint
     */
    private Paint mCirclePaint;

    /**
     * ring paint
     */
    private Paint mRingPaint;

    /**
     * progress
     */
    private int mProgress;

    /**
     *   total progress
     */
    private int mTotalProgress = 100;

    /**
     * progress started
     */
    private boolean mIsStart = false;

    /**
     * progress change
     */
    private static final int DOWN_PERCET_CHANGE = 0x01;

    /**
     * animation 完成
     */
    private static final int DOWN_AN_FINSIH = 0x02;

    /**
     * animation 进行中;
     */
    private static final int ANING = 0x03;

    /**
     * centor x
     */
    private int mXCenter;

    /**
     * centor y
     */
    private int mYCenter;

    /**
     * context
     */
    private Context mContext = null;

    /**
     * config
     */
    private TickProgressOption config = null;

    /**
     * url path
     */
    private String mUrlPathString = null;

    /**
     * is begin progress start
     */
    private boolean isBeginProgress = true;

    //是否是缓存的
    private boolean mIsCacah = true;

    /**
     * text paint
     */
    private Paint mTextPaint;

    /**
     * txt height;
     */
    private float mTxtHeight;

    /**
     * txt width;
     */
    private float mTxtWidth;

    /**
     * Current radius of the growing circle; it is raised by one step per growth frame and is
     * clamped to the final radius once growth ends.
     */
    private float curAn = 0.0F;

    /**
     * Optional listener; it gets onAnComplete only through the DOWN_AN_FINSIH message, after the
     * frame that first draws the full circle.
     */
    private TickProgressBarCallBack mCallBack = null;



    //主线程的hadler
    private Handler mHandler = new Handler() {

        //在该方法处理任务
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_PERCET_CHANGE:
                    postInvalidate();
                    break;
                // Redraws and also notifies the listener that the growing circle has reached full
                // size.
                case DOWN_AN_FINSIH:
                    postInvalidate();
                    if(mCallBack != null) {
                        mCallBack.onAnComplete();
                    }
                    break;
                case ANING:
                    postInvalidate();
                    break;
            }
        }

    };

    public TickProgressBar(Context context) {
        this(context, null);
    }

    public TickProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCallBack(TickProgressBarCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public TickProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Builds the config from XML attributes and creates the paints, so onDraw can use them
        // without the null branch.
        initAttrs(context, attrs);
        mContext = context;
    }

    public TickProgressBar(Context context, TickProgressOption config, String urlPath) {
        super(context);
        this.config = config;
        mContext = context;
        // With a null config no paints are made here; onDraw then falls back to a default
        // TickProgressOption.
        if (config != null) {
            initVariable();
        }
    }


    /**
     * start to show progress
     */
    public synchronized void start() {
        // Lets onDraw leave its early return, which starts the growth frames.
        mIsStart = true;
        postInvalidate();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TickProgressOption defaultConfig = new TickProgressOption();
        // Each attribute that is absent keeps the value of a fresh TickProgressOption.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ImageLoadingView, 0, 0);
        defaultConfig.mRadius = typedArray.getDimension(
                R.styleable.ImageLoadingView_img_ringradius, defaultConfig.mRadius);
        defaultConfig.mStrokeWidth = typedArray.getDimension(
                R.styleable.ImageLoadingView_img_strokeWidth, defaultConfig.mStrokeWidth);
        defaultConfig.mCircleColor = typedArray.getColor(
                R.styleable.ImageLoadingView_img_circleColor, defaultConfig.mCircleColor);
        defaultConfig.mRingColor = typedArray.getColor(
                R.styleable.ImageLoadingView_img_ringColor, defaultConfig.mRingColor);
        defaultConfig.mBackGroupColor = typedArray.getColor(
                R.styleable.ImageLoadingView_img_backgroupColor, defaultConfig.mBackGroupColor);
        defaultConfig.isAutoSize = typedArray.getBoolean(
                R.styleable.ImageLoadingView_img_autosize, defaultConfig.isAutoSize);
        // The TypedArray must be recycled after reading, and no getter may be called on it
        // afterwards.
        typedArray.recycle();
        this.config = defaultConfig;
        initVariable();
    }

    private void initVariable(){
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(config.mCircleColor);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(config.mStrokeWidth);

        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(config.mRingColor);
        mRingPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setARGB(0xff, 0xff, 0xff, 0xff);
        // Text size is half the ring radius; line height is then taken from the font's ascent to
        // descent, rounded up.
        mTextPaint.setTextSize(config.mRadius / 2);

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before start() and before any growth has run, only the default view drawing happens.
        if (!mIsStart && isBeginProgress) {
            super.onDraw(canvas);
            return;
        }

        if(config == null){
            config = new TickProgressOption();
            initVariable();
        }

        // With auto size on, the view's current width and height are handed to the config on every
        // frame, before the center is taken.
        if (config.isAutoSize){
            config.set(getWidth(),getHeight());
        }

        //中间的X 和 Y
        mXCenter = getWidth() / 2;
        mYCenter = getHeight() / 2;

        canvas.drawColor(config.mBackGroupColor);

        if (mIsStart || !isBeginProgress) {
            //显示动画
            float lastR = config.mRadius + config.mPadding;
            // The circle grows in eighteen equal steps; for example, a final radius of 36 gives
            // steps of 2, drawn at 2, 4, …, 36 and clamped on the nineteenth frame.
            float offset = lastR / 18;
            curAn = curAn + offset;
            if (curAn <= lastR) {
                canvas.drawCircle(mXCenter, mYCenter, curAn, mCirclePaint);
                // Requests the next frame after 25 ms, about 40 frames per second.
                mHandler.sendEmptyMessageDelayed(ANING, 1000/40);
                isBeginProgress = false;
            } else {
                // isBeginProgress is false only if the previous frame was still growing, so the
                // finish message goes out on the frame where growth ends.
                if(!isBeginProgress) {
                    mHandler.sendEmptyMessageDelayed(DOWN_AN_FINSIH, 1000/40);
                }
                curAn = lastR;
                //绘制圆圈边框
                canvas.drawCircle(mXCenter, mYCenter, lastR, mCirclePaint);
                // Marks growth as done; the pie slice can now draw and later frames skip the
                // finish message.
                isBeginProgress = true;
            }
        }

        // The pie is drawn only after growth, so progress set earlier first appears when the
        // circle reaches full size.
        if (mProgress > 0 && isBeginProgress) {
            RectF oval = new RectF(mXCenter - config.mRadius, mYCenter
                    - config.mRadius, mXCenter + config.mRadius, mYCenter
                    + config.mRadius);
            // Sweep angle is progress over total times 360; for example, 25 of 100 gives 90
            // degrees.
            float ppp = ((float) mProgress / mTotalProgress) * 360;
            // Starts at -90 degrees (12 o'clock) and uses the center, so it draws a filled wedge,
            // not an open arc.
            canvas.drawArc(oval, -90, ppp, true,
                    mRingPaint);
        }
    }

    /**
     * set progress
     * @param lastProgress
     */
    public void setProgress(int lastProgress) {
        this.mProgress = lastProgress;
        // The redraw goes through the handler, so it runs on the handler's thread.
        mHandler.sendEmptyMessage(DOWN_PERCET_CHANGE);
    }

}
