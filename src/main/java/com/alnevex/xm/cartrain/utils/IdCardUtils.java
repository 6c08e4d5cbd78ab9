/*
 * Validates resident ID numbers and masks them for display. A number passes only when all of these
 * hold: its length and digit pattern match, its first two digits are in PROVINCES, and its birth
 * date is a real date no later than today. For 18 digits the last character must also equal the
 * code computed from the first 17 digits with WEIGHTS and CHECK_CODES.
 */
package com.alnevex.xm.cartrain.utils;

import java.util.Calendar;

/**
 * 居民身份证号码工具：校验（18 位含校验码、15 位老号码）与打码显示
 */
public class IdCardUtils {

    /** 18 位号码前 17 位的加权因子 */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** 加权和对 11 取模后对应的校验码 */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** 省级行政区代码（号码前两位），含港澳台 */
    private static final int[] PROVINCES = {11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37,
            41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 83};

    /** 是否为有效的身份证号：18 位（末位可为 X/x，校验码正确）或 15 位；地区码与出生日期都要合法 */
    public static boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        String id = idcard.trim();
        if (id.length() == 15) {
            // The regex runs first, so the parseInt calls in isProvince and isBirthday only see
            // digits. A 15-digit number has a two-digit year, read as 19yy, and has no check code.
            return id.matches("\\d{15}") && isProvince(id) && isBirthday("19" + id.substring(6, 12));
        }
        if (id.length() == 18) {
            return id.matches("\\d{17}[\\dXx]") && isProvince(id) && isBirthday(id.substring(6, 14))
                    && Character.toUpperCase(id.charAt(17)) == checkCode(id);
        }
        return false;
    }

    /** 打码显示：保留前 front 位和后 end 位，中间换成 *；号码不够长时原样返回，null 返回 "" */
    public static String showIdCardMaskStar(String idCard, int front, int end) {
        if (idCard == null) {
            return "";
        }
        // Example: abcdefgh with front 2 and end 2 becomes ab****gh. With front 4 and end 4 the
        // length is not larger than 8, so the number is returned unmasked.
        if (front < 0 || end < 0 || idCard.length() <= front + end) {
            return idCard;
        }
        StringBuilder sb = new StringBuilder(idCard.substring(0, front));
        for (int i = front; i < idCard.length() - end; i++) {
            sb.append('*');
        }
        return sb.append(idCard.substring(idCard.length() - end)).toString();
    }

    /** 18 位号码的校验码（由前 17 位算出） */
    private static char checkCode(String id) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 189 leaves 189 % 11 = 2, which gives X.
        return CHECK_CODES[sum % 11];
    }

    private static boolean isProvince(String id) {
        int code = Integer.parseInt(id.substring(0, 2));
        for (int p : PROVINCES) {
            if (p == code) {
                return true;
            }
        }
        return false;
    }

    /** yyyyMMdd 是否为 1900 年以后、不晚于今天的真实日期 */
    private static boolean isBirthday(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar birthday = Calendar.getInstance();
        // clear zeroes the time of day, so a birth date of today sits at midnight, is not after
        // now, and passes.
        birthday.clear();
        birthday.set(year, month - 1, 1);
        // The day is checked against the month's real length, so 31 in April fails instead of
        // rolling over into May.
        if (day > birthday.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        birthday.set(Calendar.DAY_OF_MONTH, day);
        return !birthday.after(Calendar.getInstance());
    }
}
