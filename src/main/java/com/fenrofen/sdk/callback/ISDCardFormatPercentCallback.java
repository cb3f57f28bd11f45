package com.fenrofen.sdk.callback;

/**
 * Progress of formatting the SD card in percent.
 */
public interface ISDCardFormatPercentCallback {
    void onSuccess(int percent);

    void onFailed(int errorCode, String errorMsg);
}
