/*
 * After a sleep time list request succeeds, stores the same list string that was sent into the
 * user's cached mDeviceParams and then reports success; errors forward code and message and leave
 * the cache untouched. The device reply is not parsed, so the cache holds the requested list as
 * given.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SleepTimeListCallback implements IStringResultCallback {

    public final ISetDeviceParamsCallback callback;
    public final String sleepTimeList;
    public final FenrofenUser user;

    public SleepTimeListCallback(FenrofenUser fenrofenUser, String sleepTimeList, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = fenrofenUser;
        this.sleepTimeList = sleepTimeList;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(String result) {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setSleepTimeList(this.sleepTimeList);
        }
        this.callback.onSuccess();
    }
}
