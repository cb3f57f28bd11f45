/*
 * Both onError and onSuccess are empty, so any error or result given to this callback is dropped
 * silently.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 *
 * 空实现的字符串结果回调
 *
 */
public final class EmptyStringResultCallback4 implements IStringResultCallback {
    @Override
    public final void onError(int code, String msg) {

    }

    @Override
    public final void onSuccess(String result) {

    }
}
