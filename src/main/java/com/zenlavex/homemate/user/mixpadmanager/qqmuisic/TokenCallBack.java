/*
 * Middle step of the discount check. After a channel token request succeeds, it uses the access
 * token to request discount details for the activity's device in the current family. The reply
 * goes to a DiscountCallBack bound to this object, which reads back the activity and the status
 * kept here. A failed token request is only logged.
 */
package com.zenlavex.homemate.user.mixpadmanager.qqmuisic;

import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.music.MusicServiceDiscountRequest;

class TokenCallBack extends HttpCallBack<MagicToken> {
    final QQMusicServiceActivity activity;
    /**
     * Status code from the music status query, passed unchanged to the final updateStatusView
     * call.
     */
    final int status;

    TokenCallBack(QQMusicServiceActivity activity, int status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        MyLogger.commLog().e(errorCode);
    }

    @Override
    public void onSuccess(HttpResult<MagicToken> result) {
        MagicToken token = result.getData();
        String uid = activity.device.getUid();
        MusicServiceDiscountRequest musicServiceDiscountRequest =
                new MusicServiceDiscountRequest(UserAccountPreferences.getCurrentUserId(activity)
                        , uid, FamilyPrefs.getCurrentFamilyId(), 0, token.getAccess_token(), "");
        musicServiceDiscountRequest.request(new DiscountCallBack(this));
    }
}
