package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.ShareUserInfo;

/**
 * Result callback of the SDK request of the same name.
 */
public interface ISearchUserCallback extends ICallBack {
    void onSuccess(ShareUserInfo userInfo);
}
