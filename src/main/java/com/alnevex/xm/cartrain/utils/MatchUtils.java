/*
 * String cleanup and input checks. Phone and password checks forward to InputCheckCommonTool,
 * while blank removal and zero trimming are done here with regexes.
 */
package com.alnevex.xm.cartrain.utils;

import com.alnevex.nutil.comm.InputCheckCommonTool;

/**
 * 字符串匹配与整理
 */
public class MatchUtils {

    /** 去掉所有空白（空格、全角空格、制表符、回车、换行），null 返回 "" */
    public static String replaceBlank(String str) {
        if (str == null) {
            return "";
        }
        // Java's \s matches only ASCII whitespace, so the ideographic space U+3000 is listed
        // separately.
        return str.replaceAll("[\\s\\u3000]", "");
    }

    /** 是否为手机号 */
    public static boolean isMobileNO(String mobile) {
        return InputCheckCommonTool.checkPhone(mobile);
    }

    /** 是否符合密码规则：6~10 位数字和字母，不能是纯数字 */
    public static boolean isPasswordForm(String pwd) {
        return InputCheckCommonTool.checkPwd(pwd);
    }

    /** 去掉小数末尾的 0："12.50"→"12.5"，"3.0"→"3"；没有小数点的原样返回，null 返回 "" */
    public static String removeZeros(String number) {
        if (number == null) {
            return "";
        }
        // Exponent forms are skipped because 1.0E10 would lose the exponent's trailing 0. Without
        // a decimal point, trimming would turn 100 into 1.
        if (number.indexOf('.') < 0 || number.indexOf('E') >= 0 || number.indexOf('e') >= 0) {
            return number;
        }
        String result = number.replaceAll("0+$", "");
        if (result.endsWith(".")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
