/*
 * Passes each success and error call straight to the wrapped callback with the same arguments. The
 * two event lists keep their raw ArrayList type, and nothing is copied or filtered.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ICloudShortVideoTimeRecordCallback;

import java.util.ArrayList;

/**
 * Forwards every call to the wrapped ICloudShortVideoTimeRecordCallback.
 */
public final class ShortVideoTimeRecordCallbackAdapter implements ICloudShortVideoTimeRecordCallback {
    public final ICloudShortVideoTimeRecordCallback callback;

    public ShortVideoTimeRecordCallbackAdapter(ICloudShortVideoTimeRecordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(long startTime, long endTime, String date, String time, ArrayList eventRecordList, ArrayList eventList) {
        callback.onSuccess(startTime, endTime, date, time, eventRecordList, eventList);
    }

    @Override
    public void onError(int errorCode, String errorStr) {
        callback.onError(errorCode, errorStr);
    }
}
