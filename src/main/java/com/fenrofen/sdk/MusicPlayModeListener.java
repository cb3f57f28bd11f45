/*
 * Handles the player's P2P reply to a music play mode change. Both outcomes are logged under the
 * controller's tag. A failure maps to code -1. On success the reply is read as JSON and its
 * "current_musicID" is handed to the caller.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

import org.json.JSONException;

/** @lambda MusicPlayModeListener — parses "current_musicID" from JSON on success */
public final class MusicPlayModeListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final String mode;
    public final IControlMusicCallback callback;

    public MusicPlayModeListener(FenrofenDeviceController controller, String mode, IControlMusicCallback callback) {
        this.controller = controller;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String errorMessage) {
        PrefixLogger.logWithPrefix("--->setMusicPlayMode--P2P: ", errorMessage, controller.TAG);
        callback.onFailed(-1, errorMessage);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        StringBuilder sb = new StringBuilder("--->setMusicPlayMode--P2P--mode: ");
        sb.append(mode);
        sb.append("; successMsg: ");
        sb.append(successMsg);
        Logger.i(controller.TAG, sb.toString());
        try {
            BaseJSONObject json = new BaseJSONObject(successMsg);
            // A missing "current_musicID" key gives an empty string, so the caller still gets
            // onSuccess, with "" as the id.
            String musicId = json.optString("current_musicID", "");
            callback.onSuccess(musicId);
        } catch (JSONException e) {
            Logger.e(MusicPlayModeListener.class.getName(), e.getMessage());
            callback.onFailed(103, "Parse json error");
        }
    }
}
