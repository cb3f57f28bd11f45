/*
 * After a pair-settings write succeeds, mirrors the new configuration into the user's cached
 * device params, both as the raw string and as a list parsed by JsonUtil, and then reports
 * success. Errors pass through with their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.PairDeviceParams;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.utils.JsonUtil;

import java.util.List;

public final class PairSettingsCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String pairSettingConfig;
    public final ISetDeviceParamsCallback callback;

    public PairSettingsCallback(FenrofenUser user, String pairSettingConfig, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.pairSettingConfig = pairSettingConfig;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String message) {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setPairSettingConfigString(this.pairSettingConfig);
            // Parsed from the config string that was sent, not from the reply message, so the
            // cache reflects what was requested.
            List<PairDeviceParams> pairParams = JsonUtil.getPairDeviceParamsIot(this.pairSettingConfig);
            this.user.mDeviceParams.setPairDeviceParams(pairParams);
        }
        this.callback.onSuccess();
    }

    @Override
    public void onError(int errorCode, String message) {
        this.callback.onFailed(errorCode, message);
    }
}
