/*
 * Fetches a paged music list with a GET; by default this is the favorite list of one device,
 * looked up by uid. Both static getMusicListRequest factories return the QQ subclass when
 * MusicVersionUtils reports QQ or Zenlavex music for the uid, and this class otherwise. request()
 * sends one page at a time and refuses to start while a call is still outstanding. It reads the
 * total from the raw response. After a successful page it advances pageIndex and wraps to 0 once
 * the total is covered, so repeated calls walk through the list page by page.
 */
package com.zenlavex.homemate.model.music;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.util.MusicVersionUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取音乐列表
 */
@RestMethodUrl("https://api.example/")
@RestMethodExtUrlParam("music/getMusicList")
@HttpMethod("GET")
public class GetMusicListRequest extends HMHttpRequest<List<Music>> {
    public static final int TYPE_UID = 3;
    public static final int MUSICTYPE_FAVORITE = 0;
    /**
     * Default page size used by the device constructor.
     */
    public static final int LIMIT = 20;
    /**
     * 0：收藏列表
     */
    @OptionalParam("musicType")
    protected int musicType;

    @OptionalParam("favoriteId")
    protected String favoriteId;

    /**
     * 3：按uid查询
     */
    @OptionalParam("type")
    protected int type;

    @OptionalParam("page")
    protected int page;

    @OptionalParam("limit")
    protected int limit;

    public static GetMusicListRequest getMusicListRequest(Device device) {
        if (MusicVersionUtils.isMixPadUsedQQMusic(device.getUid()) || MusicVersionUtils.isMixPadUsedZenlavexMusic(device.getUid())) {
            return new GetMusicListRequestForQQ(device);
        }
        return new GetMusicListRequest(device);
    }

    public GetMusicListRequest(Device device) {
        this.musicType = MUSICTYPE_FAVORITE;
        this.favoriteId = device.getUid();
        this.type = TYPE_UID;
        // Field initializers run before this body, so pageIndex is already 0 here; request()
        // overwrites page from pageIndex anyway.
        this.page = pageIndex;
        this.limit = LIMIT;
    }

    public static GetMusicListRequest getMusicListRequest(int musicType, String favoriteId, int type, int page, int limit, String uid, int source) {
        if (MusicVersionUtils.isMixPadUsedQQMusic(uid) || MusicVersionUtils.isMixPadUsedZenlavexMusic(uid)) {
            return new GetMusicListRequestForQQ(musicType, favoriteId, type, page, limit, uid, source);
        }
        return new GetMusicListRequest(musicType, favoriteId, type, page, limit);
    }

    /**
     * The page passed in here is replaced by pageIndex, 0 at first, as soon as request() runs.
     */
    public GetMusicListRequest(int musicType, String favoriteId, int type, int page, int limit) {
        this.musicType = musicType;
        this.favoriteId = favoriteId;
        this.type = type;
        this.page = page;
        this.limit = limit;
    }

    private HttpCallBack<List<Music>> httpCallBack;

    private int pageIndex = 0;//默认为0
    private int total;
    /**
     * Prevents overlapping calls; it is set under the lock and cleared in both callbacks.
     */
    private boolean isRequseting = false;

    public HttpCallBack getHttpCallBack() {
        return httpCallBack;
    }

    public void request() {
        synchronized (this) {
            // A second call while one is in flight returns without sending anything and without
            // notifying the callback.
            if (isRequseting) {
                return;
            }
            isRequseting = true;
            // Copies pageIndex into the sent page parameter, so each call asks for the page that
            // the previous success selected.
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
                            // optInt gives 0 when total is absent, and a parse failure leaves the
                            // previous total unchanged.
                            total = jsonObject.optInt("total");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (httpCallBack != null) {
                        if (status == 0) {
                            httpCallBack.onSuccess(response);
                            // Advances only when a callback is set and the status is 0; for
                            // example, with limit 20 and total 45, page 0 moves to 1 (20<45), 1
                            // moves to 2 (40<45), and 2 moves to 0 (60≥45), so the next call
                            // starts over.
                            pageIndex = (pageIndex + 1) * limit < total ? pageIndex + 1 : 0;
                        } else {
                            // Non-zero statuses are reported with the fixed code 1 and the server
                            // message.
                            httpCallBack.onFail(1, errormsg);
                        }
                    }
                }
            });
        }
    }

    public GetMusicListRequest setHttpCallBack(HttpCallBack httpCallBack) {
        this.httpCallBack = httpCallBack;
        return this;
    }
}
