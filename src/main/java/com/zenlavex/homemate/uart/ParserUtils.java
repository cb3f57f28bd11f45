package com.zenlavex.homemate.uart;

/**
 * Readable form of BLE packets for the logs: "(0x) 01-A2-FF", "" for an empty packet.
 */
public class ParserUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String parse(byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        StringBuilder out = new StringBuilder(data.length * 3 + 5).append("(0x) ");
        for (int i = 0; i < data.length; i++) {
            int v = data[i] & 0xFF;
            if (i > 0) {
                out.append('-');
            }
            out.append(HEX[v >>> 4]).append(HEX[v & 0x0F]);
        }
        return out.toString();
    }
}
