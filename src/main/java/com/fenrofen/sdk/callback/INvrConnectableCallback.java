package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.NvrConnectableInfo;

/**
 * Result callback of the SDK request of the same name.
 */
public interface INvrConnectableCallback {
    void onError(int code, String msg);

    void onSuccess(NvrConnectableInfo nvrConnectableInfo);
}
