package com.fenrofen.sdk.utils;

import com.dormelin.utils.Mrmr;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of values the devices decrypt with the same key and iv (AI password update).
 * Uses the same cipher names as the device-token decoding in UserRequestManager; the result is
 * Base64 without line breaks.
 */
public class AesHelper {

    public static String encrypt(String data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance(Mrmr.s(4));
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), Mrmr.s(3)),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return BaseUtils.encode(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            Logger.e("AesHelper", e.getMessage());
            return "";
        }
    }
}
