/*
 * Robolectric test of HexFormatter.toHexString: each byte becomes two upper-case hex digits
 * followed by a space, and an empty or null array gives null.
 */
package app.hex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HexFormatterTest {

    @Test
    public void formatsUpperCaseBytesWithTrailingSpaceAndNullForEmpty() {
        assertEquals("0A FF ", HexFormatter.toHexString(new byte[]{0x0A, (byte) 0xFF}));
        assertNull(HexFormatter.toHexString(new byte[0]));
        assertNull(HexFormatter.toHexString(null));
    }
}
