package com.zenlavex.homemate.update;

/**
 * Listener of the app installer download; also told when a download of it is already running.
 */
public interface ZenlavexDownloadListener extends ApkDownloadListener {
    void onDownloading();

    @Override
    default void onAlreadyDownloading() {
        onDownloading();
    }
}
