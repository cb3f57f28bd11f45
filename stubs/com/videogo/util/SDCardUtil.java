// Stand-in for the EZVIZ (videogo) OpenSDK (not served): its SD-card check, done with the platform's storage state.
package com.videogo.util;

import android.os.Environment;

public class SDCardUtil {

    /** true when external storage is mounted read-write. */
    public static boolean isSDCardUseable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
