/*
 * Device thumbnail path lookup and saving, keyed by account, device id and channel; as shown the
 * path lookup returns null.
 */
package com.velravik.video.util;

import android.graphics.Bitmap;

public class FileUtil {
    public static String getDeviceThumbAbsolutePath(String account, String deviceId, int channel) {
        return null;
    }
    public static void saveDeviceThumb(String account, String deviceId, int channel, Bitmap bitmap) {
    }
}
