/*
 * Turns a string into its MD5 digest written as uppercase hexadecimal, returning null for null
 * input or when hashing fails.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.security.MessageDigest;

public class Md5Util {
    /**
     * MD5 对字符串做转换
     *
     * @param original 原始字符串
     * @return 转换后的MD5密文
     */
    public static final String md5(String original) {
        if (original == null) return null;
        // 用来将字节转换成 16 进制表示的字符
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            // Encoding as UTF-8 explicitly keeps the digest the same whatever the platform default
            // charset.
            byte[] bytes = original.getBytes("UTF-8");
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用原字符串转换得到的字节数组更新要摘要的内容
            mdInst.update(bytes);
            // 获得密文的字节数组摘要
            byte[] md = mdInst.digest();
            // 把摘要中的每个字节变成16进制字符表示形式
            int len = md.length;
            // An MD5 digest is 16 bytes, so the result is always 32 characters.
            char str[] = new char[len * 2];
            int k = 0;
            for (int i = 0; i < len; ++i) {
                // 取整数的字节，注意 java 默认使用有符号数值表示
                byte l = md[i];
                // 处理为字符，将高四位变为字符，右移4位得到原来高4位字节，再&0X0F得到字符
                str[k++] = hexDigits[l >>> 4 & 0xf];
                // 取低四位字节
                str[k++] = hexDigits[l & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            // Null here means failure, which a caller cannot tell apart from the null returned for
            // null input.
            return null;
        }
    }
}
