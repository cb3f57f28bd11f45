/*
 * Parses the P2P player's music-status reply into the current track ID, a playing flag and a song
 * list for a refresh callback. Both outcomes are logged under the controller's tag. A failed
 * request or an unparseable reply reaches the callback as onFailed.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IRefreshMusicStatusCallback;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

import java.util.ArrayList;

import org.json.JSONException;

public final class PlayMusicStatusListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final IRefreshMusicStatusCallback callback;

    public PlayMusicStatusListener(FenrofenDeviceController controller,
            IRefreshMusicStatusCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String msg) {
        PrefixLogger.logWithPrefix("--->getPlayMusicStatus--P2P: ", msg, controller.TAG);
        // The player gives no numeric code on failure, so -1 is used.
        this.callback.onFailed(-1, msg);
    }

    @Override
    public void PPSuccessHandler(String msg) {
        PrefixLogger.logWithPrefix("--->getPlayMusicStatus--P2P: ; successMsg: ", msg, controller.TAG);
        try {
            // A reply that can't be parsed throws JSONException, which is reported below with code
            // 101 and a fixed message.
            BaseJSONObject obj = new BaseJSONObject(msg);
            BaseJSONArray music_list = obj.optBaseJSONArray("play_list");
            // Absent keys fall back to an empty ID and mode and to not playing, so a partial reply
            // still counts as a success.
            String current_musicID = obj.optString("current_musicID",
                    "");
            boolean isPlaying = obj.optBoolean("is_playing",
                    false);
            String play_mode = obj.optString("mode", "");

            // The list stays null when the reply has no play_list array, and the callback receives
            // that null.
            ArrayList tempSongList = null;
            if (music_list != null) {
                tempSongList = JsonUtil.getSongList(music_list);
            }
            this.callback.onSuccess(current_musicID, isPlaying, tempSongList);
        } catch (JSONException e) {
            Logger.e(PlayMusicStatusListener.class.getName(), e.getMessage());
            this.callback.onFailed(101, "Parse json error");
        }
    }
}
