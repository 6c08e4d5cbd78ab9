/*
 * A compound row built from a label, a RoundedRectProgressBar and a right-hand "progress/max"
 * text. Only the two-argument constructor reads XML attributes: the label and a max that defaults
 * to 100. setMaxAndProgress stores and clamps the values, then updates both the bar and the text.
 * setProgressAndMax updates only the bar.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.utils.MatchUtils;

public class TrainHourProgressBarLayout extends LinearLayout {

    private TextView tvLabel;
    private TextView tvProgressStr;
    private RoundedRectProgressBar progressBar;
    private float max, progress;

    public TrainHourProgressBarLayout(Context context) {
        super(context);
        init(context);
    }

    public TrainHourProgressBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TrainHourProgressBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Indices 0 and 1 follow the attribute order in the TrainHourProgressBarLayout styleable:
        // label first, then max.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TrainHourProgressBarLayout);
        if (typedArray != null) {
            String label = typedArray.getString(0);
            if (!TextUtils.isEmpty(label)) {
                tvLabel.setText(label);
            }
            int max = typedArray.getInt(1, 100);
            this.max = max;
            typedArray.recycle();
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_trainhour_progressbar, this, true);
        tvLabel = (TextView) findViewById(R.id.tvLabel);
        tvProgressStr = (TextView) findViewById(R.id.tvRight);
        progressBar = (RoundedRectProgressBar) findViewById(R.id.tvProgress);

    }

    public void setProgressAndMax(float progress, float max) {
        if (progressBar != null) {
            progressBar.setProgressAndMax(progress, max);
        }
    }

    /**
     * A negative progress is stored as 0, and a progress above max is kept as given. For example,
     * max 10 with -3 shows "0/10", and max 10 with 12 shows "12/10".
     */
    public void setMaxAndProgress(float max, float progress) {
        this.max = max;
        this.progress = progress;
        if (!(progress > max)) {
            if (progress < 0) {
                this.progress = 0;
            } else {
                this.progress = progress;
            }
        }
        // The bar receives the clamped progress and the raw max argument, and the text is rebuilt
        // from the stored fields.
        setProgressAndMax(this.progress, max);
        setRightProgressStr();
    }

    private void setRightProgressStr() {
        if (tvProgressStr != null) {
            // Both floats pass through String.valueOf before MatchUtils.removeZeros, so 5f starts
            // out as "5.0" before that call.
            tvProgressStr.setText(MatchUtils.removeZeros(String.valueOf(progress)) + "/" + MatchUtils.removeZeros(String.valueOf(max)));
        }
    }
}
