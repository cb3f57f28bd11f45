package com.zenlavex.homemate.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password-based encryption of values kept in preferences (the family's UDP key). The password is
 * made from this phone (its ANDROID_ID and the app's package), so a copied preferences file can't be
 * read on another phone. Values are Base64 text; a value that can't be handled gives "".
 */
public class PBECoder {

    private static final String ALGORITHM = "PBEWithMD5AndDES";
    private static final int ITERATIONS = 100;

    public static String encrypt(Context context, String data) {
        if (data == null) {
            return "";
        }
        try {
            byte[] out = cipher(context, Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
            return "";
        }
    }

    public static String decrypt(Context context, String data) {
        if (data == null || data.isEmpty()) {
            return "";
        }
        try {
            byte[] out = cipher(context, Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
            return "";
        }
    }

    private static Cipher cipher(Context context, int mode) throws Exception {
        String password = devicePassword(context);
        // The salt (8 bytes for this algorithm) comes from the password too, so the same phone
        // always finds the same key.
        byte[] salt = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                .digest(password.getBytes(StandardCharsets.UTF_8)), 8);
        SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(password.toCharArray()));
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, key, new PBEParameterSpec(salt, ITERATIONS));
        return cipher;
    }

    private static String devicePassword(Context context) {
        String androidId = null;
        String packageName = "";
        if (context != null) {
            packageName = context.getPackageName();
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return (androidId == null ? "" : androidId) + packageName;
    }
}
