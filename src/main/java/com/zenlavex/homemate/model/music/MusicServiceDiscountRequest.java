/*
 * Builds a POST to the music discount endpoint, with the reply read as DiscountDetailsResult. Each
 * field carries, in its OptionalParam annotation, the parameter key it maps to. Three constructors
 * cover three request shapes: a device query with a trade id, a device query with no user or
 * trade, and a family request with a discount id. Fields that a constructor leaves unset stay
 * null.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.model.music.bo.DiscountDetailsResult;

/**
 * 查询或使用音乐服务的优惠（如免费的QQ音乐/咪咕音乐天数）。act: 0 查询设备的优惠, 1 检查, 2 查询家庭的优惠,
 * 3 使用优惠 (discountId).
 */
@HttpMethod("POST")
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("music/discount")
public class MusicServiceDiscountRequest extends HMHttpRequest<DiscountDetailsResult> {
    @OptionalParam("userId")
    private String userId;
    @OptionalParam("uid")
    private String uid;
    @OptionalParam("familyId")
    private String familyId;
    /**
     * Every constructor sets this operation code, so the int default of 0 never stands in by
     * accident.
     */
    @OptionalParam("act")
    private int act;
    @OptionalParam("accessToken")
    private String accessToken;
    @OptionalParam("tradeId")
    private String tradeId;
    @OptionalParam("discountId")
    private String discountId;

    /**
     * Discount of a device (uid), for an order (tradeId, may be empty).
     */
    public MusicServiceDiscountRequest(String userId, String uid, String familyId, int act, String accessToken, String tradeId) {
        this.userId = userId;
        this.uid = uid;
        this.familyId = familyId;
        this.act = act;
        this.accessToken = accessToken;
        this.tradeId = tradeId;
    }

    /**
     * A device-level request: userId, tradeId and discountId all stay null here.
     */
    public MusicServiceDiscountRequest(String uid, String familyId, int act, String accessToken) {
        this.uid = uid;
        this.familyId = familyId;
        this.act = act;
        this.accessToken = accessToken;
    }

    /**
     * Discount of the family, e.g. to use discountId.
     */
    public MusicServiceDiscountRequest(String userId, String familyId, int act, String accessToken, String discountId) {
        this.userId = userId;
        this.familyId = familyId;
        this.act = act;
        this.accessToken = accessToken;
        // Only this constructor sets discountId; uid and tradeId stay null.
        this.discountId = discountId;
    }
}
