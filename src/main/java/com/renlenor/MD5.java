/*
 * Hashes the UTF-8 bytes of text with MessageDigest and writes two lowercase hex digits per byte;
 * checked exceptions are rethrown as RuntimeException.
 */
package com.renlenor;

import java.security.MessageDigest;

/**
 * md5工具
 */
public class MD5 {

    /**
     * @param text 原文
     * @return 32位十六进制md5
     */
    public static String toMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps a negative byte such as -1 to 255, which prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
