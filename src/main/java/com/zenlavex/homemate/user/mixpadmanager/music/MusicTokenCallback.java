/*
 * Receives the channel token for fetchMusicStatusWithCallback and keeps the caller's user id,
 * device, flag, uid and listener for the later links of the chain. On success it starts the first
 * status query for the device's own uid with flag false; MusicStatusQueryCallback reads these
 * fields back to run the second query.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.lib.log.MyLogger;

class MusicTokenCallback extends HttpCallBack<MagicToken> {
        final String userId;
        final Device device;
        final boolean flag;
        final String uid;
        final MusicStatusListener listener;

        MusicTokenCallback(String userId,Device device,boolean flag,String uid, MusicStatusListener listener) {
            this.userId = userId;
            this.device = device;
            this.flag = flag;
            this.uid = uid;
            this.listener = listener;
        }

        @Override
        public void onFail(int err, String msg) {
            MyLogger.sLog().e("getToken fail");
            // A failed token request reports all three values as null, so the listener still hears
            // back.
            if(listener!=null){
                listener.onStatusChanged(null,null,null);
            }
        }

        @Override
        public void onSuccess(HttpResult<MagicToken> result) {
            // A null result ends the chain here without telling the listener.
            if (result != null) {
                MagicToken magicToken = result.getData();
                if (magicToken != null) {
                    String accessToken = magicToken.getAccess_token();
                    MixPadMusicPresenter.queryMusicStatus(userId, accessToken, false, device.getUid(),new MusicStatusQueryCallback(this,accessToken));
                }else if(listener!=null){
                    listener.onStatusChanged(null,null,null);
                }
            }
        }
    }
