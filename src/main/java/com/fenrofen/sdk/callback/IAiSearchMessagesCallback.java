package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.AiSearchResultBean;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IAiSearchMessagesCallback extends ICallBack {
    void onSuccess(AiSearchResultBean aiSearchResultBean);

    void onSearchStatus(int value);
}
