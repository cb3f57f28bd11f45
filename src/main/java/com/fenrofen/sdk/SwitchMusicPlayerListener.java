/*
 * Handles the player-layer reply to a music switch. A failure is logged and sent to the
 * IControlMusicCallback as code -1. Success is logged with the requested status and then parsed
 * for the current music id.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

import org.json.JSONException;

public final class SwitchMusicPlayerListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final int status;
    public final IControlMusicCallback callback;

    public SwitchMusicPlayerListener(FenrofenDeviceController controller, int status, IControlMusicCallback callback) {
        this.controller = controller;
        this.status = status;
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String message) {
        String tag = controller.TAG;
        PrefixLogger.logWithPrefix("--->switchMusic--P2P: ", message, tag);
        callback.onFailed(-1, message);
    }

    @Override
    public void PPSuccessHandler(String response) {
        String tag = controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->switchMusic--P2P-status: "), status, "; successMsg: ", response, tag);
        try {
            BaseJSONObject jsonObject = new BaseJSONObject(response);
            // An absent current_musicID gives an empty string rather than an error.
            String musicID = jsonObject.optString("current_musicID", "");
            callback.onSuccess(musicID);
        } catch (JSONException e) {
            Logger.e(SwitchMusicPlayerListener.class.getName(), e.getMessage());
            callback.onFailed(103, "Parse json error");
        }
    }
}
