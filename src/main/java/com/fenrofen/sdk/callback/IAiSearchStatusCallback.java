package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.AiSearchStatusBean;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IAiSearchStatusCallback extends ICallBack {
    void onSuccess(AiSearchStatusBean result);
}
