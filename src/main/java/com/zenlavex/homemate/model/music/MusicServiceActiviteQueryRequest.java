/*
 * Query on whether a device may activate the music service. The constructor fixes the two
 * parameters. request() sends the query with a callback built here instead of one from the caller.
 * The reply type declared to the base class is MusicServiceActiviteResult.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.model.music.bo.MusicServiceActiviteResult;

/**
 * 查询设备能否激活音乐服务；the answer comes to onCallbackResponse.
 */
@HttpMethod("GET")
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("music/service/canActivate")
public class MusicServiceActiviteQueryRequest extends HMHttpRequest<MusicServiceActiviteResult> {
    @RequiredParam("id")
    private String id;
    @RequiredParam("uid")
    private String uid;

    /**
     * Both values are kept as given, with no check for null or empty.
     */
    public MusicServiceActiviteQueryRequest(String id, String uid) {
        this.id = id;
        this.uid = uid;
    }

    /**
     * Sends the query; the answer (or null on failure) goes to onCallbackResponse.
     */
    public void request() {
        // This calls the base class's callback-taking request() with the anonymous callback below.
        request(new HttpCallBack<MusicServiceActiviteResult>() {
            @Override
            public void onSuccess(HttpResult<MusicServiceActiviteResult> result) {
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // On failure, null is handed on, so the listener sees an empty answer, while
                // errorCode and errorMsg are dropped at this point.
                onCallbackResponse(null);
            }
        });
    }
}
