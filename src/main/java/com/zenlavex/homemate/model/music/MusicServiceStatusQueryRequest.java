/*
 * Queries the music service status list over HTTP GET, either by device uids or by family id. It
 * then rewrites the first entry's status fields, saves oauth codes and fills MusicStatusCache
 * before reporting to the caller. Each constructor sets exactly one of uids and familyId. When
 * MusicVersionUtils.isMixPadUsedQQMusic accepts a uid, the current family id is sent in its place.
 * The caller sets httpCallBack and then calls request(), which returns this for chaining.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.music.bo.MusicServiceStatus;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.sharedPreferences.OauthCodePreferences;
import com.zenlavex.homemate.util.MusicVersionUtils;

import java.util.List;

/**
 * 查询音乐服务状态
 */

@HttpMethod("GET")
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("music/statusList")
public class MusicServiceStatusQueryRequest extends HMHttpRequest<List<MusicStatus>> {
    /**
     * Each constructor fills either uids or familyId, never both, and the other stays null.
     */
    @OptionalParam("uids")
    private String uids;
    @OptionalParam("userId")
    private String userId;
    @OptionalParam("token")
    private String token;
    @OptionalParam("familyId")
    private String familyId;
    /**
     * Set to 1 by every constructor except the one that takes it as an argument.
     */
    @OptionalParam("updateOauthCode")
    private int updateOauthCode;
    private HttpCallBack<List<MusicStatus>> httpCallBack;


    /**
     * Uid-only form; a uid that isMixPadUsedQQMusic accepts is replaced by the current family id.
     */
    public MusicServiceStatusQueryRequest(String uids) {
        if (MusicVersionUtils.isMixPadUsedQQMusic(uids)) {
            familyId = FamilyHelper.getCurrentFamilyId();
        } else {
            this.uids = uids;
        }
        updateOauthCode = 1;
    }

    /**
     * uidQuery false means id is already a family id and is sent as is; true applies the same uid
     * replacement as the single-argument form.
     */
    public MusicServiceStatusQueryRequest(String id, boolean uidQuery, String userId, String token) {
        if (uidQuery) {
            if (MusicVersionUtils.isMixPadUsedQQMusic(id)) {
                familyId = FamilyHelper.getCurrentFamilyId();
            } else {
                this.uids = id;
            }
        } else {
            this.familyId = id;
        }
        updateOauthCode = 1;
        this.userId = userId;
        this.token = token;
    }

    /**
     * Same as the four-argument form, but the caller chooses updateOauthCode.
     */
    public MusicServiceStatusQueryRequest(String id, boolean uidQuery, String userId, String token, int updateOauthCode) {
        if (uidQuery) {
            if (MusicVersionUtils.isMixPadUsedQQMusic(id)) {
                familyId = FamilyHelper.getCurrentFamilyId();
            } else {
                this.uids = id;
            }
        } else {
            this.familyId = id;
        }
        this.updateOauthCode = updateOauthCode;
        this.userId = userId;
        this.token = token;
    }

    /**
     * useFamilyID 1 sends the current family id and ignores uid; any other value sends uid with no
     * isMixPadUsedQQMusic check.
     */
    public MusicServiceStatusQueryRequest(int useFamilyID, String uid) {
        MyLogger.ylog().i("MusicServiceStatusQueryRequest, 支付时调用: " + useFamilyID);
        if (useFamilyID == 1) {
            this.familyId = FamilyHelper.getCurrentFamilyId();
        } else {
            this.uids = uid;
        }
        this.updateOauthCode = 1;
    }

    /**
     * Passing true as the first flag keeps uids as given even when isMixPadUsedQQMusic accepts it.
     * Omitting the flag, or passing null or false, applies the replacement.
     */
    public MusicServiceStatusQueryRequest(String uids, String userId, String token, boolean... isUIds) {
        if ((isUIds == null || isUIds.length == 0 || !isUIds[0]) && MusicVersionUtils.isMixPadUsedQQMusic(uids)) {
            this.familyId = FamilyHelper.getCurrentFamilyId();
        } else {
            this.uids = uids;
        }
        this.userId = userId;
        this.token = token;
        this.updateOauthCode = 1;
    }

    public HttpCallBack getHttpCallBack() {
        return httpCallBack;
    }


    @Override
    public void request(HttpCallBack<List<MusicStatus>> callback) {
        super.request(callback);
    }

    public MusicServiceStatusQueryRequest setHttpCallBack(HttpCallBack httpCallBack) {
        this.httpCallBack = httpCallBack;
        return this;
    }

    public MusicServiceStatusQueryRequest request() {

        request(new HttpCallBack<List<MusicStatus>>() {

            @Override
            public void onFail(int errorCode, String entity) {
                if (httpCallBack != null) {
                    httpCallBack.onFail(errorCode, entity);
                }
            }

            @Override
            public void onSuccess(HttpResult<List<MusicStatus>> result) {
                // status stays 1 for a null result or an empty list, so that case reaches the
                // caller as onFail(1, "") and nothing is cached or saved.
                int status = 1;
                String errorMsg = "";
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    MusicStatus musicStatus = result.getData().get(0);
                    MyLogger.sLog().d("musicStatus:" + musicStatus);
                    if (musicStatus != null) {
                        // When both extra pay fields are -1, the status is forced to 0 only for a
                        // device that ProductManager.isType114E2 accepts. Otherwise the extra pay
                        // status and end time overwrite the entry's own status and end time before
                        // caching, so MusicStatusCache stores the merged values.
                        if (musicStatus.getExtraPayStatus() == -1 && musicStatus.getExtraPayEndTimeSec() == -1L) {
                            // This lookup uses the uids field, which is null when a family id was
                            // sent. For a device of type 128 the lookup is repeated with that
                            // device's uid, and the second result is the one checked.
                            Device device = DeviceDao2.getInstance().findLatestSpecialDevice(uids);
                            if (device != null && device.getDeviceType() == 128) {
                                device = DeviceDao2.getInstance().findLatestSpecialDevice(device.getUid());
                            }
                            if (device != null && ProductManager.getInstance().isType114E2(device)) {
                                result.getData().get(0).setStatus(0);
                            }
                        } else {
                            result.getData().get(0).setStatus(musicStatus.getExtraPayStatus());
                            result.getData().get(0).setEndTimeSec(musicStatus.getExtraPayEndTimeSec());
                        }
                    }
                    MusicServiceStatus musicServiceStatus = new MusicServiceStatus();
                    musicServiceStatus.setData(result.getData());
                    // Oauth codes and cache entries are written on every non-empty reply before
                    // the error code is checked, so even a reply that ends in onFail updates them.
                    OauthCodePreferences.saveOauthCodes(result.getData());
                    status = musicServiceStatus.getErrorCode();
                    errorMsg = musicServiceStatus.getErrorMessage();
                    MyLogger.commLog().i("MusicStatus Cache: starting");
                    MusicStatusCache.cacheStatuses(musicServiceStatus);
                }
                if (httpCallBack != null) {
                    if (status == 0) {
                        httpCallBack.onSuccess(result);
                    } else {
                        httpCallBack.onFail(1, errorMsg);
                    }
                }
            }
        });
        return this;
    }

    @Override
    protected void onCallbackResponse(HttpResult<List<MusicStatus>> result) {
        super.onCallbackResponse(result);
        MyLogger.hlog().v("the token response is:" + result);
    }
}
