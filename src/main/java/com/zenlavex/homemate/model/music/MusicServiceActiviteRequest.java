/*
 * Request object that activates the music service for a device. The account, hub uid, device id
 * and token are all fixed in the constructor, and the class has no setters. It is sent as a POST,
 * and the reply is declared as MusicServiceActivite.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.model.music.bo.MusicServiceActivite;

/**
 * 激活设备的音乐服务。The first value is the account (or country / session) the activation belongs to, as the caller names it.
 */
@HttpMethod("POST")
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("music/service/activate")
public class MusicServiceActiviteRequest extends HMHttpRequest<MusicServiceActivite> {
    @RequiredParam("account")
    private String account;
    @RequiredParam("uid")
    private String uid;
    @RequiredParam("deviceId")
    private String deviceId;
    @RequiredParam("token")
    private String token;

    /**
     * All four strings are stored unchecked, so a null token or device id reaches the request as
     * it is.
     */
    public MusicServiceActiviteRequest(String account, String uid, String deviceId, String token) {
        this.account = account;
        this.uid = uid;
        this.deviceId = deviceId;
        this.token = token;
    }
}
