package com.fenrofen.sdk.callback;

/**
 * Play address of a cloud video.
 */
public interface ICloudGetVideoCallback extends ICallBack {
    void onSuccess(String url, String key, String iv);
}
