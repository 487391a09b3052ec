/*
 * Computes MD5 digests and renders them as 32 lowercase hexadecimal characters, either from raw
 * bytes or from a string encoded as UTF-8.
 */
package com.syvitia.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
    /**
     * MD5 加密并返回小写
     */
    public static String md5Hex(byte[] data) {
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] b = md5.digest(data);
            for (int i = 0; i < b.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1. For
                // example, byte 0x0A becomes 266, then "10a", then "0a".
                result += Integer.toString((b[i] & 0xFF) + 0x100, 16).substring(1);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable, the empty string is returned instead of an exception.
        return result;
    }
    
    /**
     * 功能为：对输入字符串进行MD5加密并返回固定128位长的哈希值字符串
     * 
     * @param str 需要MD5加密的字符串
     * @return MD5加密后字符串，默认128位长
     */
    public static String md5Text(String str) {
        if (str == null) {
            // Null input returns null, while a failure to get MD5 or UTF-8 returns an empty
            // string.
            return null;
        }
        
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        
        byte[] bytes = null;
        
        try {
            bytes = str.getBytes(Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        
        messageDigest.reset();
        messageDigest.update(bytes);
        
        byte[] resultByteArray = messageDigest.digest();
        
        StringBuilder md5StrBuff = new StringBuilder();
        int temp = 0;
        
        for (int i = 0; i < resultByteArray.length; i++) {
            temp = resultByteArray[i] & 0xFF;
            // Values below 16 get a leading zero, so each byte always adds exactly two characters;
            // 0x0A gives "0a".
            if (temp < 16)
                md5StrBuff.append("0");
            md5StrBuff.append(Integer.toHexString(temp));
        }
        return md5StrBuff.toString();
    }
}
