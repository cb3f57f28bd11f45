package com.velravik.video.util;

import android.graphics.Bitmap;

public class FileUtil {
    public static String getDeviceThumbAbsolutePath(String str, String str1, int iValue) {
        return null;
    }
    public static void saveDeviceThumb(String str, String str1, int iValue, Bitmap bitmap) {
    }
}
