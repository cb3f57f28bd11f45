/*
 * Reports on the primary external storage: its root directory, whether it is mounted, and how many
 * bytes are free for the app. The size constants give 10 and 20 MiB thresholds.
 */
package com.zenlavex.homemate.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
    public static final long SIZE_10_MB = 10*1024*1024L;
    public static final long SIZE_20_MB = 20*1024*1024L;

    public static File getExternalDir() {
        return Environment.getExternalStorageDirectory();
    }

    @SuppressWarnings("deprecation")
    public static long getAvailableBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        // Uses the deprecated int getters; storing them in longs makes the product below a long
        // multiplication, so it cannot overflow int.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
