/*
 * Keeps a log directory from growing: it sorts the given files newest first by modification time
 * and deletes every file after the first ten whose name starts with "HomeMate".
 */
package com.zenlavex.homemate.logcat;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class FileTool {

    private static final String TAG = FileTool.class.getSimpleName();

    public static final String FILANAME = "HomeMate";

    public static void deleteOldFiles(File[] files) {
        // Ten or fewer files, or a null array, changes nothing. With 14 files, sorted positions 10
        // to 13 are deletion candidates, and other files in those positions are kept.
        if (files != null && files.length > 10) {
            // 进行文件的排序
            sortFiles(files);
            // 删除不必要的文件
            int filesCount = files.length;
            for (int i = 10; i < filesCount; i++) {
                File file = files[i];
                String fileName = file.getName();
                if (!StringUtil.isEmpty(fileName)) {
                    // indexOf returning 0 means the name starts with the prefix; the same text
                    // appearing later in the name does not qualify.
                    if (fileName.indexOf(FILANAME) == 0) {
                        LogUtil.d(TAG, "deleteOldFiles()-fileName:" + file.getName());
                        file.delete();
                    }
                }
            }
        }
    }

    private static void sortFiles(File[] files) {
        if (files != null && files.length > 0) {
            // Sorts the caller's array in place. Returning 1 when file1 is older puts newer files
            // first, so the ten kept by deleteOldFiles are the most recent ones.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    long lastModified1 = file1.lastModified();
                    long lastModified2 = file2.lastModified();
                    long diff = lastModified1 - lastModified2;
                    if (diff < 0) {
                        return 1;
                    } else if (diff == 0) {
                        return 0;
                    }
                    return -1;
                }

                @Override
                public boolean equals(Object o) {
                    return true;
                }

            });
        }
    }
}
