package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.CustomAiInfo;

/**
 * Result callback of the SDK request of the same name.
 */
public interface ICustomAiListCallback extends ICallBack {
    void onFailed(int code, String msg);

    void onSuccess(CustomAiInfo customAiInfo);
}
