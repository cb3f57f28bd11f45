/*
 * Parses the raw advertising payload of a BLE scan into its local name and its manufacturer
 * specific data, keyed by manufacturer id. parseFromBytes walks the AD structures in order, each a
 * length byte, a type byte and length minus one data bytes, and passes what it found to the
 * private constructor. The getters only return what parsing stored, and the raw bytes are kept as
 * given.
 */
package blescan;

import android.util.SparseArray;

import java.nio.charset.StandardCharsets;

/**
 * The advertising data of a BLE scan record: its AD structures (length, type, data), of which the
 * local name and the manufacturer specific data (by manufacturer id) are kept.
 */
public class ScanRecord {

    /**
     * Both local name forms feed deviceName, and a later name structure replaces an earlier one.
     */
    private static final int TYPE_SHORT_LOCAL_NAME = 0x08;
    private static final int TYPE_COMPLETE_LOCAL_NAME = 0x09;
    private static final int TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    /**
     * A later structure with the same manufacturer id replaces the earlier data.
     */
    private final SparseArray<byte[]> manufacturerSpecificData;
    private final String deviceName;
    private final byte[] bytes;

    private ScanRecord(SparseArray<byte[]> manufacturerSpecificData, String deviceName, byte[] bytes) {
        this.manufacturerSpecificData = manufacturerSpecificData;
        this.deviceName = deviceName;
        this.bytes = bytes;
    }

    /**
     * @return null for null bytes or a malformed record
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        SparseArray<byte[]> manufacturerData = new SparseArray<>();
        String localName = null;
        int pos = 0;
        try {
            while (pos < scanRecord.length) {
                int length = scanRecord[pos++] & 0xFF;
                // A zero length byte ends the walk, so trailing zero padding after the last
                // structure is accepted.
                if (length == 0) {
                    break;
                }
                // The length byte counts the type byte too: {0x05, 0xFF, 0x34, 0x12, 0xAA, 0xBB}
                // gives type 0xFF, 4 data bytes, manufacturer id 0x1234 and data {0xAA, 0xBB}.
                int dataLength = length - 1;
                int type = scanRecord[pos++] & 0xFF;
                // A structure that claims more bytes than remain rejects the whole record instead
                // of being cut short.
                if (pos + dataLength > scanRecord.length) {
                    return null;
                }
                if (type == TYPE_SHORT_LOCAL_NAME || type == TYPE_COMPLETE_LOCAL_NAME) {
                    localName = new String(scanRecord, pos, dataLength, StandardCharsets.UTF_8);
                } else if (type == TYPE_MANUFACTURER_SPECIFIC_DATA && dataLength >= 2) {
                    // The manufacturer id comes first, little-endian.
                    int manufacturerId = ((scanRecord[pos + 1] & 0xFF) << 8) | (scanRecord[pos] & 0xFF);
                    // The stored data starts after the 2-byte id; data shorter than the id never
                    // reaches here.
                    byte[] data = new byte[dataLength - 2];
                    System.arraycopy(scanRecord, pos + 2, data, 0, data.length);
                    manufacturerData.put(manufacturerId, data);
                }
                pos += dataLength;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Reached when a length byte is the last byte, so its type byte is missing.
            return null;
        }
        return new ScanRecord(manufacturerData, localName, scanRecord);
    }

    public byte[] getManufacturerSpecificData(int manufacturerId) {
        return manufacturerSpecificData.get(manufacturerId);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public String toString() {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < manufacturerSpecificData.size(); i++) {
            // Each entry prints as 0x1234=AABB, with the id padded to four hex digits.
            data.append(String.format("0x%04X", manufacturerSpecificData.keyAt(i))).append('=')
                    .append(codec.HexUtils.toHexString(manufacturerSpecificData.valueAt(i))).append(' ');
        }
        return "ScanRecord [mDeviceName=" + deviceName + ", mManufacturerSpecificData={" + data.toString().trim() + "}]";
    }
}
