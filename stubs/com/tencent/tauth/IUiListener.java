// Stand-in for Tencent QQ Connect (not served): no QQ app or server is reached; answers of a QQ request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();

    default void onWarning(int code) {
    }
}
