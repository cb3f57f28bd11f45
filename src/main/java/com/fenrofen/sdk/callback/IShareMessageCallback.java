package com.fenrofen.sdk.callback;

import java.util.ArrayList;
import com.fenrofen.sdk.bean.ShareUserInfo;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IShareMessageCallback extends ICallBack {
    void onSuccess(ArrayList<ShareUserInfo> shares);
}
