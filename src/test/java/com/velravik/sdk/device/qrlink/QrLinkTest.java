/*
 * Recomputes CRC32 over every payload byte from index 5 on and expects the result's low four bytes
 * in payload bytes 1 to 4.
 */
package com.velravik.sdk.device.qrlink;

import static org.junit.Assert.assertArrayEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * The provisioning payload carries, after its length byte, the CRC32 of the fields that follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QrLinkTest {

    @Test
    public void checksumBytesHoldCrc32OfTheFields() {
        byte[] payload = Base64.decode(new QrLink("home", "secret12", "1234", "5678").generateQrCode(), 0);
        CRC32 crc32 = new CRC32();
        crc32.update(payload, 5, payload.length - 5);
        // longToByte8 gives eight bytes of the CRC's long value, and the last four, copied from
        // index 4, are what the payload should hold.
        byte[] expected = Arrays.copyOfRange(QrLink.longToByte8(crc32.getValue()), 4, 8);

        assertArrayEquals(expected, Arrays.copyOfRange(payload, 1, 5));
    }
}
