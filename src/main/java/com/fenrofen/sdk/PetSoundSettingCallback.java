/*
 * Relays the result of a pet sound change to a string-result callback. On success it caches
 * soundSetting in the user's device parameters before notifying the callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PetSoundSettingCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String soundSetting;
    public final IStringResultCallback callback;

    /**
     * The constructor takes the callback before the setting, which differs from the field order.
     */
    public PetSoundSettingCallback(FenrofenUser user, IStringResultCallback callback, String soundSetting) {
        this.user = user;
        this.soundSetting = soundSetting;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String msg) {
        callback.onError(errorCode, msg);
    }

    @Override
    public void onSuccess(String value) {
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setPetSoundSetting(soundSetting);
        }
        // The device's reply string is handed on to the caller, not dropped.
        callback.onSuccess(value);
    }
}
