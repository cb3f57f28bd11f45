package com.zenlavex.homemate.update;

import android.content.Context;

/**
 * Download progress store of the app installer download. {@link Downloader} pauses and resumes
 * its transfer on this one shared instance (wait/notifyAll).
 */
public class DownloadInfoDao {

    private static DownloadInfoDao instance;

    private final Context context;

    private DownloadInfoDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadInfoDao(context);
        }
        return instance;
    }
}
