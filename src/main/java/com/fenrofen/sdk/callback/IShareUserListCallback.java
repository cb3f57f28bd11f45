package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.ShareUserInfo;
import java.util.ArrayList;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IShareUserListCallback extends ICallBack {
    void onSuccess(ArrayList<ShareUserInfo> arrayList);
}
