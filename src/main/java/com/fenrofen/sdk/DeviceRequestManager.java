/*
 * Changes device properties and fetches the product list over the SDK's HTTP and IoT layers. Each
 * setter wraps its value under a numeric property key: 199 for the RGB light schedule, 191 for the
 * watermark, 334 for Wi-Fi frequency, 160 for the chime song and 158 for the chime volume. The
 * setter then picks a route by opType: 2 finishes the callback through a ResultCallbackTask, 3
 * hands the property map to a device-config call, and any other value POSTs to the iot/model/set
 * endpoint. Every POST branch builds two parameter maps the same way. One map goes to
 * OkHttpRequestFactory together with this object as the UserInfoProvider; the other becomes the
 * request params and is logged through withoutToken. Every request is tagged with the caller's
 * FenrofenUser before it executes.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.ProductKinds;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IProduct2Callback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Implements UserInfoProvider so the POST branches can pass this object to
 * OkHttpRequestFactory.buildRequest as the source of user data.
 */
public final class DeviceRequestManager implements UserInfoProvider {
    /** The cached user, whose token the request factories put into the headers. */
    @Override
    public UserInfo getUserInfo2() {
        // Looks up the singleton on every call, so a login or logout between requests is seen by
        // the next request that is built.
        return FenrofenUser.getInstance().getUserInfo2();
    }

    public HttpClient httpClient;

    public Disposable disposable;

    /**
     * opType 2 and 3 are the only special values; any other value, including 0 or a negative
     * number, takes the HTTP branch. In all three branches enable, from and to are packed into one
     * small object that becomes property 199.
     */
    public final void setRgbLightTiming(int opType, String sn, int enable, String from, String to, FenrofenUser fenrofenUser, RgbLightTimingCallback callback) {
        if (opType == 2) {
            BaseJSONObject obj = new BaseJSONObject();
            obj.put("enable", enable);
            obj.put("from", from);
            obj.put("to", to);
            BaseJSONObject properties = new BaseJSONObject();
            // The schedule object is stored through toString(), so property 199 carries text
            // rather than a nested object.
            properties.put("199", obj.toString());
            BaseJSONObject desired = new BaseJSONObject();
            desired.put("desired", properties);
            BaseJSONObject state = new BaseJSONObject();
            state.put("state", desired);
            // On this route the callback is reached through an ErrorCodeCallbackAdapter run by a
            // ResultCallbackTask, not through the device-config call used for opType 3.
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute(new Void[0]);
        } else if (opType == 3) {
            BaseJSONObject param = new BaseJSONObject();
            BaseJSONObject obj = new BaseJSONObject();
            obj.put("enable", enable);
            obj.put("from", from);
            obj.put("to", to);
            param.put("199", obj.toString());
            // The IoT manager receives the callback itself, with no adapter, and the property map
            // keyed by "199".
            FenrofenIotManager.getInstance().setDeviceConfig(sn, param, callback);
        } else {
            BaseJSONObject obj = new BaseJSONObject();
            obj.put("enable", enable);
            obj.put("from", from);
            obj.put("to", to);
            // temp becomes the request params. The token and user fields are added only while the
            // user is logged in; otherwise the map holds just the common fields and "t".
            HashMap temp = new HashMap();
            FenrofenUser userM = FenrofenUser.getInstance();
            UserInfo userInfo = userM.getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                temp.put("userToken", userInfo.getUserToken());
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, temp, "userID"), "phoneCode", temp);
            }

            String t = CommonRequestParams.putCommonParams(temp, "phoneType", "appVer",
                    "appVerCode", "lngType");
            temp.put("t", t);

            // JsonParams.putParam returns a JSON object to which property 199 is added. Its text
            // is stored in temp under the empty-string key, so the params hold flat fields plus
            // one JSON text field.
            String paramStr = JsonParams.putParam(temp, "sourceApp", FenrofenSmartSdk.partnerId).put("199", obj.toString()).toString();
            if (null != paramStr) {
                temp.put("", paramStr);
            }
            Logger.i("UserRequestManager", "--->setRgbLightTiming--IOT: snNum: " + sn + "; scheduleJson: " + obj.toString());
            // For example, with sn "A1" and a cached country code "US", the URL ends in
            // /fenrofen/app/iot/model/set?sn=A1&iotType=4&countryCode=US. The country code comes
            // from getUserInfo2(), which must therefore be non-null here.
            String queryRequestUrl = FenrofenSmartSdk.apiServer +
                    String.format("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s"
                            , sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode());
            PostRequest2 postRequest2 = new PostRequest2(queryRequestUrl);
            // temp2 repeats the steps used for temp but never receives the property JSON. It only
            // feeds the request factory, while the params sent come from temp.
            HashMap temp2 = new HashMap();
            FenrofenUser userM2 = FenrofenUser.getInstance();
            UserInfo userInfo2 = userM2.getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                temp2.put("userToken", userInfo2.getUserToken());
                UserParamsHelper2.putUserParams(userInfo2, "countryCode", UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, temp2, "userID"), "phoneCode", temp2);
            }
            String t2 = CommonRequestParams.putCommonParams(temp2, "phoneType", "appVer",
                    "appVerCode", "lngType");
            temp2.put("t", t2);
            ParamPutLogger.putAndLog(temp2, "sourceApp", FenrofenSmartSdk.partnerId, temp2, "请求参数:");
            // The cast assumes the factory hands back the PostRequest2 it was given or another
            // PostRequest2; a different type would throw ClassCastException.
            PostRequest2 postRequest1 = (PostRequest2) OkHttpRequestFactory.buildRequest(this, temp2, postRequest2);
            // Logs temp passed through UserRequestManager.withoutToken rather than temp itself.
            Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(temp)));
            // Must run after temp is fully populated, including the empty-key JSON entry, because
            // this map becomes the request's params.
            PostRequest2 postRequest = postRequest1.params(temp);

            // The tag is set before execute, so the request carries the caller's FenrofenUser from
            // the moment it is issued.
            postRequest.tag = fenrofenUser;
            // Both response arguments go unchanged to UserRequestManager.onPlainStringResult,
            // which decides between success and error for the callback.
            postRequest.execute(new ResponseStringCallback((t2_, t3) -> {
                UserRequestManager.onPlainStringResult(callback, t2_, t3);
            }));
        }
    }

    /**
     * The same three routes as the other setters, storing watermarkSwitch as an integer under
     * property 191. On this setter opType 3 goes to the NVR/base config call instead of the IoT
     * manager.
     */
    public final void setWatermarkSwitch(int opType, String sn, int watermarkSwitch, FenrofenUser fenrofenUser, LogoSwitchResultCallback callback) {
        if (opType == 2) {
            BaseJSONObject obj = new BaseJSONObject();
            obj.put("191", watermarkSwitch);
            BaseJSONObject desired = new BaseJSONObject();
            desired.put("desired", obj);
            BaseJSONObject state = new BaseJSONObject();
            state.put("state", desired);
            // This setter alone wraps its callback in ErrorForwardingCallback4 rather than
            // ErrorCodeCallbackAdapter.
            new ResultCallbackTask(new ErrorForwardingCallback4(callback)).execute(new Void[0]);
        } else if (opType == 3) {
            BaseJSONObject param = new BaseJSONObject();
            param.put("191", watermarkSwitch);
            // The cast requires the LogoSwitchResultCallback instance to also implement
            // IStringResultCallback, or a ClassCastException is thrown. The CameraInfo argument is
            // passed as null, so only sn identifies the device.
            UserRequestManager.setNvrOrBaseConfig((CameraInfo) null, sn, param, (IStringResultCallback) callback);
        } else {
            HashMap temp = new HashMap();
            FenrofenUser userM = FenrofenUser.getInstance();
            UserInfo userInfo = userM.getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                temp.put("userToken", userInfo.getUserToken());
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, temp, "userID"), "phoneCode", temp);
            }

            String t = CommonRequestParams.putCommonParams(temp, "phoneType", "appVer",
                    "appVerCode", "lngType");
            temp.put("t", t);

            // Unlike the other setters, the JSON object is kept in a variable so the same instance
            // can be logged after property 191 is added.
            BaseJSONObject params = JsonParams.putParam(temp, "sourceApp", FenrofenSmartSdk.partnerId);
            params.put("191", watermarkSwitch);
            String paramStr = params.toString();
            if (null != paramStr) {
                temp.put("", paramStr);
            }
            Logger.i("tag", "--->setWatermarkSwitch: " + params.toString());
            String queryRequestUrl = FenrofenSmartSdk.apiServer +
                    String.format("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s"
                            , sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode());
            PostRequest2 postRequest2 = new PostRequest2(queryRequestUrl);
            HashMap temp2 = new HashMap();
            FenrofenUser userM2 = FenrofenUser.getInstance();
            UserInfo userInfo2 = userM2.getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                temp2.put("userToken", userInfo2.getUserToken());
                UserParamsHelper2.putUserParams(userInfo2, "countryCode", UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, temp2, "userID"), "phoneCode", temp2);
            }
            String t2 = CommonRequestParams.putCommonParams(temp2, "phoneType", "appVer",
                    "appVerCode", "lngType");
            temp2.put("t", t2);
            ParamPutLogger.putAndLog(temp2, "sourceApp", FenrofenSmartSdk.partnerId, temp2, "请求参数:");
            // Same factory step as in setRgbLightTiming: temp2 and this object shape the request,
            // and temp is attached afterwards as its params.
            PostRequest2 postRequest1 = (PostRequest2) OkHttpRequestFactory.buildRequest(this, temp2, postRequest2);
            Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(temp)));
            PostRequest2 postRequest = postRequest1.params(temp);
            postRequest.tag = fenrofenUser;
            // Handles the response inline instead of calling onPlainStringResult. Only the first
            // argument is read; the second is ignored.
            postRequest.execute(new ResponseStringCallback((t11, t22) -> {
                // logResultCode logs the response with the given prefix under the literal tag
                // "tag" and returns the code that drives the branch below.
                int logResultCode = ResultLogUtil.logResultCode(t11, new StringBuilder("--->setWatermarkSwitch: "), "tag");
                if (logResultCode == ResponseData.RESULT_OK) {
                    // Success passes the raw result through unchanged; any code other than
                    // RESULT_OK reports the response's own code and message.
                    callback.onSuccess(t11.getResult());
                } else {
                    callback.onError(t11.getResultCode(), t11.getErrorMessage());
                }
            }));
        }
    }

    /**
     * frequency is stored as an integer under property 334 on every route; it is not checked
     * against any range here.
     */
    public final void setWifiFrequency(int opType, String sn, int frequency, FenrofenUser fenrofenUser, WifiFrequencyCallback callback) {
        if (opType == 2) {
            BaseJSONObject obj = new BaseJSONObject();
            obj.put("334", frequency);
            BaseJSONObject desired = new BaseJSONObject();
            desired.put("desired", obj);
            BaseJSONObject state = new BaseJSONObject();
            state.put("state", desired);
            // Same completion path as the RGB schedule: ErrorCodeCallbackAdapter run by a
            // ResultCallbackTask.
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute(new Void[0]);
        } else if (opType == 3) {
            BaseJSONObject param = new BaseJSONObject();
            param.put("334", frequency);
            // The callback goes to setDeviceConfig directly, so it receives whatever that call
            // reports.
            FenrofenIotManager.getInstance().setDeviceConfig(sn, param, callback);
        } else {
            HashMap temp = new HashMap();
            FenrofenUser userM = FenrofenUser.getInstance();
            UserInfo userInfo = userM.getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                temp.put("userToken", userInfo.getUserToken());
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, temp, "userID"), "phoneCode", temp);
            }

            String t2 = CommonRequestParams.putCommonParams(temp, "phoneType", "appVer",
                    "appVerCode", "lngType");
            temp.put("t", t2);

            // The body JSON holds property 334 added to the object returned by
            // JsonParams.putParam; its text is stored under the empty-string key of temp.
            String paramStr = JsonParams.putParam(temp, "sourceApp", FenrofenSmartSdk.partnerId).put("334", frequency).toString();
            if (null != paramStr) {
                temp.put("", paramStr);
            }
            Logger.i("UserRequestManager", "--->setWifiFrequency--IOT: snNum: " + sn + "; enable: " + frequency);
            String queryRequestUrl = FenrofenSmartSdk.apiServer +
                    String.format("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s"
                            , sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode());
            PostRequest2 postRequest2 = new PostRequest2(queryRequestUrl);
            // As in the other setters, temp2 is built only for the request factory and carries no
            // property value.
            HashMap temp2 = new HashMap();
            FenrofenUser userM2 = FenrofenUser.getInstance();
            UserInfo userInfo2 = userM2.getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                temp2.put("userToken", userInfo2.getUserToken());
                UserParamsHelper2.putUserParams(userInfo2, "countryCode", UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, temp2, "userID"), "phoneCode", temp2);
            }
            String t22 = CommonRequestParams.putCommonParams(temp2, "phoneType", "appVer",
                    "appVerCode", "lngType");
            temp2.put("t", t22);
            ParamPutLogger.putAndLog(temp2, "sourceApp", FenrofenSmartSdk.partnerId, temp2, "请求参数:");
            PostRequest2 postRequest1 = (PostRequest2) OkHttpRequestFactory.buildRequest(this, temp2, postRequest2);
            Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(temp)));
            PostRequest2 postRequest = postRequest1.params(temp);
            postRequest.tag = fenrofenUser;
            // Result handling is shared with the RGB, chime-song and chime-volume setters through
            // onPlainStringResult.
            postRequest.execute(new ResponseStringCallback((t3, t4) -> {
                UserRequestManager.onPlainStringResult(callback, t3, t4);
            }));
        }
    }

    /**
     * 获取主界面产品列表
     */
    public static void getMainAddProductList(IProduct2Callback productsCallback, FenrofenUser fenrofenUser) {
        // fenrofenUser must be non-null. It is stored on the request, and its class name is used as
        // the log tag inside the response callback.
        RequestParams paramBuilder = new RequestParams(5);
        Logger.i("tag", "--->getMainAddProductList: start");
        // The path literal here also appears in the header call below; both must change together
        // so the header is built for the same path as the URL.
        String requestUrl = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v3/app/product/list/get");
        // getOKHttpHeader receives only the path, so the header is tied to this endpoint and not
        // to the full URL.
        GetRequest2 request = new GetRequest2(requestUrl).headers(SdkUtils.getOKHttpHeader("/v3/app/product/list/get"));
        // RequestParams is created with capacity 5 and signed with the token, so the GET carries
        // signed query params rather than a body.
        GetRequest2 lastTask = request.params(paramBuilder.getSignedParamsWithToken());
        lastTask.tag = fenrofenUser;
        lastTask.execute((new ResponseStringCallback((t3, t4) -> {
            String simpleName = fenrofenUser.getClass().getSimpleName();
            int logResultCode = ResultLogUtil.logResultCode(t3, new StringBuilder("--->getMainAddProductList:"), simpleName);
            if (logResultCode == ResponseData.RESULT_OK) {
                // Only the object under "result" is kept: it is turned back into text and parsed
                // into ProductKinds, so fields outside "result" are dropped.
                productsCallback.onSuccess(GsonUtil.fromJson(t3.getJsonResult().optBaseJSONObject("result").toString(), ProductKinds.class));
            } else {
                // A non-OK response passes its code and message to onError unchanged; onSuccess is
                // not called.
                productsCallback.onError(t3.getResultCode(), t3.getErrorMessage());
            }
        })));
    }

    /**
     * song is a string stored under property 160 on every route; null or empty values are passed
     * through without checks.
     */
    public final void setWirelessChimeSelectSong(int opType, String sn, String song, FenrofenUser fenrofenUser, WirelessChimeSongCallback callback) {
        if (opType == 2) {
            BaseJSONObject obj = new BaseJSONObject();
            obj.put("160", song);
            BaseJSONObject desired = new BaseJSONObject();
            desired.put("desired", obj);
            BaseJSONObject state = new BaseJSONObject();
            state.put("state", desired);
            // Completes through ErrorCodeCallbackAdapter and ResultCallbackTask, the same as the
            // other opType 2 branches.
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute(new Void[0]);
        } else if (opType == 3) {
            BaseJSONObject param = new BaseJSONObject();
            param.put("160", song);
            // The IoT manager receives the single-entry map {"160": song} and reports to the
            // callback directly.
            FenrofenIotManager.getInstance().setDeviceConfig(sn, param, callback);
        } else {
            HashMap temp = new HashMap();
            FenrofenUser userM = FenrofenUser.getInstance();
            UserInfo userInfo = userM.getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                temp.put("userToken", userInfo.getUserToken());
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, temp, "userID"), "phoneCode", temp);
            }

            String t2 = CommonRequestParams.putCommonParams(temp, "phoneType", "appVer",
                    "appVerCode", "lngType");
            temp.put("t", t2);
            // Here sourceApp goes straight into temp as a flat field, instead of through
            // JsonParams.putParam as in the other setters.
            temp.put("sourceApp", FenrofenSmartSdk.partnerId);
            // A fresh JSON object is used, so the empty-key text holds only property 160 and
            // nothing taken from temp.
            BaseJSONObject baseJsonObject = new com.fenrofen.sdk.json.BaseJSONObject();
            baseJsonObject.put("160", song);
            String paramStr = baseJsonObject.toString();
            if (null != paramStr) {
                temp.put("", paramStr);
            }
            Logger.i("UserRequestManager", "--->setWirelessChimeSelectSong: snNum-" + sn + ",song-" + song);
            String queryRequestUrl = FenrofenSmartSdk.apiServer +
                    String.format("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s"
                            , sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode());
            // The endpoint is the same iot/model/set URL used by the other setters; only the
            // property key in the body differs.
            PostRequest2 postRequest2 = new PostRequest2(queryRequestUrl);
            HashMap temp2 = new HashMap();
            FenrofenUser userM2 = FenrofenUser.getInstance();
            UserInfo userInfo2 = userM2.getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                temp2.put("userToken", userInfo2.getUserToken());
                UserParamsHelper2.putUserParams(userInfo2, "countryCode", UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, temp2, "userID"), "phoneCode", temp2);
            }
            String t22 = CommonRequestParams.putCommonParams(temp2, "phoneType", "appVer",
                    "appVerCode", "lngType");
            temp2.put("t", t22);
            ParamPutLogger.putAndLog(temp2, "sourceApp", FenrofenSmartSdk.partnerId, temp2, "请求参数:");
            PostRequest2 postRequest1 = (PostRequest2) OkHttpRequestFactory.buildRequest(this, temp2, postRequest2);
            Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(temp)));
            // temp is attached as the request params after temp2 has shaped the request.
            PostRequest2 postRequest = postRequest1.params(temp);

            postRequest.tag = fenrofenUser;
            postRequest.execute(new ResponseStringCallback((t3, t4) -> {
                UserRequestManager.onPlainStringResult(callback, t3, t4);
            }));
        }
    }

    /**
     * volume is stored as an integer under property 158 on every route; no range or clamping is
     * applied here.
     */
    public final void setWirelessChimeVolume(int opType, String sn, int volume, FenrofenUser fenrofenUser, WirelessChimeVolumeCallback callback) {
        if (opType == 2) {
            BaseJSONObject obj = new BaseJSONObject();
            obj.put("158", volume);
            BaseJSONObject desired = new BaseJSONObject();
            desired.put("desired", obj);
            BaseJSONObject state = new BaseJSONObject();
            state.put("state", desired);
            // The callback is wrapped in ErrorCodeCallbackAdapter and completed through a
            // ResultCallbackTask, the same as the other opType 2 branches.
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(callback)).execute(new Void[0]);
        } else if (opType == 3) {
            BaseJSONObject param = new BaseJSONObject();
            param.put("158", volume);
            FenrofenIotManager.getInstance().setDeviceConfig(sn, param, callback);
        } else {
            HashMap temp = new HashMap();
            FenrofenUser userM = FenrofenUser.getInstance();
            UserInfo userInfo = userM.getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                temp.put("userToken", userInfo.getUserToken());
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, temp, "userID"), "phoneCode", temp);
            }

            String t2 = CommonRequestParams.putCommonParams(temp, "phoneType", "appVer",
                    "appVerCode", "lngType");
            temp.put("t", t2);

            // Property 158 is added to the object from JsonParams.putParam, and its text goes
            // under the empty-string key of temp.
            String paramStr = JsonParams.putParam(temp, "sourceApp", FenrofenSmartSdk.partnerId).put("158", volume).toString();
            if (null != paramStr) {
                temp.put("", paramStr);
            }
            // The log line includes both sn and volume, so one entry shows which device was
            // changed and to what value.
            Logger.i("UserRequestManager", "--->setWirelessChimeVolume: snNum-" + sn + ",volume-" + volume);
            String queryRequestUrl = FenrofenSmartSdk.apiServer +
                    String.format("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s"
                            , sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode());
            PostRequest2 postRequest2 = new PostRequest2(queryRequestUrl);
            HashMap temp2 = new HashMap();
            FenrofenUser userM2 = FenrofenUser.getInstance();
            UserInfo userInfo2 = userM2.getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                temp2.put("userToken", userInfo2.getUserToken());
                UserParamsHelper2.putUserParams(userInfo2, "countryCode", UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, temp2, "userID"), "phoneCode", temp2);
            }
            String t22 = CommonRequestParams.putCommonParams(temp2, "phoneType", "appVer",
                    "appVerCode", "lngType");
            temp2.put("t", t22);
            ParamPutLogger.putAndLog(temp2, "sourceApp", FenrofenSmartSdk.partnerId, temp2, "请求参数:");
            // As in every POST branch, the factory receives temp2 and this object, while temp is
            // attached afterwards as the params.
            PostRequest2 postRequest1 = (PostRequest2) OkHttpRequestFactory.buildRequest(this, temp2, postRequest2);
            Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(temp)));
            PostRequest2 postRequest = postRequest1.params(temp);
            // The tag is set before execute, matching the other setters.
            postRequest.tag = fenrofenUser;
            // Responses go to onPlainStringResult with both arguments, the same as the RGB, Wi-Fi
            // and chime-song setters.
            postRequest.execute(new ResponseStringCallback((t3, t4) -> {
                UserRequestManager.onPlainStringResult(callback, t3, t4);
            }));
        }
    }
}
