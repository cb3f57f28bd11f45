package com.fenrofen.sdk.callback;

import java.util.ArrayList;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IRefreshMusicStatusCallback {
    void onFailed(int code, String msg);

    void onSuccess(String data, boolean flag, ArrayList arrayList);
}
