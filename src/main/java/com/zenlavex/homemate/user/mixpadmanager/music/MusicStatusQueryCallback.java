/*
 * Middle link of the status chain: when the first query returns, possibly with null, it runs a
 * second queryMusicStatus with the flag and uid stored in the token callback and forwards both
 * results onward.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import com.zenlavex.homemate.model.music.bo.MusicStatus;

class MusicStatusQueryCallback implements MixPadMusicPresenter.MusicStatusCallback {
        final MusicTokenCallback tokenCallback;
        final String accessToken;

        MusicStatusQueryCallback(MusicTokenCallback tokenCallback, String accessToken) {
            this.tokenCallback = tokenCallback;
            this.accessToken = accessToken;
        }

        @Override
        public void onResult(MusicStatus musicStatus) {
            MixPadMusicPresenter.queryMusicStatus(tokenCallback.userId, accessToken, tokenCallback.flag, tokenCallback.uid,new MusicStatusForwardCallback(this,musicStatus));
        }
    }
