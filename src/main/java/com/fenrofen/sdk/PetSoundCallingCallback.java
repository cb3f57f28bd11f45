/*
 * Wraps a string-result callback so that a successful reply caches the pet sound calling value
 * before the reply text is handed on unchanged. Unlike the device-params wrappers, it reports both
 * outcomes to a callback of the same type.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

// On success:
//   - if user.mDeviceParams != null: setPetSoundCalling(value)
//   - notify callback.onSuccess(payload)
// Failure forwards callback.onError(code, msg) verbatim.
public final class PetSoundCallingCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String value;
    public final IStringResultCallback callback;

    /**
     * The parameter order (user, callback, value) differs from the field order, so call sites must
     * pass the value last.
     */
    public PetSoundCallingCallback(FenrofenUser user, IStringResultCallback callback, String value) {
        this.user = user;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        callback.onError(errorCode, errorMsg);
    }

    @Override
    public final void onSuccess(String result) {
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setPetSoundCalling(value);
        }
        callback.onSuccess(result);
    }
}
