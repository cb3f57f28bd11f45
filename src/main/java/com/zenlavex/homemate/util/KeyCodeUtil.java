/*
 * Classifies integer key codes against two fixed lists: isSpecialKey accepts seven listed values,
 * and isRegularKey rejects fourteen listed values and accepts all others.
 */
package com.zenlavex.homemate.util;

public class KeyCodeUtil {

    public static boolean isSpecialKey(int keyCode) {
        return keyCode == 69
                || keyCode == 68
                || keyCode == 51
                || keyCode == 123
                || keyCode == 50
                || keyCode == 49
                || keyCode == 252;
    }

    /**
     * The lists overlap only partly: 49, 50, 51, 68 and 69 are special and not regular, while 123
     * and 252 count as both.
     */
    public static boolean isRegularKey(int keyCode) {
        return keyCode != 0
                && keyCode != 2
                && keyCode != 334
                && keyCode != 56
                && keyCode != 42
                && keyCode != 68
                && keyCode != 53
                && keyCode != 69
                && keyCode != 82
                && keyCode != 22
                && keyCode != 83
                && keyCode != 49
                && keyCode != 50
                && keyCode != 51;

    }
}
