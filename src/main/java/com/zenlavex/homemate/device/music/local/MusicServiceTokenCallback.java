/*
 * Middle step of the check started by queryMusicServiceStatusForMigu. It holds the presenter,
 * device uid, user id, auth flag and pending action, and once a channel token arrives it sends
 * MusicServiceStatusQueryRequest with MusicServiceStatusCallback, which reads these fields back. A
 * failed token fetch runs the action anyway.
 */
package com.zenlavex.homemate.device.music.local;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.music.MusicActionControl;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;

class MusicServiceTokenCallback extends HttpCallBack<MagicToken> {
    final MusicListPresenter presenter;
    final String uid;
    final String userId;
    final MusicActionControl type;
    final Music music;
    final int auth;

    MusicServiceTokenCallback(MusicListPresenter presenter, String uid, String userId, int auth, MusicActionControl type, Music music) {
        this.presenter = presenter;
        this.uid = uid;
        this.userId = userId;
        this.auth = auth;
        this.type = type;
        this.music = music;
    }

    @Override
    public void onFail(int errorCode, String msg) {
        MyLogger.sLog().e("getToken fail");
        MusicListPresenter.dispatchControlOf(presenter, type, music);
    }

    @Override
    public void onSuccess(HttpResult<MagicToken> result) {
        // A null result or token ends the chain silently: neither the action nor the upgrade page
        // runs.
        if (result != null) {
            MagicToken magicToken = result.getData();
            if (magicToken != null) {
                String accessToken = magicToken.getAccess_token();
                new MusicServiceStatusQueryRequest(uid, true, userId, accessToken, auth)
                        .setHttpCallBack(new MusicServiceStatusCallback(this)).request();
            }
        }
    }
}
