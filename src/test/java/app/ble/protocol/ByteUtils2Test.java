/*
 * Robolectric tests of ByteUtils2: ints to and from big- and little-endian bytes, partial writes
 * at an offset, reads that treat bytes as unsigned, bit tests and hex parsing.
 */
package app.ble.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The BLE protocol's byte-order rules. */
@RunWith(RobolectricTestRunner.class)
public class ByteUtils2Test {

    @Test
    public void bigAndLittleEndianRoundTrip() {
        byte[] be = ByteUtils2.intToBytesBE(0x01020304);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, be);
        assertEquals(0x01020304, ByteUtils2.readIntBE(be, 0));
        byte[] le = ByteUtils2.intToBytesLE(0x01020304);
        assertArrayEquals(new byte[]{4, 3, 2, 1}, le);
        assertEquals(0x01020304, ByteUtils2.readIntLE(le, 0, 4));

        byte[] buf = new byte[3];
        // Writing 0x1234 with length 2 at offset 1 fills only buf[1] and buf[2] and leaves buf[0]
        // at 0. The little-endian write then overwrites the same two bytes in reverse order.
        ByteUtils2.writeIntBE(0x1234, buf, 1, 2);
        assertArrayEquals(new byte[]{0, 0x12, 0x34}, buf);
        ByteUtils2.writeIntLE(0x1234, buf, 1, 2);
        assertArrayEquals(new byte[]{0, 0x34, 0x12}, buf);
    }

    @Test
    public void readsUnsignedBytesWithoutSignExtension() {
        // 0xFF bytes must not sign-extend, so FF FF read little-endian gives 65535. readShortLE of
        // 00 80 is a signed 16-bit value, so it gives -32768.
        assertEquals(0xFF00FF00, ByteUtils2.readIntBE(new byte[]{(byte) 0xFF, 0, (byte) 0xFF, 0}, 0));
        assertEquals(0xFFFF, ByteUtils2.readIntLE(new byte[]{(byte) 0xFF, (byte) 0xFF}, 0, 2));
        assertEquals(-32768, ByteUtils2.readShortLE(new byte[]{0, (byte) 0x80}, 0));
        // 0x04 is binary 100, so bit 2 is set and bit 1 is clear.
        assertEquals(1, ByteUtils2.getBit((byte) 0x04, 2));
        assertEquals(0, ByteUtils2.getBit((byte) 0x04, 1));
    }

    @Test
    public void hexStringToBytes() {
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF}, ByteUtils2.hexStringToBytes("0aff"));
        assertNull(ByteUtils2.hexStringToBytes(""));
    }
}
