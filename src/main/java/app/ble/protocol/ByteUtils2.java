/*
 * Static helpers that read and write integers in big- or little-endian byte order inside byte
 * arrays, test single bits, and turn hex text into bytes. No state is shared; each method works
 * only on its arguments and the array it is given.
 */
package app.ble.protocol;

public class ByteUtils2 {

    public ByteUtils2() {
    }

    public static int readIntBE(byte[] data, int offset) {
        // Example: bytes 01 02 03 04 at offset give 0x01020304.
        return (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
    }

    public static int readIntLE(byte[] data, int offset, int length) {
        int value = 0;

        for(int i = 0; i < length; ++i) {
            // Byte i lands at bit 8*i, so {0x34, 0x12} with length 2 gives 0x1234. With length 4,
            // a top byte of 0x80 or more gives a negative int.
            value += (data[offset + i] & 255) << i * 8;
        }
        return  value;
    }

    public static int getBit(byte data, int offset) {
        return data >> offset & 1;
    }

    /**
     * Expects an even number of hex digits: "0aff" gives {0x0A, (byte)0xFF}, and an empty string
     * returns null.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if(hexString.length() < 1) {
            return null;
        } else {
            byte[] result = new byte[hexString.length() / 2];

            for(int i = 0; i < hexString.length(); i += 2) {
                result[i / 2] = (byte)Integer.parseInt(hexString.substring(i, i + 2), 16);
            }

            return result;
        }
    }

    public static void writeIntBE(int value, byte[] data, int offset, int length) {
        for(int i = 0; i < length; ++i) {
            // Writes the low length bytes, most significant first: 0x1234 with length 2 gives 0x12
            // then 0x34.
            data[offset + i] = (byte)(value >> (length - 1 - i) * 8 & 255);
        }

    }

    public static byte[] intToBytesBE(int value) {
        return new byte[]{(byte)(value >> 24 & 255), (byte)(value >> 16 & 255), (byte)(value >> 8 & 255), (byte)(value & 255)};
    }

    public static void writeIntLE(int value, byte[] data, int offset, int length) {
        for(int i = 0; i < length; ++i) {
            // Writes the same bytes in reverse order: 0x1234 with length 2 gives 0x34 then 0x12.
            data[offset + i] = (byte)(value >> i * 8 & 255);
        }

    }

    public static byte[] intToBytesLE(int value) {
        byte[] result = new byte[4];
        result[3] = (byte)(value >> 24 & 255);
        result[2] = (byte)(value >> 16 & 255);
        result[1] = (byte)(value >> 8 & 255);
        result[0] = (byte)(value & 255);
        return result;
    }

    /**
     * 小端
     * @param data
     * @param offset
     * @return
     */
    public static short readShortLE(byte[] data, int offset) {
        // The high byte needs no mask because the cast to short drops its sign-extended bits;
        // {0x34, 0x12} gives 0x1234.
        return (short)(data[offset + 1] << 8 | data[offset] & 255);
    }

}
