package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IGetFriendCallback extends ICallBack {
    void onSuccess(List<FenrofenFriend> list);
}
