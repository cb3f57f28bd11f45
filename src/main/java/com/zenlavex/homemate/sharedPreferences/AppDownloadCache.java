package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;

/**
 * State of the app update download, as the update screens name it: the same store as DownloadCache
 * ("finish" is the downloaded file being cached).
 */
public class AppDownloadCache extends DownloadCache {

    public static void setIsDownloading(Context context, boolean downloading) {
        setDownloading(context, downloading);
    }

    public static boolean getFinish(Context context) {
        return isDownloadCached(context);
    }

    public static void saveFinish(Context context, boolean finish) {
        setDownloadCached(context, finish);
    }
}
