package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;

import java.util.ArrayList;

import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.callback.IDevListCallback;
import com.fenrofen.sdk.utils.FenrofenDeviceUtil;
import com.fenrofen.sdk.utils.SdkCacheUtil;

/**
 * On success the device is stored on the user before the caller is notified.
 */
public final class DeviceListCallbackWrapper implements IDevListCallback {
    public final FenrofenUser user;
    public final IDevListCallback callback;

    public DeviceListCallbackWrapper(FenrofenUser user, IDevListCallback callback) {
        this.user = user;
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String message) {
        callback.onError(errorCode, message);
    }

    @Override
    public final void onSuccess(FenrofenDevice device) {
        user.fenrofenDevice = device;
        this.callback.onSuccess(device);
        // Subscription and the cache update run after the caller's onSuccess, so the caller sees
        // the cache in its earlier state.
        // The IoT subscription covers the devices whose iotType is 3, as the device list handlers do.
        ArrayList<String> snList = new ArrayList<>();
        for (CameraInfo cameraInfo : FenrofenDeviceUtil.ParsingDevice(device)) {
            if (cameraInfo.getIotType() == 3) {
                snList.add(cameraInfo.getSnNum());
            }
        }
        if (snList.size() > 0) {
            FenrofenIotController.getInstance().subscribeDevice(snList);
        }
        SdkCacheUtil.getInstance().setMyDevices(FenrofenDeviceUtil.ParsingDevice(device));
    }
}
