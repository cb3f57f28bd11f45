/*
 * Last step of the music service check. It reads the first MusicStatus returned and either runs
 * the pending action through dispatchControlOf or opens the upgrade page through
 * goToUpdateMiguToQQMusicService. A failed request or an empty list also runs the action.
 */
package com.zenlavex.homemate.device.music.local;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.music.bo.MusicStatus;

import java.util.List;

class MusicServiceStatusCallback extends HttpCallBack<List<MusicStatus>> {
    final MusicServiceTokenCallback tokenCallback;

    MusicServiceStatusCallback(MusicServiceTokenCallback callback) {
        this.tokenCallback = callback;
    }

    @Override
    public void onFail(int errorCode, String msg) {
        MyLogger.wlog().w("查询MixPad音乐服务状态失败，errorCode = " + errorCode + ";msg = " + msg);
        MusicListPresenter.dispatchControlOf(tokenCallback.presenter, tokenCallback.type, tokenCallback.music);
    }

    @Override
    public void onSuccess(HttpResult<List<MusicStatus>> result) {
        if (result.getData() != null && result.getData().size() > 0) {
            MusicStatus musicStatus = result.getData().get(0);
            MyLogger.sLog().d("queryMusicServiceStatus musicStatus:" + musicStatus);
            // Status 1 lets the action continue unless oauthCodeStatus is 0 or 2; any other
            // status, such as 0, always leads to the upgrade page.
            if (musicStatus.getStatus() == 1) {
                int oauthCodeStatus = musicStatus.getOauthCodeStatus();
                if (oauthCodeStatus == 0 || oauthCodeStatus == 2) {
                    tokenCallback.presenter.goToUpdateMiguToQQMusicService(musicStatus);
                } else {
                    MusicListPresenter.dispatchControlOf(tokenCallback.presenter, tokenCallback.type, tokenCallback.music);
                }
            } else {
                tokenCallback.presenter.goToUpdateMiguToQQMusicService(musicStatus);
            }
        } else {
            MusicListPresenter.dispatchControlOf(tokenCallback.presenter, tokenCallback.type, tokenCallback.music);
        }
    }

}
