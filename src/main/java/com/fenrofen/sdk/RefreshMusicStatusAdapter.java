/*
 * Parses a music status reply into one FenrofenMusic entry for an IRefreshMusicStatusCallback. The
 * reply holds a JSON string under key "1012", which is parsed again for id, playing and dlpct.
 * Errors are forwarded with their code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.FenrofenMusic;
import com.fenrofen.sdk.callback.IRefreshMusicStatusCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;

import java.util.ArrayList;

import org.json.JSONException;

public final class RefreshMusicStatusAdapter implements IStringResultCallback {
    public final IRefreshMusicStatusCallback callback;

    public RefreshMusicStatusAdapter(IRefreshMusicStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        callback.onFailed(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        try {
            BaseJSONObject jsonObject = new BaseJSONObject(successMsg);
            String result = jsonObject.optString("1012");
            BaseJSONObject jsonObject1 = new BaseJSONObject(result);
            ArrayList<FenrofenMusic> musicList = new ArrayList<>();
            // Missing fields default to an empty id, playing 0 and a download percent of -1. Only
            // playing == 1 counts as playing, so a value of 2 gives false.
            String musicID = jsonObject1.optString("id", "");
            int playing = jsonObject1.optInt("playing", 0);
            int downloadPct = jsonObject1.optInt("dlpct", -1);
            FenrofenMusic music = new FenrofenMusic();
            music.setMusicID(musicID);
            music.setPlaying(playing == 1);
            music.setDownloadPercent(downloadPct);
            musicList.add(music);
            callback.onSuccess(musicID, playing == 1, musicList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
