package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.ThirdLoginStatus;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IThitdLoginStatusCallback extends ICallBack {
    void onSuccess(ThirdLoginStatus thirdLoginStatus);
}
