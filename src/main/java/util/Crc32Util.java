/*
 * Computes the CRC-32 of a byte array as eight uppercase hex digits, left-padded with zeros.
 */
package util;

import java.util.zip.CRC32;

/**
 * CRC32校验码工具
 */
public class Crc32Util {
    private static final String TAG = "a";

    /**
     * 返回8位的十六进制字符串，没有0x前缀
     *
     * @param data data数组
     * @return 校验码
     */
    public static String crc32Hex(byte[] data) {
        if (data == null) {
            return null;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        long crcResult = crc32.getValue();
        String crc32s = Long.toHexString(crcResult);
        crc32s = crc32s.toUpperCase();
        StringBuffer sb = new StringBuffer();
        // Long.toHexString drops leading zeros, so a CRC of 0x1A2B gives 1A2B and four zeros are
        // added in front to make 00001A2B. Null data returns null before any of this runs.
        for (int i = 0; i < 8 - crc32s.length(); i++) {
            sb.append("0");
        }
        sb.append(crc32s);
        return sb.toString();
    }


}
