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

    /**
     * Temporary password of a lock from its extended address (uppercased bytes): element 0 the
     * six digits the user types, element 1 their encrypted form (hex) kept with the lock user.
     * The digits change every 10 minutes. Returns null when the input is empty.
     */
    public static String[] createTempPassord(byte[] extAddr) {
        if (extAddr == null || extAddr.length == 0) {
            return null;
        }
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            digest.update(extAddr);
            digest.update(Long.toString(System.currentTimeMillis() / 600000L).getBytes(StandardCharsets.UTF_8));
            byte[] hash = digest.digest();
            int value = ((hash[0] & 0x7f) << 24) | ((hash[1] & 0xff) << 16) | ((hash[2] & 0xff) << 8) | (hash[3] & 0xff);
            String plain = String.format(java.util.Locale.US, "%06d", value % 1000000);
            byte[] encrypted = encrypt(plain.getBytes(StandardCharsets.UTF_8), new String(extAddr, StandardCharsets.UTF_8), false);
            StringBuilder hex = new StringBuilder();
            for (byte b : encrypted) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return new String[]{plain, hex.toString()};
        } catch (Exception e) {
            return null;
        }
    }
}
