/*
 * Asks the server, through a JSON POST, which of a set of music ids are favorites of a given
 * owner. Each constructor puts the ids into musicIdArr as a JSON string array. Every constructor
 * except the six-argument one reads the session id from SessionPrefs. The String[] constructor
 * derives favoriteId and type from source: 1 and 10000 use the passed uid with type 3, while 4
 * uses the current family id with type 2 and also sends uid. request() sends status 0 to onSuccess
 * and reports other statuses to onFail with code 1.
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
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 判断音乐是否被收藏
 */
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("music/getMusicFavoriteState")
@HttpMethod("POST")
@ContentType("application/json")
public class GetMusicFavoriteState extends HMHttpRequest<HttpResult> {
    @OptionalParam("sessionId")
    private String sessionId;
    @OptionalParam("source")
    private int source;
    @OptionalParam("favoriteId")
    private String favoriteId;
    @OptionalParam("uid")
    private String uid;
    @OptionalParam("type")
    private int type;
    @OptionalParam("musicIdArr")
    private String musicIdArr;

    public GetMusicFavoriteState(String sessionId, int source, String favoriteId, String uid, int type, String musicIdArr) {
        this.sessionId = sessionId;
        this.source = source;
        this.favoriteId = favoriteId;
        this.uid = uid;
        this.type = type;
        this.musicIdArr = musicIdArr;
    }

    /**
     * Null until setHttpCallBack is called; without it, request() discards every result.
     */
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
                        // The fixed code 1 replaces the server status; only the message is passed
                        // on.
                        httpCallBack.onFail(1, errormsg);
                    }
                }
            }
        });
    }

    public GetMusicFavoriteState setHttpCallBack(HttpCallBack httpCallBack) {
        this.httpCallBack = httpCallBack;
        return this;
    }

    /**
     * Always sets type 3 and uses favoriteId as given, whatever source is.
     */
    public GetMusicFavoriteState(String favoriteId, int source, List<Music> musicList) {
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        List<String> musicIdStrList = new ArrayList<>();
        // If CollectionUtils reports the list empty, nothing is added and musicIdArr becomes [].
        if (CollectionUtils.isNotEmptyCollection(musicList)) {
            for (Music music : musicList) {
                musicIdStrList.add(music.getMusicId());
            }
        }
        String musicIdStr = new Gson().toJson(musicIdStrList);

        this.sessionId = sessionId;
        this.source = source;
        this.favoriteId = favoriteId;
        this.type = 3;
        this.musicIdArr = musicIdStr;
    }

    public GetMusicFavoriteState(String uid, int source, String[] musicIds) {
        List<String> musicIdStrList = new ArrayList<>();
        // A null or empty array gives musicIdArr [] rather than null.
        if (musicIds != null && musicIds.length > 0) {
            for (int i = 0; i < musicIds.length; i++) {
                musicIdStrList.add(musicIds[i]);
            }
        }
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        Gson gson = new Gson();
        String musicList_new = gson.toJson(musicIdStrList);

        this.sessionId = sessionId;
        this.source = source;

        // For example, source 4 with uid d1 sends favoriteId set to the current family id, type 2
        // and uid d1, while source 1 or 10000 sends favoriteId d1, type 3 and no uid.
        switch (source) {
            case 1:
                this.favoriteId = uid;
                this.type = 3;
                break;
            case 4:
                this.type = 2;
                this.favoriteId = FamilyHelper.getCurrentFamilyId();
                this.uid = uid;
                break;
            case 10000:
                this.favoriteId = uid;
                this.type = 3;
                break;
            default:
                // Any other source leaves favoriteId and uid null and type at 0.
                break;
        }
        this.musicIdArr = musicList_new;
    }

    /**
     * Single-id form: musicId m1 becomes musicIdArr ["m1"] with type 3.
     */
    public GetMusicFavoriteState(String favoriteId, int source, String musicId) {
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        List<String> musicIdStrList = new ArrayList<>();
        musicIdStrList.add(musicId);
        String musicIdStr = new Gson().toJson(musicIdStrList);

        this.sessionId = sessionId;
        this.source = source;
        this.favoriteId = favoriteId;
        this.type = 3;
        this.musicIdArr = musicIdStr;
    }

}
