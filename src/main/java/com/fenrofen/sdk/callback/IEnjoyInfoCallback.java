package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.EnjoyInfo;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IEnjoyInfoCallback extends ICallBack {
    void onSuccess(EnjoyInfo enjoyInfo);
}
