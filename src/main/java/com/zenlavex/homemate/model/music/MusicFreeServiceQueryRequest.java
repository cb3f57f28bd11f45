/*
 * Request object for the free music service of one device. The device uid is fixed in the
 * constructor and is the only parameter. The request is sent as a GET, and the reply is declared
 * as a MusicServiceFree.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.model.music.bo.MusicServiceFree;

/**
 * 查询设备的免费音乐服务。
 */
@HttpMethod("GET")
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("music/freeService")
public class MusicFreeServiceQueryRequest extends HMHttpRequest<MusicServiceFree> {
    @RequiredParam("uid")
    private String uid;

    /**
     * The uid is stored as given; a null or empty value is not caught here.
     */
    public MusicFreeServiceQueryRequest(String uid) {
        this.uid = uid;
    }
}
