/*
 * Converts date text in two ways: one method parses by a given pattern through UtilDate, and the
 * other normalises server timestamps into a minute-precision display string.
 */
package com.alnevex.xm.cartrain.ui.view.dataPickers;

import android.text.TextUtils;

import com.alnevex.xm.cartrain.utils.UtilDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式转换
 */
public class DateFormatUtils {

    private static final String PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";

    /** 按 pattern 把字符串转成日期，空串或格式不符返回 null */
    public static Date str2Date(String dateStr, String pattern) {
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        return UtilDate.stringToDate(dateStr, pattern);
    }

    /**
     * 服务端时间转 "yyyy-MM-dd HH:mm"（日期与时间间一个空格），
     * 接受 "2024-03-05T08:30:00"、"2024-03-05 08:30"、"2024/3/5 8:30:00" 等；null 返回 ""，无法识别的原样返回
     */
    public static String strToYMD_HM(String dateStr) {
        if (dateStr == null) {
            return "";
        }
        String str = dateStr.trim().replace('T', ' ').replace('/', '-');
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_YMD_HM, Locale.getDefault());
        format.setLenient(false);
        try {
            // parse(String) reads from the start and may stop early, so trailing seconds are
            // ignored; the non-lenient formatter rejects out-of-range fields such as month 13, and
            // text without a time, and the untrimmed input is then returned.
            return format.format(format.parse(str));
        } catch (ParseException e) {
            return dateStr;
        }
    }
}
