/*
 * Reports a tip string on success, or a code and error text.
 */
package com.fenrofen.sdk.callback;

public interface IRefreshStuckFeedRepairCallback {
    void onSuccess(String tip);

    void onFailed(int code, String error);
}
