/*
 * Push callbacks: an error with a code, a failure, or a success with any number of string values.
 */
package com.velravik.libanalytics.http;

public interface OnNetResponseListener {
    void onPushEorr(int code);
    void onPushFailed();
    void onPushSuccess(String... value);
}
