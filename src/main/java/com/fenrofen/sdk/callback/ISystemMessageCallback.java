package com.fenrofen.sdk.callback;

import java.util.ArrayList;
import com.fenrofen.sdk.bean.FenrofenFriend;

/**
 * Result callback of the SDK request of the same name.
 */
public interface ISystemMessageCallback extends ICallBack {
    void onSuccess(ArrayList<FenrofenFriend> messages);
}
