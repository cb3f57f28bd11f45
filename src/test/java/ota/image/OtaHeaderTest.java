/*
 * Feeds OtaBinHeader and OtaFlashHeader byte streams packed little-endian by hand through
 * ByteBuffer and checks the parsed fields. It also checks that a stream shorter than a header
 * makes OtaBinHeader throw IOException.
 */
package ota.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Headers of OTA image files: fields read little-endian from the first 12 bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaHeaderTest {

    @Test
    public void binHeaderReadsIdVersionCrcAndSize() throws IOException {
        ByteBuffer bb = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        // Packed layout: byte icType, one more byte, then 16-bit image id, version and crc16, and
        // a 32-bit size, 12 bytes in all; the buffer's last 4 bytes stay zero.
        bb.put((byte) 0x05).put((byte) 0x01).putShort((short) 0x2793).putShort((short) 0x0102)
                .putShort((short) 0x1234).putInt(4096);

        OtaBinHeader header = new OtaBinHeader(new ByteArrayInputStream(bb.array()));

        assertEquals(0x05, header.icType);
        assertEquals(0x2793, header.getImageId());
        assertEquals(0x0102, header.getImageVersion());
        assertEquals(0x1234, header.crc16);
        assertEquals(4096, header.getImageSize());
    }

    @Test
    public void flashHeaderSizeIsInWords() throws IOException {
        ByteBuffer bb = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
        // 12 bytes: a 16-bit flash address and image id, three more 16-bit fields and two bytes;
        // of the extra fields, only the fifth (100) is checked, through the payload size.
        bb.putShort((short) 0x0800).putShort((short) 0x2791).putShort((short) 7)
                .putShort((short) 0x00AA).putShort((short) 100).put((byte) 1).put((byte) 0);

        OtaFlashHeader header = new OtaFlashHeader(new ByteArrayInputStream(bb.array()));

        assertEquals(0x0800, header.flashAddress);
        assertEquals(0x2791, header.getImageId());
        // The size field counts 4-byte words: 100 x 4 = 400.
        assertEquals(400, header.getPayloadSize());
    }

    @Test
    public void truncatedHeaderIsRejected() {
        try {
            // 5 bytes cannot fill the 12-byte header, so the constructor must throw before fail()
            // is reached.
            new OtaBinHeader(new ByteArrayInputStream(new byte[5]));
            fail();
        } catch (IOException expected) {
        }
    }
}
