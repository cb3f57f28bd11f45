/*
 * Handles the result of a cloud video time-record lookup and chooses how to finish it. For type 3,
 * the received list is handed to the api's getCloudVideoTimeRecordInDayAli with the same device,
 * date, extra and callback. For other types, results go to the caller, with any cached records
 * appended. Errors go straight to the caller.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ICloudVideoTimeRecordCallback;

import java.util.ArrayList;

/**
 *
 * 获取云存视频时间记录的回调
 *
 */
public final class CloudVideoRecordCallback implements ICloudVideoTimeRecordCallback {
    public final UserRequestManager api;
    public final int type;
    public final String deviceSn;
    public final int year;
    public final int month;
    public final int day;
    public final String date;
    public final Object extra;
    public final ICloudVideoTimeRecordCallback callback;
    /**
     * May be null, in which case the list is passed on as received.
     */
    public final ArrayList cachedList;

    public CloudVideoRecordCallback(UserRequestManager cloudApiClient, int type, String deviceSn, int year, int month, int day, String date, Object extra, ICloudVideoTimeRecordCallback callback, ArrayList cachedList) {
        this.api = cloudApiClient;
        this.type = type;
        this.deviceSn = deviceSn;
        this.year = year;
        this.month = month;
        this.day = day;
        this.date = date;
        this.extra = extra;
        this.callback = callback;
        this.cachedList = cachedList;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onError(code, message);
    }

    @Override
    public final void onSuccess(String result, ArrayList arrayList) {
        // For type 3 the caller is not answered here; its callback is passed on to
        // getCloudVideoTimeRecordInDayAli.
        if (this.type == 3) {
            this.api.getCloudVideoTimeRecordInDayAli(arrayList, this.deviceSn, this.year, this.month, this.day, this.date, this.extra, this.callback);
        } else if (this.cachedList != null) {
            // The received list is changed in place: with 5 fetched and 2 cached, the caller gets
            // that same list holding 7, with the fetched records first.
            arrayList.addAll(this.cachedList);
            this.callback.onSuccess(result, arrayList);
        } else {
            this.callback.onSuccess(result, arrayList);
        }
    }
}
