/*
 * filter returns false for every string it is given.
 */
package com.velravik.analysis.google;

public class PlatformInterfaceFilter {
    public static boolean filter(String str) {
        return false;
    }
}
