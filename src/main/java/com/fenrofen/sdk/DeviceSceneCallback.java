/*
 * Finishes a scene-value write by forwarding errors with their code to the
 * ISetDeviceParamsCallback. On success it saves the scene string into the user's cached device
 * params before signalling success.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class DeviceSceneCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String scene;
    public final ISetDeviceParamsCallback callback;

    public DeviceSceneCallback(FenrofenUser user, String scene, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.scene = scene;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // This step is skipped when no params are cached, and the caller's onSuccess still runs.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setDeviceSceneValue(scene);
        }
        callback.onSuccess();
    }
}
