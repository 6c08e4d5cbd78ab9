/*
 * Formats and parses dates for display: relative Chinese labels for nearby days, weekday names,
 * second counts as clock text, and conversions between strings, Date objects and epoch
 * milliseconds. Each call creates its own formatter with the default locale, so the methods share
 * no state. Parsing goes through stringToDate, which returns null on a parse failure. formatDay
 * treats that null as leaving the input unchanged, and add turns it into 0.
 */
package com.alnevex.xm.cartrain.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** 
 * 类名称：UtilDate   <br/>
 * 类描述：日期工具类   <br/>
 * 
 */
public class UtilDate {
    public static final String TODAY = "今天";
    public static final String TOMORROW = "明天";
    public static final String AFTER_TOMORROW = "后天";
    public static final String YESTERDAY = "昨天";
    public static final String BEFORE_YESTERDAY = "前天";
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DEFAULT_PATTERN_DAY = "yyyy-MM-dd";
    public static final String OTHER_PATTERN_DAY = "yyyy/MM/dd";


    public static String getToday(Date date) {
        String strToDay = "";
        // 获取当前时间
        Date today = new Date(System.currentTimeMillis());
        // 转换为Calendar,用以获取年,月,日
        Calendar c = Calendar.getInstance();
        c.setTime(today);
        // 要判断的时间
        Calendar dateToJudge = Calendar.getInstance();
        dateToJudge.setTime(date);
        // Only dates in the current calendar year get a relative label; dates in other years fall
        // back to Date.toString().
        if (dateToJudge.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
            // 当年
            int coreDays = dateToJudge.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
            strToDay = showDateDetail(coreDays, dateToJudge);
        } else {
            // 非当年
            strToDay = date.toString();
        }

        return strToDay;
    }

    /**
     * 根据传递过来的date获取当前的日期 （显示的时间为 `明天10-01` 以型的格式）
     * 
     * @param coreDays
     * @param dateToJudge
     * @return
     */
    private static String showDateDetail(int coreDays, Calendar dateToJudge) {
        String strDayDetail = "";
        switch (coreDays) {
            case 1:
                // Calendar.MONTH is zero-based, hence the +1. Neither month nor day is
                // zero-padded, so the ninth day of the second month reads as 2-9.
                strDayDetail = TOMORROW + (dateToJudge.get(Calendar.MONTH) + 1) + "-" + dateToJudge.get(Calendar.DAY_OF_MONTH)
                        + "";
                break;
            case 2:
                strDayDetail = AFTER_TOMORROW + (dateToJudge.get(Calendar.MONTH) + 1) + "-" + dateToJudge.get(Calendar.DAY_OF_MONTH)
                        + "";
                break;
            // Today, past days and anything three or more days ahead all take the weekday form.
            default:
                strDayDetail = getWeek(dateToJudge);
                break;
        }
        return strDayDetail;
    }
    /**
     * 取得日期的星期 例如: `周二10-01`
     * 
     * @param dateToJudge
     *            日期
     * @return 星期
     */
    private static String getWeek(Calendar dateToJudge) {
        String strWeek = "";
        int cWeek = dateToJudge.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        if (cWeek == 1) {
            strWeek = "周日";
        } else if (cWeek == 2) {
            strWeek = "周一";
        } else if (cWeek == 3) {
            strWeek = "周二";
        } else if (cWeek == 4) {
            strWeek = "周三";
        } else if (cWeek == 5) {
            strWeek = "周四";
        } else if (cWeek == 6) {
            strWeek = "周五";
        } else if (cWeek == 7) {
            strWeek = "周六";
        }
        strWeek += (dateToJudge.get(Calendar.MONTH) + 1) + "-" + dateToJudge.get(Calendar.DAY_OF_MONTH) + "";
        return strWeek;
    }

    /**
     * 获取系统当前时间
     *@param pattern :时间格式
     *@return
     */
    public static String getCurrentTime(String pattern) {
        // A null or empty pattern falls back to the full date-time pattern.
        if (pattern == null || pattern.equals("")) {
            pattern = DEFAULT_PATTERN;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format( new Date());
    }

    /**
     * 将字符串yyyy/MM/dd  转成yyyy-MM-dd
     * @param str
     * @return
     */
    public static String changeDateStr(String str){
        if(TextUtils.isEmpty(str)){
            return "";
        }
        return str.replace("/","-");
    }

    /**
     * 通过指定日期获取星期
     *
     * @return
     */
    public static String getWeekOfDate(Date dt) {
        String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五",
                "周六" };
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // Maps DAY_OF_WEEK 1..7 to indices 0..6, so Sunday picks 周日; the clamp keeps the index
        // from going negative.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;

        return weekDays[w];
    }

    /**
     * 将日期转字符串
     */
    public static String dateToString(Date date, String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
        return df.format(date);
    }

    /**
     *将日期字符串转日期对象
     *
     */
    public static Date stringToDate(String dateStr, String pattern){
        SimpleDateFormat formatter = new SimpleDateFormat(pattern,Locale.getDefault());
        Date date=null;
        try {
            // On a ParseException the stack trace is printed and null goes back to the caller.
            date = formatter.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatAll(String str) {
        // str must not be null, and strings without a T are returned unchanged. With a T, the date
        // part goes through formatDay and the time part through formatMinute, and the two are
        // joined by two spaces.
        if (!str.contains("T")) {
            return str;
        }
        String resultStr ="";
        String[] strings = str.split("T");
        resultStr = formatDay(strings[0]) +"  "+ formatMinute(strings[1]);
        return resultStr;
    }

    /**
     * 格式化时间
     * 例如 ：19:00
     * @param minute
     * @return
     */
    public static String formatMinute(String minute) {
        // Drops everything from the last colon onward, so 19:00:30 becomes 19:00. An input with no
        // colon makes substring throw.
        String result = minute.substring(0, minute.lastIndexOf(":"));
        return result;
    }

    /**
     * 格式化日期
     * 例如：今日
     * @param day
     * @return
     */
    public static String formatDay(String day) {
        String result = day;
        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        Date strTime = stringToDate(day, "yyyy-MM-dd");
        if (strTime != null) {
            cal2.setTime(strTime);
            // Labels only apply within the same year and month, so a day from the end of the
            // previous month keeps its original text. Example: today the 15th and input the 14th
            // give d = 1, so 昨日.
            if (cal.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                    && cal.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) {
                int d = cal.get(Calendar.DAY_OF_MONTH) - cal2.get(Calendar.DAY_OF_MONTH);
                if (d == 0) {
                    result = "今日";
                } else if (d == 1) {
                    result = "昨日";
                }
            }
        }
        return result;
    }
    
    /**
     * 将秒转为指定格式的时间
     * @param second : 秒数
     * @param pattern : 时间格式
     * @return
     */
    public static String SecondToString(int second,String pattern){
    	Calendar calendar=Calendar.getInstance();
		SimpleDateFormat formatter=new SimpleDateFormat(pattern,Locale.getDefault());
		// Calendar is lenient, so hours beyond 23 roll into the date fields. For example, 3725
		// seconds sets 1, 2 and 5, which HH:mm:ss renders as 01:02:05, while 90000 seconds shows
		// 01:00:00.
		calendar.set(0, 0, 0, second/3600, second/60%60, second%60);
		return formatter.format(calendar.getTime());
    }

    /**
     * 将秒转为中式时间格式，例如：0时08分20秒
     * @param second : 秒数
     * @return
     */
    public static String SecondToChinese(int second){
        String str = "";
        // Hours are not padded, but minutes and seconds are: 3725 gives 1时02分05秒.
        str += second/3600 + "时";
        str += String.format(Locale.getDefault(),"%02d",second/60%60) + "分";
        str += String.format(Locale.getDefault(),"%02d",second%60) + "秒";
        return str;
    }
    
    /**
     * 给指定的时间加减时间
     * @param dateStr:指定的时间字符串
     * @param milliSeconds:加减的时间（单位：毫秒）
     * @param pattern:时间格式
     * @return:返回计算后的时间
     */
    public static long add(String dateStr,long milliSeconds,String pattern) {
    	// The string is parsed twice. A parse failure yields 0; otherwise the result is the parsed
    	// instant in milliseconds plus the offset, which may be negative to subtract time.
    	if(stringToDate(dateStr, pattern)==null){
    		return 0;
    	}else{
    		return stringToDate(dateStr, pattern).getTime()+milliSeconds;
    	}
	}
}
