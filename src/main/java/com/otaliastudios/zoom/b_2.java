/*
 * Splits a packed int with mask 240 (bits 4 to 7) into a high part, read by d, and the remaining
 * bits, read by e. Each part is matched against three flag constants and turned into a fixed
 * result or the caller's fallback. The shared instance a holds no state.
 */
package com.otaliastudios.zoom;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

/**
 * Splits packed alignment flags into their high and low nibbles and maps them
 * to {@link android.view.Gravity} values.
 */
public final class b_2 {
    private static final int c = 0;
    private static final int b = 240;
    public static final int d = 1;
    public static final int e = 2;
    public static final int f = 3;
    public static final int g = 4;
    public static final int h = 16;
    public static final int i = 32;
    public static final int j = 48;
    public static final int k = 64;
    public static final int l = 51;
    /**
     * l (51) is high flag j plus low flag f; m (68) is k plus g, flags that neither d nor e
     * matches.
     */
    public static final int m = 68;

    @NonNull
    public static final b_2 a = new b_2();

    private b_2() {}

    public final int a(int value) {
        return value & b;
    }

    public final int b(int value) {
        // Clears only bits 4 to 7, so higher bits survive: b(257) is 257, which e treats as
        // unmatched.
        return value & ~b;
    }

    public final boolean c(int value) {
        // True for exactly 68, 0, 64 and 4, and each of these makes both d and e return their
        // fallback.
        return value == m || value == c || value == k || value == g;
    }

    @SuppressLint({"RtlHardcoded"})
    public final int d(int value, int missing) {
        // Example: for 51, a(51) = 48 hits case j and gives 1, while e sees b(51) = 3, hits case f
        // and gives 16.
        switch (a(value)) {

            case h:
                return 3;
            case i:
                return 5;
            case j:
                return 1;
            default:
                return missing;
        }
    }

    public final int e(int value, int missing) {
        switch (b(value)) {
            case d:
                return 48;
            case e:
                return 80;
            case f:
                return 16;
            default:
                return missing;
        }
    }
}
