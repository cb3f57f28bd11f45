/*
 * True only while DownloadCache marks a download running and none is cached; the UpdateInfo
 * argument plays no part.
 */
package com.zenlavex.homemate.update;

import android.content.Context;

import com.zenlavex.homemate.sharedPreferences.DownloadCache;

public class UpdatePromptHelper {
    public static boolean needsPrompt(Context appContext, UpdateInfo updateInfo) {
        return DownloadCache.isDownloading(appContext)
                && !DownloadCache.isDownloadCached(appContext);
    }
}
