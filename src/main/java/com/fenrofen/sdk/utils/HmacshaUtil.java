package com.fenrofen.sdk.utils;

import com.dormelin.utils.Mrmr;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class HmacshaUtil {

    private static final String ENCODING = "UTF-8";

    public static byte[] HmacSHA1Encrypt(String encryptText, String encryptKey) throws Exception {
        // The same algorithm name builds both the key spec and the Mac, so the two always match;
        // an unsupported name makes getInstance throw.
        final String encode_key = Mrmr.s(2);
        // 完成 Mac 功能的签名处理

        byte[] data = encryptKey.getBytes(ENCODING);
        //根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
        SecretKey secretKey = new SecretKeySpec(data, encode_key);

        // 生成一个指定 Mac 算法 的 Mac 对象
        Mac mac = Mac.getInstance(encode_key);

        // 用给定密钥初始化 Mac 对象
        mac.init(secretKey);
        byte[] text = encryptText.getBytes(ENCODING);

        // 完成 Mac 操作
        return mac.doFinal(text);
    }
}
