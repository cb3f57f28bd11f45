package com.fenrofen.sdk;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.AiSearchResultBean;
import com.fenrofen.sdk.bean.AiSummaryDescBean;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IAiSearchMessagesCallback;
import com.fenrofen.sdk.callback.IAiSummaryDescCallback;
import com.fenrofen.sdk.callback.ICloudVideoTimeRecordCallback;
import com.fenrofen.sdk.callback.IDiscountCouponCallback;
import com.fenrofen.sdk.callback.IGetPresetListListCallback;
import com.fenrofen.sdk.callback.IGetVoiceMailListCallback;
import com.fenrofen.sdk.callback.IRegisterCallback;
import com.fenrofen.sdk.callback.IServicePackageCallback;
import com.fenrofen.sdk.callback.IServicePackageTrialCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.callback.ITrialStatusCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.MMKVUtil;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Sends user-scoped HTTP calls to FenrofenSmartSdk.apiServer and routes each reply to its callback.
 * Result code 1001 is the only success code, and any other code goes to the error or status path.
 */
public final class UserRequestManager {
    public Disposable disposable;
    public HttpClient httpClient;

    public final void getCloudVideoTimeRecordInDayAWS(int type, String uuid, int year, int month, int day, String sid, FenrofenUser fenrofenUserInfo, ICloudVideoTimeRecordCallback callback) {
        HashMap params = new HashMap<>();
        UserInfo userInfo = getUserStore().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("phoneCode", UserParamsHelper.putUserParams(userInfo, "userToken", "userID", "countryCode", params));
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        if (uuid != null) {
            params.put("deviceID", uuid);
        }
        // The fixed locale keeps the digits ASCII whatever the device locale is. Year, month and
        // day are zero-padded to four, two and two digits and joined with slashes.
        params.put("day", String.format(Locale.CHINA, "%04d/%02d/%02d", year, month, day));
        if (sid != null) {
            params.put("sid", sid);
        }
        // This rebuilds the same day string as the "day" parameter, so the log matches what was
        // sent.
        Logger.i("tag", "--->getCloudVideoTimeRecordInDayAWS--deviceID: " + uuid + "; day: " + String.format(Locale.CHINA, "%04d/%02d/%02d", year, month, day));
        String url = FenrofenSmartSdk.apiServer + "/pps/v2/cloudstorage/video/min";
        PostRequest2 postRequest = (PostRequest2) new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/pps/v2/cloudstorage/video/min"));
        // the session token stays out of the log
        HashMap logParams = new HashMap<>(params);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));
        HttpRequest request = (PostRequest2) postRequest.params(params);
        request.mode = 2;
        request.tag = fenrofenUserInfo;
        request.execute(new ResponseStringCallback((data, i) -> {
            int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder().append("--->getCloudVideoTimeRecordInDayAWS: "), "tag");
            if (resultCode == 1001) {
                LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<>();
                // Each successful reply gets its own one-thread pool with an unbounded queue, so
                // parsing runs away from the thread that delivered the response.
                ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, linkedBlockingQueue);
                GetCloudVideoTimeRecordTask getCloudVideoTimeRecordTask = new GetCloudVideoTimeRecordTask(
                        data.getJsonResult(),
                        new CloudVideoTimeRecordListener(this, type, uuid, year, month, day, sid, fenrofenUserInfo, callback, null));
                getCloudVideoTimeRecordTask.executeOnExecutor(threadPoolExecutor, new Void[0]);
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }

    public static void getDeviceWeatherForecast(String deviceId, String sid, double longitude, double latitude, int day, FenrofenUser fenrofenUser, IStringResultCallback callback) {
        // The sid is sent under the key "snNum", not "sid".
        RequestParams params = FormBuilders.create("deviceID", deviceId, 5, "snNum", sid);
        // String.valueOf(double) ignores the locale, so 12.5 is always sent as "12.5" with a dot.
        params.put("lon", String.valueOf(longitude));
        params.put("lat", String.valueOf(latitude));
        params.put("forecastDays", String.valueOf(day));
        String url = FenrofenSmartSdk.apiServer + "/v1/app/weather/device/more";
        GetRequest2 getRequest = (GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/weather/device/more"));
        HttpRequest request = (GetRequest2) getRequest.params(params.getParams());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((data, i) -> {
            if (data.getResultCode() == 1001) {
                callback.onSuccess(data.getResult());
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }

    public final void handleAiSearchStatus(IAiSearchMessagesCallback callback, ResponseData data, int requestId) {
        Logger.i("UserRequestManager", "--->getAiSearchStatus: ", LogMessageBuilder.appendResultCode(data, new StringBuilder(), "--").append(data.getResult()).toString());
        if (data.getResultCode() == 1001) {
            AiSearchResultBean aiSearchResultInfo = new AiSearchResultBean();
            BaseJSONObject dataJson = data.getJsonResult().optBaseJSONObject("result");
            aiSearchResultInfo.setList(JsonUtil.getAlarmMessageInfos(dataJson.optBaseJSONArray("list"), dataJson.optString("uuid", "")));
            aiSearchResultInfo.setMsgId(dataJson.optString("msgId"));
            aiSearchResultInfo.setThreshold(dataJson.optDouble("threshold"));
            aiSearchResultInfo.setStarThreshold(dataJson.optDouble("starThreshold"));
            aiSearchResultInfo.setRemoveNum(dataJson.optInt("removeNum"));
            // "eigenvalues" is read without a has() check, unlike "recommendTags" below.
            BaseJSONArray eigenvalues = dataJson.optBaseJSONArray("eigenvalues");
            ArrayList<String> list1 = new ArrayList<>();
            for (int i = 0; i < eigenvalues.length(); i++) {
                list1.add(eigenvalues.getString(i));
            }
            aiSearchResultInfo.setEigenvalues(list1);

            // "recommendTags" is optional. When it is absent, setRecommendTags is never called and
            // the bean keeps its default.
            if (dataJson.has("recommendTags")) {
                BaseJSONArray recommendTags = dataJson.optBaseJSONArray("recommendTags");
                ArrayList<String> tags = new ArrayList<>();
                for (int i = 0; i < recommendTags.length(); i++) {
                    tags.add(recommendTags.getString(i));
                }
                aiSearchResultInfo.setRecommendTags(tags);
            }
            callback.onSuccess(aiSearchResultInfo);
        } else if (data.getResultCode() == 1225 || data.getResultCode() == 1226 || data.getResultCode() == 4011) {
            callback.onSearchStatus(data.getResultCode());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void getDiscountsCouponList(String deviceId, IDiscountCouponCallback callback) {
        // The device id is sent as "saleId".
        RequestParams params = RequestParamsFactory.create(5, "saleId", deviceId);
        String log = "--->getDiscountsCouponList: " +
                FenrofenSmartSdk.apiServer + "/v1/app/sale/coupon/class/list" +
                "; saleId: " + deviceId;
        Logger.i("UserRequestManager", log);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/sale/coupon/class/list";
        PostRequest2 postRequest = (PostRequest2) new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/sale/coupon/class/list"));
        HttpRequest request = (PostRequest2) postRequest.params(params.getParams());
        // This tag is the manager itself, where the sibling calls tag the request with the user
        // object.
        request.tag = this;
        request.execute(new ResponseStringCallback((data, i) -> handleDiscountCouponList(callback, data, i)));
    }

    public final void getPresetPointList(String deviceId, int channel, FenrofenUser fenrofenUser, IGetPresetListListCallback callback) {
        RequestParams params = RequestParamsFactory.create(5, "deviceID", deviceId);
        // A channel of 0 or below leaves the parameter out entirely.
        if (channel > 0) {
            params.put("channel", "" + channel);
        }

        String url = FenrofenSmartSdk.apiServer + "/v1/app/preset/point/list/get";
        PostRequest2 postRequest = new PostRequest2(url);

        // Session fields are added only when logged in. Otherwise only "t" and "sourceApp" go into
        // this map.
        HashMap paramsMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            paramsMap.put("userToken", userInfo.getUserToken());
            paramsMap.put("userID", userInfo.getUserID());
            System.out.println("userInfoID:" + userInfo.getUserID());
            paramsMap.put("countryCode", userInfo.getCountryCode());
            paramsMap.put("phoneCode", userInfo.getPhoneCode());
        }

        // putCommonParams is handed the map before "t" is set, and its return value becomes "t".
        paramsMap.put("t", CommonRequestParams.putCommonParams(paramsMap, "phoneType", "appVer", "appVerCode", "lngType"));
        paramsMap.put("sourceApp", FenrofenSmartSdk.partnerId);

        // the session token stays out of the log
        HashMap logParams = new HashMap<>(paramsMap);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));

        // Two parameter sets are merged here. The session map goes through buildRequest, then the
        // device parameters are added. The log above shows only the session map.
        HttpRequest request = (PostRequest2) ((PostRequest2) OkHttpRequestFactory.buildRequest(this, paramsMap, postRequest)).params(params.getParams());

        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((data, i) -> {
            int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder().append("--->getPresetPointList: "), "PairVideoPreviewActivity");
            if (resultCode == 1001) {
                callback.onSuccess(JsonUtil.getPresetPointList(data.getJsonResult()));
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }

    public final void getTrialServerPackageInfo(String sid, String promotionId, IServicePackageTrialCallback callback, FenrofenUser fenrofenUserInfo) {
        RequestParams params = RequestParamsFactory.create(5, "deviceID", sid);
        // TextUtils.isEmpty covers both null and "", so either one leaves promotionId off the
        // request.
        if (!TextUtils.isEmpty(promotionId)) {
            params.put("promotionId", promotionId);
        }
        Logger.i("UserRequestManager", "--->getTrialServerPackageInfo--deviceID: ", sid);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/package/trial/info";
        GetRequest2 getRequest = (GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/package/trial/info"));
        HttpRequest request = (GetRequest2) getRequest.params(params.getParams());
        request.tag = fenrofenUserInfo;
        request.execute(new ResponseStringCallback((data, i) -> handleTrialServicePackageInfo(callback, data, i)));
    }

    public final void getTrialServerPackageStatus(String sid, ITrialStatusCallback callback, FenrofenUser fenrofenUserInfo) {
        RequestParams params = RequestParamsFactory.create(5, "deviceID", sid);
        Logger.i("UserRequestManager", "--->getTrialServerPackageStatus--deviceID: ", sid);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/trial/status";
        GetRequest2 getRequest = (GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/trial/status"));
        HttpRequest request = (GetRequest2) getRequest.params(params.getParams());
        request.tag = fenrofenUserInfo;
        request.execute(new ResponseStringCallback((data, i) -> handleTrialServicePackageStatus(callback, data, i)));
    }

    public final void getLeaveMessageList(String uuid, int type, Object fenrofenUser, IGetVoiceMailListCallback callback) {
        RequestParams params = RequestParamsFactory.create(5, "deviceID", uuid);
        // The type argument is sent as "channel", and only when it is positive.
        if (type > 0) {
            params.put("channel", String.valueOf(type));
        }
        String url = FenrofenSmartSdk.apiServer + "/v1/app/bell/voice/list/get";
        Logger.i("UserRequestManager", "--->getLeaveMessageList: " + FenrofenSmartSdk.apiServer + "/v1/app/bell/voice/list/get");

        PostRequest2 postRequest = new PostRequest2(url);

        HashMap paramsMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            paramsMap.put("userToken", userInfo.getUserToken());
            paramsMap.put("userID", userInfo.getUserID());
            System.out.println("userInfoID:" + userInfo.getUserID());
            paramsMap.put("countryCode", userInfo.getCountryCode());
            paramsMap.put("phoneCode", userInfo.getPhoneCode());
        }

        paramsMap.put("t", CommonRequestParams.putCommonParams(paramsMap, "phoneType", "appVer", "appVerCode", "lngType"));
        paramsMap.put("sourceApp", FenrofenSmartSdk.partnerId);

        // the session token stays out of the log
        HashMap logParams = new HashMap<>(paramsMap);
        logParams.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logParams));

        HttpRequest request = (PostRequest2) ((PostRequest2) OkHttpRequestFactory.buildRequest(this, paramsMap, postRequest)).params(params.getParams());

        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((data, i) -> handleLeaveMessageList(callback, data, i)));
    }

    public final void handleRegister(IRegisterCallback sub, ResponseData data, int requestId) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder().append("--->register2: "), "tag") == 1001) {
            if (data.getJsonResult().has("result")) {
                BaseJSONObject resultJo = data.getJsonResult().optBaseJSONObject("result");
                UserInfo userInfo = JsonUtil.getUserInfo(resultJo);
                // The account is decoded only when encryption is on and the account is non-empty.
                // Long.parseLong throws NumberFormatException if the server time is not a plain
                // integer.
                if (SdkUtils.isEncrypt && !TextUtils.isEmpty(userInfo.getUserAccount())) {
                    String userAccount = SdkUtils.decodeParam(userInfo.getUserAccount(), "/fenrofen/app/register", Long.parseLong(userInfo.getServerTime()));
                    userInfo.setUserAccount(userAccount);
                }
                // The login time comes from the top-level "t", not from "result", and defaults to
                // "0".
                userInfo.setLoginTime(data.getJsonResult().optString("t", "0"));
                userInfo.setPromotion(resultJo.optInt("promotion", 0));
                // The current SDK endpoints are stamped onto the user so the saved session carries
                // them.
                userInfo.setApiServer(FenrofenSmartSdk.apiServer);
                userInfo.setLogServer(FenrofenSmartSdk.logServer);
                userInfo.setAudioServer(FenrofenSmartSdk.audioServer);
                userInfo.setPartnerId(FenrofenSmartSdk.partnerId);
                // Each platform endpoint overwrites both the static SDK field and the user record,
                // and only when its key is present. A missing key leaves the static value from
                // before.
                if (resultJo.has("pfApi")) {
                    BaseJSONObject pfApiJsonObject = resultJo.optBaseJSONObject("pfApi");
                    if (pfApiJsonObject.has("openapi")) {
                        BaseJSONObject jo = pfApiJsonObject.optBaseJSONObject("openapi");
                        if (jo.has("domain")) {
                            FenrofenSmartSdk.fenrofenPlatOpenApiServer = jo.optString("domain");
                            userInfo.setFenrofenPlatOpenApiServer(FenrofenSmartSdk.fenrofenPlatOpenApiServer);
                        }
                    }

                    if (pfApiJsonObject.has("platform")) {
                        BaseJSONObject jo = pfApiJsonObject.optBaseJSONObject("platform");
                        if (jo.has("domain")) {
                            FenrofenSmartSdk.fenrofenPlatDomain = jo.optString("domain");
                            userInfo.setFenrofenPlatDomain(FenrofenSmartSdk.fenrofenPlatDomain);
                        }

                        if (jo.has("signature")) {
                            FenrofenSmartSdk.fenrofenPlatSignature = jo.optString("signature");
                            userInfo.setFenrofenPlatSignature(FenrofenSmartSdk.fenrofenPlatSignature);
                        }
                    }
                }

                // Without an "iot" object an empty MqttIotInfo is used, so the certificate
                // download, the clone and the persisted JSON always have an object to work on.
                MqttIotInfo mqttIotInfo = new MqttIotInfo();
                if (resultJo.has("iot")) {
                    mqttIotInfo = JsonUtil.getMqttIotInfo(resultJo.optBaseJSONObject("iot"));
                }

                SdkUtils.downloadCrt(FenrofenSdk.getInstance().getContext(), mqttIotInfo.getCrtUrls());
                // The user and MQTT state are installed and persisted before onSuccess. A callback
                // that reads the client or storage therefore sees the new session.
                this.httpClient.setUserInfo(userInfo);
                // The client keeps a clone, so later changes to the local mqttIotInfo do not reach
                // it.
                this.httpClient.mqttIotInfo = (MqttIotInfo) mqttIotInfo.clone();
                MMKVUtil.setEncryptData("user_mqtt_iot", JSON.toJSONString(mqttIotInfo));
                sub.onSuccess(userInfo);
            }
        } else {
            // The raw result string is passed here instead of getErrorMessage(), unlike the other
            // handlers.
            sub.onError(data.getResultCode(), data.getResult());
        }
    }

    public final void handleAiSummaryDesc(IAiSummaryDescCallback callback, ResponseData data, int requestId) {
        if (ResultCodeLogger.logResultCode(data, LogMessageBuilder.appendResultCode(data, new StringBuilder().append("--->getAiSummaryDesc: "), "--"), "UserRequestManager") == 1001) {
            // The anonymous TypeToken subclass keeps the element type ArrayList<AiSummaryDescBean>
            // for Gson. The "result" value is parsed from its string form.
            callback.onSuccess(GsonUtil.fromJson(data.getJsonResult().optString("result"), new TypeToken<ArrayList<AiSummaryDescBean>>() {
            }));
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleAllServicePackageInfo(IServicePackageCallback callback, ResponseData data, int requestId) {
        int resultCode = ResponseLogUtil.logResponse(data, "UserRequestManager", "--->getAllServerPackageInfo: ");
        if (resultCode == 1001) {
            callback.onSuccess(JsonUtil.getServicePackageInfo(data.getJsonResult()));
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleTrialServicePackageInfo(IServicePackageTrialCallback callback, ResponseData data, int requestId) {
        int resultCode = ResponseLogUtil.logResponse(data, "UserRequestManager", "--->getTrialServerPackageInfo: ");
        if (resultCode == 1001) {
            callback.onSuccess(JsonUtil.getServicePackageTrialInfo(data.getJsonResult()));
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void getLatestSportList(String deviceID, String petID, String time, Object fenrofenUser, IStringResultCallback callback) {
        RequestParams params = FormBuilders.create("deviceID", deviceID, 5, "snNum", petID);
        // The time argument is sent as "yearMonth".
        params.put("yearMonth", time);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/pet/locator/motion/lists";
        String logMessage = "--->getLatestSportList: url--" + FenrofenSmartSdk.apiServer + "/v1/app/pet/locator/motion/lists";
        Logger.i("UserRequestManager", logMessage);

        GetRequest2 getRequest = (GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/pet/locator/motion/lists"));
        HttpRequest request = (GetRequest2) getRequest.params(params.getParams());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((data, i) -> handleLatestSportList(callback, data, i)));
    }

    public final void serviceBindDevice(int type, String orderID, List<String> deviceList, IStringResultCallback callback, FenrofenUser fenrofenUser) {
        RequestParams params = RequestParamsFactory.create(5, "orderNum", orderID);

        BaseJSONArray jsonArray = new BaseJSONArray();
        // A null or empty list still sends the parameter, as "[]".
        if (deviceList != null && deviceList.size() > 0) {
            for (String deviceUUID : deviceList) {
                jsonArray.put(deviceUUID);
            }
        }
        params.put("deviceIdList", jsonArray.toString());

        String url;
        // Only type 1 selects the AI order path, and every other value uses the cloud binding
        // path. The same relative path feeds both the header and the full URL.
        if (type == 1) {
            url = "/v2/app/ai/order/bind/devices";
        } else {
            url = "/v1/app/cloud/device/binding";
        }
        Logger.i("UserRequestManager", "--->serviceBindDevice: orderNum: " + orderID + "; deviceIdList: " + jsonArray.toString());
        String fullUrl = FenrofenSmartSdk.apiServer + url;
        GetRequest2 getRequest = (GetRequest2) new GetRequest2(fullUrl)
                .headers(SdkUtils.getOKHttpHeader(url));
        HttpRequest request = (GetRequest2) getRequest.params(params.getParams());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((data, i) -> handleServiceBindDevice(callback, data, i)));
    }

}
