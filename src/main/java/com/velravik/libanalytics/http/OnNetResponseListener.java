package com.velravik.libanalytics.http;

public interface OnNetResponseListener {
    void onPushEorr(int iValue);
    void onPushFailed();
    void onPushSuccess(String... value);
}
