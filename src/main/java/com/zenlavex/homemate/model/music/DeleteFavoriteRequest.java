/*
 * Sends a JSON POST that deletes favorites. The short constructor identifies them only by a
 * favoriteMusicIds string and leaves source at 0 and musicIds and uid null. The longer constructor
 * also sets source, musicIds and uid. request() hands the outcome to the callback set with
 * setHttpCallBack, sending status 0 to onSuccess.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * 删除收藏
 */
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("music/deleteFavorites")
@HttpMethod("POST")
@ContentType("application/json")
public class DeleteFavoriteRequest extends HMHttpRequest<HttpResult> {
    @OptionalParam("sessionId")
    private String sessionId;
    @OptionalParam("favoriteMusicIds")
    private String favoriteMusicIds;
    @OptionalParam("source")
    private int source;
    @OptionalParam("musicIds")
    private String musicIds;
    @OptionalParam("uid")
    private String uid;

    public DeleteFavoriteRequest(String sessionId, String favoriteMusicIds) {
        this.sessionId = sessionId;
        this.favoriteMusicIds = favoriteMusicIds;
    }

    public DeleteFavoriteRequest(String sessionId, String favoriteMusicIds, int source, String musicIds, String uid) {
        this.sessionId = sessionId;
        this.favoriteMusicIds = favoriteMusicIds;
        this.source = source;
        this.musicIds = musicIds;
        this.uid = uid;
    }

    private HttpCallBack<HttpResult> httpCallBack;

    public HttpCallBack getHttpCallBack() {
        return httpCallBack;
    }

    public void request() {
        request(new HttpCallBack<HttpResult>() {
            @Override
            public void onFail(int errorCode, String error) {
                if (httpCallBack != null) {
                    httpCallBack.onFail(errorCode, error);
                }
            }

            @Override
            public void onSuccess(HttpResult<HttpResult> response) {
                // Starting at 1 makes a null response count as a failure.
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
                        // Every non-zero server status is reported with the fixed code 1, so
                        // callers get the server message but not its status; for example, status 5
                        // yields onFail(1, message).
                        httpCallBack.onFail(1, errormsg);
                    }
                }
            }
        });
    }

    /**
     * Returns this, so the callback can be set and request() called in one chain.
     */
    public DeleteFavoriteRequest setHttpCallBack(HttpCallBack httpCallBack) {
        this.httpCallBack = httpCallBack;
        return this;
    }

}
