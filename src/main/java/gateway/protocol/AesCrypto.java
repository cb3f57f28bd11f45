/*
 * Turns any failure inside the SecurityAes calls into this package's checked HDecryptException or
 * HEncryptException, printing the stack trace first, and passes a null seed on as an empty string.
 */
package gateway.protocol;

import com.zenlavex.searchgateway.exception.HDecryptException;
import com.zenlavex.searchgateway.exception.HEncryptException;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

/**
 * To encrypt or decrypt information.
 */
public class AesCrypto {

    public static byte[] decrypt(byte[] jsonBytes, String seed, boolean encrypt)
            throws HDecryptException {
        try {
            // The packet builder and the parser both pass a null seed, so handling it the same way
            // in both methods gives both directions the same seed value.
            if (seed == null) {
                seed = "";
            }
            return SecurityAes.decrypt(jsonBytes, seed, encrypt);
        } catch (Exception e) {
            e.printStackTrace();
            throw new HDecryptException("Decrypt fail.key:" + seed);
        }
    }

    public static byte[] encrypt(byte[] bytes, String seed, boolean encrypt) throws HEncryptException{
        try {
            if (seed == null) {
                seed = "";
            }
            return SecurityAes.encrypt(bytes, seed, encrypt);
        } catch (Exception e) {
            e.printStackTrace();
            throw new HEncryptException("Encrypt fail");
        }
    }
}
