/*
 * Parses a music status reply and reports the URL, the playing flag and a one-entry music list;
 * transport errors pass straight through.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.FenrofenMusic;
import com.fenrofen.sdk.bean.FenrofenMusicBaby;
import com.fenrofen.sdk.callback.IRefreshMusicStatusCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;

import java.util.ArrayList;

import org.json.JSONException;

public final class RefreshMusicStatusParser implements IStringResultCallback {
    public final IRefreshMusicStatusCallback callback;

    public RefreshMusicStatusParser(IRefreshMusicStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        (callback).onFailed(code, message);
    }

    @Override
    public final void onSuccess(String response) {
        try {
            BaseJSONObject rootJson = new BaseJSONObject(response);
            // The value under key "1050" is itself JSON text and is parsed a second time, so a
            // parse error at either level reaches the catch.
            BaseJSONObject musicJson = new BaseJSONObject(rootJson.optString("1050"));
            ArrayList<FenrofenMusic> musicList = new ArrayList<FenrofenMusic>();
            String url = musicJson.optString("url", "");
            boolean playing = false;
            // Only a value of exactly 1 counts as playing; a missing key or any other number
            // leaves it false.
            if (musicJson.optInt("playing", 0) == 1) {
                playing = true;
            }
            // A missing dlpct yields -1, so {"url":"a.mp3","playing":1} reports "a.mp3", true and
            // one entry with -1.
            int downloadPercent = musicJson.optInt("dlpct", -1);
            FenrofenMusic music = new FenrofenMusicBaby();
            music.setMusicUrl(url);
            music.setPlaying(playing);
            music.setDownloadPercent(downloadPercent);
            musicList.add(music);
            (callback).onSuccess(url, playing, musicList);
        } catch (JSONException e) {
            // On a parse error the caller is told of the failure.
            e.printStackTrace();
            (callback).onFailed(-1, e.getMessage());
        }
    }
}
