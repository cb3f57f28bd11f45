/*
 * Saves an HTTP response body to the file at destPath and passes progress and the outcome to an
 * IDownloadFileCallback. parseResponse copies the bytes and returns the File, which arrives as
 * result in onSuccess and goes through onResponse to callback.onSuccess. onProgress forwards
 * progress reports during the copy. The download* methods forward to callback the same way as
 * their on* counterparts.
 */
package com.fenrofen.sdk;


import com.fenrofen.sdk.callback.IDownloadFileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import callback.ResultHandler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileDownloadCallback extends ResultHandler {
    public final IDownloadFileCallback callback;

    public final String url;
    public final String destPath;

    public FileDownloadCallback(String url, String destPath, IDownloadFileCallback callback) {
        this.url = url;
        this.destPath = destPath;
        this.callback = callback;
    }

    /** Saves the body to destPath, reporting progress about every 64 KB; the result is the file. */
    @Override
    public Object parseResponse(Response response) throws IOException {
        File file = new File(destPath);
        File dir = file.getParentFile();
        // Missing parent directories are created first; if mkdirs fails, the download stops with
        // an IOException before any byte is read.
        if (dir != null && !dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        // OkHttp gives -1 when the length is unknown; progress is then reported as 0, and reaching
        // total never triggers a report.
        long total = response.body().contentLength();
        long current = 0;
        long start = System.currentTimeMillis();
        long lastReport = 0;
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                current += n;
                // A report is sent after each further 65536 bytes, or when a known length is
                // reached; with 8192-byte reads this is roughly every eighth read.
                if (current - lastReport >= 65536 || current == total) {
                    lastReport = current;
                    // Elapsed time is clamped to at least 1 ms so the division cannot be by zero.
                    // Speed is in bytes per second: for example, 131072 bytes after 500 ms gives
                    // 262144.
                    long elapsed = Math.max(1, System.currentTimeMillis() - start);
                    onProgress(current, total, total > 0 ? (float) current / total : 0f, current * 1000 / elapsed);
                }
            }
        } finally {
            response.close();
        }
        return file;
    }

    @Override
    public void onSuccess(Object result, Call call, Response response, int id) {
        onResponse(result, call, response, id);
    }

    // Download progress.
    public final void downloadProgress(long current, long total, float progress, long speed) {
        callback.downloadProgress(current, total, progress, speed);
    }

    // Download finished; the result is the downloaded file.
    public final void downloadFinished(Object result, Call call, Response response, int id) {
        File file = (File) result;
        callback.onSuccess(file);
    }

    // Download failed.
    public final void downloadFailed(Call call, Response response, Exception exception, int id) {
        if (response == null) {
            callback.onError(0, "");
        } else {
            callback.onError(response.code(), response.message());
        }
    }


    public void onResponse(Object response, Call call, Response httpResponse, int id) {
        File f = (File) response;
        callback.onSuccess(f);
    }

    public void onProgress(long current, long total, float progress, long speed) {
        callback.downloadProgress(current, total, progress, speed);
    }

    @Override
    public void onError(Call call, Response response, Exception e, int id) {
        // Without an HTTP response the callback gets code 0; otherwise it gets the HTTP status
        // code and reason phrase.
        if (response == null) {
            callback.onError(0, "");
        } else {
            callback.onError(response.code(), response.message());
        }
    }
}
