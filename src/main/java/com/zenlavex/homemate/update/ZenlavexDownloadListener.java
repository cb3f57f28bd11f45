package com.zenlavex.homemate.update;

import com.yanzhenjie.nohttp.download.DownloadListener;

/**
 * Listener of the app installer download; also told when a download of it is already running.
 */
public interface ZenlavexDownloadListener extends DownloadListener {
    void onDownloading();
}
