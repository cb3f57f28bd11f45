/*
 * Zip helpers for logs and events, plus temp directory removal; here both zip methods return null
 * and deleteTempDir does nothing.
 */
package com.velravik.libanalytics.http.net.upload;

import java.io.IOException;

public class CompressUtils {
    public static void deleteTempDir(String dirPath) {
    }
    public static String zipEvent(String logDir, String filePath) throws IOException {
        return null;
    }
    public static String zipLog(String logDir, Object peckerStart, Object peckerEnd) throws IOException {
        return null;
    }
}
