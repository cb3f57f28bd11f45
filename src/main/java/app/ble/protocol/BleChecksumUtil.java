package app.ble.protocol;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

import util.Crc32Util;

/**
 * CRC32 checks of the lock's BLE frames and OTA files, and the frame serial numbers.
 */
public class BleChecksumUtil {

    /**
     * Serial numbers fill 2 bytes and skip 0: 1, 2, ... 65535, 1, ...
     */
    private static final int MAX_SERIAL = 0xFFFF;

    private static final AtomicInteger serial = new AtomicInteger(0);

    /**
     * @return CRC32 of the bytes as 8 upper-case hex digits, the form the frame carries
     */
    public static String calcCrc(byte[] data) {
        return Crc32Util.crc32Hex(data);
    }

    /**
     * @return CRC32 of the bytes as a number (0 for null)
     */
    public static long checksum(byte[] data) {
        if (data == null) {
            return 0;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
    }

    /**
     * Same value as {@link #checksum(byte[])}; the OTA start request sends it.
     */
    public static long calculateChecksum(byte[] data) {
        return checksum(data);
    }

    /**
     * @return the next frame serial number
     */
    public static int nextSerial() {
        while (true) {
            int current = serial.get();
            int next = current >= MAX_SERIAL ? 1 : current + 1;
            if (serial.compareAndSet(current, next)) {
                return next;
            }
        }
    }
}
