/*
 * Checks phone numbers and passwords against precompiled patterns and tests for empty strings;
 * null fails both pattern checks and counts as empty.
 */
package com.alnevex.nutil.comm;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class InputCheckCommonTool {

    /** 大陆手机号：1 开头的 11 位数字 */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** 密码：6~10 位数字和字母，不能是纯数字 */
    private static final Pattern PWD = Pattern.compile("^(?![0-9]+$)[0-9A-Za-z]{6,10}$");

    /** 是否为合法手机号 */
    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** 是否为空（null 或空串） */
    public static boolean checkIsEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** 是否为合法密码：6~10 位数字和字母组成，不能是纯数字 */
    public static boolean checkPwd(String pwd) {
        // The lookahead rejects all-digit input, so "123456" fails while "12345a" passes.
        return pwd != null && PWD.matcher(pwd).matches();
    }
}
