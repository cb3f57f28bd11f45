/*
 * Completes a remain-grain-detect change. On success it packs the requested enable and mode into a
 * JSON object and stores its string form in the user's cached device params, if present, before
 * notifying the caller; errors pass through as onFailed.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;

public final class RemainGrainDetectCallback2 implements IStringResultCallback {
    public final FenrofenUser user;
    public final int enable;
    public final int mode;
    public final ISetDeviceParamsCallback callback;

    public RemainGrainDetectCallback2(FenrofenUser user, int val, int mode, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = val;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String resStr) {
        if (this.user.mDeviceParams != null) {
            // The setting is cached as JSON text. For example, enable 1 with mode 2 gives an
            // object whose keys enable and mode hold 1 and 2.
            BaseJSONObject detect = new BaseJSONObject();
            detect.put("enable", this.enable);
            detect.put("mode", this.mode);
            this.user.mDeviceParams.setRemainGrainDetect(detect.toString());
        }

        this.callback.onSuccess();
    }

    @Override
    public final void onError(int code, String msg) {
        this.callback.onFailed(code, msg);
    }
}
