package com.alnevex.nutil;

/**
 * Base64 编解码，编码结果不带换行（可直接放入 JSON 或 javascript: 调用）
 */
public class Base64 {

    /** 编码为不换行的 Base64 字符串，null 返回 "" */
    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * 解码 Base64 字符串，可带 "data:...;base64," 前缀，换行和空白会被跳过；null 或空串返回空数组。
     * 内容非法时抛 IllegalArgumentException
     */
    public static byte[] decodeToByteArray(String str) {
        if (str == null || str.length() == 0) {
            return new byte[0];
        }
        int index = str.indexOf("base64,");
        if (index >= 0) {
            str = str.substring(index + "base64,".length());
        }
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
