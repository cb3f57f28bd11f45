/*
 * Adapts a network ResponseCallback to an IQueryFriendListForDeviceCallback. On a RESULT_OK
 * response, JsonUtil converts the nvrShareList array into ShareFriendInfo objects, which are
 * delivered as a list. Any other result code is reported as an error with that code and the
 * response's error message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.ShareFriendInfo;
import com.fenrofen.sdk.callback.IQueryFriendListForDeviceCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.utils.JsonUtil;

import app.network.ResponseCallback;

import java.util.ArrayList;

public final class QueryFriendListCallbackAdapter implements ResponseCallback {
    public final IQueryFriendListForDeviceCallback callback;

    public QueryFriendListCallbackAdapter(IQueryFriendListForDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(ResponseData responseData, int requestCode) {
        if (responseData.getResultCode() == ResponseData.RESULT_OK) {
            ArrayList<ShareFriendInfo> friendList = JsonUtil.getNvrFriendInfos(
                    responseData.getJsonResult().optBaseJSONArray("nvrShareList"));
            // Delivered on the thread that called onResult, since no thread switch happens here.
            this.callback.onSuccess(friendList);
        } else {
            this.callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
}
