package com.fenrofen.sdk.callback;

import java.util.ArrayList;

/**
 * Result callback of the SDK request of the same name.
 */
public interface INVRGetAddResultCallback {
    void onSuccess(ArrayList<String> results);

    void onError(int code, String msg);
}
