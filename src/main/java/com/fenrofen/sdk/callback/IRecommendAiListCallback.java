package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IRecommendAiListCallback extends ICallBack {
    void onFailed(int code, String msg);
}
