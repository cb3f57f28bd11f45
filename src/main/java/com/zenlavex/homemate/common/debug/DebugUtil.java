package com.zenlavex.homemate.common.debug;

public class DebugUtil {

    /**
     * Reads a 16-bit unsigned value (0..65535) as two's-complement signed. E.g. 65535 -> 65534 ^
     * 65535 = 1 -> -1; 32768 -> -32768; values below 32768 come back unchanged.
     */
    public static int toSignedShort(int unsignedShort) {
        int temp1 = 0;


        if (unsignedShort >= 32768) {
            temp1 = unsignedShort - 1;
            print("temp1=" + temp1);
            int temp2 = temp1 ^ 65535;
            print("temp2=" + temp2);
            return 0 - temp2;
        } else {
            return unsignedShort;
        }
    }

    /**
     * Returns true if the string is null or 0-length.
     *
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    private static boolean isBlank(String str) {
        return str == null || str.length() == 0;
    }

    private static void print(Object o) {
        System.out.println(o);
    }

    public static void printVersion(String[] args) {
        // Strips either case of v, so "V3.0.4" prints as "ver is 3.0.4".
        print("ver is " + "V3.0.4".replace("v", "").replace("V", ""));
    }
}
