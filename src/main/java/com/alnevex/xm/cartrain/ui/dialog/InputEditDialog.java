/*
 * Shows a full-width text entry dialog placed at the bottom of the screen. It is prefilled from a
 * RegristLabelInputLayout, and it hands the trimmed, checked text to an OnTextSendListener. The
 * constructor or setRegristLabelInputLayout stores the label, hint, input mode and length limit.
 * onCreate sizes the window and calls initView, which binds the views and applies those settings
 * through resetInputType and resetLimitNumStr. While the dialog is open, a TextWatcher enforces
 * the length limit, and a layout listener dismisses the dialog when the visible window height
 * grows sharply. show opens the soft keyboard on the field, and dismiss hides it and clears the
 * stored height.
 */
package com.alnevex.xm.cartrain.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.ui.view.RegristLabelInputLayout;

/**
 * 弹出输入框
 *
 */
public class InputEditDialog extends Dialog {
    private static final String TAG = InputEditDialog.class.getSimpleName();
    private EditText messageTextView;
    private TextView tvSure;
    private InputMethodManager imm;

    private OnTextSendListener mOnTextSendListener;
    private View fakeView;
    private Activity mContext;
    private TextView tvLabel;
    private TextView tvNumlimit;
    public String mLabelStr;
    private String mHintStr;
    private RegristLabelInputLayout regristLabelInputLayout;
    private ImageView mDeleteIcon;
    /**
     * Last measured visible-frame height in pixels, which the layout listener uses to tell a
     * keyboard opening from a keyboard closing; 0 means nothing has been measured yet, and dismiss
     * sets it back to 0.
     */
    private int mLastDiff = 0;
    private ViewGroup rlDlg;
    /**
     * Input modes selected by mInputType; resetInputType maps each one to an Android input type,
     * and any other value leaves the field's input type as it was.
     */
    public static final int INPUT_NORMAL_TYPE = 0;
    public static final int INPUT_NAME_TYPE = 1;
    public static final int INPUT_PHONE_TYPE = 2;
    public static final int INPUT_ID_CARD_TYPE = 3;
    public static final int INPUT_NUMBER_TYPE = 4;
    public static final int INPUT_PURE_NUMBER_TYPE = 5; // 纯数字键盘
    public int mInputType = INPUT_NORMAL_TYPE;

    /**
     * Maximum character count; at 0 the watcher skips truncation, the counter update and the
     * delete-icon toggle, and the counter stays hidden unless the limit is above 0.
     */
    public int mLimitTextNum = 0;

    /**
     * Receives the trimmed text only from the sure-button path in doSureCheck, after validation
     * passes.
     */
    public interface OnTextSendListener {
        void onTextSure(String msg);
    }

    /**
     * Keeps the arguments so that initView can apply them in onCreate; the context must be a
     * BaseActivity because onCreate casts it. Cancel on outside touch is off, so taps beside the
     * panel are handled by the layout's outer container instead.
     */
    public InputEditDialog(Activity context, String labelStr, String hintStr, int inputType,
                           int limitTextNum, RegristLabelInputLayout regristLabelInputLayout) {
        super(context, R.style.InputDialogFrameWindowStyle);
        mContext = context;
        mHintStr = hintStr;
        mInputType = inputType;
        mLimitTextNum = limitTextNum;
        mLabelStr = labelStr;
        this.regristLabelInputLayout = regristLabelInputLayout;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.float_et_input_message, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height pushes the window to the bottom edge; the cast fails
        // unless the dialog was built with a BaseActivity.
        int y = ((BaseActivity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        wl.y = y;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //获取屏幕对象
        Display d = window.getWindowManager().getDefaultDisplay();

        // getAttributes returns the same params object, so the width is widened to the full
        // display width before the params are applied.
        wl = getWindow().getAttributes();
        wl.width = (int) (d.getWidth()); //设置宽度
        getWindow().setAttributes(wl);
        //设置显示位置
        onWindowAttributesChanged(wl);

        // Must be assigned before show calls showSoftKeyboard; the first show creates the dialog,
        // so this runs in time.
        inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        initView();
    }

    // 设置数据
    public void setRegristLabelInputLayout(RegristLabelInputLayout regristLabelInputLayout
            , String labelStr, String hintStr, int inputType, int limitTextNum) {
        // Can be called before or after onCreate. Before it, the view fields are null, so only the
        // stored values change and initView applies them later. After it, the input type, label,
        // hint and counter are refreshed at once.
        this.regristLabelInputLayout = regristLabelInputLayout;

        mLabelStr = labelStr;
        mHintStr = hintStr;
        mInputType = inputType;
        mLimitTextNum = limitTextNum;
        resetInputType();
        resetLimitNumStr();

        // An existing non-empty value is copied in with the cursor at its end; otherwise the field
        // is cleared, so text from the previous layout does not stay.
        if (regristLabelInputLayout != null && messageTextView != null
                && !TextUtils.isEmpty(regristLabelInputLayout.getInputContent())) {
            String content = regristLabelInputLayout.getInputContent();
            messageTextView.setText(content);
            messageTextView.setSelection(content.length());
        } else if (messageTextView != null) {
            messageTextView.setText("");
        }
    }


    /**
     * 计算字符长度
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    /**
     * Needs initView to have bound messageTextView and tvLabel; the null check on the field turns
     * calls made before onCreate into no-ops.
     */
    private void resetInputType() {
        if (messageTextView != null) {
            if (mInputType == INPUT_NAME_TYPE) {
                messageTextView.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if (mInputType == INPUT_PHONE_TYPE) {
                messageTextView.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (mInputType == INPUT_NUMBER_TYPE) {
                messageTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (mInputType == INPUT_ID_CARD_TYPE) {
                messageTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // ID-card mode limits typed characters to the ten digits and an uppercase X
                // through a digits key listener.
                messageTextView.setKeyListener(DigitsKeyListener.getInstance("0123456789X"));
            } else if (mInputType == INPUT_NORMAL_TYPE) {
                messageTextView.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if (mInputType == INPUT_PURE_NUMBER_TYPE) {
                messageTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            // The label always gets the same required-field suffix, whatever the mode; the hint is
            // set even for an unknown mode.
            tvLabel.setText(mLabelStr + "(必填)");
            messageTextView.setHint(mHintStr);
        }
    }

    /**
     * The counter shows the current UTF-16 length over the limit, for example 3 characters typed
     * with a limit of 20 gives "3/20"; INVISIBLE keeps its space in the layout when the limit is
     * 0.
     */
    private void resetLimitNumStr() {
        if (tvNumlimit != null && messageTextView != null) {
            tvNumlimit.setVisibility(mLimitTextNum > 0 ? View.VISIBLE : View.INVISIBLE);
            tvNumlimit.setText(messageTextView.getText().toString().length() + "/" + mLimitTextNum);
        }
    }

    /**
     * Trims the text and rejects empty input with a toast; in ID-card mode it returns early on any
     * length other than 18 and keeps the typed text. On success it passes the text to the
     * listener, hides the keyboard, clears the field and dismisses. Both the success path and the
     * empty path reach the final reset of the field.
     */
    private void doSureCheck() {
        String msg = messageTextView.getText().toString().trim();
        if (!TextUtils.isEmpty(msg)) {
            if (mInputType == INPUT_ID_CARD_TYPE) {
                if (msg.length() != 18) {
                    Toast.makeText(mContext, "请输入正确身份证号码", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (mOnTextSendListener != null) {
                mOnTextSendListener.onTextSure(msg);
            }
            imm.showSoftInput(messageTextView, 2);
            imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
            messageTextView.setText("");
            dismiss();
        } else {
            Toast.makeText(mContext, "输入内容不能为空", Toast.LENGTH_SHORT).show();
        }
        messageTextView.setText(null);
    }

    private void initView() {
        fakeView = findViewById(R.id.fakeView);
        tvLabel = (TextView) findViewById(R.id.tvLabel);
        tvSure = (TextView) findViewById(R.id.tvSure);
        mDeleteIcon = (ImageView) findViewById(R.id.deleteIcon);
        messageTextView = (EditText) findViewById(R.id.et_input_message);
        tvNumlimit = (TextView) findViewById(R.id.tvNumlimit);

        // Settings are applied before the watcher is added and before the prefill is set, so the
        // prefilled text goes through the watcher and its limit.
        resetInputType();
        resetLimitNumStr();

        messageTextView.addTextChangedListener(myTextWatcher);
        if (regristLabelInputLayout != null) {
            messageTextView.setText(regristLabelInputLayout.getInputContent());
        }

        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageTextView.setText("");
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSureCheck();
            }
        });

        // Done or Enter with non-empty text only hides the keyboard and dismisses; unlike the sure
        // button, this path does not call mOnTextSendListener. Empty text shows a toast and keeps
        // the dialog open, and returning true consumes the action.
        messageTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return false;
                }

                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == KeyEvent.KEYCODE_ENTER) {
                    if (messageTextView.getText().length() > 0) {
                        imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                        dismiss();
                    } else {
                        Toast.makeText(mContext, "输入内容不能为空", Toast.LENGTH_LONG).show();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        messageTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                return false;
            }
        });
        // Tapping the outer container closes the dialog, taking the place of the disabled cancel
        // on outside touch.
        rlDlg = (ViewGroup) findViewById(R.id.rl_outside_view);
        rlDlg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() != R.id.rl_inputdlg_view) {
                    dismiss();
                }
            }
        });
        LinearLayout rlMiddleDlg = (LinearLayout) findViewById(R.id.rl_inputdlg_view);
        // Detects the keyboard closing by watching the visible display frame. The first layout
        // records the height, a drop of more than 200 px records the new height, and a rise of
        // more than 200 px dismisses. Example: the height starts at 1800, the keyboard opens and
        // it becomes 1000 (a drop of 800, so 1000 is stored), then the keyboard closes and it
        // returns to 1800 (a rise of 800), so the dialog closes. Changes of 200 px or less are
        // ignored and the stored height stays the same.
        rlMiddleDlg.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect r = new Rect();
                getWindow().getDecorView().getRootView().getWindowVisibleDisplayFrame(r);
                int currentHeight = r.height();
                System.out.println("" + currentHeight);
                if (mLastDiff == 0) {
                    mLastDiff = currentHeight;
                    return;
                }
                if (mLastDiff == currentHeight) {
                    return;
                }

                if (mLastDiff - currentHeight > 200) {
                    mLastDiff = currentHeight;
                    return;
                }

                if (currentHeight - mLastDiff > 200) {
                    mLastDiff = currentHeight;

                    dismiss();
                }
            }
        });
    }

    /**
     * Runs on every edit, including the setText calls this class makes itself.
     */
    private TextWatcher myTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int selectionStart = messageTextView.getSelectionStart();
            int selectionEnd = messageTextView.getSelectionEnd();

            if (mLimitTextNum == 0) {
                return;
            }

            // The delete icon is visible only while the field has text.
            mDeleteIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            // Over the limit, the text is cut to its first mLimitTextNum characters and the cursor
            // is moved to the end. That setText runs this method again at exactly the limit, which
            // takes the else branch and refreshes the counter. Example: with a limit of 10, a
            // 12-character paste keeps the first 10 and shows "10/10".
            if (s.length() > mLimitTextNum) {
                // 输入最大长度限制
                messageTextView.setText(s.toString().substring(0, mLimitTextNum));
                messageTextView.setSelection(mLimitTextNum);

                Toast.makeText(mContext, "输入字数已达上限", Toast.LENGTH_SHORT).show();
            } else {
                resetLimitNumStr();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    protected InputMethodManager inputManager;

    public void focusNotAle(Window window) {
        window.setFlags(8, 8);
    }

    /**
     * Must be set before the sure button is tapped; with no listener, the text is still validated
     * but then discarded.
     */
    public void setmOnTextSendListener(OnTextSendListener mOnTextSendListener) {
        this.mOnTextSendListener = mOnTextSendListener;
    }

    @Override
    public void dismiss() {
        // Clearing the stored height makes the next open measure the visible height again before
        // any dismissal check.
        mLastDiff = 0;
        hideKeyBoard();
        super.dismiss();
    }

    /**
     * Requires onCreate to have run, since messageTextView is used without a null check.
     */
    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void show() {
        // super.show creates the dialog on the first call, so the field exists before focus and
        // the keyboard are requested.
        super.show();
        showSoftKeyboard(messageTextView);
    }

    private void showSoftKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }

        editText.requestFocus();
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
