package com.fenrofen.sdk.utils;

/**
 * Byte array helpers of the BLE frames.
 */
public class ArraysUtil {

    /** Joins the arrays in order; null arrays are skipped, e.g. ({1,2}, null, {3}) -> {1,2,3}. */
    public static byte[] concat(byte[]... arrays) {
        int length = 0;
        for (byte[] array : arrays) {
            if (array != null) length += array.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] array : arrays) {
            if (array == null) continue;
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /** Same joining for double arrays; null arrays are skipped. */
    public static double[] concat(double[]... arrays) {
        int length = 0;
        for (double[] array : arrays) {
            if (array != null) length += array.length;
        }
        double[] result = new double[length];
        int offset = 0;
        for (double[] array : arrays) {
            if (array == null) continue;
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    public static byte[] concat(java.util.List<byte[]> arrays) {
        return concat(arrays.toArray(new byte[0][]));
    }
}
