package com.fenrofen.sdk.listener;

/**
 * Result callback of the SDK request of the same name.
 */
public interface FenrofenDeviceSdRecordDownloadListener {
    void onFailed(int code, String msg);

    void onSuccess(int value);
}
