package com.velravik.libanalytics.http.net.upload;

public class CompressUtils {
    public static void deleteTempDir(String str) {
    }
    public static String zipEvent(String str, String str1) {
        return null;
    }
    public static String zipLog(String str, Object obj, Object obj2) {
        return null;
    }
}
