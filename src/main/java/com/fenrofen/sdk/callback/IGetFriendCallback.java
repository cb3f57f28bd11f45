package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.FenrofenFriend;
import java.util.List;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IGetFriendCallback extends ICallBack {
    void onSuccess(List<FenrofenFriend> list);
}
