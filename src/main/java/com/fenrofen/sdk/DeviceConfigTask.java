/*
 * Timer task that requests one config key for the user's current camera and routes the reply
 * through an adapter to an NVR search callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.INVRSearchCallback;

import java.util.ArrayList;
import java.util.TimerTask;

public final class DeviceConfigTask extends TimerTask {
    public final FenrofenUser user;
    public final INVRSearchCallback callback;

    public DeviceConfigTask(FenrofenUser user, INVRSearchCallback callback) {
        this.user = user;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int iotType = user.cameraInfo.getIotType();
        String snNum = user.cameraInfo.getSnNum();
        // Only IoT type 3 issues a request; for any other type nothing is fetched and the callback
        // is never called.
        if (iotType == 3) {
            ArrayList<String> keys = new ArrayList<>();
            keys.add("1019");
            FenrofenIotManager.getInstance().getDeviceConfig(snNum, keys, false, new NvrSearchResultAdapter(callback));
        }
    }
}
