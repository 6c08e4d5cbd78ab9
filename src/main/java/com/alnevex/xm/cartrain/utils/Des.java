/*
 * Encrypts and decrypts strings with DES in CBC mode, taking both key and IV from the same 8 key
 * bytes; any failure is printed and turned into an empty result.
 */
package com.alnevex.xm.cartrain.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES 加解密（DES/CBC/PKCS5Padding，8 字节密钥同时作为 IV，密文为不换行的 Base64）。
 * 只用 JDK 类，服务端替身可直接复用同一算法
 */
public class Des {

    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    /** 加密，失败（含 null 入参）返回 "" */
    public static String encrypt(String plain, String key) {
        if (plain == null || key == null) {
            return "";
        }
        try {
            // Input is UTF-8 and PKCS5 pads it to a multiple of 8 bytes, so 5 plain bytes encrypt
            // to 8 and 8 bytes to 16 before Base64.
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 解密，失败（含 null 入参、密文非法）返回 "" */
    public static String decrypt(String cipherText, String key) {
        if (cipherText == null || key == null) {
            return "";
        }
        try {
            // The MIME decoder skips line breaks, so wrapped Base64 also decrypts, while encrypt
            // never emits them.
            byte[] in = Base64.getMimeDecoder().decode(cipherText);
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 密钥取 UTF-8 前 8 字节，不足补 0 */
    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = new byte[8];
        byte[] src = key.getBytes(StandardCharsets.UTF_8);
        // Counted in bytes, not characters: key "abc" gives 3 key bytes plus 5 zeros, and a
        // 10-byte key loses its last 2.
        System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, 8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "DES"), new IvParameterSpec(keyBytes));
        return cipher;
    }
}
