/*
 * Callback that discards both the error and the success result, for requests whose outcome is not
 * used.
 */
package mqtt;

import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * 空回调封装
 */
public final class EmptyStringCallback implements IStringResultCallback {

    @Override
    public void onError(int code, String error) {
        // 空实现
    }

    @Override
    public void onSuccess(String result) {
        // 空实现
    }
}
