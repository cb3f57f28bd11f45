/*
 * Serves music requests arriving from a Flutter page for one device: each public method reads its
 * arguments from a map, makes an asynchronous HTTP or music SDK call, and answers through
 * FlutterMessage. Every answer is a FlutterResult tagged with this instance's requestId and
 * channelName, serialized by Gson and sent under the fixed namespace. The service-status path
 * chains several calls: channel token, status query, then a free-service, discount or blue-address
 * check, then an activation check, and ends in sendMusicStatus, which also initializes MiguCzlySDK
 * with an oauth code. Song lists fetched for the first page or slice are cached in MusicDao by
 * sheet id, and favorite queries update that cache. The get and check methods at the end each
 * forward to one query method.
 */
package com.zenlavex.homemate.flutter.music;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.idlefish.flutterboost.FlutterBoost;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.MusicDao;
import com.zenlavex.homemate.device.HopeMusic.util.GsonUtils;
import com.zenlavex.homemate.device.music.FavoriteData;
import com.zenlavex.homemate.device.music.FavoriteDetail;
import com.zenlavex.homemate.device.music.FavoritesResult;
import com.zenlavex.homemate.flutter.FlutterBaseActivity;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.flutter.message.FlutterResult;
import com.zenlavex.homemate.model.BlueDeviceRequest;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.device.music.DiscountDetails;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.music.AddBatchFavoritesRequest;
import com.zenlavex.homemate.model.music.DeleteFavoriteRequest;
import com.zenlavex.homemate.model.music.GetMusicFavoriteState;
import com.zenlavex.homemate.model.music.GetMusicListRequest;
import com.zenlavex.homemate.model.music.MusicFreeServiceQueryRequest;
import com.zenlavex.homemate.model.music.MusicServiceActiviteQueryRequest;
import com.zenlavex.homemate.model.music.MusicServiceActiviteRequest;
import com.zenlavex.homemate.model.music.bo.MusicServiceActivite;
import com.zenlavex.homemate.model.music.MusicServiceDiscountRequest;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.bo.DiscountDetailsResult;
import com.zenlavex.homemate.model.music.bo.Favorite;
import com.zenlavex.homemate.model.music.bo.MusicServiceActiviteResult;
import com.zenlavex.homemate.model.music.bo.MusicServiceFree;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.model.music.bo.QueryFavoriteResult;
import com.zenlavex.homemate.sharedPreferences.MixPadPrefs;
import com.zenlavex.homemate.sharedPreferences.OauthCodePreferences;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicFreeActiveDialog;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.MusicVersionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.JsonUtil2;
import com.rich.czlylibary.bean.BatchMusicinfoResult;
import com.rich.czlylibary.bean.MusicInfo;
import com.rich.czlylibary.bean.QuerySheetMusicInfo;
import com.rich.czlylibary.bean.SDMGatewayRspInfo;
import com.rich.czlylibary.bean.SearchRangeNewReq;
import com.rich.czlylibary.bean.SearchSongsForVoiceBox;
import com.rich.czlylibary.bean.SearchVoiceBoxNewData;
import com.rich.czlylibary.bean.SearchVoiceBoxNewRsp;
import com.rich.czlylibary.bean.SongNewVoiceBox;
import com.rich.czlylibary.sdk.HttpClientManager;
import com.rich.czlylibary.sdk.MiguCzlySDK;
import com.rich.czlylibary.sdk.MiguResultCallback;
import com.rich.czlylibary.sdk.ResultCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only the five values given to the constructor and never changes them, so every reply from
 * one instance carries the same requestId, channelName and namespace, no matter which method
 * produced it.
 */
public class FlutteMusicListControl {


    /**
     * Copied into every FlutterResult so the receiver can match a reply to its request; two calls
     * on one instance produce replies with the same id.
     */
    private long requestId;
    /**
     * Sent beside each serialized result under the "namespace" key of the map handed to
     * sendToFlutter.
     */
    private String namespace;
    /**
     * Copied into each FlutterResult together with requestId.
     */
    private String channelName;
    /**
     * Device uid used as the favorite owner, as the MusicDao cache owner, as the oauth-code
     * preference key and for the blue address lookup; queryMusicServiceStatus reads its own uid
     * from the argument map instead.
     */
    private String uid;
    /**
     * Used to load the Device for playback status and for choosing the SDK key, and passed to the
     * activation request and the free-activation dialog.
     */
    private String deviceId;

    public FlutteMusicListControl(long requestId, String namespace, String channelName, String uid, String deviceId) {
        this.requestId = requestId;
        this.channelName = channelName;
        this.namespace = namespace;
        this.uid = uid;
        this.deviceId = deviceId;
    }

    /**
     * 请求设备音乐状态
     */
    private void queryMusicStatus(HttpResult<List<MusicStatus>> tResultMixpad) {
        // Looks up the blue ext address for uid and sends the status list it was given. Only a
        // result code of 0 with a non-empty address goes on to the activation query; any other
        // code, or an empty address, sends the list unchanged, with the HTTP status and message of
        // tResultMixpad.
        new BlueDeviceRequest() {
            @Override
            public void onStateResult(int result, int deviceType, int state, String blueExtAddr) {
                // Stops the request as soon as a callback arrives, before either branch runs.
                stopRequest();
                MyLogger.wulog().i("result=" + result + "type=" + deviceType + "state=" + state + "blueExtAddr=" + blueExtAddr);
                if (result == 0) {
                    if (!StringUtil2.isEmpty(blueExtAddr)) {
                        MyLogger.wulog().i("blueExtAddr=" + blueExtAddr);
                        queryServiceActive(tResultMixpad, blueExtAddr);
                    } else {
                        sendMusicStatus(tResultMixpad.getStatus(),  tResultMixpad.getMessage(), tResultMixpad.getData());
                    }
                } else {
                    sendMusicStatus(tResultMixpad.getStatus(),  tResultMixpad.getMessage(), tResultMixpad.getData());
                }
            }
        }.requestBlueExtAddr(uid);
    }

    /**
     * 查询音乐激活情况
     */
    private void queryServiceActive(HttpResult<List<MusicStatus>> tResultMixpad, String blueExtAddr) {
        // Checks whether the music service can be activated for this address and uid; the answer
        // is parsed from the raw response text rather than from the typed data.
        new MusicServiceActiviteQueryRequest(blueExtAddr, uid) {
            @Override
            protected void onCallbackResponse(HttpResult<MusicServiceActiviteResult> result) {
                if (result == null) {
                    return;
                }
                String rawData = result.getRawData();
                try {
                    // If parsing yields null, both flags stay 0, and the unchanged list is sent.
                    MusicServiceActiviteResult musicServiceActiviteResult = GsonUtils.parseJson(rawData, MusicServiceActiviteResult.class);
                    int isCanAct = 0;
                    int isZenlavex = 0;
                    if (musicServiceActiviteResult != null){
                        isCanAct = musicServiceActiviteResult.getIsCanAct();
                        isZenlavex = musicServiceActiviteResult.getIsZenlavex();
                    }
                    // Both flags must equal 1. The first status entry is then rewritten to status
                    // 3 and given the address, so the receiver sees it. Example: isZenlavex=1 and
                    // isCanAct=0 gives no rewrite, and the server status goes out as is.
                    if (isZenlavex == 1 && isCanAct == 1) {
                        tResultMixpad.getData().get(0).setStatus(3);
                        tResultMixpad.getData().get(0).setBlueExtAddr(blueExtAddr);
                        sendMusicStatus(tResultMixpad.getStatus(),  tResultMixpad.getMessage(), tResultMixpad.getData());
                    } else {
                        sendMusicStatus(tResultMixpad.getStatus(),  tResultMixpad.getMessage(), tResultMixpad.getData());
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }.request();
    }

    /**
     * Turns only the first MusicStatus into one JSON object with fixed keys, so the array has zero
     * or one element. A null or empty list sends an empty array. In every case the oauth code of
     * that entry, if any, is passed to initMiguSdk before the reply goes out.
     */
    public void sendMusicStatus(int status, String message, List<MusicStatus> musicStatusList) {
        JsonArray jsonArray = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        // Carries nothing but the oauthCode for initMiguSdk. When it is left empty, initMiguSdk
        // falls back to the stored code for uid.
        Map<String, Object> map = new HashMap<>();
        if (musicStatusList != null && !musicStatusList.isEmpty()) {
            try {
                MusicStatus musicStatus = musicStatusList.get(0);
                map.put("oauthCode", musicStatus.getOauthCode());
                jsonObject.addProperty("status", musicStatus.getStatus());
                jsonObject.addProperty("endTimeSec", musicStatus.getEndTimeSec());
                jsonObject.addProperty("uid", musicStatus.getUid());
                jsonObject.addProperty("oauthCode", musicStatus.getOauthCode());
                jsonObject.addProperty("extraPayEndTimeSec", musicStatus.getExtraPayEndTimeSec());
                jsonObject.addProperty("blueExtAddr", musicStatus.getBlueExtAddr());
                jsonObject.addProperty("musicFactory", musicStatus.getMusicFactory());
                jsonObject.addProperty("deviceCount", musicStatus.getDeviceCount());
                jsonObject.addProperty("familyId", musicStatus.getFamilyId());
                jsonObject.addProperty("extraPayStatus", musicStatus.getExtraPayStatus());
                jsonObject.addProperty("oauthCodeStatus", musicStatus.getOauthCodeStatus());
                // The object is added only after every property is set; an exception partway
                // through leaves the array empty, although the map may already hold the oauth
                // code.
                jsonArray.add(jsonObject);
            } catch (Exception e) {
                MyLogger.sLog().e(e);
            }

        }
        // Runs before the reply is built, so the SDK is set up with the freshest oauth code before
        // the receiver acts on the status.
        initMiguSdk(map);
        // Status and message come from the HTTP result, not from the entry; the entry travels as
        // the data array.
        FlutterResult result = new FlutterResult(status, message, requestId, channelName, jsonArray);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("namespace", namespace);
        // The FlutterResult becomes a JSON string under "message"; every send method in this class
        // builds this same two-key map.
        data.put("message", new Gson().toJson(result));
        FlutterMessage.getInstance().sendToFlutter(data);
    }

    /**
     * Reports a free-service offer instead of a service status: the entry's status is always 5,
     * uid is the queried uid passed in, and months comes from the first offer. Example: months 12
     * sends {"status":5,"uid":queryUid,"months":12}. Unlike sendMusicStatus, it does not
     * initialize the SDK.
     */
    public void sendMusicServiceFree(int status,String message,List<MusicServiceFree> musicServiceFrees, String uid) {
        JsonArray jsonArray = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        if (musicServiceFrees != null && !musicServiceFrees.isEmpty()) {
            try {
                MusicServiceFree musicServiceFree = musicServiceFrees.get(0);
                jsonObject.addProperty("status", 5);
                jsonObject.addProperty("uid",uid);
                jsonObject.addProperty("months", musicServiceFree.getMonths());
                jsonArray.add(jsonObject);
            } catch (Exception e) {
                MyLogger.sLog().e(e);
            }

        }
        FlutterResult result = new FlutterResult(status, message, requestId, channelName, jsonArray);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("namespace", namespace);
        data.put("message", new Gson().toJson(result));
        FlutterMessage.getInstance().sendToFlutter(data);
    }


    /**
     * Hands the whole HttpResult to FlutterResult, so any data placed on it beforehand, as
     * queryMusicFavoriteState does, goes out with the reply.
     */
    public void sendHttpResult(HttpResult tResultFlutter) {
        FlutterResult result = new FlutterResult(tResultFlutter, requestId, channelName);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("namespace", namespace);
        data.put("message", new Gson().toJson(result));
        FlutterMessage.getInstance().sendToFlutter(data);
    }

    /**
     * Common send path for results already built with requestId and channelName.
     */
    public void sendFlutterResult(FlutterResult result) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("namespace", namespace);
        data.put("message", new Gson().toJson(result));
        FlutterMessage.getInstance().sendToFlutter(data);
    }

    /**
     * 查询咪咕音乐状态
     */
    public void queryMusicServiceStatus(Map<String, Object> arg) {
        // Defaults to 1 when absent and is passed as the last argument of the status query.
        int type = JsonUtil2.getInt("updateOauthCode", arg, 1);
        // The queried uid defaults to an empty string and keys both the license-paused flag and
        // the version checks below.
        String queryUid = JsonUtil2.getString("uid", arg, "");
        MyLogger.ylog().i("queryMusicServiceStatus: " + queryUid);
        String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getStaticContext());
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        // The whole chain needs a server session id; with an empty one, no request is made and no
        // reply is sent.
        if (!StringUtil2.isEmpty(sessionId)) {
            // First step: swap the session for a channel token, whose access token is later passed
            // to the status and discount requests.
            new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
                @Override
                public void onFail(int errorCode, String message) {
                    MyLogger.sLog().e("getToken fail");
                    // A token failure goes back with its own error code and message.
                    sendFlutterResult(new FlutterResult(errorCode, message, requestId, channelName));
                }

                @Override
                public void onSuccess(HttpResult<MagicToken> result) {
                    if (result != null) {
                        MagicToken ctoken = result.getData();
                        if (ctoken != null) {
                            String wyAccessToken = ctoken.getAccess_token();
                            // Second step: the service status query for queryUid, with the user
                            // id, the access token and the oauth update type.
                            new MusicServiceStatusQueryRequest(queryUid, true, userId, wyAccessToken, type).setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
                                @Override
                                public void onFail(int errorCode, String message) {
                                    MyLogger.wlog().w("查询MixPad音乐服务状态失败，errorCode = " + errorCode + ";msg = " + message);
                                    sendFlutterResult(new FlutterResult(errorCode, message, requestId, channelName));
                                }

                                @Override
                                public void onSuccess(HttpResult<List<MusicStatus>> result) {
                                    // Every decision below reads only the first status entry. A
                                    // null or empty list is sent back raw through sendHttpResult.
                                    if (result.getData() != null && result.getData().size() > 0) {
                                        MusicStatus musicStatus = result.getData().get(0);
                                        MyLogger.sLog().d("queryMusicServiceStatus musicStatus:"+musicStatus);
                                        int status = musicStatus.getStatus();
                                        // Stores a per-uid flag under "isLicensePaused" plus
                                        // queryUid. It is true only when status is 1 and
                                        // oauthCodeStatus is 0 or 2. Example: status 1 with
                                        // oauthCodeStatus 1 writes false, and status 2 writes
                                        // false whatever the code status.
                                        if (status == 1) {
                                            int oauthCodeStatus = musicStatus.getOauthCodeStatus();
                                            if (oauthCodeStatus == 0 || oauthCodeStatus == 2) {
                                                SharedPreferencesUtil.putBoolean("isLicensePaused" + queryUid, true);
                                            } else {
                                                SharedPreferencesUtil.putBoolean("isLicensePaused" + queryUid, false);
                                            }
                                        } else {
                                            SharedPreferencesUtil.putBoolean("isLicensePaused" + queryUid, false);
                                        }
                                        // Status 0 takes one of three routes. isMixPadUsedQQMusic
                                        // sends the status as is. Otherwise, with free music
                                        // enabled, the blue address check runs at once; in the
                                        // remaining case the free-service offer is queried first.
                                        if (status == 0) {
                                            //查询支持的音乐服务类型
                                            if (MusicVersionUtils.isMixPadUsedQQMusic(queryUid)) {
                                                sendMusicStatus(result.getStatus(), result.getMessage(), result.getData());
                                            } else {
                                                if (MixPadPrefs.isFreeMusicEnabled(queryUid)) {
                                                    // The return keeps the free-service request below
                                                    // from also running when free music is already
                                                    // enabled.
                                                    queryMusicStatus(result);
                                                    return;
                                                }
                                                // Asks for a free-service offer for queryUid; a
                                                // failure falls back to the blue address check with
                                                // the original status result.
                                                new MusicFreeServiceQueryRequest(queryUid).request(new HttpCallBack<MusicServiceFree>() {
                                                    @Override
                                                    public void onFail(int errorCode, String message) {
                                                        MyLogger.ylog().i("onFail: " + errorCode + "," + message);
                                                        queryMusicStatus(result);
                                                    }

                                                    @Override
                                                    public void onSuccess(HttpResult<MusicServiceFree> result1) {
                                                        MyLogger.ylog().i("onSuccess: " + result1);
                                                        if (result1 != null && result1.getRawData() != null) {
                                                            String rowData = result1.getRawData();
                                                            // Parsed from the raw response text; result1 is kept
                                                            // apart from result, because the outer status list
                                                            // is still needed for the fallbacks.
                                                            MusicServiceFree musicServiceFree = new Gson().fromJson(rowData, MusicServiceFree.class);
                                                            MyLogger.ylog().i("handleReceiveMessage: music_control dialog -> " + musicServiceFree.getMonths());
                                                            // An offer is reported only when months is positive
                                                            // and not 2400. Example: months 6 calls
                                                            // sendMusicServiceFree; months 0 or 2400 falls back
                                                            // to queryMusicStatus with the original status list.
                                                            if (musicServiceFree.getMonths() > 0 && musicServiceFree.getMonths() != 2400) {
                                                                // Double-brace initialization builds an anonymous
                                                                // ArrayList subclass holding this single offer.
                                                                List<MusicServiceFree> musicServiceFrees = new ArrayList<MusicServiceFree>() {{
                                                                    add(musicServiceFree);
                                                                }};
                                                                sendMusicServiceFree(result1.getStatus(), result1.getMessage(), musicServiceFrees, queryUid);
                                                            } else {
                                                                queryMusicStatus(result);
                                                            }
                                                        } else {
                                                            queryMusicStatus(result);
                                                        }
                                                    }

                                                });
                                            }
                                        } else if (MusicVersionUtils.hasZenlavexConfig(queryUid) && MusicVersionUtils.isMixPadUsedMiGuMusic(queryUid)) {
                                            //查询是否有活动
                                            String familyId = FamilyPrefs.getCurrentFamilyId();
                                            // Any nonzero status that passes both configuration
                                            // checks fetches discount details for the current
                                            // family, with offset 0 and an empty last argument,
                                            // before the status is sent.
                                            new MusicServiceDiscountRequest(userId, queryUid, familyId, 0, wyAccessToken, "").request(new HttpCallBack<DiscountDetailsResult>() {
                                                @Override
                                                public void onFail(int errorCode, String message) {
                                                    sendFlutterResult(new FlutterResult(errorCode, message, requestId, channelName));
                                                }

                                                @Override
                                                public void onSuccess(HttpResult<DiscountDetailsResult> queryResult) {
                                                    if (queryResult != null && queryResult.getData() != null) {
                                                        // The raw response text is parsed again as a
                                                        // DiscountDetailsResult; its nested data holds the
                                                        // day count.
                                                        DiscountDetailsResult musicServiceDiscountResult = new Gson().fromJson(queryResult.getRawData(), DiscountDetailsResult.class);
                                                        if (musicServiceDiscountResult.getData() != null) {
                                                            DiscountDetails discountDetails = musicServiceDiscountResult.getData();
                                                            if (discountDetails != null) {
                                                                // A day count of zero or less rewrites the first
                                                                // entry to status 0 before sending. Example: status
                                                                // 1 with miguDays 0 reaches the receiver as 0; with
                                                                // miguDays 30 it stays 1.
                                                                if (discountDetails.getMiguDays() <= 0) {
                                                                    List<MusicStatus> needSendNoPayStatus = result.getData();
                                                                    if (needSendNoPayStatus != null && !needSendNoPayStatus.isEmpty()) {
                                                                        needSendNoPayStatus.get(0).setStatus(0);
                                                                    }
                                                                }
                                                            }
                                                            // Sent whether or not the status was rewritten, but
                                                            // only when the parsed discount data is present.
                                                            sendMusicStatus(result.getStatus(), result.getMessage(), result.getData());
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            // A nonzero status without both configuration checks
                                            // goes out unchanged.
                                            sendMusicStatus(result.getStatus(), result.getMessage(), result.getData());
                                        }
                                    } else {
                                        // Reached when the status list is null or empty.
                                        sendHttpResult(result);
                                    }
                                }
                            }).request();


                        }
                    }
                }
            });

        }
    }

    /**
     * 显示音乐免费激活弹窗
     */
    public void showMusicFreeActiveDialog(Map<String, Object> map) {
        // Defaults to an empty string and becomes the dialog's account id.
        String blueExtAddr = JsonUtil2.getString("blueExtAddr", map, "");
        Activity currentActivity = FlutterBoost.instance().currentActivity();
        // The dialog opens only when the current FlutterBoost activity is a FlutterBaseActivity;
        // otherwise nothing happens. This method sends no reply itself; requestId is handed to the
        // dialog.
        if (currentActivity instanceof FlutterBaseActivity){
            MusicFreeActiveDialog freeActiveDialog = new MusicFreeActiveDialog(currentActivity,true);
            freeActiveDialog.setData(deviceId,uid,12, requestId).setAccountId(blueExtAddr).show();
        }
    }

    /**
     * 存储音乐
     */
    private void saveMusicInfoList(List<MusicInfo> musicInfos, String type) {
        // A null or empty list returns before the cache is touched, so the stored songs for that
        // sheet stay as they were.
        if (musicInfos == null || musicInfos.isEmpty()) {
            return;
        }
        List<Music> musicList = new ArrayList<>();
        for (MusicInfo musicInfo : musicInfos) {
            if (musicInfo == null) continue;
            // Keeps only songs whose VIP value is "1" or "2". Example: three songs with VIP "0",
            // "1" and "2" store two Music rows, each tagged with the sheet id as type and with
            // uid.
            if (StringUtil2.isEqual(musicInfo.getVIP(), "1") ||
                    StringUtil2.isEqual(musicInfo.getVIP(), "2")) {
                Music music = MixPadMusicHelper.fromMusicInfo(musicInfo);
                music.setMusicType(type);
                music.setUid(uid);
                musicList.add(music);
            }
        }
        // Replaces the cached songs for this uid and type; it is called even when filtering leaves
        // the list empty.
        MusicDao.getInstance().replaceMusicByType(uid, type, musicList);
    }

    /**
     * 查询歌单
     */
    public void queryMusicList(Map<String, Object> data) {
        // Both paging values default to 0 when absent.
        int pageIndex = JsonUtil2.getInt("pageIndex", data, 0);
        int pageCount = JsonUtil2.getInt("pageCount", data, 0);
        // isMixPadUsedQQMusic selects list type 2 with uop type 4; otherwise list type 3 with uop
        // type 0 is requested.
        boolean usedQQMusic = MusicVersionUtils.isMixPadUsedQQMusic(uid);
        int musicListType = usedQQMusic ? 2 : 3;
        int uopType = usedQQMusic ? 4 : 0;
        // uid fills both the owner argument and a later argument of the list request.
        GetMusicListRequest.getMusicListRequest(0, uid, musicListType, pageIndex, pageCount, uid, uopType)
                .setHttpCallBack(new HttpCallBack() {
                    @Override
                    public void onFail(int errorCode, String message) {
                        sendFlutterResult(new FlutterResult(errorCode, message, requestId, channelName));
                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        // The raw result is sent first, so the reply does not depend on the local
                        // cache work that follows.
                        sendHttpResult(result);
                        String rawData = result.getRawData();
                        if (!StringUtil2.isEmpty(rawData)) {
                            // For each favorite found in the response, the cached song with that
                            // music id gets the favorite id and is then passed to
                            // MusicDao.deleteMusic.
                            QueryFavoriteResult queryFavoriteResult = JsonParser2.getInstance().fromJson2(rawData, QueryFavoriteResult.class);
                            if (queryFavoriteResult != null) {
                                List<QueryFavorite> musicArr = queryFavoriteResult.getMusicArr();
                                if (CollectionUtils.isNotEmptyCollection(musicArr)) {
                                    for (QueryFavorite queryFavorite : musicArr) {
                                        if (queryFavorite == null) {
                                            continue;
                                        }
                                        // Looks up by music id alone, without uid or sheet type.
                                        Music favoriteMusic = MusicDao.getInstance().findByMusicId(queryFavorite.getMusicId());
                                        if (favoriteMusic != null) {
                                            favoriteMusic.setFavoriteMusicId(queryFavorite.getFavoriteMusicId());
                                            MusicDao.getInstance().deleteMusic(favoriteMusic);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }).request();
    }

    /**
     * 收藏音乐
     */
    public void addMusicFavorite(Map<String, Object> data) {
        // The musicInfo value is serialized back to JSON and parsed as a Favorite; if it is
        // missing or cannot be parsed, the method returns without any reply.
        Object musicInfoObject = data.get("musicInfo");
        if (musicInfoObject == null) {
            return;
        }
        String musicInfoJson = new Gson().toJson(musicInfoObject);
        Favorite favorite = JsonParser2.getInstance().fromJson2(musicInfoJson, Favorite.class);
        if (favorite == null) {
            return;
        }
        // Every favorite added here gets source 1, type 3 and uid as its favorite id.
        favorite.setSource(1);
        favorite.setType(3);
        favorite.setFavoriteId(uid);
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        List<Favorite> favoriteList = new ArrayList<>();
        favoriteList.add(favorite);
        if (!CollectionUtils.isNotEmptyCollection(favoriteList)) {
            return;
        }
        // The single favorite is sent as a JSON array string, the form the batch add request
        // takes.
        String string = new Gson().toJson(favoriteList);
        AddBatchFavoritesRequest addBatchFavoritesRequest = new AddBatchFavoritesRequest(uid, sessionId, string);
        addBatchFavoritesRequest.setHttpCallBack(new HttpCallBack() {
            @Override
            public void onFail(int errorCode, String message) {
                MyLogger.wulog().e("errorCode=" + errorCode);
                // A transport failure is reported as status 1, whatever the errorCode, with the
                // server message.
                sendAddFavoriteResult(1, message, null,false);
            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result != null) {
                    MyLogger.wulog().i("onSuccess=" + result.getStatus());
                    String dataJson = result.getRawData();
                    if (dataJson != null) {
                        FavoritesResult addFavoritesResult = JsonParser2.getInstance().fromJson2(dataJson, FavoritesResult.class);
                        if (addFavoritesResult != null) {
                            FavoriteData favoritesData = addFavoritesResult.getData();
                            List<Favorite> favorites = new ArrayList<>();
                            // Success needs a positive successNum; anything else answers status 1
                            // with an empty message.
                            if (favoritesData != null && favoritesData.getSuccessNum() > 0) {
                                //添加成功通知页面
                                List<FavoriteDetail> successDetails = favoritesData.getSuccessDetails();
                                // Relies on successDetails holding at least one entry whenever
                                // successNum is positive; only the first detail is used.
                                Favorite addFavorite = successDetails.get(0).getData();
                                if (addFavorite != null) {
                                    // Matches the added favorite to a cached song by music id,
                                    // sets the new favorite id on it and passes it to
                                    // MusicDao.deleteMusic.
                                    Music music = MusicDao.getInstance().findByMusicId(addFavorite.getMusicId());
                                    if (music != null) {
                                        music.setFavoriteMusicId(addFavorite.getFavoriteMusicId());
                                        MusicDao.getInstance().deleteMusic(music);
                                    }
                                }
                                // Sends the server status together with the favorite taken from
                                // the first success detail.
                                sendAddFavoriteResult(result.getStatus(), null, successDetails.get(0).getData(), true);
                            } else {
                                sendAddFavoriteResult(1, "", null,false);
                            }
                        } else {
                            // Unparseable data, missing raw data and a null result each answer
                            // status 1 with no favorite.
                            sendAddFavoriteResult(1, null, null,false);
                        }
                    } else {
                        sendAddFavoriteResult(1, null, null,false);
                    }
                } else {
                    sendAddFavoriteResult(1, null, null,false);
                }
            }

        });
        addBatchFavoritesRequest.request();
    }

    /**
     * Sends the favorite, which may be null, as the data of a FlutterResult with the given status
     * and message.
     */
    public void sendAddFavoriteResult(int status,String message,Favorite favorite,boolean isAddLove) {
        FlutterResult result = new FlutterResult(status, message, requestId, channelName, favorite);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("namespace", namespace);
        data.put("message", new Gson().toJson(result));
        FlutterMessage.getInstance().sendToFlutter(data);
    }

    /**
     * 删除收藏的音乐
     */
    public void deleteMusicFavorite(Map<String, Object> data) {
        // Both ids default to an empty string; only favoriteMusicId is sent to the server.
        String musicId = JsonUtil2.getString("musicId", data, "");
        String favoriteMusicId = JsonUtil2.getString("favoriteMusicId", data, "");
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        List<String> favoriteMusicIdList = new ArrayList<>();
        // The single id goes into a one-element list, serialized as a JSON array for the delete
        // request.
        favoriteMusicIdList.add(favoriteMusicId);
        String string = new Gson().toJson(favoriteMusicIdList);
        new DeleteFavoriteRequest(sessionId, string)
                .setHttpCallBack(new HttpCallBack() {
                    @Override
                    public void onFail(int errorCode, String message) {
                        MyLogger.kLog().d("Delete favorite failed." +
                                "favoriteMusicId:" + favoriteMusicId + "," +
                                "errorCode:" + errorCode + "," +
                                "msg:" + message);
                        // A failure sends the server errorCode with an empty message and no
                        // favorite.
                        sendAddFavoriteResult(errorCode, "", null,false);
                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        MyLogger.kLog().d("Delete favorite success.favoriteMusicId:" + favoriteMusicId);
                        // Echoes the requested music and favorite ids back, so the reply names the
                        // removed favorite.
                        QueryFavorite queryFavorite = new QueryFavorite(musicId, favoriteMusicId);
                        Music music = MusicDao.getInstance().findByMusicId(queryFavorite.getMusicId());
                        if (music != null) {
                            // The cached song loses its favorite id before it is passed to
                            // deleteMusic.
                            music.setFavoriteMusicId(null);
                            MusicDao.getInstance().deleteMusic(music);
                        }
                        sendFavoriteResult(result.getStatus(),queryFavorite,false);
                    }
                })
                .request();
    }

    /**
     * Always sends an empty message and the QueryFavorite as data.
     */
    public void sendFavoriteResult(int status,QueryFavorite queryFavorite,boolean isAddLove) {
        FlutterResult result = new FlutterResult(status, "", requestId, channelName, queryFavorite);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("namespace", namespace);
        data.put("message", new Gson().toJson(result));
        FlutterMessage.getInstance().sendToFlutter(data);
    }

    /**
     * 关键字查询
     */
    public void searchMusicByKeyword(Map<String, Object> data) {
        // Reads "key" for the keyword and "pageSize" for the page size, both with defaults.
        String keyWorld = JsonUtil2.getString("key", data, "");
        int pageIndex = JsonUtil2.getInt("pageIndex", data, 0);
        int pageCount = JsonUtil2.getInt("pageSize", data, 0);
        MyLogger.sLog().d("keyWorld:" + keyWorld + " pageIndex:" + pageIndex);
        // The keyword is also the only song name in the search range.
        List<String> songList = new ArrayList<>(1);
        songList.add(keyWorld);
        SearchRangeNewReq searchRangeNewReq = new SearchRangeNewReq();
        searchRangeNewReq.setSongName(songList);
        // The remaining positional search options are fixed literals, the same for every search.
        HttpClientManager.searchSongsForVoiceBox(keyWorld, pageIndex, pageCount, 2, 1, 0, 0, 0,
                "000000", 1, "00", 0, searchRangeNewReq,
                new ResultCallback<SearchSongsForVoiceBox>() {
                    @Override
                    public void onSuccess(SearchSongsForVoiceBox searchTagSongNewResult) {
                        MyLogger.wulog().i("onSuccess");
                        if (searchTagSongNewResult != null) {
                            SearchVoiceBoxNewRsp searchTag = searchTagSongNewResult.getSearchVoiceBox();
                            if (searchTag != null) {
                                SearchVoiceBoxNewData data = searchTag.getData();
                                if (data != null) {
                                    List<SongNewVoiceBox> searchVoiceBoxs = data.getResult();
                                    if (searchVoiceBoxs != null) {
                                        // Converts the found songs into Music objects. An empty
                                        // result list still answers status 0 with an empty list; a
                                        // null list answers status 1.
                                        ArrayList<Music> musicList = new ArrayList<>();
                                        MixPadMusicHelper.addVoiceBoxSongs(searchVoiceBoxs, musicList);
                                        FlutterResult result = new FlutterResult(0, "", requestId, channelName, musicList);
                                        sendFlutterResult(result);
                                    } else {
                                        MyLogger.wulog().i("标签无歌曲");
                                        // Every missing level of the response (result, list, data,
                                        // songs) answers status 1 with a null message.
                                        sendFlutterResult(new FlutterResult(1, null, requestId, channelName));
                                    }
                                } else {
                                    MyLogger.wulog().i("onFailed data == null");
                                    sendFlutterResult(new FlutterResult(1, null, requestId, channelName));
                                }
                            } else {
                                MyLogger.wulog().i("onFailed searchTag == null");
                                sendFlutterResult(new FlutterResult(1, null, requestId, channelName));
                            }
                        } else {
                            MyLogger.wulog().i("onFailed searchTagSongNewResult == null");
                            sendFlutterResult(new FlutterResult(1, null, requestId, channelName));
                        }
                    }

                    @Override
                    public void onStart() {
                        MyLogger.wulog().i("start searchSongsForVoiceBox");
                    }

                    @Override
                    public void onFailed(String errorNo, String errorMsg) {
                        MyLogger.wulog().i("onFailed" + errorMsg);
                        // A numeric error string becomes the status, any other becomes 1. Example:
                        // "3001" sends 3001 and "E01" sends 1.
                        int status = StringUtil2.isNumeric(errorNo) ? Integer.parseInt(errorNo) : 1;
                        sendFlutterResult(new FlutterResult(status, errorMsg, requestId, channelName));
                    }

                    @Override
                    public void onFinish() {
                        MyLogger.wulog().i("onFinish");
                    }
                });
    }

    /**
     * 查询收藏的音乐与已收藏音乐做匹配并保存
     */
    public void queryMusicFavoriteState(Map<String, Object> data) {
        // musicIds is a comma-separated string; when it is empty, no request is made and no reply
        // is sent.
        String musicIds = JsonUtil2.getString("musicIds", data, "");
        // Source defaults to 1 and is passed with the id array.
        int source = JsonUtil2.getInt("source", data, 1);
        if (StringUtil2.isNotEmpty(musicIds)) {
            String[] musicIdList = musicIds.split(",");
            GetMusicFavoriteState GetMusicFavoriteState = new GetMusicFavoriteState(uid, source, musicIdList);
            GetMusicFavoriteState.setHttpCallBack(new HttpCallBack() {
                @Override
                public void onFail(int errorCode, String message) {
                    MyLogger.sLog().e("errorCode" + errorCode);
                    sendFlutterResult(new FlutterResult(errorCode, message, requestId, channelName));
                }

                @Override
                public void onSuccess(HttpResult httpResult) {
                    if (httpResult != null) {
                        int status = httpResult.getStatus();
                        if (status == 0) {
                            String rawData = httpResult.getRawData();
                            if (!StringUtil2.isEmpty(rawData)) {
                                QueryFavoriteResult queryFavoriteResult = JsonParser2.getInstance().fromJson2(rawData, QueryFavoriteResult.class);
                                if (queryFavoriteResult != null) {
                                    List<QueryFavorite> musicArr = queryFavoriteResult.getMusicArr();
                                    // The parsed favorite list replaces the result's data before
                                    // sending, so the reply carries QueryFavorite entries instead
                                    // of the raw payload.
                                    httpResult.setData(musicArr);
                                    sendHttpResult(httpResult);
                                    // The cache is updated only after the reply: each matched song
                                    // gets its favorite id and is passed to deleteMusic.
                                    if (CollectionUtils.isNotEmptyCollection(musicArr)) {
                                        for (QueryFavorite queryFavorite : musicArr) {
                                            if (queryFavorite == null) {
                                                continue;
                                            }
                                            Music favoriteMusic = MusicDao.getInstance().findByMusicId(queryFavorite.getMusicId());
                                            if (favoriteMusic != null) {
                                                favoriteMusic.setFavoriteMusicId(queryFavorite.getFavoriteMusicId());
                                                MusicDao.getInstance().deleteMusic(favoriteMusic);
                                            }
                                        }
                                    }
                                } else {
                                    // Every failure branch with a non-null result sets the data to
                                    // an empty string and still replies with the server status.
                                    httpResult.setData("");
                                    sendHttpResult(httpResult);
                                    MyLogger.sLog().e("queryFavoriteResult is null");
                                }
                            } else {
                                httpResult.setData("");
                                sendHttpResult(httpResult);
                                MyLogger.sLog().e("rawData is null");
                            }
                        } else {
                            httpResult.setData("");
                            sendHttpResult(httpResult);
                            MyLogger.sLog().e("status is :" + status);
                        }
                    } else {
                        // Only logged; no reply is sent for a null result.
                        MyLogger.sLog().e("httpResult is null");
                    }

                }
            });
            GetMusicFavoriteState.request();
        }
    }

    /**
     * 本地歌曲信息查询
     */
    public void queryLocalMusicBySheet(Map<String, Object> data) {
        // The sheet id is the type key that saveMusicInfoList used when it cached the songs.
        String musicSheetId = JsonUtil2.getString("musicSheetId", data, "");
        List<Music> musicList = MusicDao.getInstance().findByUidAndType(uid, musicSheetId);
        // A non-empty list answers status 0; a null or empty one answers status 1, with the same
        // list attached.
        if (musicList != null && !musicList.isEmpty()) {
            sendFlutterResult(new FlutterResult(0, "", requestId, channelName, musicList));
        } else {
            sendFlutterResult(new FlutterResult(1, "", requestId, channelName, musicList));
        }
    }

    /**
     * 查询音乐播放状态，主要是音乐信息等
     */
    public void queryMusicDeviceStatus() {
        // A device missing from DeviceDao2 answers status 1 with no data.
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        if (device != null) {
            // Five property names are requested. putMusicProperty also knows "mute" and
            // "music_audio_source", but they are not asked for here.
            List<String> properties = new ArrayList<>();
            properties.add("music_current_song");
            properties.add("music_play_status");
            properties.add("music_play_mode");
            properties.add("music_audio_effect");
            properties.add("volume");
            // Passes the device's uid, id and createTime as the since argument, with the property
            // names.
            List<DevicePropertyStatus> devicePropertyStatusList = DevicePropertyStatusDao.getInstance()
                    .listByUidPropertiesSince(device.getUid(), device.getDeviceId(), properties, device.getCreateTime());
            if (CollectionUtils.isNotEmptyCollection(devicePropertyStatusList)) {
                for (DevicePropertyStatus devicePropertyStatus : devicePropertyStatusList) {
                    // A property that appears more than once keeps its last value, because Gson's
                    // JsonObject replaces an existing key.
                    putMusicProperty(devicePropertyStatus.getProperty(), devicePropertyStatus.getValue(), jsonObject);
                }
            }
            // Answers status 0 even when no property was found, with an empty JSON object.
            sendFlutterResult(new FlutterResult(0, "", requestId, channelName, jsonObject));
        } else {
            sendFlutterResult(new FlutterResult(1, "", requestId, channelName));
        }
    }

    /**
     * Copies the value under the same key for seven known names and ignores any other name. A null
     * name makes the switch throw, and the catch absorbs it.
     */
    private void putMusicProperty(String name, String value, JsonObject jsonObject) {
        MyLogger.kLog().d("Refresh music status.property:" + name + ",value:" + value);
        try {
            switch (name) {
                case "volume"://音量
                    jsonObject.addProperty("volume", value);
                    break;
                case "mute"://全局静音
                    jsonObject.addProperty("mute", value);
                    break;
                case "music_play_mode"://歌曲播放模式
                    jsonObject.addProperty("music_play_mode", value);
                    break;
                case "music_play_status"://歌曲播放状态
                    jsonObject.addProperty("music_play_status", value);
                    break;
                case "music_current_song"://当前歌曲信息
                    jsonObject.addProperty("music_current_song", value);
                    break;
                case "music_audio_source"://音源
                    jsonObject.addProperty("music_audio_source", value);
                    break;
                case "music_audio_effect"://音效
                    jsonObject.addProperty("music_audio_effect", value);
                    break;

            }
        } catch (Exception e) {

        }


    }


    /**
     * 今日热门-米咕音乐
     */
    public void queryMiguRankInfo() {

        // The ranking arrives as a string and is passed through as data with status 0 and a null
        // message.
        HttpClientManager.getMiguRankInfo(new MiguResultCallback<String>() {
            @Override
            public void onSuccess(String miguRankInfo) {
                sendFlutterResult(new FlutterResult(0, null, requestId, channelName, miguRankInfo));
            }

            @Override
            public void onFailed(String errorNo, String miguRankInfo) {
                // The callback's second string is used as the error message; the status follows
                // the numeric-or-1 rule.
                int status = StringUtil2.isNumeric(errorNo) ? Integer.parseInt(errorNo) : 1;
                sendFlutterResult(new FlutterResult(status, miguRankInfo, requestId, channelName));
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onStart() {
            }
        });

    }

    /**
     * 批量查询音乐信息
     */
    public void queryMusicInfoByIds(Map<String, Object> data) {
        // picSize is passed to the SDK as given; musicSheetId is used only as the cache type.
        String musicIds = JsonUtil2.getString("musicIds", data, "");
        String size = JsonUtil2.getString("picSize", data, "");
        String musicSheetId = JsonUtil2.getString("musicSheetId", data, "");
        int pageIndex = JsonUtil2.getInt("pageIndex", data, 0);
        ArrayList<String> ids = new ArrayList<>();
        // Split on commas; an empty musicIds still sends an empty id list.
        if (StringUtil2.isNotEmpty(musicIds)) {
            String[] split = musicIds.split(",");
            for (int i = 0; i < split.length; i++) {
                ids.add(split[i]);
            }
        }
        HttpClientManager.batchFindMusicInfoByid(ids, size, new ResultCallback<BatchMusicinfoResult>() {
            @Override
            public void onSuccess(BatchMusicinfoResult searchTagSongNewResult) {
                // The whole music info list, possibly null, goes back as data.
                sendFlutterResult(new FlutterResult(0, null, requestId, channelName, searchTagSongNewResult.getMusicInfos()));
                // Only a pageIndex of exactly 1 is cached, so later pages never replace the stored
                // sheet.
                if (pageIndex == 1) {
                    saveMusicInfoList(searchTagSongNewResult.getMusicInfos(), musicSheetId);
                }
            }

            @Override
            public void onFailed(String errorNo, String errorMsg) {
                int status = StringUtil2.isNumeric(errorNo) ? Integer.parseInt(errorNo) : 1;
                sendFlutterResult(new FlutterResult(status, errorMsg, requestId, channelName));
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });

    }

    /**
     * 查询最新歌曲信息
     */
    public void queryMiguNewSongInfo() {

        // Same pass-through form as the ranking query: status 0 with the string as data.
        HttpClientManager.getMiguNewSongInfo(new MiguResultCallback<String>() {
            @Override
            public void onSuccess(String miguNewSongInfo) {
                sendFlutterResult(new FlutterResult(0, null, requestId, channelName, miguNewSongInfo));
            }

            @Override
            public void onFailed(String errorNo, String errorMsg) {
                int status = StringUtil2.isNumeric(errorNo) ? Integer.parseInt(errorNo) : 1;
                sendFlutterResult(new FlutterResult(status, errorMsg, requestId, channelName));
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });

    }

    /**
     * 米咕电台
     */
    public void queryMiguRadioInfo() {
        // Same pass-through form for radio information.
        HttpClientManager.getMiguRadioInfo(new MiguResultCallback<String>() {
            @Override
            public void onSuccess(String miguRadioInfo) {
                sendFlutterResult(new FlutterResult(0, null, requestId, channelName, miguRadioInfo));
            }

            @Override
            public void onFailed(String errorNo, String errorMsg) {
                int status = StringUtil2.isNumeric(errorNo) ? Integer.parseInt(errorNo) : 1;
                sendFlutterResult(new FlutterResult(status, errorMsg, requestId, channelName));
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });

    }

    /**
     * 歌曲推荐
     */
    public void queryRecommendMusic() {

        // URL-encodes a fixed group value before the request; UTF-8 is always supported on Java,
        // so the catch only logs.
        String deviceGroups = null;
        try {
            deviceGroups = URLEncoder.encode("11707", "UTF-8");
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        HttpClientManager.getSDMgatewayRecommend(deviceGroups, new ResultCallback<SDMGatewayRspInfo>() {
            @Override
            public void onSuccess(SDMGatewayRspInfo sdmGatewayRspInfo) {
                // The whole gateway response object goes back as data.
                sendFlutterResult(new FlutterResult(0, null, requestId, channelName, sdmGatewayRspInfo));
            }

            @Override
            public void onFailed(String errorNo, String errorMsg) {
                int status = StringUtil2.isNumeric(errorNo) ? Integer.parseInt(errorNo) : 1;
                sendFlutterResult(new FlutterResult(status, errorMsg, requestId, channelName));

            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });


    }

    /**
     * 根据歌单id获取歌曲
     */
    public void queryMusicBySheetId(Map<String, Object> data) {
        // Start and end numbers are read as ints, defaulting to 0, and passed to the SDK as
        // strings.
        String musicSheetId = JsonUtil2.getString("musicSheetId", data, "");
        String size = JsonUtil2.getString("picSize", data, "");
        int startNum = JsonUtil2.getInt("startNum", data, 0);
        int endNum = JsonUtil2.getInt("endNum", data, 0);
        MyLogger.sLog().d(" queryMusicBySheetId musicSheetId:" + musicSheetId + " startNum:" + startNum + "endNum" + endNum);
        HttpClientManager.findSongByMusicSheetId(musicSheetId, String.valueOf(startNum), String.valueOf(endNum), size,
                new ResultCallback<QuerySheetMusicInfo>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(QuerySheetMusicInfo querySheetMusicInfo) {
                        sendFlutterResult(new FlutterResult(0, null, requestId, channelName, querySheetMusicInfo.getMusicInfos()));
                        // Only the slice starting at 0 is cached, so it replaces the sheet's
                        // stored songs; later slices are only sent.
                        if (startNum == 0) {
                            saveMusicInfoList(querySheetMusicInfo.getMusicInfos(), musicSheetId);
                        }
                    }

                    @Override
                    public void onFailed(String errorNo, String errorMsg) {
                        int status = StringUtil2.isNumeric(errorNo) ? Integer.parseInt(errorNo) : 1;
                        sendFlutterResult(new FlutterResult(status, errorMsg, requestId, channelName));
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * 初始化米咕sdk
     */
    public void initMiguSdk(Map<String, Object> data) {
        //初始化米咕SDK
        String oauthCode = JsonUtil2.getString("oauthCode", data, "");
        // Falls back to the code stored for uid when the map has none. Example: sendMusicStatus
        // with an empty list passes an empty map, so the stored code is used.
        if (StringUtil2.isEmpty(oauthCode)){
            oauthCode = OauthCodePreferences.getOauthCode(uid);
        }
        // Without any oauth code, the SDK is not initialized and only an error is logged.
        if (!StringUtil2.isEmpty(oauthCode)) {
            MyLogger.wulog().i("oauthCode is set");
            Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            // One of two SDK key strings is chosen by isQ1NonSpecial on the device loaded from
            // deviceId.
            String miguKey = ProductManager.getInstance().isQ1NonSpecial(device) ? "MIGU_SDK_KEY_Q1_PLACEHOLDER" : "MIGU_SDK_KEY_PLACEHOLDER";
            // Sets uid, the oauth code as smart device id and the key, then initializes with the
            // application context cast to Application.
            MiguCzlySDK.getInstance().setUid(uid).setSmartDeviceId(oauthCode).setKey(miguKey).init((Application) ViHomeProApp.getStaticContext());
        } else {
            MyLogger.sLog().e("oauthCode is null");
        }
    }

    /**
     * Shorter variant of queryMusicServiceStatus: uid and oauth type come in as parameters, no
     * license-paused flag is written, no free-service or discount request is made, and a token
     * failure is only logged.
     */
    public void queryMusicServiceStatusWithToken(String queryUid, int i) {
        MyLogger.ylog().i("queryMusicServiceStatus: " + queryUid);
        String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getStaticContext());
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        if (!StringUtil2.isEmpty(sessionId)) {
            new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
                @Override
                public void onFail(int errorCode, String message) {
                    MyLogger.sLog().e("getToken fail");
                }

                @Override
                public void onSuccess(HttpResult<MagicToken> result) {
                    if (result != null) {
                        MagicToken ctoken = result.getData();
                        if (ctoken != null) {
                            String wyAccessToken = ctoken.getAccess_token();
                            new MusicServiceStatusQueryRequest(queryUid, true, userId, wyAccessToken, i).setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
                                @Override
                                public void onFail(int errorCode, String message) {
                                    MyLogger.wlog().w("查询MixPad音乐服务状态失败，errorCode = " + errorCode + ";msg = " + message);
                                    sendFlutterResult(new FlutterResult(errorCode, message, requestId, channelName));
                                }

                                @Override
                                public void onSuccess(HttpResult<List<MusicStatus>> result) {
                                    if (result.getData() != null && result.getData().size() > 0) {
                                        MusicStatus musicStatus = result.getData().get(0);
                                        MyLogger.sLog().d("queryMusicServiceStatus musicStatus:"+musicStatus);
                                        int status = musicStatus.getStatus();
                                        // Status 0 sends directly for isMixPadUsedQQMusic;
                                        // otherwise the blue address check runs only when free
                                        // music is enabled.
                                        if (status == 0) {
                                            //查询支持的音乐服务类型
                                            if (MusicVersionUtils.isMixPadUsedQQMusic(queryUid)) {
                                                sendMusicStatus(result.getStatus(), result.getMessage(), result.getData());
                                            } else {
                                                if (MixPadPrefs.isFreeMusicEnabled(queryUid)) {
                                                    queryMusicStatus(result);
                                                }
                                            }
                                        } else {
                                            // Any nonzero status is sent unchanged, without the
                                            // discount check of the longer variant.
                                            sendMusicStatus(result.getStatus(), result.getMessage(), result.getData());
                                        }
                                    } else {
                                        sendHttpResult(result);
                                    }
                                }
                            }).request();


                        }
                    }
                }
            });

        }
    }

    /**
     * 激活音乐服务：account 与 token 由 Flutter 传入，结果原样回给 Flutter
     */
    public void activateMusicService(Map<String, Object> data) {
        // Account and token default to empty strings and go straight into the activation request
        // with uid and deviceId.
        String account = JsonUtil2.getString("account", data, "");
        String token = JsonUtil2.getString("token", data, "");
        // The server result is passed through unchanged; a failure answers with its code and
        // message.
        new MusicServiceActiviteRequest(account, uid, deviceId, token).request(new HttpCallBack<MusicServiceActivite>() {
            @Override
            public void onSuccess(HttpResult<MusicServiceActivite> result) {
                sendHttpResult(result);
            }

            @Override
            public void onFail(int errorCode, String message) {
                sendFlutterResult(new FlutterResult(errorCode, message, requestId, channelName));
            }
        });
    }

    /**
     * Each of the methods below forwards one-to-one to a query method and reads the same map keys.
     */
    public void addFavoriteMusic(Map<String, Object> data) {
        addMusicFavorite(data);
    }

    public void deleteFavoriteMusic(Map<String, Object> data) {
        deleteMusicFavorite(data);
    }

    /**
     * Takes no arguments because the device comes from deviceId.
     */
    public void getLocalPlayingMusic() {
        queryMusicDeviceStatus();
    }

    public void getTagMusicList(Map<String, Object> data) {
        searchMusicByKeyword(data);
    }

    public void getMusicSheetIdMusicList(Map<String, Object> data) {
        queryMusicBySheetId(data);
    }

    public void getLocalMusicList(Map<String, Object> data) {
        queryLocalMusicBySheet(data);
    }

    public void getRadioMessage() {
        queryMiguRadioInfo();
    }

    public void getNewSongMessage() {
        queryMiguNewSongInfo();
    }

    public void getRankMessage() {
        queryMiguRankInfo();
    }

    public void getSdmGatewayRecommend() {
        queryRecommendMusic();
    }

    /**
     * The argument map must hold "musicIds"; otherwise nothing is sent.
     */
    public void checkIsCollected(Map<String, Object> data) {
        queryMusicFavoriteState(data);
    }

    public void getBatchByMusicIds(Map<String, Object> data) {
        queryMusicInfoByIds(data);
    }

    /**
     * The paging keys are "pageIndex" and "pageCount", as read by queryMusicList.
     */
    public void getFavoriteMusics(Map<String, Object> data) {
        queryMusicList(data);
    }
}
