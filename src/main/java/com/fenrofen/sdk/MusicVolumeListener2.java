/*
 * Handles the P2P reply to a music volume query. Both outcomes are logged under the controller's
 * tag, and each is turned into exactly one callback result. Transport failures use code -1 and
 * unreadable replies use 103, so callers can tell the two cases apart.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IGetMusicVolumeCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

import org.json.JSONException;

// P2P result: callback.onSuccess(volume) or onFailed(code, msg).
public final class MusicVolumeListener2 implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final IGetMusicVolumeCallback callback;

    public MusicVolumeListener2(FenrofenDeviceController controller, IGetMusicVolumeCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        PrefixLogger.logWithPrefix("--->getMusicVolume--P2P: ", errorMsg, controller.TAG);
        callback.onFailed(-1, errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        PrefixLogger.logWithPrefix("--->getMusicVolume--P2P: ", successMsg, controller.TAG);
        try {
            BaseJSONObject json = new BaseJSONObject(successMsg);
            // optInt falls back to 0 when "volume" is missing, so {} reports "0" instead of
            // failing. Only text that cannot be read as a JSON object reaches the catch. For
            // example, {"volume":35} yields onSuccess("35").
            int volume = json.optInt("volume", 0);
            callback.onSuccess(String.valueOf(volume));
        } catch (JSONException e) {
            Logger.e(MusicVolumeListener2.class.getName(), e.getMessage());
            callback.onFailed(103, "Parse json error");
        }
    }
}
