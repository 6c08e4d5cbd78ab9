/*
 * Holds one timeline entry: a time string, a description and, optionally, a copy of the
 * description with the first match of a search term colored. The colored copy is built once, in
 * the three-argument constructor. setDescStr later changes only the plain text, and
 * getSpannableString still returns the copy built from the original description.
 */
package com.alnevex.xm.cartrain.ui.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class TraceTimeModel {
    private String acceptTime;
    private String descStr;
    private SpannableString spannableString;
    public TraceTimeModel(String time, String descStr) {
        this.acceptTime = time;
        this.descStr = descStr;
    }

    public TraceTimeModel(String time, String descStr,String searchStr) {
        this.acceptTime = time;
        this.descStr = descStr;
        // Only the first match gets the fixed color. For example, "abcabc" searched for "bc"
        // colors indices 1 to 3. If there is no match, spannableString stays null.
        if(descStr!=null &&!TextUtils.isEmpty(descStr)){
            SpannableString spanString = new SpannableString(descStr);
            int start = descStr.indexOf(searchStr);
            if (start != -1) {
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#3A5CE7")), start, start + searchStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString = spanString;
            }
        }

    }


    public String getAcceptTime() {
        return acceptTime;
    }

    public String getDescStr() {
        return descStr;
    }

    public SpannableString getSpannableString() {
        return spannableString;
    }
    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public void setDescStr(String descStr) {
        this.descStr = descStr;
    }
}
