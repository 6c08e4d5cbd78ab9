/*
 * A selectable row in a list of reasons, with a check icon, a label and a text box for free input.
 * Clicking the row does not change its own look; it passes itself to ClickCallBack, and the owner
 * is expected to call refreshUI to show it as selected or unselected. When selected, the text box
 * appears and getReasonStr returns what the user typed.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.utils.MatchUtils;

public class ReasonChoiceLayout extends LinearLayout {

    private ImageView ivPic;
    private TextView tvLabel;
    private EditText etContent;
    private ViewGroup layout_reason;

    private ClickCallBack mOnClickCallBack;

    public interface ClickCallBack {
        void clickItem(ReasonChoiceLayout item);
    }

    /**
     * Read only once, by init, so every row starts out unselected.
     */
    private boolean isSelected = false;

    public void setmOnClickCallBack(ClickCallBack mOnClickCallBack) {
        this.mOnClickCallBack = mOnClickCallBack;
    }

    public ReasonChoiceLayout(Context context) {
        super(context);
        init(context);
    }

    public ReasonChoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Only this constructor reads XML attributes; rows built by the other two constructors
        // keep the label and hint defined in the layout.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReasonChoiceLayout);


        if (typedArray != null) {

            // label text attribute
            String label = typedArray.getString(1);

            if (!TextUtils.isEmpty(label)) {
                tvLabel.setText(label);
            }

            // hint attribute
            String hint = typedArray.getString(0);
            if (!TextUtils.isEmpty(hint)) {
                etContent.setHint(hint);
            }

            // The TypedArray is recycled only after both values have been read from it.
            typedArray.recycle();


        }
    }

    public ReasonChoiceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The row is inflated with attachToRoot set to true, so the findViewById calls below
        // search this view's own children.
        LayoutInflater.from(context).inflate(R.layout.layout_reason_choice_item, this, true);
        layout_reason = findViewById(R.id.layout_reason);
        ivPic = findViewById(R.id.ivPic);
        tvLabel = findViewById(R.id.tvLabel);
        etContent = findViewById(R.id.etContent);

        layout_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click target is the inner layout_reason group, not the whole row, and with
                // no callback set the click does nothing.
                if (mOnClickCallBack != null) {
                    mOnClickCallBack.clickItem(ReasonChoiceLayout.this);
                }
            }
        });

        refreshUI(isSelected);

    }


    /**
     * Sets only the icon and the text box's visibility and stores nothing. GONE removes the text
     * box from the layout, so an unselected row shrinks back to the label line.
     */
    public void refreshUI(Boolean isSelected) {

        ivPic.setImageResource(isSelected ? R.mipmap.check_choice_select_icon : R.drawable.check_unselected_icon);

        etContent.setVisibility(isSelected ? VISIBLE : GONE);

    }


    public String getLabel() {
        return tvLabel.getText().toString();
    }

    public String getReasonStr() {
        String reasonStr = etContent.getText().toString();
        // Returns the typed text after it has passed through MatchUtils.replaceBlank.
        return MatchUtils.replaceBlank(reasonStr);
    }

}
