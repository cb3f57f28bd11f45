// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): process helpers.
package com.qiyukf.android.extension.util;

import android.app.Application;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    /**
     * The name of the current process (the package name for the main process, package:suffix for
     * the others); read from /proc/self/cmdline when the framework cannot tell it.
     */
    public static String getServiceName() {
        String name = Application.getProcessName();
        if (name != null && !name.isEmpty()) {
            return name;
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }
}
