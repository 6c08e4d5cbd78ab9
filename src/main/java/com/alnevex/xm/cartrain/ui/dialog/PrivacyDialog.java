/*
 * Shows a consent dialog that cannot be cancelled; two keywords in its tips text are styled as
 * blue, 19dp, non-underlined clickable links. Tapping the first keyword calls onUserclick on the
 * first listener, and tapping the second calls onYsclick. The enter button dismisses and calls
 * onComfrimclick. The exit button dismisses, calls onCancleclick and then finishes all activities
 * through GciActivityManager. Builder collects the context, the listeners and an optional theme,
 * and build picks the constructor based on whether a theme was set.
 */
package com.alnevex.xm.cartrain.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.xm.cartrain.R;

public class PrivacyDialog extends Dialog {
    private Context context;
    private View view;
    /**
     * Both listeners are called without null checks, so addViewOnclick must supply non-null values
     * before any tap.
     */
    private onYsclicklisiner listener1;
    private onButtonclicklisiner listener2;

    public PrivacyDialog(Builder builder) {
        super(builder.context);
        this.context = builder.context;

        this.view = builder.view;
        this.listener1 = builder.listener1;
        this.listener2 = builder.listener2;
    }

    /**
     * Used by build when a theme id was given.
     */
    protected PrivacyDialog(Builder builder, int resStyle) {
        super(builder.context, resStyle);
        this.context = builder.context;

        this.view = builder.view;
        this.listener1 = builder.listener1;
        this.listener2 = builder.listener2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        TextView tv_privacy_tips = (TextView) this.findViewById(
                R.id.tv_privacy_tips);
        TextView btn_exit = (TextView) this.findViewById(R.id.btn_exit);
        TextView btn_enter = (TextView) this.findViewById(R.id.btn_enter);
        // Neither back nor an outside tap closes the dialog; only the two buttons do.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        String resString = context.getResources().getString(
                R.string.privacy_tips);
        String key1 = context.getResources().getString(
                R.string.privacy_tips_key1);
        String key2 = context.getResources().getString(
                R.string.privacy_tips_key2);
        // Each key must occur in the tips string: a missing key makes indexOf return -1, and
        // setSpan then throws. Only the first occurrence is styled; for example, a key of length 4
        // found at index 5 spans indices 5 to 9.
        int start1 = resString.indexOf(key1);
        int end1 = start1 + key1.length();
        int start2 = resString.indexOf(key2);
        int end2 = start2 + key2.length();
        // 用户协议和隐私协议
        SpannableString spannableString = new SpannableString(resString);
        ForegroundColorSpan colorSpan_r = new ForegroundColorSpan(context
                .getResources().getColor(R.color.blue));
        spannableString.setSpan(colorSpan_r, start1, end1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        colorSpan_r = new ForegroundColorSpan(context.getResources().getColor(
                R.color.blue));
        spannableString.setSpan(colorSpan_r, start2, end2,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置字体大小
        spannableString.setSpan(new AbsoluteSizeSpan(19, true), start1, end1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The true flag makes 19 a dip size, so both keywords scale with screen density.
        spannableString.setSpan(new AbsoluteSizeSpan(19, true), start2, end2,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The underline is turned off, so only the colour and size mark the keywords.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener1.onUserclick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan1, start1, end1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener1.onYsclick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan2, start2, end2,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // 设置点击后的颜色为透明，否则会一直出现高亮
        tv_privacy_tips.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod lets taps reach the ClickableSpans; without it the keywords would be
        // styled but would not respond to taps.
        tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());
        tv_privacy_tips.setText(spannableString);
        // 设置弹出框为屏幕宽度的80%
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        // Width is 80% of the display width; the context must be an Activity, or the cast on the
        // line above fails.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.8);
        getWindow().setAttributes(p);
        // The order matters here: the dialog closes and the listener runs before every activity is
        // finished.
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener2.onCancleclick();
                GciActivityManager.getInstance().finishAll(null);
            }
        });
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener2.onComfrimclick();
            }
        });
    }

    public interface onButtonclicklisiner {
        void onComfrimclick(); // 同意协议

        void onCancleclick(); // 不同意协议
    }

    public interface onYsclicklisiner {
        void onYsclick();

        void onUserclick();
    }

    public static final class Builder {
        private Context context;
        private View view;
        private onYsclicklisiner listener1;
        private onButtonclicklisiner listener2;
        /**
         * A value of -1 marks that no theme was chosen.
         */
        private int resStyle = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder view(int resView) {
            view = LayoutInflater.from(context).inflate(resView, null);

            return this;
        }

        public Builder style(int resStyle) {
            this.resStyle = resStyle;

            return this;
        }

        /**
         * Supplies both listeners in one call; the dialog calls methods on both.
         */
        public Builder addViewOnclick(onYsclicklisiner listener1,
                                      onButtonclicklisiner listener2) {
            this.listener1 = listener1;
            this.listener2 = listener2;

            return this;
        }

        /**
         * A style other than -1 selects the themed constructor; otherwise the default dialog theme
         * is used.
         */
        public PrivacyDialog build() {
            if (resStyle != -1) {
                return new PrivacyDialog(this, resStyle);
            } else {
                return new PrivacyDialog(this);
            }
        }
    }
}
