/*
 * Signs a fixed message with the key "key" using both HMAC helpers and compares each result with a
 * fixed hex digest. It also round-trips bytes through HexUtil.
 */
package crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Request signing: HMAC-SHA1 / HMAC-SHA256 against the published test vector, and the hex codec.
 */
@RunWith(RobolectricTestRunner.class)
public class HmacUtilTest {

    private static final String MESSAGE = "The quick brown fox jumps over the lazy dog";

    @Test
    public void hmacMatchesKnownVectors() throws Exception {
        // The SHA-1 result is lowercased before comparing, so its case is not checked; the SHA-256
        // result must come back upper-case as it is.
        assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9",
                HmacUtil.hmacSha1Hex(MESSAGE, "key").toLowerCase());
        assertEquals("F7BC83F430538424B13298E6AA6FB143EF4D59A14946175997479DBC2D1A3CD8",
                HmacUtil.hmacSha256Hex(MESSAGE, "key"));
    }

    @Test
    public void hexRoundTrips() {
        // The bytes cover a zero byte, a low nibble, a mixed value and a byte with the sign bit
        // set.
        byte[] bytes = {0x00, 0x0f, (byte) 0xa5, (byte) 0xff};
        assertArrayEquals(bytes, HexUtil.fromHex(HexUtil.toHex(bytes)));
        // fromHex must also skip spaces and accept mixed-case digits.
        assertArrayEquals(bytes, HexUtil.fromHex("00 0F a5 FF"));
    }
}
