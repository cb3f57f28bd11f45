/*
 * Builds a JSON POST that adds favorite music entries for a session and passes the server's answer
 * to a callback supplied by the caller. Each constructor fills the fields tagged with
 * OptionalParam. The first constructor adds uid and familyId only when MusicVersionUtils reports
 * QQ music for that uid. The second wraps one Favorite into a one-element JSON array and uses the
 * stored server session id. Callers set the callback with setHttpCallBack and then call request(),
 * which sends status 0 to onSuccess and every other status to onFail.
 */
package com.zenlavex.homemate.model.music;

import com.google.gson.Gson;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.music.bo.Favorite;
import com.zenlavex.homemate.device.music.FavoriteData;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.MusicVersionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量添加收藏
 */
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("music/favoriteMusics")
@HttpMethod("POST")
@ContentType("application/json")
public class AddBatchFavoritesRequest extends HMHttpRequest<FavoriteData> {
    @OptionalParam("sessionId")
    private String sessionId;
    @OptionalParam("favoriteMusics")
    private String favoriteMusics;
    @OptionalParam("uid")
    private String uid;
    @OptionalParam("familyId")
    private String familyId;

    public AddBatchFavoritesRequest(String uid, String sessionId, String favoriteMusics) {
        // When this check fails, uid and familyId stay null, and only sessionId and favoriteMusics
        // are filled.
        if (MusicVersionUtils.isMixPadUsedQQMusic(uid)) {
            MyLogger.ylog().i("AddBatchFavoritesRequest: QQ");
            this.uid = uid;
            this.familyId = FamilyHelper.getCurrentFamilyId();
        }
        this.sessionId = sessionId;
        this.favoriteMusics = favoriteMusics;
    }

    public AddBatchFavoritesRequest(Favorite favorite) {
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        List<Favorite> favoriteList = new ArrayList<>();
        // A single favorite is still sent as a one-element JSON array, so the field has the same
        // shape as the batch constructor's string.
        favoriteList.add(favorite);
        Gson gson = new Gson();
        this.sessionId = sessionId;
        this.favoriteMusics = gson.toJson(favoriteList);
    }

    /**
     * Null until setHttpCallBack is called; without it, request() discards every result.
     */
    private HttpCallBack<FavoriteData> httpCallBack;

    public HttpCallBack getHttpCallBack() {
        return httpCallBack;
    }

    public void request() {
        request(new HttpCallBack<FavoriteData>() {
            @Override
            public void onFail(int errorCode, String error) {
                if (httpCallBack != null) {
                    httpCallBack.onFail(errorCode, error);
                }
            }

            @Override
            public void onSuccess(HttpResult<FavoriteData> response) {
                // Starts as a failure status, so a null response reaches onFail with an empty
                // message.
                int status = 1;
                String errormsg = "";
                if (response != null) {
                    status = response.getStatus();
                    errormsg = response.getMessage();
                }

                if (httpCallBack != null) {
                    if (status == 0) {
                        httpCallBack.onSuccess(response);
                    } else {
                        // The server status itself becomes the error code; for example, status 2
                        // gives onFail(2, message).
                        httpCallBack.onFail(status, errormsg);
                    }
                }
            }
        });
    }

    /**
     * Returns this, so setting the callback and calling request() can be chained.
     */
    public AddBatchFavoritesRequest setHttpCallBack(HttpCallBack httpCallBack) {
        this.httpCallBack = httpCallBack;
        return this;
    }
}
