/*
 * Downloads an album image on a worker pool and writes it to the given path, reporting the outcome
 * through a FamilyAlbumListener. Each call submits one task. The task fetches the bean's URL with
 * OkHttp, creates missing parent directories, truncates the target file and copies the body in 1
 * KB chunks. Success is reported only when at least one chunk was written; any exception,
 * including one for a non-2xx status, reports failure. Callbacks run on the worker thread, and the
 * bean's downloading flag is cleared just before either one.
 */
package com.zenlavex.homemate.model.family;

import android.util.Log;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.bean.FamilyAlbumBean;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import executor2.ThreadPoolManager;

public class FamilyAlbumDownloader {

    private FamilyAlbumListener listener;

    /**
     * Log tag used for the write-progress traces below.
     */
    private static final String TAG = "h";

    public FamilyAlbumDownloader(FamilyAlbumListener listener) {
        this.listener = listener;
    }

    public void downloadImage(final FamilyAlbumBean bean, final String path) {
        ThreadPoolManager.getInstance().submitPool3(new Runnable() {
            @Override
            public void run() {
                try {
                    MyLogger.commLog().i("开始下载图片：" + path);
                    Request request = new Request.Builder().url(bean.getUrl()).build();
                    Response response = new OkHttpClient().newCall(request).execute();
                    // A non-2xx response is closed before throwing so its connection is released;
                    // the outer catch turns the exception into onDownloadFailed.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new java.io.IOException("HTTP " + response.code());
                    }

                    File file = new File(path);

                    File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }

                    InputStream inputStream = response.body().byteStream();
                    Log.d(TAG, "write start2 ");
                    boolean download = false;
                    RandomAccessFile randomAccessFile = null;
                    try {
                        randomAccessFile = new RandomAccessFile(file, "rw");
                        // Any existing file at this path is truncated and writing starts at offset 0.
                        randomAccessFile.setLength(0);
                        randomAccessFile.seek(0);
                        final byte[] bytes = new byte[1024];
                        int len;
                        Log.d(TAG, "write start ");
                        while ((len = inputStream.read(bytes)) != -1) {
                            Log.d(TAG, "write len " + len);
                            randomAccessFile.write(bytes, 0, len);
                            // Only set after a write, so an empty body leaves it false; in that
                            // case neither callback fires.
                            download = true;
                        }
                    } finally {
                        // The body and the file are closed even if reading or writing throws; the
                        // exception then reaches the outer catch and is reported as a failure.
                        response.body().close();
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                    }
                    // The flag reset and the callbacks only happen when a listener was given.
                    if (download && listener != null) {
                        bean.setDownloading(false);
                        listener.onDownloadSuccess(bean, path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        bean.setDownloading(false);
                        listener.onDownloadFailed(bean, path);
                    }
                }
            }
        });
    }
}
