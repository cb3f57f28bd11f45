package com.fenrofen.sdk.callback;

import java.io.File;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IDownloadFileCallback extends ICallBack {
    void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed);

    void onSuccess(File file);
}
