/*
 * Reports a file's size in megabytes. getFileSizeMb gets a byte count from getAvailableBytes,
 * which opens the file and takes FileInputStream.available(). toMegabytes then divides it by
 * 1048576 and rounds to two decimals. A missing file, or any exception while reading, gives 0.0.
 */
package com.zenlavex.homemate.roomfloor.util;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

/**
 * 文件大小工具类
 */

public class FileSizeUtil {

    /**
     * 将字节转换为兆
     * @param bytes
     * @return
     */
    private static double toMegabytes(long bytes) {

        double mb = bytes / 1048576.00;
        DecimalFormat df2 = new DecimalFormat("#.00");

        // The formatted text is parsed back, so any locale that writes a comma decimal separator
        // must be normalised first. For example, 3670016 bytes is 3.5 MB, formatted as "3.50" or
        // "3,50", and both parse to 3.5. For zero, "#.00" gives ".00", which still parses to 0.0.
        return Double.parseDouble(df2.format(mb).replace(",",  "."));
    }

    /**
     * 获取指定文件大小
     * @param filePath
     * @return
     */
    public static  double getFileSizeMb(String filePath) {
        File file = new File(filePath);
        long size = 0;
        try {
            size = getAvailableBytes(file);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            MyLogger.commLog().e("获取文件大小失败!");
        }
        return toMegabytes(size);
    }

    /**
     * 得到文件可以读取的字节大小
     *
     * @param file
     * @throws Exception
     */
    private static long getAvailableBytes(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                size = fis.available();
            }
        }
        return size;
    }
}
