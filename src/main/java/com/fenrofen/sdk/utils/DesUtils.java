package com.fenrofen.sdk.utils;

import com.fenrofen.sdk.FenrofenSmartSdk;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encoding of passwords sent to the cloud (third-party login binding, password checks).
 * The key is the app secret set by FenrofenSmartSdk init; the result is Base64.
 */
public class DesUtils {

    public static String encode(String data) throws Exception {
        String secret = FenrofenSmartSdk.mAppSecret == null ? "" : FenrofenSmartSdk.mAppSecret;
        byte[] key = new byte[8];
        byte[] secretBytes = secret.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(secretBytes, 0, key, 0, Math.min(8, secretBytes.length));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return BaseUtils.encode(cipher.doFinal((data == null ? "" : data).getBytes(StandardCharsets.UTF_8)));
    }
}
