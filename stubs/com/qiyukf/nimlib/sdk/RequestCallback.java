// Stand-in for the Qiyu (NetEase) customer service SDK (com.qiyukf.unicorn, not served): result of an SDK call.
package com.qiyukf.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
