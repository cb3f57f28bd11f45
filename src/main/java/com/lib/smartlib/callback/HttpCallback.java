package com.lib.smartlib.callback;

/**
 * Result of an asynchronous request: the response text, or the failure text.
 */
public interface HttpCallback {
    void onSuccess(String result);

    void onFailure(String error);
}
