package com.zenlavex.homemate.model.music;

import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;

/**
 * 查询用户的歌单列表. The caller reads the raw body: data.songlist, each entry with sheetId,
 * sheetName, sheetPic and sheetIndex. The token is the access token of ChannelTokenRequest.
 */
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("music/getSongSheetList")
@HttpMethod("GET")
public class GetZenlavexSongListRequest extends HMHttpRequest<Object> {
    @OptionalParam("userId")
    private String userId;
    @OptionalParam("token")
    private String token;

    public GetZenlavexSongListRequest(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
