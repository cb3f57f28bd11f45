/*
 * Stores two download flags, cached and downloading, as booleans in the "ViHome_SPF" file, each
 * with its own getter and setter. A null context makes the getters answer false, the same as an
 * unset flag, and makes the setters do nothing.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Download state flags kept in SharedPreferences.
 */
public class DownloadCache {
    private static final String downloadCacheKey = "zenlavex_homemate_app_download_cache";
    private static final String downloadingCacheKey = "zenlavex_homemate_app_downloading_cache";

    public static boolean isDownloadCached(Context context){
        if (null == context){
            return false;
        }
        SharedPreferences pres = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // Reads false until setDownloadCached has stored a value.
        return pres.getBoolean(downloadCacheKey, false);
    }

    public static boolean isDownloading(Context context){
        if (null == context){
            return false;
        }
        SharedPreferences pres = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return pres.getBoolean(downloadingCacheKey, false);
    }

    public static void setDownloadCached(Context context, boolean cache){
        if (null == context){
            return;
        }
        SharedPreferences pres = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pres.edit();
        editor.putBoolean(downloadCacheKey, cache);
        // commit, not apply, so the flag is on disk before the method returns.
        editor.commit();
    }

    public static void setDownloading(Context context, boolean downloading){
        if (null == context){
            return;
        }
        SharedPreferences pres = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pres.edit();
        editor.putBoolean(downloadingCacheKey, downloading);
        // Same synchronous commit for the downloading flag.
        editor.commit();
    }
}
