/*
 * Reads one bit of an int, counting from bit 0.
 */
package com.fenrofen.sdk.utils;

import androidx.annotation.IntRange;

public class IntegerUtil {

    /**
     * @param index 0 ~ 31
     */
    public static int getIntegerBitValue(int datas, @IntRange(from = 0, to = 31) int index) {
        // Example: datas 6 (binary 110) at index 1 gives 3 & 1 = 1.
        return datas >> index & 0x01;
    }
}
