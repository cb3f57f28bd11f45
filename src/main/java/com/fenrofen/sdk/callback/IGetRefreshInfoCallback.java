package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.RefreshInfo;

/**
 * Result of a refresh-info query.
 */
public interface IGetRefreshInfoCallback {
    void onSuccess(RefreshInfo refreshInfo);

    void onFailed(int errorCode, String errorMsg);
}
