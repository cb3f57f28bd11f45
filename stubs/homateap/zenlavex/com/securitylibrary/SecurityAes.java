// Stand-in for the vendor's native security library (homateap securitylibrary, not served): AES/ECB/PKCS5 with the given key, or with a stand-in default key for the default-code (pk) packets.
package homateap.zenlavex.com.securitylibrary;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityAes {

    /**
     * Key of the default-code (pk) packets and of the local log file. The vendor's key lives in
     * its native library; this stand-in uses its own, shared by the app and the test peers.
     */
    private static final byte[] DEFAULT_KEY = "homemate-standin".getBytes(StandardCharsets.UTF_8);

    private static byte[] keyBytes(String keyStr, boolean isPk) {
        if (isPk || keyStr == null || keyStr.isEmpty()) {
            return DEFAULT_KEY;
        }
        byte[] raw = keyStr.getBytes(StandardCharsets.UTF_8);
        byte[] key = new byte[16];
        System.arraycopy(raw, 0, key, 0, Math.min(16, raw.length));
        return key;
    }

    private static byte[] run(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(byte[] input, String keyStr, boolean isPk) throws Exception {
        return run(Cipher.ENCRYPT_MODE, input, keyBytes(keyStr, isPk));
    }

    public static byte[] decrypt(byte[] input, String keyStr, boolean isPk) throws Exception {
        return run(Cipher.DECRYPT_MODE, input, keyBytes(keyStr, isPk));
    }

    public static byte[] encrypt(byte[] input) throws Exception {
        return run(Cipher.ENCRYPT_MODE, input, DEFAULT_KEY);
    }

    public static byte[] decrypt(byte[] input) throws Exception {
        return run(Cipher.DECRYPT_MODE, input, DEFAULT_KEY);
    }
}
