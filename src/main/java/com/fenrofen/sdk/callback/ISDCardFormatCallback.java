package com.fenrofen.sdk.callback;

/**
 * Result of formatting the SD card.
 */
public interface ISDCardFormatCallback {
    void onSuccess();

    void onFailed(int errorCode, String errorMsg);
}
