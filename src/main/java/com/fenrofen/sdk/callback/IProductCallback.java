package com.fenrofen.sdk.callback;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IProductCallback extends ICallBack {
    void onSuccess(ProductData productData);
}
