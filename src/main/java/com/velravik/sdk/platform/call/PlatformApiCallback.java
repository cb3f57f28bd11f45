package com.velravik.sdk.platform.call;

/**
 * Result of PlatformApiCall.enqueue: onSuccess with the result when the platform answered code 0,
 * onFailure otherwise (PlatformApiError, HttpError, SDKInnerError, ParameterError or an I/O error).
 */
public interface PlatformApiCallback<K> {
    void onSuccess(K result);

    void onFailure(Throwable throwable);
}
