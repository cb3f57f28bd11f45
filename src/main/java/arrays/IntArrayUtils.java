package arrays;

/**
 * Lookups in int arrays.
 */
public final class IntArrayUtils {

    private IntArrayUtils() {
    }

    /**
     * @return the index of the first element equal to value, or -1 (also for a null array)
     */
    public static int indexOf(int[] array, int value) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
