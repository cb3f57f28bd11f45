/*
 * Builds the POST that activates a device's free music service, with the reply read as
 * MusicServiceActivite.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.model.music.bo.MusicServiceActivite;

/**
 * 激活设备的免费音乐服务。
 */
@HttpMethod("POST")
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("music/freeService/activate")
public class MusicServiceFreeActiviteRequest extends HMHttpRequest<MusicServiceActivite> {
    /**
     * The device uid is the only parameter, and unlike the optional fields of the other music
     * requests it is marked required.
     */
    @RequiredParam("uid")
    private String uid;

    public MusicServiceFreeActiviteRequest(String uid) {
        this.uid = uid;
    }
}
