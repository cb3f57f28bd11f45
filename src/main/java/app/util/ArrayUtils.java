/*
 * Linear membership checks for int and String arrays that return false for a null or empty array.
 */
package app.util;

public class ArrayUtils {
    public static boolean containsInt(int[] array, int value) {
        boolean result = false;
        if (array != null && array.length > 0) {
            for (int e: array) {
                if (e == value) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static boolean containsString(String[] array, String value) {
        boolean result = false;
        if (array != null && array.length > 0) {
            for (String s : array) {
                // Null elements are skipped and equals is called on the element, so searching for
                // a null value always yields false.
                if (s != null && s.equals(value)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
