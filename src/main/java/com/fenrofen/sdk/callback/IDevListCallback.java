package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.FenrofenDevice;

/**
 * One device of the list.
 */
public interface IDevListCallback extends ICallBack {
    void onSuccess(FenrofenDevice device);
}
