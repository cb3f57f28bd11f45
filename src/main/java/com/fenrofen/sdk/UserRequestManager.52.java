package com.fenrofen.sdk;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.ICanBindDeviceCallback;
import com.fenrofen.sdk.callback.ICloudShortVideoTimeRecordCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;

import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.HttpClient;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Each setter here picks its transport by mode: 2 relays through a CallbackTask, 3 hands off to
 * the device-config path, and any other value posts the setting to the apiServer model-set
 * endpoint. Server code 1001 is the only success result; every other code goes to onError with the
 * server's code and message.
 */
public final class UserRequestManager {
    public Disposable disposable;
    public HttpClient httpClient;

    /**
     * The date is formatted with Locale.CHINA and zero padding, so the key is always ASCII digits
     * in yyyy/MM/dd shape whatever the device locale is. For example, year 12, month 3, day 9
     * gives "0012/03/09".
     */
    public final void onCloudShortVideoTimeRecordInDayResponse(int year, int month, int day,
            ICloudShortVideoTimeRecordCallback callback, ResponseData data, int i) {
        if (ResponseCodeLogger.logAndGetCode(data, new StringBuilder("--->getCloudShortVideoTimeRecordInDay: "), "tag")
                == 1001) {
            // the day's records are parsed on a single worker thread
            LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
            // A single core thread with an unbounded queue means tasks handed to this executor run
            // one at a time, in submission order.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue);
            new CloudShortVideoRecordTask(String.format(Locale.CHINA, "%04d/%02d/%02d", Integer.valueOf(year),
                    Integer.valueOf(month), Integer.valueOf(day)), data.getJsonResult(),
                    new CloudShortVideoRecordCallbackRelay(callback))
                    .executeOnExecutor(executor, new Void[0]);
            return;
        }
        // Any code other than 1001 skips parsing and passes the server's code and message straight
        // to the callback.
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    public final void setFlightLinkSirenEnable(int mode, String snNum, int enable, FenrofenUser fenrofenUser,
            SetMusicTimeCallback setMusicTimeCallback) {
        // callback1 is the reference the response lambda captures. Both locals point at the
        // caller's callback object.
        IStringResultCallback callback = setMusicTimeCallback;
        IStringResultCallback callback1 = callback;
        // Mode 2 sends no request. It completes through a CallbackTask that relays to the caller's
        // callback.
        if (mode == 2) {
            BaseJSONObject object = DeviceProtocolCodec.toDesiredJson(JsonObjectFactory.buildSingleEntryJson(enable, "276"), "desired");
            new BaseJSONObject().put("state", object);
            new CallbackTask(new FlightLinkSirenResultRelay(setMusicTimeCallback)).execute(new Void[0]);
            return;
        }
        // Mode 3 hands the single-entry JSON to FenrofenIotManager.setDeviceConfig, which reports
        // back through the same callback. No HTTP request is built here.
        if (mode == 3) {
            BaseJSONObject object = JsonObjectFactory.buildSingleEntryJson(enable, "276");
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, object, setMusicTimeCallback);
            return;
        }
        // Session fields (userToken, userID, countryCode, phoneCode) are added only while
        // FenrofenUser reports a login. A logged-out call still posts, without them.
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.print(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParamWriter.put(userInfo, "countryCode",
                    UserIdParamWriter.printAndPut(userInfo, new StringBuilder("userInfoID:"), out1, map, "userID"),
                    "phoneCode", map);
        }
        // putCommonParams fills phoneType, appVer, appVerCode and lngType into the map. Its return
        // value is then stored under "t", so "t" depends on that call running first.
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        String payload = ParamSerializer.putAndSerialize(map, "sourceApp", FenrofenSmartSdk.partnerId, "276", enable);
        // The JSON for the single setting travels under the empty-string key. When serialization
        // gives null, no body entry is added and the request goes out with only the session and
        // common fields.
        if (payload != null) {
            map.put("", payload);
        }
        StringBuilder builder = IotLogBuilder.start("--->setFlightLinkSirenEnable--IOT: snNum: ", snNum, enable, "; enable: ",
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        // The URL is apiServer plus the model-set path, with the serial number and countryCode
        // from getUserInfo2() filled in by position. For example, sn "A1" and country "US" give
        // "...set?sn=A1&iotType=4&countryCode=US".
        String url = AppendFormatter.appendFormatted("/acme/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{snNum, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map1 = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map1.put("userToken", userInfo1.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.print(userInfo1, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParamWriter.put(userInfo1, "countryCode",
                    UserIdParamWriter.printAndPut(userInfo1, new StringBuilder("userInfoID:"), out1, map1, "userID"),
                    "phoneCode", map1);
        }
        map1.put("t", CommonRequestParams.putCommonParams(map1, "phoneType", "appVer", "appVerCode", "lngType"));
        // putAndLog adds sourceApp to map1 before the binder reads it.
        SourceAppParamLogger.putAndLog(map1, "sourceApp", FenrofenSmartSdk.partnerId, map1, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest baseRequest = (PostRequest2) RequestParamBinder.bind(this, map1, postRequest);
        // The log copy drops userToken so the token never reaches the Logger output. The request
        // still sends the untouched map, so the token is only removed from the copy.
        HashMap loggedParams = new HashMap<>(map);
        loggedParams.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedParams));
        // The map parameters, including the JSON body stored under the empty key, are applied
        // after RequestParamBinder has bound map1. Both maps carry the same session and common
        // fields, built twice from the same user state.
        HttpRequest preparedRequest = (PostRequest2) baseRequest.params(map);
        // The request is tagged with the caller's FenrofenUser instance.
        preparedRequest.tag = fenrofenUser;
        // Success and failure are decided in onFlightLinkSirenEnableResponse, which receives the
        // caller's callback.
        preparedRequest.execute(new ResponseStringCallback((given0, given1) -> onFlightLinkSirenEnableResponse(callback1, given0, given1)));
    }

    /**
     * Same flow as the siren setter, but the value goes under key "179" and the response is
     * handled by onMusicVolumeResponse.
     */
    public final void setMusicVolume(int mode, String snNum, int volume, FenrofenUser fenrofenUser,
            SetParamsForwarder setParamsForwarder) {
        IStringResultCallback callback = setParamsForwarder;
        IStringResultCallback callback1 = callback;
        if (mode == 2) {
            BaseJSONObject object = DeviceProtocolCodec.toDesiredJson(JsonObjectFactory.buildSingleEntryJson(volume, "179"), "desired");
            new BaseJSONObject().put("state", object);
            new CallbackTask(new MusicVolumeResultRelay(setParamsForwarder)).execute(new Void[0]);
            return;
        }
        if (mode == 3) {
            BaseJSONObject object = JsonObjectFactory.buildSingleEntryJson(volume, "179");
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, object, setParamsForwarder);
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.print(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParamWriter.put(userInfo, "countryCode",
                    UserIdParamWriter.printAndPut(userInfo, new StringBuilder("userInfoID:"), out1, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        String payload = ParamSerializer.putAndSerialize(map, "sourceApp", FenrofenSmartSdk.partnerId, "179", volume);
        if (payload != null) {
            map.put("", payload);
        }
        StringBuilder builder = IotLogBuilder.start("--->setMusicVolume--IOT: snNum: ", snNum, volume, "; volume: ",
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        String url = AppendFormatter.appendFormatted("/acme/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{snNum, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map1 = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map1.put("userToken", userInfo1.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.print(userInfo1, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParamWriter.put(userInfo1, "countryCode",
                    UserIdParamWriter.printAndPut(userInfo1, new StringBuilder("userInfoID:"), out1, map1, "userID"),
                    "phoneCode", map1);
        }
        map1.put("t", CommonRequestParams.putCommonParams(map1, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParamLogger.putAndLog(map1, "sourceApp", FenrofenSmartSdk.partnerId, map1, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest baseRequest = (PostRequest2) RequestParamBinder.bind(this, map1, postRequest);
        HashMap loggedParams = new HashMap<>(map);
        loggedParams.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedParams));
        HttpRequest preparedRequest = (PostRequest2) baseRequest.params(map);
        preparedRequest.tag = fenrofenUser;
        preparedRequest.execute(new ResponseStringCallback((given0, given1) -> onMusicVolumeResponse(callback1, given0, given1)));
    }

    /**
     * The plan string is sent as given under key "338", with no parsing or checks here.
     */
    public final void setNewFeedPlan(int mode, String snNum, String plan, FenrofenUser fenrofenUser,
            SetNewFeedPlanCallback setNewFeedPlanCallback) {
        IStringResultCallback callback = setNewFeedPlanCallback;
        IStringResultCallback callback1 = callback;
        if (mode == 2) {
            BaseJSONObject object = DeviceProtocolCodec.toDesiredJson(JsonObjectUtil.createJsonObject("338", plan), "desired");
            new BaseJSONObject().put("state", object);
            new CallbackTask(new NewFeedPlanResultRelay(setNewFeedPlanCallback)).execute(new Void[0]);
            return;
        }
        if (mode == 3) {
            BaseJSONObject object = JsonObjectUtil.createJsonObject("338", plan);
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, object, setNewFeedPlanCallback);
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.print(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParamWriter.put(userInfo, "countryCode",
                    UserIdParamWriter.printAndPut(userInfo, new StringBuilder("userInfoID:"), out1, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        map.put("sourceApp", FenrofenSmartSdk.partnerId);
        // The same object is both serialized into the body and passed to JsonLogBuilder, so the
        // logged JSON matches what is sent.
        BaseJSONObject object = new BaseJSONObject();
        object.put("338", plan);
        String payload = object.toString();
        if (payload != null) {
            map.put("", payload);
        }
        StringBuilder builder = JsonLogBuilder.start(object, new StringBuilder("--->setNewFeedPlan: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String url = AppendFormatter.appendFormatted("/acme/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{snNum, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map1 = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map1.put("userToken", userInfo1.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.print(userInfo1, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParamWriter.put(userInfo1, "countryCode",
                    UserIdParamWriter.printAndPut(userInfo1, new StringBuilder("userInfoID:"), out1, map1, "userID"),
                    "phoneCode", map1);
        }
        map1.put("t", CommonRequestParams.putCommonParams(map1, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParamLogger.putAndLog(map1, "sourceApp", FenrofenSmartSdk.partnerId, map1, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest baseRequest = (PostRequest2) RequestParamBinder.bind(this, map1, postRequest);
        HashMap loggedParams = new HashMap<>(map);
        loggedParams.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedParams));
        HttpRequest preparedRequest = (PostRequest2) baseRequest.params(map);
        preparedRequest.tag = fenrofenUser;
        // Code 1001 hands data.getResult() to onSuccess. Anything else reports the server's code
        // and message.
        preparedRequest.execute(new ResponseStringCallback((data, i) -> {
            if (ResponseCodeLogger.logAndGetCode(data, new StringBuilder("--->setNewFeedPlan: "), "tag") == 1001) {
                callback1.onSuccess(data.getResult());
                return;
            }
            callback1.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * Same flow as setNewFeedPlan, but the plan goes under key "344" and the response is handled
     * by onNewTodayFeedPlanResponse.
     */
    public final void setNewTodayFeedPlan(int mode, String snNum, String plan, FenrofenUser fenrofenUser,
            SetNewTodayFeedPlanCallback setNewTodayFeedPlanCallback) {
        IStringResultCallback callback = setNewTodayFeedPlanCallback;
        IStringResultCallback callback1 = callback;
        if (mode == 2) {
            BaseJSONObject object = DeviceProtocolCodec.toDesiredJson(JsonObjectUtil.createJsonObject("344", plan), "desired");
            new BaseJSONObject().put("state", object);
            new CallbackTask(new NewTodayFeedPlanResultRelay(setNewTodayFeedPlanCallback)).execute(new Void[0]);
            return;
        }
        if (mode == 3) {
            BaseJSONObject object = JsonObjectUtil.createJsonObject("344", plan);
            FenrofenIotManager.getInstance().setDeviceConfig(snNum, object, setNewTodayFeedPlanCallback);
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.print(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParamWriter.put(userInfo, "countryCode",
                    UserIdParamWriter.printAndPut(userInfo, new StringBuilder("userInfoID:"), out1, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        map.put("sourceApp", FenrofenSmartSdk.partnerId);
        BaseJSONObject object = new BaseJSONObject();
        object.put("344", plan);
        String payload = object.toString();
        if (payload != null) {
            map.put("", payload);
        }
        StringBuilder builder = JsonLogBuilder.start(object, new StringBuilder("--->setNewTodayFeedPlan: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String url = AppendFormatter.appendFormatted("/acme/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{snNum, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map1 = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map1.put("userToken", userInfo1.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.print(userInfo1, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParamWriter.put(userInfo1, "countryCode",
                    UserIdParamWriter.printAndPut(userInfo1, new StringBuilder("userInfoID:"), out1, map1, "userID"),
                    "phoneCode", map1);
        }
        map1.put("t", CommonRequestParams.putCommonParams(map1, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParamLogger.putAndLog(map1, "sourceApp", FenrofenSmartSdk.partnerId, map1, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest baseRequest = (PostRequest2) RequestParamBinder.bind(this, map1, postRequest);
        HashMap loggedParams = new HashMap<>(map);
        loggedParams.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedParams));
        HttpRequest preparedRequest = (PostRequest2) baseRequest.params(map);
        preparedRequest.tag = fenrofenUser;
        preparedRequest.execute(new ResponseStringCallback((given0, given1) -> onNewTodayFeedPlanResponse(callback1, given0, given1)));
    }

    public final void setNightEyeStrongSwitch(int mode, String snNum, int enable, FenrofenUser fenrofenUser,
            NightEyeStrongCallback nightEyeStrongCallback) {
        IStringResultCallback callback = nightEyeStrongCallback;
        IStringResultCallback callback1 = callback;
        if (mode == 2) {
            BaseJSONObject object = DeviceProtocolCodec.toDesiredJson(JsonObjectFactory.buildSingleEntryJson(enable, "321"), "desired");
            new BaseJSONObject().put("state", object);
            new CallbackTask(new NightEyeStrongResultRelay(nightEyeStrongCallback)).execute(new Void[0]);
            return;
        }
        // In this method, mode 3 goes through setNvrOrBaseConfig with a null CameraInfo instead of
        // FenrofenIotManager. The callback still receives the outcome.
        if (mode == 3) {
            BaseJSONObject object = new BaseJSONObject();
            object.put("321", enable);
            setNvrOrBaseConfig((CameraInfo) null, snNum, object, (IStringResultCallback) nightEyeStrongCallback);
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.print(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParamWriter.put(userInfo, "countryCode",
                    UserIdParamWriter.printAndPut(userInfo, new StringBuilder("userInfoID:"), out1, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        // putAndBuildJson also writes sourceApp into the map, so the map has it before the payload
        // is added.
        BaseJSONObject object = ParamJsonBuilder.putAndBuildJson(map, "sourceApp", FenrofenSmartSdk.partnerId, "321", enable);
        String payload = object.toString();
        if (payload != null) {
            map.put("", payload);
        }
        StringBuilder builder = JsonLogBuilder.start(object, new StringBuilder("--->setNightEyeStrongSwitch: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String url = AppendFormatter.appendFormatted("/acme/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{snNum, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map1 = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map1.put("userToken", userInfo1.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.print(userInfo1, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            CountryParamWriter.put(userInfo1, "countryCode",
                    UserIdParamWriter.printAndPut(userInfo1, new StringBuilder("userInfoID:"), out1, map1, "userID"),
                    "phoneCode", map1);
        }
        map1.put("t", CommonRequestParams.putCommonParams(map1, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParamLogger.putAndLog(map1, "sourceApp", FenrofenSmartSdk.partnerId, map1, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest baseRequest = (PostRequest2) RequestParamBinder.bind(this, map1, postRequest);
        HashMap loggedParams = new HashMap<>(map);
        loggedParams.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedParams));
        HttpRequest preparedRequest = (PostRequest2) baseRequest.params(map);
        preparedRequest.tag = fenrofenUser;
        preparedRequest.execute(new ResponseStringCallback((data, i) -> {
            if (ResponseCodeLogger.logAndGetCode(data, new StringBuilder("--->setNightEyeStrongSwitch: "), "tag") == 1001) {
                callback1.onSuccess(data.getResult());
                return;
            }
            callback1.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * Code 1001 parses the JSON result through JsonUtil.getCanBindDevice. Any other code goes to
     * onError without parsing.
     */
    public final void onCanBindDeviceResponse(ICanBindDeviceCallback callback, ResponseData data, int i) {
        if (ResponseLogUtil.logResponse(data, "UserRequestManager", "--->getCanBindDevice: ") == 1001) {
            callback.onSuccess(JsonUtil.getCanBindDevice(data.getJsonResult()));
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }
}
