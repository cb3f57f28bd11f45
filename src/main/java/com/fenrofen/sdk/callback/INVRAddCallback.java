package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface INVRAddCallback {
    void onSuccess(String result);

    void onError(int code, String msg);
}
