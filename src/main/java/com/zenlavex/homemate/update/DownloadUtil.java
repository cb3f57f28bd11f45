/*
 * Reports an app download as running when AppDownloadCache has its downloading flag set and its
 * finish flag cleared.
 */
package com.zenlavex.homemate.update;

import android.content.Context;

import com.zenlavex.homemate.sharedPreferences.AppDownloadCache;

/**
 * 判断app是否正在下载中的工具类
 */
public class DownloadUtil {

    public static boolean isDownloading(Context context, UpdateInfo updateInfo) {
        boolean downloading = AppDownloadCache.isDownloading(context);
        boolean finish = AppDownloadCache.getFinish(context);
        return downloading && (!finish);
    }
}
