/*
 * Builds and sends app API requests for NVR IoT info, batch device deletion, home-share messages,
 * device settings and the baby music list, and passes each response to an SDK callback or to a
 * UserRequestManager handler. Each request method puts its parameters into a RequestParams or a
 * raw HashMap, wraps them in a GetRequest2 or PostRequest2, sets the caller's tag and executes
 * with a ResponseStringCallback lambda that receives the response and the status code. The four
 * setting methods first branch on workMode: modes 2 and 3 return early, and any other value falls
 * through to a POST on /fenrofen/app/iot/model/set. The methods share no state of their own; they
 * read the login state and user data from the FenrofenUser singleton and the base URL from
 * FenrofenSmartSdk.apiServer at call time. The instance methods pass this, as the
 * UserInfoProvider, to the request factories.
 */
package com.fenrofen.sdk;

import com.google.gson.Gson;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IBatchIotInfoCallback;
import com.fenrofen.sdk.callback.IGetMusicListCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IShareUserListCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Builds app API requests against FenrofenSmartSdk.apiServer and reports results through SDK
 * callbacks. In the handlers shown here, only a result code of 1001 counts as success; any other
 * code goes to onError with the server's code and message.
 */
public final class ApiRequestClient implements UserInfoProvider {
    /** The cached user, whose token the request factories put into the headers. */
    @Override
    public UserInfo getUserInfo2() {
        // Nothing is held in this class: each call reads from the FenrofenUser singleton, so a
        // request built after a login change gets the current user.
        return FenrofenUser.getInstance().getUserInfo2();
    }

    public Disposable disposable;
    public HttpClient httpClient;

    // 批量获取NVR下Iot信息
    public static void getNvrIotInfoBatch(ArrayList<String> nvrSnList, ArrayList<String> childIdList, final IBatchIotInfoCallback callback, ObservableOnSubscribe tag) {
        // Sends one signed GET whose snIdentifier parameter is a JSON object that maps every NVR
        // serial to the same comma-joined list of child IDs. For example, nvrSnList ["n1","n2"]
        // and childIdList ["a","b"] give {"n1":"a,b","n2":"a,b"}. An empty childIdList maps each
        // NVR to "", and an empty nvrSnList sends {}.
        RequestParams params = new RequestParams(5);
        BaseJSONObject snIdentifierJson = new BaseJSONObject();
        String childSn = "";
        final int size = childIdList.size();
        if (size > 0) {
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < size; i++) {
                // Only the last ID is appended without a trailing comma, so three IDs x, y, z
                // become "x,y,z" and a single ID is sent as it is.
                if (i == size - 1) {
                    ids.append(childIdList.get(i));
                } else {
                    ids.append(childIdList.get(i)).append(",");
                }
            }
            childSn = ids.toString();
        }
        int nvrSize = nvrSnList.size();
        if (nvrSize > 0) {
            for (int i = 0; i < nvrSize; i++) {
                String nvrId = nvrSnList.get(i);
                // A serial that appears twice in nvrSnList is simply put again with the same
                // value, so the JSON keeps one key per distinct serial.
                snIdentifierJson.put(nvrId, childSn);
            }
        }
        params.addParam("snIdentifier", snIdentifierJson.toString());
        String url = UrlJoiner.join(JsonLogHelper.appendAndLog(snIdentifierJson,
                new StringBuilder("--->getNvrIotInfoBatch--start:").append(FenrofenSmartSdk.apiServer)
                .append("/v1/app/nvr/iot/model/get/batch; snIdentifier-"), "tag"), FenrofenSmartSdk.apiServer,
                "/v1/app/nvr/iot/model/get/batch");
        GetRequest2 get = new GetRequest2(url);
        // getOKHttpHeader receives the same path string that ends the URL, so changing the
        // endpoint means changing both the URL and the header path.
        HttpRequest request = get.headers(SdkUtils.getOKHttpHeader("/v1/app/nvr/iot/model/get/batch"))
                .params(params.getSignedParamsWithToken());
        // The tag is stored on the request exactly as passed in; nothing in this method reads it
        // back.
        request.tag = tag;
        request.execute(new ResponseStringCallback((resp, statusCode) -> {
            // logResponse logs the response under the given prefix and returns its result code,
            // and only RESULT_OK leads to parsing.
            int result = ResponseLogUtil.logResponse(resp, "tag", "--->getNvrIotInfoBatch:");
            if (result == ResponseData.RESULT_OK) {
                // The batch IoT list is built by JsonUtil from the whole JSON result. On failure
                // the server's code and message go to onError unchanged.
                callback.onSuccess(JsonUtil.getIotInfoListBatch(resp.getJsonResult()));
            } else {
                callback.onError(resp.getResultCode(), resp.getErrorMessage());
            }
        }));
    }

    // 批量删除设备
    public static void deleteDeviceBatch(FenrofenUser tag, IResultCallback callback, List<String> list) {
        // A null list is treated like an empty one, and both send deviceIDList as "[]". Otherwise
        // the IDs go into the JSON array in list order, and duplicates are kept.
        RequestParams params = new RequestParams(5);
        BaseJSONArray msgListJonsArray = new BaseJSONArray();
        int size = 0;
        if (list != null) {
            size = list.size();
        }
        if (size > 0) {
            for (String msg : list) {
                msgListJonsArray.put(msg);
            }
        }
        params.addParam("deviceIDList", msgListJonsArray.toString());
        Logger.i("tag", "--->deleteDeviceBatch--start:" + FenrofenSmartSdk.apiServer + "/v2/app/device/delete/batch; deviceIDList-" + msgListJonsArray.toString());
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v2/app/device/delete/batch");
        GetRequest2 get = new GetRequest2(url);
        HttpRequest request = get.headers(SdkUtils.getOKHttpHeader("/v2/app/device/delete/batch"))
                .params(params.getSignedParamsWithToken());
        request.tag = tag;
        // The outcome is reported through UserRequestManager.onVoidResult, which receives the
        // callback, the response and the HTTP status code.
        request.execute(new ResponseStringCallback((resp, statusCode) -> UserRequestManager.onVoidResult(callback,resp,statusCode)));
    }

    // 处理家庭成员邀请信息
    public final void dealHomeShareMessage(int dealFlag, FenrofenUser tag, IResultCallback callback, List<String> list) {
        // The message IDs are serialized with Gson, so a list ["m1","m2"] is sent as ["m1","m2"]
        // and a null list becomes the text null. dealFlag is sent as a decimal string, and its
        // value is not checked here.
        RequestParams params = new RequestParams(5);
        params.addParam("msgIDList", new Gson().toJson(list));
        params.addParam("dealFlag", String.valueOf(dealFlag));
        Logger.i("tag", "--->dealHomeShareMessage--start:" + FenrofenSmartSdk.apiServer + "/v1/app/home/message/deal; msgIDList-" + new Gson().toJson(list) + "; dealFlag-" + dealFlag);
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/home/message/deal");
        GetRequest2 get = new GetRequest2(url);
        HttpRequest request = get.headers(SdkUtils.getOKHttpHeader("/v1/app/home/message/deal"));
        request.tag = tag;
        request.params(params.getSignedParamsWithToken())
                .execute(new ResponseStringCallback((resp, statusCode) -> UserRequestManager.onVoidResult(callback,resp,statusCode)));
    }

    /**
     * Dispatches on workMode. Mode 2 returns after starting a ResultCallbackTask, and no HTTP
     * request is made. Mode 3 sends {"201": enable} through FenrofenIotManager. Any other value
     * POSTs the user fields, the common fields and the same identifier/enable pair to the IoT
     * model endpoint. WorkModeCallback must be an IStringResultCallback, because it is assigned to
     * cb below and handed to setDeviceConfig.
     */
    public final void setWorkMode(int workMode,final String snNum, int enable, FenrofenUser tag, WorkModeCallback callback) {
        // The enable value travels under this fixed key in both mode 3 and the HTTP path.
        String wifiIdentifier = "201";
        BaseJSONObject reportedJson = null;
        BaseJSONObject paramsJson = null;
        IStringResultCallback cb = callback;
        if (workMode == 2) {
            paramsJson = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, wifiIdentifier), "desired");
            reportedJson = new BaseJSONObject();
            reportedJson.put("state", paramsJson);
            // In mode 2 the callback is wrapped in ErrorCodeCallbackAdapter and run through
            // ResultCallbackTask.execute, so the caller hears back from that task and not from the
            // server.
            StringErrorCallback relay =new ErrorCodeCallbackAdapter(callback);
            ResultCallbackTask failureTask = new ResultCallbackTask(relay);
            failureTask.execute(new Void[0]);
            return;
        } else if (workMode == 3) {
            paramsJson = JsonObjectFactory.buildSingleEntryJson(enable, wifiIdentifier);
            // Mode 3 hands the bare identifier-to-enable object to the FenrofenIotManager
            // singleton, and that manager reports the result to callback directly.
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, paramsJson, callback);
            return;
        }
        // The token and the user fields are added only while isLogin() is true. A logged-out call
        // still sends the common fields, t and sourceApp.
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }
        // The string returned by putCommonParams is stored under t after the common fields have
        // been put into the map.
        String localCommonParams = CommonRequestParams.putCommonParams(params,
                "phoneType", "appVer", "appVerCode", "lngType");
        params.put("t", localCommonParams);
        // The JSON built here carries sourceApp with the partner ID and the identifier/enable pair
        // taken together with the fields already in params.
        BaseJSONObject wifiJson = MapParamsJsonBuilder.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId,
                wifiIdentifier, enable);
        String jsonString = wifiJson.toString();
        if (jsonString != null) {
            // The serialized JSON is added to params as one more entry, so the POST carries both
            // the separate form fields and the whole JSON.
            params.put("",jsonString);
        }
        StringBuilder url = JsonLogHelper.appendAndLog(wifiJson, new StringBuilder("--->setWorkMode: "), "tag").append(FenrofenSmartSdk.apiServer);
        // The format fills in by position: %1$s is snNum and %2$s is the cached user's country
        // code, read through getUserInfo2 whether or not the user is logged in. For example, sn
        // ABC and country US give …/iot/model/set?sn=ABC&iotType=4&countryCode=US.
        String path = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{snNum, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, url);
        PostRequest2 post = new PostRequest2(path);
        // commonParams repeats the user and common fields and is passed to
        // OkHttpRequestFactory.buildRequest. The request parameters themselves come from params,
        // which also carries the serialized JSON.
        HashMap commonParams = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParams.put("userToken", userInfo1.getUserToken());
            UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), System.out, commonParams, "userID"),
                    "phoneCode", commonParams);
        }
        String localCommonParams1 = CommonRequestParams.putCommonParams(commonParams,
                "phoneType", "appVer", "appVerCode", "lngType");
        commonParams.put("t", localCommonParams1);
        ParamPutLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "请求参数:");
        // The factory receives this as the UserInfoProvider together with commonParams and returns
        // the HttpRequest on which params are then set.
        HttpRequest request = OkHttpRequestFactory.buildRequest(this, commonParams, post);
        // Only the key set of params is logged, so the token and other values do not appear in
        // this log line.
        Logger.i("请求参数:", GsonUtil.toJson(params.keySet()));
        HttpRequest requestWithParams = request.params(params);
        requestWithParams.tag = tag;
        requestWithParams.execute(new ResponseStringCallback((resp, statusCode) -> {
            // On RESULT_OK the raw result string is passed to cb as it is. Any other code sends
            // the server's code and message to onError.
            int retCode = ResultCodeLogger.logResultCode(resp, new StringBuilder("--->setWorkMode: "), "tag");
            if (retCode == ResponseData.RESULT_OK) {
                String deviceInfo = resp.getResult();
                cb.onSuccess(deviceInfo);
            } else {
                cb.onError(resp.getResultCode(), resp.getErrorMessage());
            }
        }));
    }

    /**
     * Parses a response that some other code has already received, and sends no request of its
     * own. The logger tag is the simple class name of tag, so tag must not be null, or getClass
     * throws a NullPointerException. The action argument is not read here.
     */
    public final void handleHomeInvitedContactList(Object tag,  IShareUserListCallback callback, ResponseData resp, int action) {
        String simpleName = tag.getClass().getSimpleName();
        // The result code is logged under the caller's class name and then compared with
        // RESULT_OK, the only code that leads to parsing.
        int retCode = ResultCodeLogger.logResultCode(resp, new StringBuilder("--->getHomeInvitedContactList:"), simpleName);
        if (retCode == ResponseData.RESULT_OK) {
            BaseJSONObject jsonResult = resp.getJsonResult();
            BaseJSONObject resultJson = jsonResult.optBaseJSONObject("result");
            // The contact list is read from result.historyMemberInfo and converted with Gson using
            // the type token ShareUserInfoListToken.
            BaseJSONArray contactArray = resultJson.optBaseJSONArray("historyMemberInfo");
            callback.onSuccess(GsonUtil.fromJson(contactArray.toString(), new ShareUserInfoListToken()));
        } else {
            callback.onError(resp.getResultCode(), resp.getErrorMessage());
        }
    }

    /**
     * Follows the same three-way split as setWorkMode, under the key "869". Mode 2 also stamps t
     * with the current time in milliseconds and returns through ResultCallbackTask. Mode 3 passes
     * the camera to UserRequestManager.setNvrOrBaseConfig. Any other mode POSTs to the IoT model
     * endpoint.
     */
    public final void setPlaybackTime(CameraInfo camera,final int workMode, String snNum, int playbackSeconds, int timeZone, FenrofenUser tag, IStringResultCallback callback) {
        String code = "869";
        if (workMode == 2) {
            BaseJSONObject psJson = DeviceParamsJsonBuilder.buildDeviceParamsJson("ps", playbackSeconds, timeZone, "ts");
            long nowTime = System.currentTimeMillis();
            psJson.put("t", nowTime);
            BaseJSONObject specificConfigJson = new BaseJSONObject();
            // The value under the key is the JSON text of the inner object and not a nested
            // object. For example, ps 30, ts 8 and t 1000 are stored as one string holding those
            // three fields.
            specificConfigJson.put(code, psJson.toString());
            BaseJSONObject desiredJson = new BaseJSONObject();
            desiredJson.put("desired", specificConfigJson);
            BaseJSONObject reportedJson = new BaseJSONObject();
            reportedJson.put("state", desiredJson);
            StringErrorCallback relay = new ErrorCodeCallbackAdapter(callback);
            ResultCallbackTask task = new ResultCallbackTask(relay);
            task.execute(new Void[0]);
            return;
        } else if (workMode == 3) {
            BaseJSONObject specificConfigJson = new BaseJSONObject();
            BaseJSONObject psJson = new BaseJSONObject();
            psJson.put("ps", playbackSeconds);
            psJson.put("ts", timeZone);
            // Mode 3 leaves out t and sends only ps and ts, again as a string under the key.
            specificConfigJson.put(code, psJson.toString());
            UserRequestManager.setNvrOrBaseConfig(camera, snNum, specificConfigJson, callback);
            return;
        }
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }
        String localCommonParams = CommonRequestParams.putCommonParams(params,
                "phoneType", "appVer", "appVerCode", "lngType");
        params.put("t", localCommonParams);
        // putParam adds sourceApp to params and returns the JSON object that receives the "869"
        // entry below.
        BaseJSONObject paramsJson = JsonParams.putParam(params, "sourceApp", FenrofenSmartSdk.partnerId);
        BaseJSONObject psJson = new BaseJSONObject();
        psJson.put("ps", playbackSeconds);
        psJson.put("ts", timeZone);
        paramsJson.put(code, psJson.toString());
        String jsonStr = paramsJson.toString();
        if (jsonStr != null) {
            params.put("",jsonStr);
        }
        // Unlike setWorkMode, this URL builder starts with the server address alone and carries no
        // log prefix.
        StringBuilder urlBuilder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
        String url = StringFormatter.appendFormatted(
                "/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{snNum, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, urlBuilder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap commonParams = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParams.put("userToken", userInfo1.getUserToken());
            UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), System.out, commonParams, "userID"),
                    "phoneCode", commonParams);
        }
        String localCommonParams1 = CommonRequestParams.putCommonParams(commonParams,
                "phoneType", "appVer", "appVerCode", "lngType");
        commonParams.put("t", localCommonParams1);
        ParamPutLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "请求参数:");
        HttpRequest postRequest2 = OkHttpRequestFactory.buildRequest(this, commonParams, postRequest);
        Logger.i("请求参数:", GsonUtil.toJson(params.keySet()));
        HttpRequest postRequest22 = postRequest2.params(params);
        postRequest22.tag = tag;
        // Success and failure are both handled in UserRequestManager.onPlainStringResult with the
        // original callback.
        postRequest22.execute(new ResponseStringCallback((resp, statusCode) -> UserRequestManager.onPlainStringResult(callback,resp,statusCode)));
    }

    /**
     * Sends a signed GET for the music list of one device. The headers come from
     * HttpRequestFactory2 with the same user and common fields as the POST methods, and the
     * response is handed to handleBabyMusicList.
     */
    public final void getBabyMusicList(String deviceID, Object tag, IGetMusicListCallback callback) {
        // createRequest builds the signed parameter set that holds only deviceID, and the token is
        // added later by getSignedParamsWithToken.
        RequestParams params = RequestFactory.createRequest(5,"deviceID", deviceID);
        // The first argument builds the log text, including the device ID, and the URL itself is
        // apiServer joined with /v1/app/baby/music/list.
        String url = UrlJoiner.join(BabyVoiceLogMessage.flush(new StringBuilder("--->getBabyMusicList: "), FenrofenSmartSdk.apiServer,
                "/v1/app/baby/music/list---", deviceID, "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/app/baby/music/list");
        GetRequest2 getRequest2 = new GetRequest2(url);
        HashMap commonParams = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParams.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, commonParams, "userID"),
                    "phoneCode", commonParams);
        }
        String localCommonParams = CommonRequestParams.putCommonParams(commonParams,
                "phoneType", "appVer", "appVerCode", "lngType");
        commonParams.put("t", localCommonParams);
        ParamPutLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "请求参数:");
        // Unlike the POST methods, this GET uses HttpRequestFactory2, and its parameters are the
        // signed RequestParams, not the raw map.
        HttpRequest getRequest = HttpRequestFactory2.buildRequest(this, commonParams, getRequest2);
        HttpRequest getRequest22 = getRequest.params(params.getSignedParamsWithToken());
        getRequest22.tag = tag;
        getRequest22.execute(new ResponseStringCallback((resp, statusCode) -> handleBabyMusicList(callback,resp,statusCode)));
    }

    /**
     * Follows the same workMode split as setWorkMode with the key "844": mode 2 ends in
     * ResultCallbackTask, mode 3 goes through FenrofenIotManager.setDeviceConfig, and other modes
     * POST to the IoT model endpoint.
     */
    public final void startFeedCall(int workMode,final String snNum, int enable, FenrofenUser tag, IStringResultCallback callback) {
        String wifiIdentifier = "844";
        BaseJSONObject reportedJson = null;
        BaseJSONObject paramsJson = null;
        IStringResultCallback cb = callback;
        if (workMode == 2) {
            paramsJson = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, wifiIdentifier), "desired");
            reportedJson = new BaseJSONObject();
            reportedJson.put("state", paramsJson);
            StringErrorCallback forwarder = new ErrorCodeCallbackAdapter(callback);
            ResultCallbackTask task = new ResultCallbackTask(forwarder);
            task.execute(new Void[0]);
            return;
        } else if (workMode == 3) {
            paramsJson = JsonObjectFactory.buildSingleEntryJson(enable, wifiIdentifier);
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, paramsJson, callback);
            return;
        }
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }
        String localCommonParams = CommonRequestParams.putCommonParams(params,
                "phoneType", "appVer", "appVerCode", "lngType");
        params.put("t", localCommonParams);
        // putAndSerialize adds sourceApp to params and returns the serialized JSON with the
        // identifier/enable pair. If it returns null, the POST goes out without that entry.
        String paramsJsonStr = ParamSerializer.putAndSerialize(params, "sourceApp", FenrofenSmartSdk.partnerId,
                wifiIdentifier, enable);
        if (paramsJsonStr != null) {
            params.put("",paramsJsonStr);
        }
        // LogMessageBuilder logs the serial and the enable value, and the returned builder then
        // receives the server address and the formatted path.
        StringBuilder url = LogMessageBuilder.log("--->startFeedCall--IOT: snNum: ", snNum, enable, "; enable: ", "UserRequestManager")
                .append(FenrofenSmartSdk.apiServer);
        String path = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{snNum, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, url);
        PostRequest2 postRequest = new PostRequest2(path);
        HashMap commonParams = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParams.put("userToken", userInfo1.getUserToken());
            UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), System.out, commonParams, "userID"),
                    "phoneCode", commonParams);
        }
        String localCommonParams1 = CommonRequestParams.putCommonParams(commonParams,
                "phoneType", "appVer", "appVerCode", "lngType");
        commonParams.put("t", localCommonParams1);
        ParamPutLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "请求参数:");
        HttpRequest postRequest2 = OkHttpRequestFactory.buildRequest(this, commonParams, postRequest);
        Logger.i("请求参数:", GsonUtil.toJson(params.keySet()));
        HttpRequest postRequest22 = postRequest2.params(params);
        postRequest22.tag = tag;
        // The response goes to onPlainStringResult through cb, which is the same object as
        // callback.
        postRequest22.execute(new ResponseStringCallback((resp, statusCode) -> UserRequestManager.onPlainStringResult(cb,resp,statusCode)));
    }

    /**
     * Follows the same workMode split as startFeedCall with the key "197". Only modes other than 2
     * and 3 reach the POST, and their result reaches cb through onPlainStringResult.
     */
    public final void switchRgbLight(int workMode,final String snNum, int enable, FenrofenUser tag, IStringResultCallback callback) {
        String wifiIdentifier = "197";
        BaseJSONObject reportedJson = null;
        BaseJSONObject paramsJson = null;
        IStringResultCallback cb = callback;
        if (workMode == 2) {
            paramsJson = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, wifiIdentifier), "desired");
            reportedJson = new BaseJSONObject();
            reportedJson.put("state", paramsJson);
            StringErrorCallback failureCallback =new ErrorCodeCallbackAdapter(callback);
            ResultCallbackTask failureTask = new ResultCallbackTask(failureCallback);
            failureTask.execute(new Void[0]);
            return;
        } else if (workMode == 3) {
            paramsJson = JsonObjectFactory.buildSingleEntryJson(enable, wifiIdentifier);
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, paramsJson, callback);
            return;
        }
        HashMap params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
                    "phoneCode", params);
        }
        String localCommonParams = CommonRequestParams.putCommonParams(params,
                "phoneType", "appVer", "appVerCode", "lngType");
        params.put("t", localCommonParams);
        BaseJSONObject wifiJson = MapParamsJsonBuilder.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId,
                wifiIdentifier, enable);
        String jsonString = wifiJson.toString();
        if (jsonString != null) {
            params.put("",jsonString);
        }
        // The JSON is logged before the server address is appended, and the same builder then
        // becomes the start of the request URL.
        StringBuilder requestUrl = JsonLogHelper.appendAndLog(wifiJson, new StringBuilder("--->switchRgbLight: "), "tag").append(FenrofenSmartSdk.apiServer);
        String fullUrl = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{snNum, FenrofenUser.getInstance().getUserInfo2().getCountryCode()}, requestUrl);
        PostRequest2 postRequest = new PostRequest2(fullUrl);
        HashMap commonParams = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            commonParams.put("userToken", userInfo1.getUserToken());
            UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), System.out, commonParams, "userID"),
                    "phoneCode", commonParams);
        }
        String localCommonParams1 = CommonRequestParams.putCommonParams(commonParams,
                "phoneType", "appVer", "appVerCode", "lngType");
        commonParams.put("t", localCommonParams1);
        ParamPutLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "请求参数:");
        HttpRequest postRequest2 = OkHttpRequestFactory.buildRequest(this, commonParams, postRequest);
        Logger.i("请求参数:", GsonUtil.toJson(params.keySet()));
        HttpRequest postRequest22 = postRequest2.params(params);
        postRequest22.tag = tag;
        // Success and failure are both decided in UserRequestManager.onPlainStringResult, not in
        // this lambda.
        postRequest22.execute(new ResponseStringCallback((resp, statusCode) -> UserRequestManager.onPlainStringResult(cb,resp,statusCode)));
    }


    /**
     * Forwards the response unchanged to the UserRequestManager singleton. Here requestCode is the
     * HTTP status code that the ResponseStringCallback in getBabyMusicList supplies.
     */
    public final void handleBabyMusicList(IGetMusicListCallback callback, ResponseData responseData, int requestCode) {
        UserRequestManager.getInstance().onBabyMusicListResponse(callback, responseData, requestCode);
    }
}
