/*
 * Adds uid and source parameters to the music-list GET for devices that MusicVersionUtils reports
 * as using QQ or Zenlavex music. The device constructor switches the query to the current family
 * with type 2 and source 4, and setSource can later derive type and favoriteId again from a new
 * source. The class keeps its own callback, pageIndex, total and in-progress flag, separate from
 * the parent's private ones. It overrides request() and the callback accessors so that paging
 * state lives in these fields. The inherited page, limit, type and favoriteId fields are shared
 * with the parent.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.MusicVersionUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("music/getMusicList")
@HttpMethod("GET")
public class GetMusicListRequestForQQ extends GetMusicListRequest {
    /**
     * Same values as the parent's constants, which they hide inside this class.
     */
    public static final int TYPE_UID = 3;
    public static final int MUSICTYPE_FAVORITE = 0;
    public static final int LIMIT = 20;

    @OptionalParam("uid")
    private String uid;

    @OptionalParam("source")
    private int source;

    public GetMusicListRequestForQQ(Device device) {
        // super(device) first sets the uid-based favorite query, which the check below may
        // overwrite.
        super(device);
        // Repeats the factory's check, so direct construction also gets the family settings; if
        // the check fails, uid stays null, source stays 0 and the parent's type 3 query remains.
        if (MusicVersionUtils.isMixPadUsedQQMusic(device.getUid()) || MusicVersionUtils.isMixPadUsedZenlavexMusic(device.getUid())) {
            favoriteId = FamilyHelper.getCurrentFamilyId();
            type = 2;
            source = 4;
            uid = device.getUid();
        }
    }

    public GetMusicListRequestForQQ(int musicType, String favoriteId, int type, int page, int limit, String uid, int source) {
        super(musicType, favoriteId, type, page, limit);
        this.source = source;
        this.uid = uid;
    }

    public void setSource(int source) {
        this.source = source;
        // For example, setSource(4) gives type 2 with the current family id, setSource(1) or
        // setSource(10000) gives type 3 with favoriteId set to uid (null if uid was never set),
        // and any other value changes only source.
        switch (source) {
            case 4:
                this.type = 2;
                this.favoriteId = FamilyHelper.getCurrentFamilyId();
                break;
            case 10000:
            case 1:
                this.type = 3;
                this.favoriteId = this.uid;
                break;
            default:
                break;
        }
    }

    private HttpCallBack<List<Music>> httpCallBack;

    /**
     * Separate from the parent's private pageIndex, which this override never reads.
     */
    private int pageIndex = 0;//默认为0
    private int total;
    private boolean isRequseting = false;

    @Override
    public HttpCallBack getHttpCallBack() {
        return httpCallBack;
    }

    public int getSource() {
        return this.source;
    }

    @Override
    public void request() {
        synchronized (this) {
            if (isRequseting) {
                return;
            }
            isRequseting = true;
            // Copies this class's pageIndex into the shared page parameter before sending.
            page = pageIndex;
            request(new HttpCallBack<List<Music>>() {
                @Override
                public void onFail(int errorCode, String error) {
                    isRequseting = false;
                    if (httpCallBack != null) {
                        httpCallBack.onFail(errorCode, error);
                    }
                }

                @Override
                public void onSuccess(HttpResult<List<Music>> response) {
                    isRequseting = false;
                    int status = 1;
                    String errormsg = "";
                    if (response != null) {
                        status = response.getStatus();
                        errormsg = response.getMessage();
                        String data = response.getRawData();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            total = jsonObject.optInt("total");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (httpCallBack != null) {
                        if (status == 0) {
                            httpCallBack.onSuccess(response);
                            // Uses the same wrap rule as the parent, with the shared limit and
                            // this class's own total and pageIndex.
                            pageIndex = (pageIndex + 1) * limit < total ? pageIndex + 1 : 0;
                        } else {
                            httpCallBack.onFail(1, errormsg);
                        }
                    }
                }
            });
        }
    }

    @Override
    public GetMusicListRequestForQQ setHttpCallBack(HttpCallBack httpCallBack) {
        this.httpCallBack = httpCallBack;
        return this;
    }
}
