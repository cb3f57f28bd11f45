/*
 * Builds, signs and sends HTTP requests for user, home, device, traffic, hunting and pet features,
 * each to one path on the SDK's apiServer, and routes every reply to a result handler. Most
 * request methods follow the same order: fill a RequestParams, join apiServer with the path, add
 * headers from SdkUtils.getOKHttpHeader(path), attach the signed params, set a tag and enqueue
 * with a ResponseStringCallback. Each handler compares the reply's result code with
 * ResponseData.RESULT_OK and calls onSuccess with the payload, or onError/onFailed with the code
 * and message. Some handlers parse the reply here; others forward to UserRequestManager.
 * getIotToken and getMrdaSleepWeekData instead build their own header map and pass it, with this
 * helper, to HttpRequestFactory2.buildRequest.
 */
package com.fenrofen.sdk;

import android.text.TextUtils;
import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.FamilyShareMsg;
import com.fenrofen.sdk.bean.HuntSignLIstBean;
import com.fenrofen.sdk.bean.TopicMsgListBean;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkCacheUtil;
import com.fenrofen.sdk.utils.SdkUtils;

import io.reactivex.disposables.Disposable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

import app.network.RequestParams;
import app.network.ResponseStringCallback;

/**
 * A process-wide singleton. It implements UserInfoProvider by forwarding to the user singleton,
 * which lets getIotToken and getMrdaSleepWeekData pass the helper itself to
 * HttpRequestFactory2.buildRequest.
 */
public final class UserRequestHelper implements UserInfoProvider {
    /** The cached user, whose token the request factories put into the headers. */
    @Override
    public UserInfo getUserInfo2() {
        // The user singleton is read on every call rather than cached here, so a user set after
        // login is the one the next request sees.
        return FenrofenUser.getInstance().getUserInfo2();
    }


    public Disposable disposable;

    public Disposable cacheDisposable;

    public Disposable autoUpgradeDisposable;

    public static String baseUrl;

    public static UserRequestHelper instance;

    /**
     * Lazy creation under the class lock: the first call builds the object and later calls return
     * the same one. The lock stops two threads racing through the first call from each building
     * their own copy.
     */
    public static synchronized UserRequestHelper getInstance() {
        if (instance == null) {
            instance = new UserRequestHelper();
        }
        return instance;
    }

    public Disposable contactDisposable;
    public Disposable apnDisposable;

    /**
     * Must be assigned before a nickname update succeeds, because updateNickname's reply callback
     * calls saveUser on it.
     */
    public HttpClient httpClient;

    /**
     * marketIcc is sent under the key "imsi" and simId under "simID". The reply goes through
     * onApnInfoResult to UserRequestManager.handleGetApnInfo.
     */
    public final void getApnInfo(String marketIcc, String simId, IStringResultCallback callback) {
        String path = "/v1/app/apns/info/get";
        RequestParams params = FormBuilders.buildForm("imsi", marketIcc, 5, "simID", simId);
        // 先打印请求地址，再用返回的 builder 拼接完整 URL
        String url = UrlJoiner.join(UrlLogger.logUrl(new StringBuilder("--->getApnInfo: url--"),
                FenrofenSmartSdk.apiServer, path, "UserRequestManager"), FenrofenSmartSdk.apiServer, path);
        // The path is used twice, once in the URL and once for getOKHttpHeader, so both must use
        // the same string or the headers will not match the endpoint.
        HttpRequest getRequest = new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader(path))
                .setParams(params.getSignedParamsWithToken());
        // Unlike most methods here, the tag is the helper itself rather than a user object passed
        // in.
        getRequest.tag = this;
        getRequest.enqueue(new ResponseStringCallback((res, id) -> {
            onApnInfoResult(callback, res, id);
        }));
    }

    /**
     * Parses the "result" array of the reply into topic messages. The anonymous TypeToken subclass
     * keeps the List element type, which Gson would otherwise lose to erasure.
     */
    public final void onTopicMsgListResult(IBaseModelCallback callback, ResponseData res, int id) {
        // Builds the log line from the result code, and the value logResultCode returns is what
        // decides success or failure.
        if (ResultCodeLogger.logResultCode(res, ResultCodeAppender.append(res, new StringBuilder().append("--->getTopicMsgList: "), "--"), "UserRequestManager") == ResponseData.RESULT_OK) {
            List<TopicMsgListBean> topicMsgList = GsonUtil.fromJson(res.getJsonResult()
                    .optBaseJSONArray("result").toString(), new TypeToken<List<TopicMsgListBean>>() {
            });
            callback.onSuccess(topicMsgList);
        } else {
            callback.onFailed(res.getResultCode(), res.getErrorMessage());
        }
    }

    /**
     * 获取物联网平台token
     */
    public final void getIotToken(FenrofenUser fenrofenUser, IStringResultCallback callback) {
        // The null check uses getUserInfo2, and with no cached user the method returns before
        // sending anything. In that case the callback is never invoked, so callers get no reply at
        // all.
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo2();
        if (userInfo == null) {
            return;
        }
        String path = "/v1/app/iot/token/get";
        // The only params are the base ones built from the constructor, because the user data
        // travels in the header map instead.
        RequestParams params = new RequestParams(5);
        GetRequest2 getRequest2 = new GetRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, path));
        HashMap map = new HashMap<>();
        // The header map gets userToken, userID, countryCode and phoneCode only while the user
        // singleton reports a login. Otherwise only the common keys below are added.
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo1.getUserToken());
            UserTokenPrinter.printUserToken(userInfo1, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo1, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        // putCommonParams adds the four named common keys to the map. Its return value is then
        // stored under "t".
        String sign = CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType");
        map.put("t", sign);
        // Adds partnerId under "sourceApp" and logs the finished map. This must come after the "t"
        // entry so the log shows every key sent.
        ParamPutLogger.putAndLog(map, "sourceApp", FenrofenSmartSdk.partnerId, map, "请求参数:");
        // The cast is needed because buildRequest returns a wider type, and setParams is applied
        // to its result.
        HttpRequest iotToken = ((GetRequest2) HttpRequestFactory2.buildRequest(this, map, getRequest2))
                .setParams(params.getSignedParamsWithToken());
        // Tagged with the caller's user object, as in most request methods below.
        iotToken.tag = fenrofenUser;
        iotToken.enqueue(new ResponseStringCallback((res, id) -> {
            // onPlainStringResult is shared by several endpoints, so this reply gets the same
            // success and error handling as getTrafficNumber and getSimInfo.
            UserRequestManager.onPlainStringResult(callback, res, id);
        }));
    }

    /**
     * 更新昵称
     */
    public final void updateNickname(FenrofenUser fenrofenUser, IResultCallback callback, String nickName) {
        // The nickname is URL-encoded as UTF-8 before it goes into the params. If the encoder
        // throws, the raw nickname is sent instead.
        String encodedNickName;
        try {
            encodedNickName = URLEncoder.encode(nickName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encodedNickName = nickName;
        }
        String path = "/v1/app/nick/name/update";
        RequestParams params = RequestFactory.createRequest(5, "nickName", encodedNickName);
        HttpRequest postRequest = new PostRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, path))
                .headers(SdkUtils.getOKHttpHeader(path))
                .setParams(params.getSignedParamsWithToken());
        postRequest.tag = fenrofenUser;
        postRequest.enqueue(new ResponseStringCallback((res, id) -> {
            int code = res.getResultCode();
            if (code == ResponseData.RESULT_OK) {
                // On success the cached user stores the raw nickName, not the encoded one, and is
                // then saved through httpClient. Setting the name first means the saved copy
                // already holds it, and the caller hears onSuccess only after both steps.
                FenrofenUser.getInstance().getUserInfo2().setNickName(nickName);
                httpClient.saveUser(FenrofenUser.getInstance().getUserInfo2());
                callback.onSuccess();
            } else {
                // On failure the cached user is left untouched.
                callback.onError(res.getResultCode(), res.getErrorMessage());
            }
        }));
    }

    /**
     * 验证设备转让
     */
    public static void verifyDeviceTransfer(FenrofenUser fenrofenUser, IStringResultCallback callback, String deviceId, String account) {
        // Static, so it needs no helper instance. The device and the target account go out as
        // "deviceID" and "toMemberAccount".
        String path = "/v1/app/device/transfer/verify";
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "toMemberAccount", account);
        HttpRequest request = new GetRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, path))
                .headers(SdkUtils.getOKHttpHeader(path))
                .setParams(params.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        // The whole result string is handed to the caller unparsed.
        request.enqueue(new ResponseStringCallback((res, o2) -> {
            if (res.getResultCode() == ResponseData.RESULT_OK) {
                callback.onSuccess(res.getResult());
            } else {
                callback.onError(res.getResultCode(), res.getErrorMessage());
            }
        }));
    }

    public final void addHuntPoint(String deviceId, HuntSignLIstBean.ListDTO listDTO, FenrofenUser fenrofenUser, IStringResultCallback callback) {
        String path = "/v1/app/hunting/point/add";
        // deviceID comes first, then every field of the DTO in a fixed order: name, date, time,
        // lon, lat, type, color and remark.
        RequestParams params = RequestFactory.createRequest(5, "deviceID", deviceId);
        params.addParam("name", listDTO.getName());
        params.addParam("date", listDTO.getDate());
        params.addParam("time", listDTO.getTime());
        params.addParam("lon", listDTO.getLon());
        params.addParam("lat", listDTO.getLat());
        params.addParam("type", listDTO.getType());
        params.addParam("color", listDTO.getColor());
        params.addParam("remark", listDTO.getRemark());
        // Only the deviceId is logged, not the point's fields.
        Logger.i("UserRequestManager", "--->addHuntList:--" + deviceId);
        HttpRequest httpRequest = new GetRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, path))
                .headers(SdkUtils.getOKHttpHeader(path))
                .setParams(params.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.enqueue(new ResponseStringCallback((res, id) -> {
            // The reply is forwarded to UserRequestManager.handleAddHuntListResult.
            onAddHuntListResult(callback, res, id);
        }));

    }

    /**
     * Static. It sends the device and the babyId to unbind, and returns the raw result string on
     * success.
     */
    public static void removeBabyBind(FenrofenUser fenrofenUser, IStringResultCallback callback, String deviceId, String babyId) {
        String path = "/v1/app/baby/bind/remove";
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "babyId", babyId);
        HttpRequest request = new GetRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, path))
                .headers(SdkUtils.getOKHttpHeader(path))
                .setParams(params.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.enqueue(new ResponseStringCallback((res, o2) -> {
            if (res.getResultCode() == ResponseData.RESULT_OK) {
                callback.onSuccess(res.getResult());
            } else {
                callback.onError(res.getResultCode(), res.getErrorMessage());
            }
        }));

    }

    /**
     * Success carries no payload, so the caller gets only onSuccess(). Failure passes on the code
     * and message.
     */
    public final void onUnlinkAlexaResult(IResultCallback callback, ResponseData res, int id) {
        if (ResultCodeLogger.logResultCode(res, ResultCodeAppender.append(res, new StringBuilder().append("--->unlinkAlexa: "), "---"), "UserRequestManager") == ResponseData.RESULT_OK) {
            callback.onSuccess();
        } else {
            callback.onError(res.getResultCode(), res.getErrorMessage());
        }
    }

    /**
     * The same deviceID plus batchDeleteIndex form as the other two-key requests. The reply goes
     * to UserRequestManager.handleHuntAlbDeleteResponse.
     */
    public final void deleteHuntAlb(FenrofenUser fenrofenUser, IStringResultCallback callback, String deviceId, String batchDeleteIndex) {
        String path = "/v3/app/alb/del";
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "batchDeleteIndex", batchDeleteIndex);
        // appendLog logs batchDeleteIndex and returns a builder that UrlJoiner then fills with the
        // URL.
        String url = UrlJoiner.join(LogStringBuilder.appendLog("--->getHuntAlbDelete: batchDeleteIndex--", batchDeleteIndex,
                "UserRequestManager"), FenrofenSmartSdk.apiServer, path);
        HttpRequest getRequest2 = new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader(path))
                .setParams(params.getSignedParamsWithToken());
        getRequest2.tag = fenrofenUser;
        getRequest2.enqueue(new ResponseStringCallback((res, o2) -> {
            onHuntAlbDeleteResult(callback, res, o2);
        }));
    }

    /**
     * Writes the "result" string to SdkCacheUtil before calling onSuccess, so code that reads the
     * cache from inside the callback already sees the new value.
     */
    public final void on4GStatusResult(IStringResultCallback callback, ResponseData res, int id) {
        if (ResultCodeLogger.logResultCode(res, ResultCodeAppender.append(res, new StringBuilder().append("--->get4GStatus: "), "--"), "UserRequestManager") == ResponseData.RESULT_OK) {
            String status4g = res.getJsonResult().optString("result");
            SdkCacheUtil.getInstance().setStatus4gList(status4g);
            callback.onSuccess(status4g);
        } else {
            callback.onError(res.getResultCode(), res.getErrorMessage());
        }
    }

    /**
     * 提醒客户
     */
    public final void onRemindCustomerResult(IBaseModelCallback callback, ResponseData res, int id) {
        // The reply body is not passed on; success always reports the fixed string "success".
        if (ResultCodeLogger.logResultCode(res, ResultCodeAppender.append(res, new StringBuilder().append("--->remindCustomer: "), "--"), "UserRequestManager") == ResponseData.RESULT_OK) {
            callback.onSuccess("success");
        } else {
            callback.onFailed(res.getResultCode(), res.getErrorMessage());
        }

    }

    public final void onRemoveBabyVoice(IResultCallback callback, ResponseData res, int id) {
        // Unlike the other handlers, the log line here does not have the result code appended
        // before logResultCode runs.
        if (ResultCodeLogger.logResultCode(res, new StringBuilder().append("--->removeBabyVoice: "), "UserRequestManager") == ResponseData.RESULT_OK) {
            callback.onSuccess();
        } else {
            callback.onError(res.getResultCode(), res.getErrorMessage());
        }
    }

    /**
     * 获取流量订单列表
     */
    public final void getTrafficOrderList(FenrofenUser fenrofenUser, IStringResultCallback callback, String uuid, String deviceId) {
        String path = "/v1/app/4g/traffic/package/order/list";
        RequestParams params = new RequestParams(5);
        if (!TextUtils.isEmpty(deviceId)) {
            params.addParam("deviceID", deviceId);
        } else {
            params.addParam("uuid", uuid);

        }
        String url = UrlJoiner.join(UrlLogger.logUrl(new StringBuilder("--->getTrafficOrderList: url--"),
                FenrofenSmartSdk.apiServer, path, "UserRequestManager"), FenrofenSmartSdk.apiServer, path);
        HttpRequest getRequest = new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader(path))
                .setParams(params.getSignedParamsWithToken());
        getRequest.tag = fenrofenUser;
        getRequest.enqueue(new ResponseStringCallback((res, id) -> {
            // Forwarded to UserRequestManager.handleGetTrafficOrderList.
            onTrafficOrderListResult(callback, res, id);
        }));
    }

    /**
     * 删除亲友共享
     */
    public final void onDeleteHomeShareMessage(IResultCallback callback, ResponseData res, int id) {
        if (ResultCodeLogger.logResultCode(res, ResultCodeAppender.append(res, new StringBuilder().append("--->deleteHomeShareMessage: "), "--"), "UserRequestManager") == ResponseData.RESULT_OK) {
            callback.onSuccess();
        } else {
            callback.onError(res.getResultCode(), res.getErrorMessage());
        }
    }

    /**
     * 查询4G流量
     */
    public final void getTrafficNumber(FenrofenUser fenrofenUser, IStringResultCallback callback, String uuid, String deviceId) {
        String path = "/v1/app/4g/traffic/query";
        RequestParams params = new RequestParams(5);
        if (!TextUtils.isEmpty(deviceId)) {
            params.addParam("deviceID", deviceId);
        } else {
            params.addParam("uuid", uuid);

        }
        String url = UrlJoiner.join(UrlLogger.logUrl(new StringBuilder("--->getTrafficNumber: url--"),
                FenrofenSmartSdk.apiServer, path, "UserRequestManager"), FenrofenSmartSdk.apiServer, path);
        HttpRequest getRequest = new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader(path))
                .setParams(params.getSignedParamsWithToken());
        getRequest.tag = fenrofenUser;
        getRequest.enqueue(new ResponseStringCallback((res, id) -> {
            UserRequestManager.onPlainStringResult(callback, res, id);
        }));
    }

    /**
     * 更新设备自动升级配置
     */
    public final void updateAutoUpgradeConfig(int status, FenrofenUser fenrofenUser, IStringResultCallback callback, String deviceId) {
        // The int status is sent as its decimal string, so 1 becomes "1". The reply is handled by
        // onAutoUpgradeConfigResult.
        String path = "/v1/app/device/autoUpgrade/config/update";
        RequestParams params = RequestFactory.createRequest(5, "deviceID", deviceId);
        params.addParam("status", status + "");
        HttpRequest getRequest2 = new GetRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, path))
                .headers(SdkUtils.getOKHttpHeader(path))
                .setParams(params.getSignedParamsWithToken());
        getRequest2.tag = fenrofenUser;
        getRequest2.enqueue(new ResponseStringCallback((res, id) -> {
            onAutoUpgradeConfigResult(callback, res, id);
        }));
    }

    /**
     * A no-payload result, like the other IResultCallback handlers: onSuccess() or onError with
     * code and message.
     */
    public final void onModifyMemberPermissionResult(IResultCallback callback, ResponseData res, int id) {
        if (ResultCodeLogger.logResultCode(res, new StringBuilder("--->modifyMemberDevicePermission: --"), "UserRequestManager") == ResponseData.RESULT_OK) {
            callback.onSuccess();
        } else {
            callback.onError(res.getResultCode(), res.getErrorMessage());
        }
    }

    /**
     * 修改家庭信息
     */
    public static void updateFamily(FenrofenUser fenrofenUser,IStringResultCallback callback, String familyId, String familyName, String familyLocation) {
        String path = "/v1/app/home/update";
        // The family id and name are sent as "homeID" and "homeName".
        RequestParams params = FormBuilders.buildForm("homeID", familyId, 5, "homeName", familyName);
        // A null location is sent as an empty "homePosition" rather than being left out.
        params.addParam("homePosition", familyLocation == null ? "" : familyLocation);
        String url = UrlJoiner.join(BabyVoiceLogMessage.flush(StringBuilderAppender.appendAll(new StringBuilder("--->updateFamily--start:"),
                FenrofenSmartSdk.apiServer, "/v1/app/home/update; familyId-", familyId, "; familyName-"), familyName, "; familyLocation-",
                familyLocation, "tag"), FenrofenSmartSdk.apiServer, path);
        // Static, and the result is the plain string from onPlainStringResult.
        HttpRequest request = new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader(path))
                .setParams(params.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.enqueue(new ResponseStringCallback((res, id) -> {
            UserRequestManager.onPlainStringResult(callback, res, id);
        }));
    }

    /**
     * 搜索要加入家庭的用户
     */
    public static void searchContactForJoinHome(FenrofenUser fenrofenUser,IBaseModelCallback callback, String account) {
        String path = "/v1/app/home/member/user/search";
        RequestParams params = new RequestParams(5);
        // When SdkUtils.isEncrypt is set, the account is encoded with the path and a timestamp,
        // and the same timestamp is sent as localTime along with encryStatus "1". Both therefore
        // have to come from the single encryTime value. When the flag is off, the account is sent
        // as typed.
        if (SdkUtils.isEncrypt) {
            long encryTime = System.currentTimeMillis();
            params.addParam("localTime", String.valueOf(encryTime));
            params.addParam("encryStatus", "1");
            params.addParam("memberAccount", SdkUtils.encodeParam(account, path, encryTime));
        } else {
            params.addParam("memberAccount", account);
        }
        String url = UrlJoiner.join(BabyVoiceLogMessage.flush(new StringBuilder("--->searchContactForJoinHome--start:"),
                FenrofenSmartSdk.apiServer, "/v1/app/home/member/user/search; account-", account, "tag"),
                FenrofenSmartSdk.apiServer, path);
        HttpRequest httpRequest = new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader(path))
                .setParams(params.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        httpRequest.enqueue(new ResponseStringCallback((res, id) -> {
            // The reply goes to onSearchContactResult, which turns the "result" object into the
            // value passed to onSuccess.
            onSearchContactResult(fenrofenUser, callback, res, id);
        }));
    }

    /**
     * Static, and sends only the base params. The whole result string is returned unparsed.
     */
    public static void getPetInfoList(FenrofenUser fenrofenUser, IStringResultCallback callback) {
        String path = "/v1/app/pet/info/list";
        RequestParams params = new RequestParams(5);
        HttpRequest request = new GetRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, path))
                .headers(SdkUtils.getOKHttpHeader(path))
                .setParams(params.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.enqueue(new ResponseStringCallback((res, o2) -> {
            if (res.getResultCode() == ResponseData.RESULT_OK) {
                callback.onSuccess(res.getResult());
            } else {
                callback.onError(res.getResultCode(), res.getErrorMessage());
            }
        }));
    }

    /**
     * Sends deviceID and simID, and shares the plain-string handling of onPlainStringResult.
     */
    public final void getSimInfo(FenrofenUser fenrofenUser, IStringResultCallback callback, String deviceId, String simId) {
        String path = "/v1/app/sim/info/get";
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "simID", simId);
        HttpRequest request = new GetRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, path))
                .headers(SdkUtils.getOKHttpHeader(path))
                .setParams(params.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.enqueue(new ResponseStringCallback((res, o2) -> {
            UserRequestManager.onPlainStringResult(callback, res, o2);
        }));
    }

    /**
     * 获取相册列表
     */
    public final void getHuntAlbList(FenrofenUser fenrofenUser, IStringResultCallback callback, String deviceId, String index, String directCommand) {
        String path = "/v3/app/alb/list";
        // The form carries deviceID and index, and directCommand is added as a third key. The
        // reply goes to UserRequestManager.handleHuntAlbListInfoResponse.
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "index", index);
        params.addParam("directCommand", directCommand);
        HttpRequest request = new GetRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, path))
                .headers(SdkUtils.getOKHttpHeader(path))
                .setParams(params.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.enqueue(new ResponseStringCallback((res, o2) -> {
            onAlbListResult(callback, res, o2);
        }));
    }

    /**
     * 家庭分享消息列表
     */
    public final void onHomeShareMessagesResult(IBaseModelCallback callback, ResponseData res, int id) {
        // Parses the "result" array into FamilyShareMsg items with a TypeToken, the same way
        // onTopicMsgListResult does. Failure is reported through onFailed.
        if (ResultCodeLogger.logResultCode(res, ResultCodeAppender.append(res, new StringBuilder().append("--->getHomeShareMessages: "), "--"), "UserRequestManager") == ResponseData.RESULT_OK) {
            List<FamilyShareMsg> shareList = GsonUtil.fromJson(res.getJsonResult().optBaseJSONArray("result")
                    .toString(), new TypeToken<List<FamilyShareMsg>>() {
            });
            callback.onSuccess(shareList);
        } else {
            callback.onFailed(res.getResultCode(), res.getErrorMessage());
        }
    }


    /**
     * Logs through ResponseLogUtil instead of ResultCodeLogger, but still branches on the value it
     * returns.
     */
    public final void onAuthorizedLoginResult(IStringResultCallback callback, ResponseData res, int id) {
        if (ResponseLogUtil.logResponse(res, "UserRequestManager", "--->authorizedLogin: ") == ResponseData.RESULT_OK) {
            callback.onSuccess(res.getResult());
        } else {
            callback.onError(res.getResultCode(), res.getErrorMessage());
        }
    }

    /**
     * 获取周睡眠数据
     */
    public final void getMrdaSleepWeekData(String deviceId, String startDay, String endDay, Object owner, IStringResultCallback callback) {
        // startDay and endDay are sent as given, with no check on format or order.
        String path = "/v1/app/monitor/data/sleep/week";
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "startDay", startDay);
        params.addParam("endDay", endDay);
        String url = UrlJoiner.join(BabyVoiceLogMessage.flush(StringBuilderAppender.appendAll(new StringBuilder("--->getMrdaSleepWeekData: "),
                FenrofenSmartSdk.apiServer, "/v1/app/monitor/data/sleep/week---", deviceId, "---"), startDay, "---", endDay,
                "UserRequestManager"), FenrofenSmartSdk.apiServer, path);
        GetRequest2 getRequest2 = new GetRequest2(url);
        // Builds the header map the same way getIotToken does, with login-only user keys, the
        // common keys, "t" and "sourceApp". It differs in tagging the request with the
        // caller-supplied owner, which may be any object.
        HashMap map = new HashMap<>();
        // The user is fetched before the login check, but it is only read inside that branch.
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        String sign = CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType");
        map.put("t", sign);
        ParamPutLogger.putAndLog(map, "sourceApp", FenrofenSmartSdk.partnerId, map, "请求参数:");
        HttpRequest builtRequest = ((GetRequest2) HttpRequestFactory2.buildRequest(this, map, getRequest2)).setParams(params.getSignedParamsWithToken());
        builtRequest.tag = owner;
        builtRequest.enqueue(new ResponseStringCallback((res, o2) -> {
            // Forwarded to UserRequestManager.handleGetMrdaSleepWeekData.
            onMrdaSleepWeekResult(callback, res, o2);
        }));
    }

    /**
     * 获取人脸 STS token
     */
    public static void getFaceStsToken(FenrofenUser fenrofenUser,IStringResultCallback callback) {
        // Static, with only the base params. On success the raw result string goes to the caller.
        String path = "/v1/app/face/sts/token/get";
        RequestParams params = new RequestParams(5);
        HttpRequest request = new GetRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, path))
                .headers(SdkUtils.getOKHttpHeader(path))
                .setParams(params.getSignedParamsWithToken());
        request.tag = fenrofenUser;
        request.enqueue(new ResponseStringCallback((res, o2) -> {
            if (res.getResultCode() == ResponseData.RESULT_OK) {
                callback.onSuccess(res.getResult());
            } else {
                callback.onError(res.getResultCode(), res.getErrorMessage());
            }
        }));
    }

    /** The contact found by a search: the "result" object as a ShareUserInfo. */
    public static void onSearchContactResult(FenrofenUser user, IBaseModelCallback callback, ResponseData res, int id) {
        // Parses the "result" object with JsonUtil.getShareContactInfo, passing "" as its second
        // argument. The user argument is not read here.
        if (ResultCodeLogger.logResultCode(res, new StringBuilder("--->searchContact: "), "UserRequestManager") == ResponseData.RESULT_OK) {
            callback.onSuccess(JsonUtil.getShareContactInfo(res.getJsonResult().optBaseJSONObject("result"), ""));
        } else {
            callback.onFailed(res.getResultCode(), res.getErrorMessage());
        }
    }

    /**
     * This and the five forwarding methods below pass the callback, reply and request code
     * unchanged to a UserRequestManager handler, so all parsing and result-code checks for these
     * endpoints happen there.
     */
    public final void onApnInfoResult(IStringResultCallback callback, ResponseData responseData, int requestCode) {
        UserRequestManager.getInstance().handleGetApnInfo(callback, responseData, requestCode);
    }

    public final void onAddHuntListResult(IStringResultCallback callback, ResponseData responseData, int requestCode) {
        UserRequestManager.getInstance().handleAddHuntListResult(callback, responseData, requestCode);
    }

    public final void onHuntAlbDeleteResult(IStringResultCallback callback, ResponseData responseData, int requestCode) {
        UserRequestManager.getInstance().handleHuntAlbDeleteResponse(callback, responseData, requestCode);
    }

    public final void onTrafficOrderListResult(IStringResultCallback callback, ResponseData responseData, int requestCode) {
        UserRequestManager.getInstance().handleGetTrafficOrderList(callback, responseData, requestCode);
    }

    public final void onAlbListResult(IStringResultCallback callback, ResponseData responseData, int requestCode) {
        UserRequestManager.getInstance().handleHuntAlbListInfoResponse(callback, responseData, requestCode);
    }

    public final void onMrdaSleepWeekResult(IStringResultCallback callback, ResponseData responseData, int requestCode) {
        UserRequestManager.getInstance().handleGetMrdaSleepWeekData(callback, responseData, requestCode);
    }

    /**
     * Only 1001 is success and hands on the whole result string; any other code goes to onError.
     */
    public final void onAutoUpgradeConfigResult(IStringResultCallback callback, ResponseData responseData, int requestCode) {
        // Uses the same onPlainStringResult as getIotToken, getTrafficNumber, updateFamily and
        // getSimInfo, so a change there changes all of these replies.
        UserRequestManager.onPlainStringResult(callback, responseData, requestCode);
    }
}
