/*
 * Robolectric tests of BleChecksumUtil: the CRC of data as hex text and as a number, and the
 * two-byte serial counter.
 */
package app.ble.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * Frame checks of the lock's BLE protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class BleChecksumUtilTest {

    @Test
    public void crcIsCrc32AsHexAndAsNumber() {
        byte[] data = "123456789".getBytes(StandardCharsets.US_ASCII);
        // CBF43926 is the standard CRC-32 check value for ASCII "123456789", so calcCrc computes
        // CRC-32 and prints it as upper-case hex.
        assertEquals("CBF43926", BleChecksumUtil.calcCrc(data));
        assertEquals(0xCBF43926L, BleChecksumUtil.checksum(data));
        assertEquals(BleChecksumUtil.checksum(data), BleChecksumUtil.calculateChecksum(data));
        // short values keep 8 digits
        assertEquals(8, BleChecksumUtil.calcCrc(new byte[0]).length());
    }

    @Test
    public void serialsFitTwoBytesAndSkipZero() {
        int first = BleChecksumUtil.nextSerial();
        int second = BleChecksumUtil.nextSerial();
        assertNotEquals(first, second);
        // Drawing 65536 serials, more than the 65535 values in 1..0xFFFF, forces a wrap, and every
        // value must still be in range and nonzero.
        for (int i = 0; i < 0x10000; i++) {
            int s = BleChecksumUtil.nextSerial();
            assertTrue(s >= 1 && s <= 0xFFFF);
        }
    }
}
