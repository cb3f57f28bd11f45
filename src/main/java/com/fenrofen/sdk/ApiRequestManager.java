package com.fenrofen.sdk;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.bean.VitalSignsBean;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;

import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Sends device property reads and writes for one device SN. Each public method picks one of three
 * paths by type: 2 starts a RequestResultTask wrapping the callback, 3 goes to the device over
 * IoT, and any other value posts to the server's /fenrofen/app/iot/model/set endpoint. The
 * server-path response is passed to the callback or a handle method from the response callback.
 */
public final class ApiRequestManager implements UserInfoProvider {
    /** The cached user, whose token the request factories put into the headers. */
    @Override
    public UserInfo getUserInfo2() {
        return FenrofenUser.getInstance().getUserInfo2();
    }

    public HttpClient httpClient;
    public Disposable disposable;

    /**
     * Sets the bell ring switch (property 319).
     * @param type 2 runs the result task, 3 sets the value over IoT, any other value goes through the server API
     * @param sn Device SN
     * @param status Switch value
     * @param user Tag of the server request
     * @param callback Return result callback
     */
    public final void setBellRingSwitch(final int type, String sn, int status, final FenrofenUser user, final BellRingSwitchCallback callback) {
        BaseJSONObject json;
        // This branch builds a {"state":{"desired":{"319":status}}} object, but only the callback
        // wrapper reaches RequestResultTask.
        if (type == 2) {
            json = new BaseJSONObject();
            BaseJSONObject jsonDesired =
                    JsonObjectWrapper.wrapJsonObject(
                            JsonObjectFactory.buildSingleEntryJson(status, "319"),
                            "desired");
            json.put("state", jsonDesired);
            new RequestResultTask(new ErrorToFailureAdapter(callback)).execute(new Void[0]);
        }
        // Set IOT terminal reminder switch
        else if (type == 3) {
            FenrofenIotManager.getInstance().setDeviceConfig(sn, JsonObjectFactory.buildSingleEntryJson(status, "319"), callback);
        }
        // Set through the server API
        else {
            // The server path fills two maps. params carries the user fields, the common fields,
            // sourceApp and the JSON payload under the empty key; commonParams carries the same fields
            // without the payload.
            HashMap params = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"), "phoneCode", params);
            }

            // "t" takes whatever putCommonParams returns, after it has added the phone and app
            // fields to the same map.
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));


            BaseJSONObject json2 = MapParamsBuilder.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId, "319", status);
            String jsonString = json2.toString();
            // The payload goes under the empty key only when the JSON string is non-null;
            // otherwise the request carries user and common fields alone.
            if (jsonString != null) {
                params.put("", jsonString);
            }
            StringBuilder sb = JsonLogHelper.appendAndLog(json2, new StringBuilder("--->setBellRingSwitch: "), "tag").append(FenrofenSmartSdk.apiServer);
            // The country code in the URL comes from getUserInfo2() whether or not the user is
            // logged in. Only the token and ID fields above depend on the login check.
            Object[] urlArgs = {sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()};
            // For example, sn "ABC123" and country code "US" append
            // "/fenrofen/app/iot/model/set?sn=ABC123&iotType=4&countryCode=US" to the apiServer
            // prefix already in sb.
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", urlArgs, sb);
            PostRequest2 request = new PostRequest2(url);
            HashMap commonParams = new HashMap();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                commonParams.put("userToken", userInfo2.getUserToken());
                UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo2, "countryCode", UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, commonParams, "userID"), "phoneCode", commonParams);
            }

            commonParams.put("t", CommonRequestParams.putCommonParams(commonParams, "phoneType", "appVer", "appVerCode", "lngType"));


            ParamPutLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "\u8bf7\u6c42\u53c2\u6570:");
            HttpRequest req = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParams, request);
            // The token is left out of the logged parameters
            HashMap logParams = new HashMap(params);
            logParams.remove("userToken");
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(logParams));
            // The request is built from commonParams and then given params, so the payload under the
            // empty key is attached at this step.
            req = (PostRequest2) req.params(params);
            // Tagging the request with the FenrofenUser passed in lets requests be found by that tag.
            req.tag = user;
            req.execute(new ResponseStringCallback((data, code) -> UserRequestManager.onPlainStringResult(callback, data, code)));
        }
    }

    /**
     * Sets the device breathing detection (property 410).
     * @param type 2 runs the result task, 3 sets the value over IoT, any other value goes through the server API
     * @param sn Device SN
     * @param breathe Enable flag, min and max values of the detection
     * @param user Tag of the server request
     * @param callback Return result callback
     */
    public final void setBreatheDetection(int type, String sn, VitalSignsBean breathe, final FenrofenUser user, final BreatheDetectionCallback callback) {
        // The three detection fields are collected once and reused by every path. The device gets
        // them as one serialized string under key 410, not as a nested object.
        BaseJSONObject json2 = new BaseJSONObject();
        json2.put("enable", breathe.getEnable());
        json2.put("min", breathe.getMin());
        json2.put("max", breathe.getMax());
        if (type == 2) {
            BaseJSONObject json = new BaseJSONObject();
            // Property 410 takes the string form of json2, e.g.
            // "{\"enable\":...,\"min\":...,\"max\":...}", in all three paths.
            json.put("410", json2.toString());
            BaseJSONObject jsonObject = new BaseJSONObject();
            jsonObject.put("desired", json);
            BaseJSONObject req = new BaseJSONObject();
            req.put("state", jsonObject);
            new RequestResultTask(new ErrorCodeCallbackAdapter(callback)).execute(new Void[0]);

        }
        else if (type == 3) {
            // Set breathing detection over IoT
            BaseJSONObject json = new BaseJSONObject();
            json.put("410", json2.toString());
            // Unlike the bell ring and sleep delay setters, this passes a hand-built object rather
            // than buildSingleEntryJson, because the value is a string, not an int.
            FenrofenIotManager.getInstance().setDeviceConfig(sn, json, callback);
        }

        else {
            HashMap params = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"), "phoneCode", params);
            }

            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));

            // putParam adds sourceApp to params and returns the JSON payload object; property 410
            // is then added to that object.
            BaseJSONObject json3 = JsonParams.putParam(params, "sourceApp", FenrofenSmartSdk.partnerId);
            json3.put("410", json2.toString());

            String jsonString = json3.toString();
            if (jsonString != null) {
                params.put("", jsonString);
            }
            StringBuilder sb = JsonLogHelper.appendAndLog(json3, new StringBuilder("--->setBreatheDetection: "), "tag").append(FenrofenSmartSdk.apiServer);
            Object[] urlArgs = {sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()};
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", urlArgs, sb);
            PostRequest2 request = new PostRequest2(url);
            HashMap commonParams = new HashMap();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                commonParams.put("userToken", userInfo2.getUserToken());
                UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo2, "countryCode", UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, commonParams, "userID"), "phoneCode", commonParams);
            }

            commonParams.put("t", CommonRequestParams.putCommonParams(commonParams, "phoneType", "appVer", "appVerCode", "lngType"));


            ParamPutLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "\u8bf7\u6c42\u53c2\u6570:");
            HttpRequest req = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParams, request);
            // The token is left out of the logged parameters
            HashMap logParams = new HashMap(params);
            logParams.remove("userToken");
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(logParams));
            req = (PostRequest2) req.params(params);
            req.tag = user;
            req.execute(new ResponseStringCallback((data, code) -> {
                int code2 = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setBreatheDetection: "), "tag");
                // Result code 1001 is the only one treated as success. Every other code goes to
                // onError with the server's code and message.
                if (code2 == ResponseData.RESULT_OK) {
                    callback.onSuccess(data.getResult());
                } else {
                    callback.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));

        }
    }
    /**
     * Sets the bell sleep delay (property 163).
     * @param type 2 runs the result task, 3 sets the value over IoT, any other value goes through the server API
     * @param sn Device SN
     * @param delay Delay value
     * @param user Tag of the server request
     * @param callback Return result callback
     */
    public final void setBellSleepDelay(final int type, String sn, int delay, final FenrofenUser user, final SleetDelayStringCallback callback) {
        BaseJSONObject json;
        if (type == 2) {
            json = new BaseJSONObject();
            BaseJSONObject jsonDesired =
                    JsonObjectWrapper.wrapJsonObject(
                            JsonObjectFactory.buildSingleEntryJson(delay, "163"),
                            "desired");
            json.put("state", jsonDesired);
            new RequestResultTask(new ErrorCodeCallbackAdapter(callback)).execute(new Void[0]);
        }
        else if (type == 3) {
            // Set the delay over IoT
            json = JsonObjectFactory.buildSingleEntryJson(delay, "163");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, json, callback);
        }
        else {
            HashMap params = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"), "phoneCode", params);
            }

            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));


            BaseJSONObject json2 = MapParamsBuilder.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId, "163", delay);
            String jsonString = json2.toString();
            if (jsonString != null) {
                params.put("", jsonString);
            }
            // The log prefix and tag differ from the other setters, but the endpoint and
            // parameters are built the same way.
            StringBuilder sb = JsonLogHelper.appendAndLog(json2, new StringBuilder("--->setBellSleepDelay--IOT: "), "UserRequestManager").append(FenrofenSmartSdk.apiServer);
            Object[] urlArgs = {sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()};
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", urlArgs, sb);
            PostRequest2 request = new PostRequest2(url);
            HashMap commonParams = new HashMap();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                commonParams.put("userToken", userInfo2.getUserToken());
                UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo2, "countryCode", UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, commonParams, "userID"), "phoneCode", commonParams);
            }

            commonParams.put("t", CommonRequestParams.putCommonParams(commonParams, "phoneType", "appVer", "appVerCode", "lngType"));


            ParamPutLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "\u8bf7\u6c42\u53c2\u6570:");
            HttpRequest req = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParams, request);
            // The token is left out of the logged parameters
            HashMap logParams = new HashMap(params);
            logParams.remove("userToken");
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(logParams));
            req = (PostRequest2) req.params(params);
            req.tag = user;
            req.execute(new ResponseStringCallback((data, code) -> UserRequestManager.onPlainStringResult(callback, data, code)));

        }
    }
    /**
     * Queries the stuck feed repair state (property 809 with key 875).
     * @param type 2 runs the result task, 3 reads the value over IoT, any other value goes through the server API
     * @param sn Device SN
     * @param user Tag of the server request
     * @param callback Return result callback
     */
    public final void getStuckFeedRepair(final int type, String sn, final FenrofenUser user, final FeedRepairResultCallback callback) {
        // This method reads rather than writes, yet the server path still posts to the model/set
        // endpoint. Property 809 carries the list of keys to read, here only 875.
        BaseJSONObject jsonState;
        if (type == 2) {
            // A single timestamp is taken so that the key list under 809 and the ID under 1000
            // carry the same value.
            String timestamp = String.valueOf(System.currentTimeMillis());
            BaseJSONArray keysArray = new BaseJSONArray();
            keysArray.put("875");
            // The array becomes ["875", timestamp], and its string form is stored under 809.
            keysArray.put(timestamp);
            BaseJSONObject reportedObject = new BaseJSONObject();
            reportedObject.put("809", keysArray.toString());
            // Key 1000 joins timestamp, "809" and the user ID. For example, timestamp
            // 1234567890123 and user ID 42 give "1234567890123-809-42".
            reportedObject.put("1000", (timestamp + "-809-" + FenrofenUser.getInstance().getUserInfo2().getUserID()));
            BaseJSONObject desiredWrapper = new BaseJSONObject();
            desiredWrapper.put("desired", reportedObject);
            jsonState = new BaseJSONObject();
            jsonState.put("state", desiredWrapper);
            // Only the callback wrapper reaches RequestResultTask; jsonState stays local.
            new RequestResultTask(new RelayFailureForwarder(callback)).execute(new Void[0]);
        }
        else if (type == 3) {
            // Read key 875 from the device over IoT
            ArrayList<String> params = new ArrayList<>();
            params.add("875");
            // Only key 875 is requested. The false flag and the callback go to getDeviceConfig
            // unchanged.
            FenrofenIotManager.getInstance().getDeviceConfig(sn, params, false, callback);
        }
        else {
            // The server request holds only ["875"] under 809, without the timestamp or the key
            // 1000 entry used in the type 2 branch.
            BaseJSONArray keysArray = new BaseJSONArray();
            keysArray.put("875");
            BaseJSONObject json = new BaseJSONObject();
            json.put("809", keysArray.toString());
            HashMap params = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"), "phoneCode", params);
            }
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            // Here sourceApp is put directly; the setters add it through a helper that also builds
            // the JSON payload.
            params.put("sourceApp", FenrofenSmartSdk.partnerId);
            String jsonString = json.toString();
            if (jsonString != null) {
                params.put("", jsonString);
            }
            // The apiServer prefix goes first; appendFormatted then adds the formatted path to the
            // same builder.
            StringBuilder sb = new StringBuilder();
            sb.append(FenrofenSmartSdk.apiServer);
            Object[] urlArgs = {sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()};
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", urlArgs, sb);
            PostRequest2 request = new PostRequest2(url);
            HashMap commonParams = new HashMap();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                commonParams.put("userToken", userInfo2.getUserToken());
                UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo2, "countryCode", UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, commonParams, "userID"), "phoneCode", commonParams);
            }

            commonParams.put("t", CommonRequestParams.putCommonParams(commonParams, "phoneType", "appVer", "appVerCode", "lngType"));

            ParamPutLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "\u8bf7\u6c42\u53c2\u6570:");
            HttpRequest req = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParams, request);
            // The token is left out of the logged parameters
            HashMap logParams = new HashMap(params);
            logParams.remove("userToken");
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(logParams));
            req = (PostRequest2) req.params(params);
            req.tag = user;
            req.execute(new ResponseStringCallback((data, code) -> {
                int code2 = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getStuckFeedRepair--IOT: "), "tag");
                // Result code 1001 is the only one treated as success. Every other code goes to
                // onError with the server's code and message.
                if (code2 == ResponseData.RESULT_OK) {
                    callback.onSuccess(data.getResult());
                } else {
                    callback.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Sets the blue LED indicator (property 335).
     * @param type 2 runs the result task, 3 sets the value over IoT, any other value goes through the server API
     * @param sn Device SN
     * @param state Indicator value
     * @param user Tag of the server request
     * @param callback Return result callback
     */
    public final void setBlueLed(final int type, String sn, int state, final FenrofenUser user, final BlueLedCallback callback) {
        BaseJSONObject json;
        if (type == 2) {
            json = new BaseJSONObject();
            BaseJSONObject jsonDesired =
                    JsonObjectWrapper.wrapJsonObject(
                            JsonObjectFactory.buildSingleEntryJson(state, "335"),
                            "desired");
            json.put("state", jsonDesired);
            // The callback is wrapped in UpgradeFailureCallback before it is handed to
            // RequestResultTask.
            new RequestResultTask(new ErrorCodeCallbackAdapter(callback)).execute(new Void[0]);
        }

        else if (type == 3) {
            // Set the indicator over IoT
            json = new BaseJSONObject();
            json.put("335", state);
            UserRequestManager.setNvrOrBaseConfig((CameraInfo) null, sn, json, (IStringResultCallback) callback);
        }

        else
        {
            HashMap params = new HashMap();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"), "phoneCode", params);
            }

            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));


            // buildMapParamsJson adds sourceApp to params and returns a JSON object holding
            // property 335 with the given state.
            BaseJSONObject json2 = MapParamsBuilder.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId, "335", state);
            String jsonString = json2.toString();
            if (jsonString != null) {
                params.put("", jsonString);
            }
            StringBuilder sb = JsonLogHelper.appendAndLog(json2, new StringBuilder("--->setBlueLed: "), "tag").append(FenrofenSmartSdk.apiServer);
            Object[] urlArgs = {sn, FenrofenUser.getInstance().getUserInfo2().getCountryCode()};
            String url = StringFormatter.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", urlArgs, sb);
            PostRequest2 request = new PostRequest2(url);
            HashMap commonParams = new HashMap();
            UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                commonParams.put("userToken", userInfo2.getUserToken());
                UserTokenPrinter.printUserToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo2, "countryCode", UserInfoUtil.appendUserInfo(userInfo2, new StringBuilder("userInfoID:"), System.out, commonParams, "userID"), "phoneCode", commonParams);
            }

            commonParams.put("t", CommonRequestParams.putCommonParams(commonParams, "phoneType", "appVer", "appVerCode", "lngType"));


            ParamPutLogger.putAndLog(commonParams, "sourceApp", FenrofenSmartSdk.partnerId, commonParams, "\u8bf7\u6c42\u53c2\u6570:");
            HttpRequest req = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonParams, request);
            // The token is left out of the logged parameters
            HashMap logParams = new HashMap(params);
            logParams.remove("userToken");
            Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(logParams));
            req = (PostRequest2) req.params(params);
            req.tag = user;
            req.execute(new ResponseStringCallback((data, code) -> UserRequestManager.onPlainStringResult(callback, data, code)));

        }
    }
}
