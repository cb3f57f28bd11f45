/*
 * Returns a file's size in megabytes, rounded to two decimals. getFileSize reads the byte count
 * from an input stream and FormetFileSize converts it. A missing file, or any exception, gives 0.
 */
package com.zenlavex.homemate.roomfloor.util;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 获取文件大小
 */
public class FileUtils {

    /**
     * 获得文件大小，以M为单位
     */
    public static double getFileOrFilesSize(String filePath) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            // On any exception the failure is logged and blockSize stays 0.
            blockSize = getFileSize(file);

        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            MyLogger.commLog().e("获取文件大小失败!");
        }
        return FormetFileSize(blockSize);
    }

    /**
     * 转换文件大小，由字节换算为M，保留两位小数
     */
    private static double FormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        // Example: 1572864 bytes / 1048576 = 1.5, formatted as "1.50" and parsed back as 1.5. A
        // comma is replaced with a dot because locales that use a decimal comma would make
        // parseDouble fail.
        String s = df.format(fileS / (1024.0 * 1024.0)).replace(",", ".");
        return Double.parseDouble(s);
    }

    /**
     * 获得文件大小，以字节为单位
     */
    private static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // The size is taken as the stream's available() byte count.
                size = fis.available();
            } finally {
                if (fis != null) {
                    try {
                        // A failure to close is ignored, so it does not replace the size already
                        // read.
                        fis.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return size;
    }
}
