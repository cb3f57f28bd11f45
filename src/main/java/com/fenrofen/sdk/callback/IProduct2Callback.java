package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.ProductKinds;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IProduct2Callback extends ICallBack {
    void onSuccess(ProductKinds productKinds);
}
