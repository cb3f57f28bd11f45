// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.sdk;

/**
 * Result of one SDK request: onStart, then onSuccess or onFailed(code, message), then onFinish.
 */
public interface ResultCallback<T> {
    void onStart();

    void onSuccess(T result);

    void onFailed(String code, String message);

    void onFinish();
}
