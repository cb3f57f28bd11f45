package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.OrderInfo;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IPayCallback extends ICallBack {
    void onSuccess(OrderInfo orderInfo);
}
