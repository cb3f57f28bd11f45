package com.fenrofen.sdk;

import android.text.TextUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;

import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import io.reactivex.disposables.Disposable;
import java.util.HashMap;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Sends device-setting and locator requests to FenrofenSmartSdk.apiServer. Each setXxx method picks
 * its transport from method: 2 runs a ResultCallbackTask, 3 hands the value to FenrofenIotManager,
 * and any other value posts over HTTP.
 */
public final class UserRequestManager {
    public Disposable disposable;
    public HttpClient httpClient;

    /**
     * Sets the device property keyed "124" to h265enable. The same key appears in all three
     * branches, so a change to it must be made in each branch.
     */
    public final void setH265Enable(int method, String sn, final int h265enable, FenrofenUser fenrofenUser, final H265EnableCallback h265EnableCallback) {
        if (method == 2) {
            //1.构造设备属性json
            BaseJSONObject desiredObject = JsonObjectFactory.buildSingleEntryJson(h265enable, "124");
            BaseJSONObject dirObject = JsonObjectWrapper.wrapJsonObject(desiredObject, "desired");
            BaseJSONObject updateObject = new BaseJSONObject();
            updateObject.put("state", dirObject);
            // For method 2 the caller is answered only through this task, which wraps the callback
            // in RelayFailureAdapter. Nothing is sent to the sn here.
            new ResultCallbackTask(new RelayFailureAdapter(h265EnableCallback)).execute();
        } else if (method == 3) {
            BaseJSONObject desiredObject = JsonObjectFactory.buildSingleEntryJson(h265enable, "124");
            // For method 3 the single-entry JSON goes straight to setDeviceConfig, and the
            // caller's callback is passed through unchanged.
            FenrofenIotManager.getInstance().setDeviceConfig(sn, desiredObject, h265EnableCallback);
        } else {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // userInfo is fetched before the login check. When the user is not logged in, no user
            // fields are added and the map carries only the common parameters.
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            // 标记用户已登录 添加 userToken userID countrycode phoneCode
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                map.put("userID", userInfo.getUserID());
                System.out.println("userInfoID:" + userInfo.getUserID());
                map.put("countryCode", userInfo.getCountryCode());
                map.put("phoneCode", userInfo.getPhoneCode());
            }
            // putCommonParams fills the phone, app-version and language fields into map. Its
            // return value is stored under "t", so the map must be filled before that put.
            String t = CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType");
            map.put("t", t);
            // The JSON body is built from the already-filled map, so the login fields and "t" must
            // be in place before this call.
            BaseJSONObject json = ntRequestParams.initPostRequest2(map, "sourceApp", FenrofenSmartSdk.partnerId, "124", h265enable);
            String jsonString = json.toString();
            if(jsonString!=null){
                map.put("",jsonString);
            }
            Logger.i("tag", "--->setH265Enable: " + json.toString());
            // sn and the country code are inserted as they are, without encoding. For example, sn
            // "AB12" with country "US" gives
            // "/fenrofen/app/iot/model/set?sn=AB12&iotType=4&countryCode=US". The country code here
            // comes from getUserInfo2(), whatever the login state.
            String url = FenrofenSmartSdk.apiServer + String.format("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", sn, getUserInfo2().getCountryCode());
            PostRequest2 request = new PostRequest2(url);
            // commonMap is a second, separate set of the same login fields plus sourceApp. It goes
            // to OkHttpRequestFactory, while map is attached below as request params.
            HashMap<String, Object> commonMap = new HashMap<String, Object>();
            // userInfo is read again so that commonMap reflects the login state at this point.
            userInfo = FenrofenUser.getInstance().getUserInfo();
            // 标记用户已登录 添加 userToken userID countrycode phoneCode
            if (FenrofenUser.getInstance().isLogin()) {
                commonMap.put("userToken", userInfo.getUserToken());
                commonMap.put("userID", userInfo.getUserID());
                System.out.println("userInfoID:" + userInfo.getUserID());
                commonMap.put("countryCode", userInfo.getCountryCode());
                commonMap.put("phoneCode", userInfo.getPhoneCode());
            }
            t = CommonRequestParams.putCommonParams(commonMap, "phoneType", "appVer", "appVerCode", "lngType");
            commonMap.put("t", t);
            commonMap.put("sourceApp", FenrofenSmartSdk.partnerId);
            Logger.i("请求参数:", GsonUtil.toJson(commonMap));
            // The request returned by buildRequest replaces the original one, and params(map) is
            // applied to that returned instance. The cast requires buildRequest to hand back a
            // PostRequest2.
            request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonMap, request);
            Logger.i("请求参数:", GsonUtil.toJson(map));
            request = (PostRequest2) request.params(map);
            // The caller's FenrofenUser becomes the request tag.
            request.tag = fenrofenUser;
            request.execute(new ResponseStringCallback((res, requestCode) -> {
                // 1001 is the only success code. Any other value sends the callback to onError
                // with the response's own result code and message, not the value returned here.
                int code = ResultCodeLogger.logResultCode(res, new StringBuilder("--->setH265Enable: "), "tag");
                if (code == 1001) {
                    h265EnableCallback.onSuccess(res.getResult());
                } else {
                    h265EnableCallback.onError(res.getResultCode(), res.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Sets the device property keyed "206" to homekitEnable. It follows the same three-way split
     * as setH265Enable, with the key repeated in each branch.
     */
    public final void setHomekitEnable(int method, String sn, final int homekitEnable, FenrofenUser fenrofenUser, final HomekitEnableCallback homekitEnableCallback) {
        if (method == 2) {
            //1.构造设备属性json
            BaseJSONObject desiredObject = JsonObjectFactory.buildSingleEntryJson(homekitEnable, "206");
            BaseJSONObject dirObject = JsonObjectWrapper.wrapJsonObject(desiredObject, "desired");
            BaseJSONObject updateObject = new BaseJSONObject();
            updateObject.put("state", dirObject);
            // For method 2 the caller is answered only through this task, which wraps the callback
            // in FailureRelayB.
            new ResultCallbackTask(new FailureRelayB(homekitEnableCallback)).execute();
        } else if (method == 3) {
            BaseJSONObject desiredObject = JsonObjectFactory.buildSingleEntryJson(homekitEnable, "206");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, desiredObject, homekitEnableCallback);
        } else {
            HashMap<String, Object> map = new HashMap<String, Object>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            // 标记用户已登录 添加 userToken userID countrycode phoneCode
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                map.put("userID", userInfo.getUserID());
                System.out.println("userInfoID:" + userInfo.getUserID());
                map.put("countryCode", userInfo.getCountryCode());
                map.put("phoneCode", userInfo.getPhoneCode());
            }
            String t = CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType");
            map.put("t", t);
            BaseJSONObject json = ntRequestParams.initPostRequest2(map, "sourceApp", FenrofenSmartSdk.partnerId, "206", homekitEnable);
            String jsonString = json.toString();
            if(jsonString!=null){
                map.put("",jsonString);
            }
            Logger.i("tag", "--->setHomekitEnable: " + json.toString());
            // The sn goes into the query without encoding, and the country code is taken from
            // getUserInfo2().
            String url = FenrofenSmartSdk.apiServer + String.format("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", sn, getUserInfo2().getCountryCode());
            PostRequest2 request = new PostRequest2(url);
            HashMap<String, Object> commonMap = new HashMap<String, Object>();
            userInfo = FenrofenUser.getInstance().getUserInfo();
            // 标记用户已登录 添加 userToken userID countrycode phoneCode
            if (FenrofenUser.getInstance().isLogin()) {
                commonMap.put("userToken", userInfo.getUserToken());
                commonMap.put("userID", userInfo.getUserID());
                System.out.println("userInfoID:" + userInfo.getUserID());
                commonMap.put("countryCode", userInfo.getCountryCode());
                commonMap.put("phoneCode", userInfo.getPhoneCode());
            }
            t = CommonRequestParams.putCommonParams(commonMap, "phoneType", "appVer", "appVerCode", "lngType");
            commonMap.put("t", t);
            commonMap.put("sourceApp", FenrofenSmartSdk.partnerId);
            Logger.i("请求参数:", GsonUtil.toJson(commonMap));
            request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonMap, request);
            Logger.i("请求参数:", GsonUtil.toJson(map));
            request = (PostRequest2) request.params(map);
            request.tag = fenrofenUser;
            request.execute(new ResponseStringCallback((res, requestCode) -> {
                // Only 1001 counts as success. Every other code reaches onError with the
                // response's own code and message.
                int code = ResultCodeLogger.logResultCode(res, new StringBuilder("--->setHomekitEnable: "), "tag");
                if (code == 1001) {
                    homekitEnableCallback.onSuccess(res.getResult());
                } else {
                    homekitEnableCallback.onError(res.getResultCode(), res.getErrorMessage());
                }
            }));
        }
    }


    /**
     * Sets the device property keyed "174" to humanDetDay, with the same method 2, 3 or HTTP split
     * as the other setters.
     */
    public final void setHumanDetDay(int method, String sn, final int humanDetDay, FenrofenUser fenrofenUser, final HumanDetDayCallback humanDetDayCallback) {
        if (method == 2) {
            //1.构造设备属性json
            BaseJSONObject desiredObject = JsonObjectFactory.buildSingleEntryJson(humanDetDay, "174");
            BaseJSONObject dirObject = JsonObjectWrapper.wrapJsonObject(desiredObject, "desired");
            BaseJSONObject updateObject = new BaseJSONObject();
            updateObject.put("state", dirObject);
            // For method 2 the caller is answered only through this task, which wraps the callback
            // in FailureRelayFour.
            new ResultCallbackTask(new FailureRelayFour(humanDetDayCallback)).execute();
        } else if (method == 3) {
            BaseJSONObject desiredObject = JsonObjectFactory.buildSingleEntryJson(humanDetDay, "174");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, desiredObject, humanDetDayCallback);
        } else {
            HashMap<String, Object> map = new HashMap<String, Object>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            // 标记用户已登录 添加 userToken userID countrycode phoneCode
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                map.put("userID", userInfo.getUserID());
                System.out.println("userInfoID:" + userInfo.getUserID());
                map.put("countryCode", userInfo.getCountryCode());
                map.put("phoneCode", userInfo.getPhoneCode());
            }
            String t = CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType");
            map.put("t", t);
            BaseJSONObject json = ntRequestParams.initPostRequest2(map, "sourceApp", FenrofenSmartSdk.partnerId, "174", humanDetDay);
            String jsonString = json.toString();
            if(jsonString!=null){
                map.put("",jsonString);
            }
            Logger.i("tag", "--->setHumanDetDay: " + json.toString());
            String url = FenrofenSmartSdk.apiServer + String.format("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", sn, getUserInfo2().getCountryCode());
            PostRequest2 request = new PostRequest2(url);
            HashMap<String, Object> commonMap = new HashMap<String, Object>();
            userInfo = FenrofenUser.getInstance().getUserInfo();
            // 标记用户已登录 添加 userToken userID countrycode phoneCode
            if (FenrofenUser.getInstance().isLogin()) {
                commonMap.put("userToken", userInfo.getUserToken());
                commonMap.put("userID", userInfo.getUserID());
                System.out.println("userInfoID:" + userInfo.getUserID());
                commonMap.put("countryCode", userInfo.getCountryCode());
                commonMap.put("phoneCode", userInfo.getPhoneCode());
            }
            t = CommonRequestParams.putCommonParams(commonMap, "phoneType", "appVer", "appVerCode", "lngType");
            commonMap.put("t", t);
            commonMap.put("sourceApp", FenrofenSmartSdk.partnerId);
            Logger.i("请求参数:", GsonUtil.toJson(commonMap));
            request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonMap, request);
            Logger.i("请求参数:", GsonUtil.toJson(map));
            request = (PostRequest2) request.params(map);
            request.tag = fenrofenUser;
            request.execute(new ResponseStringCallback((res, requestCode) -> {
                // Only 1001 counts as success. Every other code reaches onError with the
                // response's own code and message.
                int code = ResultCodeLogger.logResultCode(res, new StringBuilder("--->setHumanDetDay: "), "tag");
                if (code == 1001) {
                    humanDetDayCallback.onSuccess(res.getResult());
                } else {
                    humanDetDayCallback.onError(res.getResultCode(), res.getErrorMessage());
                }
            }));
        }
    }


    /**
     * Sends a GET to the wifi fencing update path. The result reaches l through handleResult.
     */
    public final void updateLatestWifiFenceList(int psmStatus, String geo, String deviceID, String snNum, final Object tag, IStringResultCallback l) {
        RequestParams params2 = FormBuilders.buildForm("deviceID", deviceID, 5, "snNum", snNum);
        // psm is always sent as a decimal string, so psmStatus 1 becomes "1".
        params2.addParam("psm", psmStatus + "");
        // details is added only when geo is neither null nor empty, so an empty geo leaves the key
        // out entirely.
        if (!TextUtils.isEmpty(geo)) {
            params2.addParam("details", geo);
        }
        String path = "/v1/app/pet/locator/wifi/fencing/update";
        Logger.i("UserRequestManager", "--->updateLatestWifiFenceList: url--" + FenrofenSmartSdk.apiServer + path);
        String url = FenrofenSmartSdk.apiServer + path;
        GetRequest2 request = new GetRequest2(url);
        // The header is built from the path alone, not the full URL.
        GetRequest2 request2 = (GetRequest2) request.headers(SdkUtils.getOKHttpHeader(path));
        // The params are signed at this call, so every addParam must come before it. A parameter
        // added afterwards would not be covered by the signature.
        request2 = (GetRequest2) request2.params(params2.getSignedParamsWithToken());
        request2.tag = tag;
        // The tag comes straight from the caller.
        request2.execute(new ResponseStringCallback((res, requestCode) -> handleResult(l, res, requestCode)));
    }

    /**
     * Sets the device property keyed "108" to humanDetEnable, with the same method 2, 3 or HTTP
     * split as the other setters.
     */
    public final void setHumanDetEnable(int method, String sn, final int humanDetEnable, FenrofenUser fenrofenUser, final HumanDetEnableCallback humanDetEnableCallback) {
        if (method == 2) {
            //1.构造设备属性json
            BaseJSONObject desiredObject = JsonObjectFactory.buildSingleEntryJson(humanDetEnable, "108");
            BaseJSONObject dirObject = JsonObjectWrapper.wrapJsonObject(desiredObject, "desired");
            BaseJSONObject updateObject = new BaseJSONObject();
            updateObject.put("state", dirObject);
            // For method 2 the caller is answered only through this task, which wraps the callback
            // in HumanDetEnableFailureRelay.
            new ResultCallbackTask(new HumanDetEnableFailureRelay(humanDetEnableCallback)).execute();
        } else if (method == 3) {
            BaseJSONObject desiredObject = JsonObjectFactory.buildSingleEntryJson(humanDetEnable, "108");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, desiredObject, humanDetEnableCallback);
        } else {
            HashMap<String, Object> map = new HashMap<String, Object>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            // 标记用户已登录 添加 userToken userID countrycode phoneCode
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                map.put("userID", userInfo.getUserID());
                System.out.println("userInfoID:" + userInfo.getUserID());
                map.put("countryCode", userInfo.getCountryCode());
                map.put("phoneCode", userInfo.getPhoneCode());
            }
            String t = CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType");
            map.put("t", t);
            BaseJSONObject json = ntRequestParams.initPostRequest2(map, "sourceApp", FenrofenSmartSdk.partnerId, "108", humanDetEnable);
            String jsonString = json.toString();
            if(jsonString!=null){
                map.put("",jsonString);
            }
            Logger.i("tag", "--->setHumanDetEnable: " + json.toString());
            String url = FenrofenSmartSdk.apiServer + String.format("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", sn, getUserInfo2().getCountryCode());
            PostRequest2 request = new PostRequest2(url);
            HashMap<String, Object> commonMap = new HashMap<String, Object>();
            userInfo = FenrofenUser.getInstance().getUserInfo();
            // 标记用户已登录 添加 userToken userID countrycode phoneCode
            if (FenrofenUser.getInstance().isLogin()) {
                commonMap.put("userToken", userInfo.getUserToken());
                commonMap.put("userID", userInfo.getUserID());
                System.out.println("userInfoID:" + userInfo.getUserID());
                commonMap.put("countryCode", userInfo.getCountryCode());
                commonMap.put("phoneCode", userInfo.getPhoneCode());
            }
            t = CommonRequestParams.putCommonParams(commonMap, "phoneType", "appVer", "appVerCode", "lngType");
            commonMap.put("t", t);
            commonMap.put("sourceApp", FenrofenSmartSdk.partnerId);
            Logger.i("请求参数:", GsonUtil.toJson(commonMap));
            request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonMap, request);
            Logger.i("请求参数:", GsonUtil.toJson(map));
            request = (PostRequest2) request.params(map);
            request.tag = fenrofenUser;
            request.execute(new ResponseStringCallback((res, requestCode) -> {
                // Only 1001 counts as success. Every other code reaches onError with the
                // response's own code and message.
                int code = ResultCodeLogger.logResultCode(res, new StringBuilder("--->setHumanDetEnable: "), "tag");
                if (code == 1001) {
                    humanDetEnableCallback.onSuccess(res.getResult());
                } else {
                    humanDetEnableCallback.onError(res.getResultCode(), res.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Sets the device property keyed "173" to humanDetNight, with the same method 2, 3 or HTTP
     * split as the other setters.
     */
    public final void setHumanDetNight(int method, String sn, final int humanDetNight, FenrofenUser fenrofenUser, final HumanDetNightCallback humanDetNightCallback) {
        if (method == 2) {
            //1.构造设备属性json
            BaseJSONObject desiredObject = JsonObjectFactory.buildSingleEntryJson(humanDetNight, "173");
            BaseJSONObject dirObject = JsonObjectWrapper.wrapJsonObject(desiredObject, "desired");
            BaseJSONObject updateObject = new BaseJSONObject();
            updateObject.put("state", dirObject);
            // For method 2 the caller is answered only through this task, which wraps the callback
            // in HumanDetNightFailureRelay.
            new ResultCallbackTask(new HumanDetNightFailureRelay(humanDetNightCallback)).execute();
        } else if (method == 3) {
            BaseJSONObject desiredObject = JsonObjectFactory.buildSingleEntryJson(humanDetNight, "173");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, desiredObject, humanDetNightCallback);
        } else {
            HashMap<String, Object> map = new HashMap<String, Object>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            // 标记用户已登录 添加 userToken userID countrycode phoneCode
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                map.put("userID", userInfo.getUserID());
                System.out.println("userInfoID:" + userInfo.getUserID());
                map.put("countryCode", userInfo.getCountryCode());
                map.put("phoneCode", userInfo.getPhoneCode());
            }
            String t = CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType");
            map.put("t", t);
            BaseJSONObject json = ntRequestParams.initPostRequest2(map, "sourceApp", FenrofenSmartSdk.partnerId, "173", humanDetNight);
            String jsonString = json.toString();
            if(jsonString!=null){
                map.put("",jsonString);
            }
            Logger.i("tag", "--->setHumanDetNight: " + json.toString());
            String url = FenrofenSmartSdk.apiServer + String.format("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", sn, getUserInfo2().getCountryCode());
            PostRequest2 request = new PostRequest2(url);
            HashMap<String, Object> commonMap = new HashMap<String, Object>();
            userInfo = FenrofenUser.getInstance().getUserInfo();
            // 标记用户已登录 添加 userToken userID countrycode phoneCode
            if (FenrofenUser.getInstance().isLogin()) {
                commonMap.put("userToken", userInfo.getUserToken());
                commonMap.put("userID", userInfo.getUserID());
                System.out.println("userInfoID:" + userInfo.getUserID());
                commonMap.put("countryCode", userInfo.getCountryCode());
                commonMap.put("phoneCode", userInfo.getPhoneCode());
            }
            t = CommonRequestParams.putCommonParams(commonMap, "phoneType", "appVer", "appVerCode", "lngType");
            commonMap.put("t", t);
            commonMap.put("sourceApp", FenrofenSmartSdk.partnerId);
            Logger.i("请求参数:", GsonUtil.toJson(commonMap));
            request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, commonMap, request);
            Logger.i("请求参数:", GsonUtil.toJson(map));
            request = (PostRequest2) request.params(map);
            request.tag = fenrofenUser;
            // Unlike the other setters, the response here is handed to dispatchStringResult rather
            // than checked against 1001 inline.
            request.execute(new ResponseStringCallback((res, requestCode) -> dispatchStringResult(humanDetNightCallback, res, requestCode)));
        }
    }

}
