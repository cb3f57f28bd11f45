package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.SDCardInfo;
import com.fenrofen.sdk.callback.ISDCardInfoCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.FenrofenDeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the SD card JSON into an {@link com.fenrofen.sdk.bean.SDCardInfo}.
 *
 * <p>When any of keys 114/290/115/116 is present an {@link SDCardInfo} is built: devices whose
 * SD card extension is supported read the status object under key 290 (status mapped 2→3, 3→5,
 * else kept; set to 7 when outside [0,5]) plus its error_num, other devices read the status under
 * key 114; capacity (115) and remaining capacity (116) are always set, and the result is delivered
 * to the callback. Errors pass through to the same callback.
 */
public final class SdCardInfoCallback implements IStringResultCallback {

    public final FenrofenUser user;
    public final ISDCardInfoCallback callback;

    public SdCardInfoCallback(FenrofenUser user, ISDCardInfoCallback callback) {
        this.user = user;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String successMsg) {
        Logger.d("sd--", successMsg);
        try {
            BaseJSONObject json = new BaseJSONObject(successMsg);
            // Nothing is delivered when none of the four keys is present or the JSON cannot be
            // parsed.
            if (json.has("114") || json.has("290") || json.has("115") || json.has("116")) {
                SDCardInfo sdCardInfo = new SDCardInfo();
                // Extension-capable devices read a status object under "290"; other devices read a
                // plain int under "114".
                if (FenrofenDeviceUtil.isSupportSdCardExtension(this.user.cameraInfo)) {
                    JSONObject obj = json.optJSONObject("290");
                    if (obj == null) {
                        obj = new JSONObject();
                    }
                    // Defaults to -1 when "status" is missing, which the range check below turns
                    // into 7.
                    int sdStatus = obj.optInt("status", -1);
                    // Remap, e.g. 2 delivers 3, 3 delivers 5, 4 stays 4, 9 becomes 7.
                    if (sdStatus == 2) {
                        sdStatus = 3;
                    } else {
                        // This check sits inside the else, so a status just mapped from 2 to 3 is
                        // not mapped again to 5.
                        if (sdStatus == 3) {
                            sdStatus = 5;
                        }
                    }
                    // Anything outside 0..5 becomes 7, including the -1 default.
                    if (sdStatus < 0 || sdStatus > 5) {
                        sdStatus = 7;
                    }
                    sdCardInfo.setSdStatus(sdStatus);
                    sdCardInfo.setErrorNum(obj.optInt("error_num"));
                } else {
                    // This path applies no remap or range check.
                    sdCardInfo.setSdStatus(json.optInt("114"));
                }
                // Capacity and remaining capacity are set on both paths, as strings.
                sdCardInfo.setSdCapacity(json.optString("115"));
                sdCardInfo.setSdRemainingCapacity(json.optString("116"));
                this.callback.onSuccess(sdCardInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(int errorCode, String result) {
        // Errors are logged, then passed through unchanged.
        Logger.d("sd--", result);
        this.callback.onFailed(errorCode, result);
    }
}
