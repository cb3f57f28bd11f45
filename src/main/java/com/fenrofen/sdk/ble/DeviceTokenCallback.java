/*
 * Handles the result of a device-token request. onSuccess sends the received token into
 * handleToken. onError either fails the connection or, in offline mode, goes on with a locally
 * stored token for the device's serial number. handleToken creates a native session and then calls
 * requestMtu. Both entry points stop with a log if the shared state has no device.
 */
package com.fenrofen.sdk.ble;

import android.text.TextUtils;

import com.fenrofen.ble.MrNativeBle;
import com.fenrofen.sdk.PrefixLogger;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.utils.Logger;

public final class DeviceTokenCallback implements IStringResultCallback {
    public final FenrofenBleCommon common;

    public DeviceTokenCallback(FenrofenBleCommon common) {
        this.common = common;
    }

    public final void handleToken(boolean offline, String token) {
        FenrofenBleCommon common = this.common;
        BleConnectState mState = common.mState;
        if (mState.device == null) {
            Logger.i("ble-log", "[DEVICE NULL]");
            return;
        }
        if (!offline) {
            // Only a non-offline token is reported to the state listener, and only while
            // mState.mac is null; the session is created in either case.
            if (mState.mac == null && common.mStateCallback != null) {
                PrefixLogger.logWithPrefix("callback Token=", token, "ble-log");
                common.mStateCallback.tokenCallback(token);
            }
        } else {
            mState.offlineReady = true;
        }
        int createSession = MrNativeBle.createSession(token);
        // The value returned by createSession is kept as the pending command before requestMtu
        // runs.
        common.mState.pendingCmd = createSession;
        common.requestMtu();
    }

    @Override
    public final void onError(int errorCode, String message) {
        FenrofenBleCommon common = this.common;
        if (common.mState.device == null) {
            Logger.i("ble-log", "[DEVICE NULL]");
            return;
        }
        // Example: with offline mode on and an empty stored token, the connection fails with
        // "getOfflineDeviceToken err!"; with offline mode off, the incoming message is kept.
        boolean failed = false;
        boolean offline = true;
        String offlineDeviceToken;
        // in offline mode fall back to the locally stored device token
        if (common.enableOfflineMode) {
            String sn = common.mState.fenrofenDevice.getSn();
            offlineDeviceToken = MrNativeBle.getOfflineDeviceToken(sn);
            if (TextUtils.isEmpty(offlineDeviceToken)) {
                message = "getOfflineDeviceToken err!";
                offline = false;
                failed = true;
            }
        } else {
            offlineDeviceToken = null;
            offline = false;
            failed = true;
        }
        if (failed) {
            common.connectFail(message);
            return;
        }
        handleToken(offline, offlineDeviceToken);
    }

    @Override
    public final void onSuccess(String token) {
        handleToken(false, token);
    }
}
