package com.velravik.libanalytics.http;

public interface OnNetResponseListener {
    void onPushEorr(boolean bValue);
    void onPushEorr(int iValue);
    void onPushFailed();
    void onPushSuccess();
    void onPushSuccess(String str, String str1);
}
