/*
 * Round-trips a fixed JSON body through AesHelper2 and checks each path. With a 16-character
 * session key the body is recovered. A default-code packet decrypts whatever key string is passed.
 * The wrong session key raises DecryptException. The raw byte-key form used for locks round-trips
 * as well.
 */
package com.zenlavex.homemate.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.zenlavex.homemate.exception.DecryptException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Packet bodies are AES-encrypted with the session key (dk) or, for default-code packets (pk),
 * with the library key; a body read with another key is rejected.
 */
@RunWith(RobolectricTestRunner.class)
public class AesHelper2Test {

    /**
     * A small packet-shaped JSON body, encoded as UTF-8 so the byte comparisons do not depend on
     * the platform charset.
     */
    private static final byte[] BODY = "{\"cmd\":2,\"serial\":5,\"userName\":\"u\"}".getBytes(StandardCharsets.UTF_8);

    @Test
    public void sessionKeyRoundTrip() throws Exception {
        // The key is 16 ASCII characters, so 16 bytes, an AES-128 key length; false selects the
        // session-key path.
        byte[] enc = AesHelper2.encrypt(BODY, "0123456789abcdef", false);
        // Checks that encryption changed the bytes before checking that decryption restores them.
        assertFalse(Arrays.equals(BODY, enc));
        assertArrayEquals(BODY, AesHelper2.decrypt(enc, "0123456789abcdef", false));
    }

    @Test
    public void defaultCodePacketIgnoresTheKeyArgument() throws Exception {
        // Encrypted by AESCoder with a null key and the default-code flag, then decrypted with an
        // unrelated key string; success shows that the key argument is not used on that path.
        byte[] enc = AESCoder.encrypt(BODY, null, true);
        assertArrayEquals(BODY, AesHelper2.decrypt(enc, "anything", true));
    }

    @Test
    public void wrongKeyIsADecryptException() throws Exception {
        byte[] enc = AesHelper2.encrypt(BODY, "0123456789abcdef", false);
        try {
            // The second key is the first one reversed, same length, so the failure comes from the
            // key's value and not its size.
            AesHelper2.decrypt(enc, "fedcba9876543210", false);
            fail("decrypted with the wrong key");
        } catch (DecryptException expected) {
            // the frame is dropped by the caller
        }
    }

    @Test
    public void rawKeyFormOfTheLocks() throws Exception {
        // Sixteen UTF-8 bytes, so the raw-key methods get a valid AES-128 key without any string
        // conversion.
        byte[] key = "lock-key-16bytes".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(BODY, AesHelper2.decryptWithKey(AesHelper2.encryptWithKey(BODY, key), key));
    }
}
