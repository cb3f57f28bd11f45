package com.velravik.libanalytics.http.net.upload;

import java.io.IOException;

public class CompressUtils {
    public static void deleteTempDir(String str) {
    }
    public static String zipEvent(String str, String str1) throws IOException {
        return null;
    }
    public static String zipLog(String str, Object obj, Object obj2) throws IOException {
        return null;
    }
}
