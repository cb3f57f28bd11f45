package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.ProductData;

/**
 * Result callback of the SDK request of the same name.
 */
public interface IProductCallback extends ICallBack {
    void onSuccess(ProductData productData);
}
