package com.fenrofen.sdk;

import pd.FirmwareUpgradeContract;

import com.fenrofen.sdk.callback.IDownloadFileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import pd.a_2;

/**
 * Relays progress, the result file and failures to callback.
 */
public final class FileDownloadCallback extends a_2 {
    public final IDownloadFileCallback callback;

    public FileDownloadCallback(String url, String destPath, IDownloadFileCallback callback) {
        super(url, destPath);
        this.callback = callback;
    }

    // Download progress.
    @Override
    public final void Zλ51ξOSo(long current, long total, float progress, long speed) {
        callback.downloadProgress(current, total, progress, speed);
    }

    // Download finished; the result is the downloaded file.
    @Override
    public final void Zλ51ξOSo(Object object, Call call, Response response, int id) {
        // The result object must be a File, or this cast throws ClassCastException.
        File file = (File) object;
        callback.onSuccess(file);
    }

    // Download failed.
    @Override
    public final void Zλ51ξOSo(Call call, Response response, Exception exception, int id) {
        // Without a response there is no HTTP status, so code 0 is reported.
        if (response == null) {
            callback.onError(0, "");
        } else {
            // The HTTP status code and reason phrase come from the server response.
            callback.onError(response.code(), response.message());
        }
    }


    @Override
    public void onResponse(Object response, Call call, Response httpResponse, int id) {
        // response must be a File; any other type throws ClassCastException here.
        File f = (File) response;
        callback.onSuccess(f);
    }

    @Override
    public void onProgress(long current, long total, float progress, long speed) {
        callback.downloadProgress(current, total, progress, speed);
    }

    @Override
    public void onError(Call call, Response response, Exception e, int id) {
        // Without an HTTP response there is no status, so code 0 is reported instead of an HTTP
        // code.
        if (response == null) {
            callback.onError(0, "");
        } else {
            callback.onError(response.code(), response.message());
        }
    }
}
