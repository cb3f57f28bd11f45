/*
 * Keeps a single downloading flag in the shared ViHome_SPF file and sets it to false on the first
 * read. A null context reads as false and skips writes.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description:下载
 */

public class DownloadPrefs {
    private static final String downloadingKey = "is_downloading";
    private static final String currentTimeKey = "current_time";

    //获取下载状态
    public static boolean isDownloading(Context context) {
        if (context == null) {
            return false;
        }
        //没有保存过时先写入默认值
        if (!context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).contains(downloadingKey)) {
            // commit is synchronous, so the read below finds the stored false.
            setDownloading(context, false);
        }

        return context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getBoolean(downloadingKey, false);
    }

    //保存下载状态
    public static void setDownloading(Context context, boolean downloading) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        editor.putBoolean(downloadingKey, downloading);
        // Blocks until the write finishes.
        editor.commit();
    }
}
