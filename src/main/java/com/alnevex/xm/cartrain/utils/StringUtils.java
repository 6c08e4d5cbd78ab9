/*
 * Text helpers for null-safe strings, cutting server timestamps down to their date, and styling a
 * TextView. Every occurrence of each StringEditBean's text is colored, and when the bean has a
 * click listener it is also made clickable through BeanClickSpan.
 */
package com.alnevex.xm.cartrain.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alnevex.xm.cartrain.comm.StringEditBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {

    /** null 转 "" */
    public static String isEmptyforNull(String str) {
        return str == null ? "" : str;
    }

    /** 服务端时间取日期部分："2024-02-26T12:00:00" → "2024-02-26"，null 返回 "" */
    public static String getDateStrFromServer(String serverTime) {
        if (serverTime == null) {
            return "";
        }
        // Replacing T lets the form with T and the space-separated form split at the same place. A
        // value with neither is returned trimmed but otherwise whole.
        String str = serverTime.trim().replace('T', ' ');
        int index = str.indexOf(' ');
        return index > 0 ? str.substring(0, index) : str;
    }

    /** 设置文本，并把每个 bean 的文字（全部出现处）着色，bean 带点击时可点击 */
    public static void setTextOnTextView(TextView textView, String text, StringEditBean... beans) {
        // A null varargs array becomes an empty list, so the plain text is still set.
        applySpans(textView, text, beans == null ? new ArrayList<StringEditBean>() : Arrays.asList(beans));
    }

    /** 同上，bean 列表形式 */
    public static void setTextOnTextView(TextView textView, String text, ArrayList<StringEditBean> beans) {
        applySpans(textView, text, beans);
    }

    private static void applySpans(TextView textView, String text, List<StringEditBean> beans) {
        if (textView == null) {
            return;
        }
        String fullText = text == null ? "" : text;
        SpannableString spannable = new SpannableString(fullText);
        boolean clickable = false;
        if (beans != null) {
            for (final StringEditBean bean : beans) {
                // An empty str must be skipped, because indexOf of an empty string starting from
                // end (which equals start) would find the same spot forever.
                if (bean == null || bean.str == null || bean.str.length() == 0) {
                    continue;
                }
                int start = fullText.indexOf(bean.str);
                while (start >= 0) {
                    int end = start + bean.str.length();
                    spannable.setSpan(new ForegroundColorSpan(bean.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (bean.onClick != null) {
                        spannable.setSpan(new BeanClickSpan(bean), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        clickable = true;
                    }
                    // Searching from end finds only non-overlapping matches: aa in aaa is styled
                    // once, over positions 0 to 2.
                    start = fullText.indexOf(bean.str, end);
                }
            }
        }
        textView.setText(spannable);
        // LinkMovementMethod is what lets ClickableSpan receive taps, and the transparent
        // highlight removes the colored box shown on press. Both are set only when some span is
        // clickable.
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
    }

    /** 每处文字一个点击区，点击交给 bean 的 onClick，保持 bean 的颜色、不加下划线 */
    private static class BeanClickSpan extends ClickableSpan {
        private final StringEditBean bean;

        BeanClickSpan(StringEditBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View widget) {
            bean.onClick.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(bean.color);
            ds.setUnderlineText(false);
        }
    }
}
