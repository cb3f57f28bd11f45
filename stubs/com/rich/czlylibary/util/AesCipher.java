// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES text cipher keyed by a string (the channel code): encrypt gives Base64 text, decrypt takes
 * it back. The key's UTF-8 bytes are zero-padded to 16 bytes (or 24/32 when longer). The vendor's
 * exact key schedule is not known here; this stand-in only has to agree with itself.
 */
public class AesCipher {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private final SecretKeySpec key;

    public AesCipher(String key) throws Exception {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("empty AES key");
        }
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        int size = raw.length <= 16 ? 16 : raw.length <= 24 ? 24 : 32;
        this.key = new SecretKeySpec(Arrays.copyOf(raw, size), "AES");
    }

    public String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] out = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }
}
