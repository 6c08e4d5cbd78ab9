/*
 * A labelled input row for a registration form: a label, an EditText, an arrow icon, a divider
 * line and an error tip. The two-argument constructor reads XML attributes that set the label, a
 * hint drawn at 13dp, whether the text can be typed, and whether the line and arrow are shown. A
 * field that cannot be typed usually gets one click listener for both the input and the arrow
 * through setEditTextClickListener, so the row can act as a picker. Callers then read the value
 * with getInputContent and toggle the error tip as they validate it.
 */
package com.alnevex.xm.cartrain.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;

public class RegristLabelInputLayout extends LinearLayout {

    private TextView tvLabel;
    private EditText edInput;
    private ImageView arrowIcon;
    private View line;
    private Context mContext;
    private TextView tvErrorTip;
    private View.OnClickListener mClickListener;

    /**
     * The span marks its size as dip (true), so textSize is in dp, and it covers the whole hint.
     * The hint can therefore differ in size from the typed text; for example the hint can be 13dp
     * while the input text keeps its own size.
     */
    public static void setEditTextHintSize(EditText editText, String hta, int textSize) {
        SpannableString span = new SpannableString(hta);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize, true);
        span.setSpan(ass, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(span));
    }

    /**
     * The same listener goes on both the input and the arrow, so a tap on either triggers the same
     * action.
     */
    public void setEditTextClickListener(View.OnClickListener onClickListener) {
        this.mClickListener = onClickListener;
        edInput.setOnClickListener(mClickListener);
        arrowIcon.setOnClickListener(mClickListener);
    }


    /**
     * Disabling both views stops both from receiving clicks.
     */
    public void setEditTextClickEnable(boolean isClick) {
        edInput.setEnabled(isClick);
        arrowIcon.setEnabled(isClick);
    }

    public RegristLabelInputLayout(Context context) {
        super(context);
        init(context);
    }


    public RegristLabelInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.layout_regrist_label_item, this, true);
        tvErrorTip = findViewById(R.id.tvErrorTip);
        tvLabel = findViewById(R.id.tvLabel);
        edInput = findViewById(R.id.edInput);
        arrowIcon = findViewById(R.id.arrowIcon);
        line = findViewById(R.id.line);
        // Both calls together let long input wrap onto new lines instead of scrolling sideways.
        edInput.setSingleLine(false);
        edInput.setHorizontallyScrolling(false);

    }

    public void setPassWordType() {
        edInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setInputTypeNumber() {
        edInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * setFilters replaces any filters already on the field, and the limit allows 11 characters,
     * for example an 11-digit number.
     */
    public void setInputPhoneNumber() {
        edInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter filter = new InputFilter.LengthFilter(11);
        edInput.setFilters(new InputFilter[]{filter});

    }


    public void showErrorTip() {
        tvErrorTip.setVisibility(View.VISIBLE);
    }

    public void hideErrorTip() {
        // INVISIBLE keeps the tip's space reserved, so showing and hiding it does not move the
        // rows below.
        tvErrorTip.setVisibility(INVISIBLE);
    }

    public RegristLabelInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // init must run before the attributes are read, because it assigns the views they change.
        init(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RegristInputLayout);
        if (typedArray != null) {

            // label text attribute
            String label = typedArray.getString(1);
            if (!TextUtils.isEmpty(label)) {
                tvLabel.setText(label);
            }

            // hint attribute
            String hint = typedArray.getString(0);
            if (!TextUtils.isEmpty(hint)) {
                edInput.setHint(hint);
                // This replaces the plain hint set on the line above with the same text resized to
                // 13dp.
                setEditTextHintSize(edInput, hint, 13);
            }

            // editable attribute
            Boolean edit = typedArray.getBoolean(2, false);
            if (!edit) {
                edInput.setFocusable(false);
                edInput.setFocusableInTouchMode(false);
            }

            // show line attribute
            Boolean show_line = typedArray.getBoolean(4, true);
            line.setVisibility(show_line ? View.VISIBLE : View.INVISIBLE);

            // show arrow attribute
            Boolean showArrow = typedArray.getBoolean(3, true);
            // Here a hidden arrow is GONE and frees its space, whereas showArrow(false) makes it
            // INVISIBLE and keeps the space.
            arrowIcon.setVisibility(showArrow ? View.VISIBLE : View.GONE);

            typedArray.recycle();
        }
    }

    public void setMargins(View v, int l, int t, int r, int b) {
        // Margins are applied only when the view's layout params support them; otherwise the call
        // does nothing.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }


    public void showArrow(Boolean isShow) {
        arrowIcon.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    public void showLine(Boolean isShow) {
        line.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);

    }

    public String getInputContent() {
        // Leading and trailing spaces are dropped, so input of only spaces reads as an empty
        // string.
        return edInput.getEditableText().toString().trim();
    }

    public void setInputContent(String input) {
        edInput.setText(input);
        // Moves the cursor to the end of the new text. An empty or null input skips this step and
        // only sets the text.
        if (!TextUtils.isEmpty(input)) {
            edInput.setSelection(input.length());
        }
    }

    public void setUnEdit(){
        if (edInput != null) {
            edInput.setFocusable(false);
            edInput.setFocusableInTouchMode(false);
            // Removing the key listener blocks typing even if the field is made focusable again
            // later.
            edInput.setKeyListener(null);
        }
    }


    /**
     * Returns true when the field is empty. The text is not trimmed, so a field holding only
     * spaces returns false.
     */
    public boolean isInputContent() {
        String text = edInput.getText().toString();
        if (TextUtils.isEmpty(text)){
            return  true;
        }
        return  false;
    }
}
