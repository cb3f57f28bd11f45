/*
 * Download listener that is also told when a download is already running.
 */
package com.zenlavex.homemate.update;

import com.yanzhenjie.nohttp.download.DownloadListener;

public interface ApkDownloadListener extends DownloadListener {
    void onAlreadyDownloading();
}
