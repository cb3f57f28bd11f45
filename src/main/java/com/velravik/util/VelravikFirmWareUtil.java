package com.velravik.util;

/**
 * Firmware version checks of Velravik cameras. Versions are dotted numbers such as "V2.1.10";
 * letters before the first digit are ignored and each part is compared as a number, so "2.1.10"
 * is newer than "2.1.9".
 */
public class VelravikFirmWareUtil {

    private VelravikFirmWareUtil() {
    }

    /**
     * @return true when newest is a later version than current; false when either is missing
     */
    public static boolean isFirmWareNeedUpgrade(String current, String newest) {
        if (current == null || newest == null || current.trim().isEmpty() || newest.trim().isEmpty()) {
            return false;
        }
        return compareVersion(newest, current) > 0;
    }

    /** Negative, zero or positive as version a is older than, equal to or newer than b. */
    public static int compareVersion(String a, String b) {
        String[] pa = strip(a).split("[^0-9]+");
        String[] pb = strip(b).split("[^0-9]+");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long va = i < pa.length ? parse(pa[i]) : 0;
            long vb = i < pb.length ? parse(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static String strip(String version) {
        String v = version.trim();
        int i = 0;
        while (i < v.length() && !Character.isDigit(v.charAt(i))) {
            i++;
        }
        return v.substring(i);
    }

    private static long parse(String part) {
        if (part.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(part.length() > 18 ? part.substring(0, 18) : part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
