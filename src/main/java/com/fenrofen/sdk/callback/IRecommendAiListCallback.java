package com.fenrofen.sdk.callback;

import java.util.ArrayList;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IRecommendAiListCallback extends ICallBack {
    void onSuccess(ArrayList<String> tags);

    void onFailed(int code, String msg);
}
