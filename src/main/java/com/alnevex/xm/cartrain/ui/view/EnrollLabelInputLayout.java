/*
 * A labelled form row that inflates layout_enroll_label_input into itself and keeps references to
 * its label, input box, error tip, arrow icon and divider line. The two-argument constructor, used
 * when inflating from XML, also reads the EnrollLabelInputLayout styleable to fill the label and a
 * sized hint and to set focusability and arrow and line visibility; the other two constructors
 * only inflate. After construction, callers use the public methods to switch the input type,
 * toggle the error tip, arrow and line, lock editing, and read or write the text.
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

public class EnrollLabelInputLayout extends LinearLayout {
    private View.OnClickListener mClickListener;
    private TextView tvErrorTip;
    private TextView tvLabel;
    private EditText edInput;
    private ImageView arrowIcon;
    private View line;

    /**
     * Wraps the whole hint in one AbsoluteSizeSpan; the true flag makes textSize
     * device-independent pixels, so a value of 13 scales with screen density.
     */
    public static void setEditTextHintSize(EditText editText, String text, int textSize) {
        SpannableString ss = new SpannableString(text);//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));//一定要进行转换,否则属性会消失, 这里也可以使用 new SpannedString(str);
    }

    /**
     * One listener serves both the input and the arrow, so taps on either reach the same handler.
     */
    public void setEditTextClickListener(View.OnClickListener listener) {
        mClickListener = listener;
        edInput.setOnClickListener(mClickListener);
        arrowIcon.setOnClickListener(mClickListener);
    }

    public EnrollLabelInputLayout(Context context) {
        super(context);
        init(context);
    }

    public EnrollLabelInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Must run before any setter, since every public method dereferences the views found here;
     * inflating with attachToRoot true adds the layout's root as a child of this LinearLayout.
     */
    private void init(Context context) {
        LayoutInflater inflater =  LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_enroll_label_input,this,true);
        tvErrorTip = findViewById(R.id.tvErrorTip);
        tvLabel = findViewById(R.id.tvLabel);
        edInput = findViewById(R.id.edInput);
        arrowIcon = findViewById(R.id.arrowIcon);
        line = findViewById(R.id.line);

        // Lets long input wrap onto extra lines instead of scrolling sideways.
        edInput.setSingleLine(false);
        edInput.setHorizontallyScrolling(false);

    }
    public void setPassWordType(){
        edInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
    public void setInputTypeNumber(){
        edInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
    public void setInputPhoneNumber(){
        edInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any filters set earlier, leaving only the 11-character cap.
        edInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }
    public void showErrorTip(){
        tvErrorTip.setVisibility(VISIBLE);
    }
    public void hideErrorTip(){
        // INVISIBLE keeps the tip's space, so the row does not shift when the tip is toggled.
        tvErrorTip.setVisibility(INVISIBLE);
    }

    public EnrollLabelInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnrollLabelInputLayout);
        if (a != null) {
            // styleable indices: 0 hint, 1 label, 2 editable, 3 show arrow, 4 show line
            String label = a.getString(1);
            if (!TextUtils.isEmpty(label)) {
                tvLabel.setText(label);
            }
            String inputHint = a.getString(0);
            if (!TextUtils.isEmpty(inputHint)) {
                edInput.setHint(inputHint);
                // This call replaces the plain hint set just above with the sized one.
                setEditTextHintSize(edInput, inputHint, 13);
            }
            Boolean edEnable = a.getBoolean(2, true);
            // Removing focus alone still lets clicks reach a listener set through
            // setEditTextClickListener.
            if (!edEnable) {
                edInput.setFocusable(false);
                edInput.setFocusableInTouchMode(false);
            }
            Boolean showLine = a.getBoolean(4, true);
            line.setVisibility(showLine ? View.VISIBLE : View.INVISIBLE);
            Boolean showArrow = a.getBoolean(3, true);
            arrowIcon.setVisibility(showArrow ? View.VISIBLE : View.GONE);

            a.recycle();
        }
    }

    /**
     * Only changes views whose params are MarginLayoutParams; any other view is left untouched.
     * Values are raw pixels.
     */
    public void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
    public void showArrow(Boolean isShow) {
        // Hiding here uses INVISIBLE and keeps the arrow's space, while the XML attribute hides it
        // with GONE and frees the space.
        arrowIcon.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }
    public void showLine(Boolean isShow) {
        line.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }
    public String getInputContent(){
        // Leading and trailing spaces are dropped, so a field holding only spaces reads as an
        // empty string.
        return edInput.getEditableText().toString().trim();
    }
    public void setInputContent(String content){
        edInput.setText(content);
        if (!TextUtils.isEmpty(content)) {
            // Moves the cursor past the last character; skipped for null or empty content.
            edInput.setSelection(content.length());
        }
    }
    public void setUnEdit() {
        if (edInput != null) {
            edInput.setFocusable(false);
            edInput.setFocusableInTouchMode(false);
            // Clearing the key listener goes further than the XML editable flag, which only
            // removes focus.
            edInput.setKeyListener(null);
        }

    }
    public boolean isInputContent(){
        // Returns true when the text is empty; unlike getInputContent it does not trim, so a field
        // holding only spaces returns false.
        return TextUtils.isEmpty(edInput.getText().toString());
    }
}
