/*
 * Formats a byte range as a hex dump with one text line per 16 bytes. hexDump slices the range
 * into chunks, and appendHexLine renders each chunk as an offset label, a hex column and an ASCII
 * column.
 */
package com.zenlavex.searchgateway.mdns.phone;

import java.util.Locale;

public class HexDump {

    public static String toHexString(byte[] buf) {
        return hexDump(buf, 0, buf.length);
    }

    public static String hexDump(byte[] buf, int offset, int length) {
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < length; i += 16) {
            int chunkSize = length - i;
            if (chunkSize > 16) {
                chunkSize = 16;
            }
            byte[] chunk = new byte[chunkSize];
            System.arraycopy(buf, offset + i, chunk, 0, chunkSize);
            // The label counts from the start of the range, not from offset. For example, length
            // 20 gives lines labelled 0000 and 0010, and the second line holds 4 bytes.
            appendHexLine(result, chunk, i);
        }
        return result.toString();
    }

    private static void appendHexLine(StringBuilder result, byte[] buf, int startOffset) {
        result.append(String.format(Locale.ENGLISH, "%04X: ", startOffset));

        for (int i = 0; i < 16; i++)
            if (buf.length > i) {
                result.append(String.format(Locale.ENGLISH, "%02X ", buf[i]));
            } else {
                result.append("   ");// 填空格
            }

        for (int i = 0; i < 16; i++) {
            if (buf.length > i) {
                char c = (char) buf[i];
                // Space, control bytes and anything from 127 up print as a dot, including negative
                // bytes widened to char.
                if (c <= 32 || c >= 127) {
                    c = '.';
                }
                result.append(c);
            }
        }

        result.append('\n');
    }
}
