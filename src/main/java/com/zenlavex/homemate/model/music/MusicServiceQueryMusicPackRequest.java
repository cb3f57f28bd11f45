/*
 * Builds a GET for purchasable music packs, parsed as a list of Item. The two-argument constructor
 * sets type and renew. The other two chain to it and then add either a device uid or a family id
 * with a pack type. A callback can be stored with setHttpCallBack, and the request then sent with
 * the no-argument request(), which passes that stored callback on.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.model.music.bo.Item;

import java.util.List;

/**
 * 查询可购买的音乐服务套餐。renew: the service was opened before (renewal prices); a device (uid) or a
 * family (familyId, with the package type) may be given.
 */
@HttpMethod("GET")
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("music/packs")
public class MusicServiceQueryMusicPackRequest extends HMHttpRequest<List<Item>> {
    @OptionalParam("type")
    private int type;
    @OptionalParam("renew")
    private int renew;
    @OptionalParam("uid")
    private String uid;
    @OptionalParam("familyId")
    private String familyId;
    @OptionalParam("packType")
    private int packType;
    /**
     * Has no parameter annotation; it only holds the callback that request() hands over.
     */
    private HttpCallBack<List<Item>> httpCallBack;

    public MusicServiceQueryMusicPackRequest(int type, boolean renew) {
        this.type = type;
        // The flag goes out as an int: true becomes 1 and false becomes 0.
        this.renew = renew ? 1 : 0;
    }

    public MusicServiceQueryMusicPackRequest(int type, boolean renew, String uid) {
        this(type, renew);
        this.uid = uid;
    }

    public MusicServiceQueryMusicPackRequest(int type, boolean renew, String familyId, int packType) {
        this(type, renew);
        this.familyId = familyId;
        this.packType = packType;
    }

    /**
     * Returns this, so it can be chained straight into request().
     */
    public MusicServiceQueryMusicPackRequest setHttpCallBack(HttpCallBack<List<Item>> httpCallBack) {
        this.httpCallBack = httpCallBack;
        return this;
    }

    /**
     * Sends the query to the callback set with setHttpCallBack.
     */
    public void request() {
        // If setHttpCallBack was never called, the field is still null, and null is what gets
        // passed.
        request(httpCallBack);
    }
}
