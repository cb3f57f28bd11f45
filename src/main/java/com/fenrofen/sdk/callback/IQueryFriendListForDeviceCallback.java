package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.ShareFriendInfo;
import java.util.ArrayList;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IQueryFriendListForDeviceCallback extends ICallBack {
    void onSuccess(ArrayList<ShareFriendInfo> arrayList);
}
