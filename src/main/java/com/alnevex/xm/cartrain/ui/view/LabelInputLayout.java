/*
 * Builds a labelled text-entry row by inflating layout_label_input and binding its label,
 * EditText, error tip and divider line. Every constructor calls init first, and all other methods
 * rely on the child views it binds. The two-argument constructor then reads styled attributes to
 * set the label, hint, editability and divider. The remaining methods reconfigure the EditText or
 * read its text. Setters that install input filters replace each other's filters, so the last one
 * called decides the length cap.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevex.xm.cartrain.R;

public class LabelInputLayout extends LinearLayout {

    private TextView tvLabel;
    private EditText edInput;
    private TextView tvErrorTip;
    private View line;
    private LabelInputLayout.OnClickListener mClickListener;

    /**
     * Wraps the whole hint in an AbsoluteSizeSpan with dip set to true, so the size is in dp
     * rather than pixels and is independent of the typed text size. For example, passing 13 draws
     * the hint at 13dp. It replaces any hint set earlier.
     */
    public static void setEditTextHintSize(EditText editText, String hint, int textsize) {
        SpannableString spannableString = new SpannableString(hint);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textsize, true);
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(spannableString));
    }

    /**
     * LabelInputLayout.OnClickListener resolves to the inherited View.OnClickListener. Only the
     * EditText gets the listener, not the whole row.
     */
    public void setEditTextClickListener(LabelInputLayout.OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
        edInput.setOnClickListener(mClickListener);
    }

    public LabelInputLayout(Context context) {
        super(context);
        init(context);
    }

    public LabelInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_label_input, LabelInputLayout.this, true);
        tvErrorTip = (TextView) findViewById(R.id.tvErrorTip);
        tvLabel = (TextView) findViewById(R.id.tvLabel);
        edInput = (EditText) findViewById(R.id.edInput);
        line = (View) findViewById(R.id.line);
        // Together with setHorizontallyScrolling(false), long input wraps onto further lines
        // instead of scrolling sideways.
        edInput.setSingleLine(false);
        edInput.setHorizontallyScrolling(false);
    }

    public void setPassWordType() {
        // The password variation only takes effect when combined with TYPE_CLASS_TEXT.
        edInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setInputTypeNumber() {
        edInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setInputPhoneNumber() {
        edInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps input at 11 characters. setFilters replaces the whole filter
        // array, so a later setMaxLengh call overrides this cap.
        InputFilter[] filters = {new InputFilter.LengthFilter(11)};
        edInput.setFilters(filters);
    }

    public void showErrorTip() {
        tvErrorTip.setVisibility(VISIBLE);
    }

    public void hideErrorTip() {
        // INVISIBLE rather than GONE keeps the tip's space, so the row height does not jump when
        // the tip is shown.
        tvErrorTip.setVisibility(INVISIBLE);
    }

    public LabelInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Attributes are read by position in the styleable array: 0 is the hint, 1 the label, 2
        // editable (default true) and 3 showLine (default true). An empty label or hint leaves the
        // layout's own text in place.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelInputLayout);
        if (typedArray != null) {
            String label = typedArray.getString(1);
            if (!TextUtils.isEmpty(label)) {
                tvLabel.setText(label);
            }
            String hint = typedArray.getString(0);
            if (!TextUtils.isEmpty(hint)) {
                edInput.setHint(hint);
                // This call immediately overwrites the plain hint with a 13dp spanned copy.
                setEditTextHintSize(edInput, hint, 13);
            }
            Boolean editable = typedArray.getBoolean(2, true);
            // A false editable only removes focusability. setUnEdit also removes the key listener.
            if (!editable) {
                edInput.setFocusable(false);
                edInput.setFocusableInTouchMode(false);
            }
            Boolean showLine = typedArray.getBoolean(3, true);
            line.setVisibility(showLine ? VISIBLE : INVISIBLE);
            typedArray.recycle();
        }
    }

    public String getInputContent() {
        // The text is trimmed, so input of only spaces comes back as an empty string.
        return edInput.getEditableText().toString().trim();
    }

    public void setInputContent(String content) {
        edInput.setText(content);
    }

    public void setUnEdit() {
        if (edInput != null) {
            edInput.setFocusable(false);
            edInput.setFocusableInTouchMode(false);
            edInput.setKeyListener(null);
        }
    }

    /**
     * Replaces every existing filter, including the 11-character cap from setInputPhoneNumber.
     */
    public void setMaxLengh(int nWeight) {
        if (edInput != null) {
            edInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(nWeight)});
        }
    }

    @Override
    public void clearFocus() {
        // Focus is cleared only on the EditText, and super.clearFocus is not called.
        edInput.clearFocus();
    }

    /**
     * Returns true when the field is empty. The text is not trimmed here, so input of only spaces
     * counts as content, unlike getInputContent.
     */
    public boolean isInputContent() {
        if (TextUtils.isEmpty(edInput.getText().toString()))
            return true;
        else
            return false;
    }
}
