/*
 * Final link of the chain started by fetchMusicStatusWithCallback: it hands the listener the
 * access token, the status from the first query kept in queryStatus, and the status just received
 * from the second query, either of which may be null.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import com.zenlavex.homemate.model.music.bo.MusicStatus;

class MusicStatusForwardCallback implements MixPadMusicPresenter.MusicStatusCallback {
        final MusicStatusQueryCallback queryCallback;
        final MusicStatus queryStatus;

        MusicStatusForwardCallback(MusicStatusQueryCallback queryCallback, MusicStatus queryStatus) {
            this.queryCallback = queryCallback;
            this.queryStatus = queryStatus;
        }

        @Override
        public void onResult(MusicStatus musicStatus) {
            MusicStatusListener listener = queryCallback.tokenCallback.listener;
            if(listener!=null){
                listener.onStatusChanged(queryCallback.accessToken,queryStatus,musicStatus);
            }
        }
    }
