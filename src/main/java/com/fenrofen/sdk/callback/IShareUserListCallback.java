package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IShareUserListCallback extends ICallBack {
    void onSuccess(ArrayList<ShareUserInfo> arrayList);
}
