/*
 * Handles the player's reply to a play-music command. A failure is logged and reported with code
 * -1. A success reply is parsed as JSON, and the callback receives the current_musicID the device
 * returns, not the requested musicId, which is only logged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

import org.json.JSONException;

public final class PlayMusicP2pListener implements CameraPlayerListener
{
    public final FenrofenDeviceController controller;
    public final String musicId;
    public final IControlMusicCallback callback;

    public PlayMusicP2pListener(FenrofenDeviceController controller, String musicId, IControlMusicCallback callback) {
        this.controller = controller;
        this.musicId = musicId;
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String errorStr) {
        PrefixLogger.logWithPrefix("--->playMusic--P2P: ", errorStr, controller.TAG);
        callback.onFailed(-1, errorStr);
    }

    @Override
    public void PPSuccessHandler(String successStr) {
        Logger.i(controller.TAG, "--->playMusic--P2P-musicID: " + musicId + "; successMsg: " + successStr);
        try {
            BaseJSONObject jsonObject = new BaseJSONObject(successStr);
            // If current_musicID is absent, an empty string is still reported as success. For
            // example, {"current_musicID":"7"} yields "7".
            String currentMusicId = jsonObject.optString("current_musicID", "");
            callback.onSuccess(currentMusicId);
        } catch (JSONException e) {
            Logger.e(PlayMusicP2pListener.class.getName(), e.getMessage());
            callback.onFailed(103, "Parse json error");
        }
    }
}
