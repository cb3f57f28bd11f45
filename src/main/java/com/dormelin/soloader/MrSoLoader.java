package com.dormelin.soloader;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * @Description: 加载SDK的native库, 每个库只加载一次
 */
public class MrSoLoader {

    private static final String TAG = "MrSoLoader";

    private static final Set<String> loaded = new HashSet<>();

    /**
     * @param libName library name without "lib" and ".so", e.g. "mrplayer"
     * @return true when the library is loaded (now or before); false when it is not in the APK
     */
    public static synchronized boolean load(String libName) {
        if (loaded.contains(libName)) {
            return true;
        }
        try {
            System.loadLibrary(libName);
            loaded.add(libName);
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            Log.e(TAG, "load " + libName + " failed: " + e.getMessage());
            return false;
        }
    }

    public static synchronized boolean isLoaded(String libName) {
        return loaded.contains(libName);
    }
}
