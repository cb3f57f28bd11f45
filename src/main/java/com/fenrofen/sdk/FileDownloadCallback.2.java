package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IDownloadFileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import pd.FirmwareUpgradeContract;

public final class FileDownloadCallback extends FirmwareUpgradeContract {
    public final IDownloadFileCallback callback;


    public FileDownloadCallback(String url, String destFileDir, IDownloadFileCallback callback) {
        super(url, destFileDir);
        this.callback = callback;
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
