package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IDeviceStatusCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.FenrofenDeviceUtil;
import com.fenrofen.sdk.http.HttpClient;
import com.fenrofen.sdk.http.PostRequest2;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import app.network.ResponseStringCallback;

/**
 * Builds and sends per-device requests. Every setter dispatches on mode: 2 answers through a local
 * MockRequestTask, 3 goes through FenrofenIotManager, and any other value posts to the server's iot
 * model endpoint.
 */
public final class UserRequestManager {

    public Disposable disposable;

    public HttpClient httpClient;

    /**
     * Merges the server's status list with the caller's cached cameras, keyed by serial number.
     * The returned list keeps the server order and its CameraInfo objects, with cached fields
     * copied onto them.
     */
    public final void handleCheckDeviceStatusResponse(final HashMap<String, CameraInfo> cameraInfos, final IDeviceStatusCallback callback, ResponseData data, int key) {
        // 1001 is the only result code that reaches onSuccess; any other code goes to onError with
        // the server's code and message.
        if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->checkDeviceStatus: "), "UserRequestManager") == 1001) {
            ArrayList<CameraInfo> cameras = JsonUtil.getCameraInfos(data.getJsonResult().optBaseJSONArray("result"));
            ArrayList<CameraInfo> newCameras = new ArrayList<>();
            for (int i = 0; i < cameras.size(); i++) {
                CameraInfo camera = cameras.get(i);
                // Cameras with no cached entry for their serial number are passed through with
                // server data only.
                CameraInfo mCamera = cameraInfos.get(camera.getSnNum());
                if(mCamera != null) {
                    String deviceUUID = cameraInfos.get(camera.getSnNum()).getDeviceUUID();
                    // A cached camera without a device UUID drops that camera from the result
                    // entirely, so the success list can be shorter than the server list.
                    if(deviceUUID == null) {
                        continue;
                    }
                    camera.setDeviceUUID(deviceUUID);
                    // Tp from the server wins unless it is null or empty; only then is the cached
                    // value used.
                    if(camera.getTp() == null || camera.getTp().isEmpty()) {
                        camera.setTp(mCamera.getTp());
                    }
                    // The fields from here down always take the cached values and overwrite
                    // whatever the server sent.
                    camera.setCapability(mCamera.getCapability());
                    camera.setDeviceName(mCamera.getDeviceName());
                    camera.setMac(mCamera.getMac());
                    camera.setIp(mCamera.getIp());
                    camera.setProduceAuth(mCamera.getProduceAuth());
                    camera.setWireDevice(mCamera.isWireDevice());
                    camera.setWireConfigIp(mCamera.getWireConfigIp());
                    camera.setCommMode(mCamera.getCommMode());
                }
                newCameras.add(camera);
            }
            // An empty server result still reports success, with an empty list.
            callback.onSuccess(newCameras);
            return;
        }
        callback.onError(data.getResultCode(), data.getErrorMessage());
    }

    /**
     * Sets property "332" to enable. That key must match in all three mode branches, or the modes
     * would write different properties.
     */
    public final void setDeviceResolution(int mode, String sn, int enable, FenrofenUser fenrofenUser, final DeviceResolutionAdapter deviceResolutionCallback) {
        // mode 2: desired state is built, the result is delivered by a local task
        if(mode == 2) {
            BaseJSONObject json = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, "332"), "desired");
            new BaseJSONObject().put("state",json);
            new MockRequestTask(new MockSuccessCallback(deviceResolutionCallback)).execute(new Void[0]);
            return;
        }

        // mode 3: the config goes through the IoT manager
        if(mode == 3) {
            BaseJSONObject json = JsonObjectFactory.buildSingleEntryJson(enable, "332");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, json, deviceResolutionCallback);
            return;
        }
        // HTTP path. Two maps are built. param holds the body fields plus the serialized property
        // JSON. paramsMap holds the common fields applied by RequestParamsApplier.
        HashMap param = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // userToken, userID and the country and phone codes are added only for a logged-in user.
        // Logged-out requests carry just the common fields and sourceApp.
        if (FenrofenUser.getInstance().isLogin()) {
            param.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            CountryCodeParams.putCountryCodes(userInfo, "countryCode",
                    UserIdParams.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), System.out, param, "userID"),
                    "phoneCode", param);
        }

        param.put("t",CommonRequestParams.putCommonParams(param,"phoneType", "appVer", "appVerCode", "lngType"));

        String jsonStr = MapParamsJsonBuilder.putAndSerialize(param, "sourceApp", FenrofenSmartSdk.partnerId, "332", enable);
        // The serialized property is added only when serialization returned a string. Otherwise
        // the request goes out without it.
        if(jsonStr != null) {
            param.put("", jsonStr);
        }
        StringBuilder builder = IotLogHelper.logAndCreateBuilder("--->setDeviceResolution--IOT: snNum: ", sn, enable, "; enable: ",
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        // For example, with sn "ABC" and country code "US", the URL is apiServer +
        // "/fenrofen/app/iot/model/set?sn=ABC&iotType=4&countryCode=US". iotType is always 4 on this
        // path.
        String url = StringFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sn, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap paramsMap = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            paramsMap.put("userToken", userInfo2.getUserToken());
            UserTokenPrinter.printToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
            CountryCodeParams.putCountryCodes(userInfo2, "countryCode",
                    UserIdParams.printAndPutUserId(userInfo2, new StringBuilder("userInfoID:"), System.out, paramsMap, "userID"),
                    "phoneCode", paramsMap);
        }

        paramsMap.put("t",CommonRequestParams.putCommonParams(paramsMap,"phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(paramsMap, "sourceApp", FenrofenSmartSdk.partnerId, paramsMap, "请求参数:");
        // Common params are applied to the request first, and the body params are added
        // afterwards.
        PostRequest2 request = (PostRequest2) RequestParamsApplier.applyParams(this, paramsMap, postRequest);
        Logger.i( "请求参数:", GsonUtil.toJson(param));
        PostRequest2 paramsRequest = (PostRequest2) request.addParams(param);
        // The request is tagged with the caller's FenrofenUser rather than this manager.
        paramsRequest.tag = fenrofenUser;
        paramsRequest.enqueue(new ResponseStringCallback((data, key) -> handleResponse(deviceResolutionCallback, data, key)));
    }

    /**
     * Same flow as setDeviceResolution, but with property key "413" and its own response handler.
     * The key must stay the same across modes 2, 3 and HTTP.
     */
    public final void setDeviceResolution2(int mode, final String sn, int enable, FenrofenUser fenrofenUser, final DeviceResolutionCallback deviceResolutionCallback) {
        if(mode == 2) {
            BaseJSONObject json = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, "413"), "desired");
            new BaseJSONObject().put("state",json);
            new MockRequestTask(new MockOperationCallback(deviceResolutionCallback)).execute(new Void[0]);
            return;
        }
        if(mode == 3) {
            BaseJSONObject json = JsonObjectFactory.buildSingleEntryJson(enable, "413");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, json, deviceResolutionCallback);
            return;
        }

        HashMap param = new HashMap<>();

        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            param.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            CountryCodeParams.putCountryCodes(userInfo, "countryCode",
                    UserIdParams.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), System.out, param, "userID"),
                    "phoneCode", param);
        }
        param.put("t",CommonRequestParams.putCommonParams(param,"phoneType", "appVer", "appVerCode", "lngType"));

        String jsonStr = MapParamsJsonBuilder.putAndSerialize(param, "sourceApp", FenrofenSmartSdk.partnerId, "413", enable);
        if(jsonStr != null) {
            param.put("", jsonStr);
        }
        StringBuilder builder = IotLogHelper.logAndCreateBuilder("--->setDeviceResolution2--IOT: snNum: ", sn, enable, "; enable: ",
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        String url = StringFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sn, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap paramsMap = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            paramsMap.put("userToken", userInfo2.getUserToken());
            UserTokenPrinter.printToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
            CountryCodeParams.putCountryCodes(userInfo2, "countryCode",
                    UserIdParams.printAndPutUserId(userInfo2, new StringBuilder("userInfoID:"), System.out, paramsMap, "userID"),
                    "phoneCode", paramsMap);
        }
        paramsMap.put("t",CommonRequestParams.putCommonParams(paramsMap,"phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(paramsMap, "sourceApp", FenrofenSmartSdk.partnerId, paramsMap, "请求参数:");
        PostRequest2 request = (PostRequest2) RequestParamsApplier.applyParams(this, paramsMap, postRequest);
        Logger.i( "请求参数:", GsonUtil.toJson(param));
        PostRequest2 paramsRequest = (PostRequest2) request.addParams(param);
        paramsRequest.tag = fenrofenUser;
        paramsRequest.enqueue(new ResponseStringCallback((data, key) -> handleDeviceResolution2Response(deviceResolutionCallback, data, key)));
    }

    /**
     * Reboot always writes property "800" with the string value "1", not an int, in every mode.
     * There is no enable argument.
     */
    public final void setDevicesReboot(int mode, final String sn, FenrofenUser fenrofenUser, final SetParamsForwarder paramsForward) {
        if (mode == 2) {
            BaseJSONObject json = JsonObjectWrapper.wrapJsonObject(JsonObjectUtil.createJsonObject("800", "1"), "desired");
            new BaseJSONObject().put("state",json);
            new MockRequestTask(new MockSetParamsCallback(paramsForward)).execute(new Void[0]);
            return;
        }

        if(mode == 3) {
            BaseJSONObject json = JsonObjectUtil.createJsonObject("800", "1");
            // The channel decision uses the currently selected camera from FenrofenUser, not the
            // camera identified by sn. The two must refer to the same device for the channel to be
            // right.
            CameraInfo cameraInfo = FenrofenUser.getInstance().getCameraInfo();
            if(FenrofenDeviceUtil.isNvrOrBase(cameraInfo)) {
                // Only a positive NVR channel id targets a channel. Zero or negative sends to the
                // device as a whole, as do all non-NVR/base devices.
                if(cameraInfo.getNvrChannelId() > 0) {
                    FenrofenIotManager.getInstance().setDeviceConfig(sn, json, cameraInfo.getNvrChannelId(), paramsForward);
                } else {
                    FenrofenIotManager.getInstance().setDeviceConfig(sn, json, paramsForward);
                }
            } else {
                FenrofenIotManager.getInstance().setDeviceConfig(sn, json, paramsForward);
            }
            return;
        }
        HashMap param = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            param.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            CountryCodeParams.putCountryCodes(userInfo, "countryCode",
                    UserIdParams.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), System.out, param, "userID"),
                    "phoneCode", param);
        }
        param.put("t",CommonRequestParams.putCommonParams(param,"phoneType", "appVer", "appVerCode", "lngType"));
        // sourceApp is put directly here, because the reboot body does not use
        // MapParamsJsonBuilder.
        param.put("sourceApp", FenrofenSmartSdk.partnerId);
        BaseJSONObject jsonObj = new BaseJSONObject();
        jsonObj.put("800", "1");
        String json = jsonObj.toString();
        if(json != null) {
            param.put("", json);
        }
        StringBuilder builder = JsonLogHelper.logAndCreateBuilder(jsonObj, new StringBuilder("--->setDevicesReboot: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String url = StringFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sn, getUserInfo2().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap paramsMap = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            paramsMap.put("userToken", userInfo2.getUserToken());
            UserTokenPrinter.printToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
            CountryCodeParams.putCountryCodes(userInfo2, "countryCode",
                    UserIdParams.printAndPutUserId(userInfo2, new StringBuilder("userInfoID:"), System.out, paramsMap, "userID"),
                    "phoneCode", paramsMap);
        }
        paramsMap.put("t",CommonRequestParams.putCommonParams(paramsMap,"phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(paramsMap, "sourceApp", FenrofenSmartSdk.partnerId, paramsMap, "请求参数:");
        PostRequest2 request = (PostRequest2) RequestParamsApplier.applyParams(this, paramsMap, postRequest);
        Logger.i( "请求参数:", GsonUtil.toJson(param));
        PostRequest2 paramsRequest = (PostRequest2) request.addParams(param);
        paramsRequest.tag = fenrofenUser;
        paramsRequest.enqueue(new ResponseStringCallback((data, key) -> {
            // Success is 1001 only. The raw result is forwarded unparsed, and any other code goes
            // to onError.
            if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->setDevicesReboot: "), "tag") == 1001) {
                paramsForward.onSuccess(data.getResult());
                return;
            }
            paramsForward.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }

    /**
     * Sets property "170" to enable. The HTTP response is handled by
     * handleDoublePirStatusResponse.
     */
    public final void setDoublePirStatus(int mode, String sn, int enable, FenrofenUser fenrofenUser, final DoublePirStatusCallback callback) {
        if(mode == 2) {
            BaseJSONObject json = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, "170"), "desired");
            new BaseJSONObject().put("state",json);
            new MockRequestTask(new MockDoublePirStatusCallback(callback)).execute(new Void[0]);
            return;
        }
        if(mode == 3) {
            BaseJSONObject json = JsonObjectFactory.buildSingleEntryJson(enable, "170");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, json, callback);
            return;
        }
        HashMap param = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            param.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            CountryCodeParams.putCountryCodes(userInfo, "countryCode",
                    UserIdParams.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), System.out, param, "userID"),
                    "phoneCode", param);
        }

        param.put("t",CommonRequestParams.putCommonParams(param,"phoneType", "appVer", "appVerCode", "lngType"));

        String jsonStr = MapParamsJsonBuilder.putAndSerialize(param, "sourceApp", FenrofenSmartSdk.partnerId, "170", enable);
        if(jsonStr != null) {
            param.put("", jsonStr);
        }
        StringBuilder builder = IotLogHelper.logAndCreateBuilder("--->setDoublePirStatus--IOT: snNum: ", sn, enable, "; status: ",
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        String url = StringFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sn, getUserInfo2().getCountryCode()}, builder);

        PostRequest2 postRequest = new PostRequest2(url);
        HashMap paramsMap = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            paramsMap.put("userToken", userInfo2.getUserToken());
            UserTokenPrinter.printToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
            CountryCodeParams.putCountryCodes(userInfo2, "countryCode",
                    UserIdParams.printAndPutUserId(userInfo2, new StringBuilder("userInfoID:"), System.out, paramsMap, "userID"),
                    "phoneCode", paramsMap);
        }
        paramsMap.put("t",CommonRequestParams.putCommonParams(paramsMap,"phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(paramsMap, "sourceApp", FenrofenSmartSdk.partnerId, paramsMap, "请求参数:");
        PostRequest2 request = (PostRequest2) RequestParamsApplier.applyParams(this, paramsMap, postRequest);
        Logger.i( "请求参数:", GsonUtil.toJson(param));
        PostRequest2 paramsRequest = (PostRequest2) request.addParams(param);
        paramsRequest.tag = fenrofenUser;
        paramsRequest.enqueue(new ResponseStringCallback((data, key) -> handleDoublePirStatusResponse(callback, data, key)));
    }

    /**
     * Sets property "287" to enable. Unlike the other setters, the body JSON comes back as an
     * object, so it can be logged before being serialized.
     */
    public final void downDetEnable(int mode, final String sn, int enable, FenrofenUser fenrofenUser, final DownDetectCallback callback) {
        if(mode == 2) {
            BaseJSONObject json = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(enable, "287"), "desired");
            new BaseJSONObject().put("state",json);
            new MockRequestTask(new MockDownDetCallback(callback)).execute(new Void[0]);
            return;
        }

        if(mode == 3) {
            BaseJSONObject json = JsonObjectFactory.buildSingleEntryJson(enable, "287");
            FenrofenIotManager.getInstance().setDeviceConfig(sn, json, callback);
            return;
        }

        HashMap param = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            param.put("userToken", userInfo.getUserToken());
            UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            CountryCodeParams.putCountryCodes(userInfo, "countryCode",
                    UserIdParams.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), System.out, param, "userID"),
                    "phoneCode", param);
        }
        param.put("t",CommonRequestParams.putCommonParams(param,"phoneType", "appVer", "appVerCode", "lngType"));
        // This both adds sourceApp to param and returns the property object whose string form
        // becomes the body entry.
        BaseJSONObject jsonObj = ParamsJsonObjectBuilder.buildMapParamsJson(param, "sourceApp", FenrofenSmartSdk.partnerId, "287", enable);
        String json = jsonObj.toString();
        if(json != null) {
            param.put("", json);
        }

        StringBuilder builder = JsonLogHelper.logAndCreateBuilder(jsonObj, new StringBuilder("--->downDetEnable: "), "tag")
                .append(FenrofenSmartSdk.apiServer);
        String url = StringFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{sn, getUserInfo2().getCountryCode()}, builder);

        PostRequest2 postRequest = new PostRequest2(url);
        HashMap paramsMap = new HashMap<>();
        UserInfo userInfo2 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            paramsMap.put("userToken", userInfo2.getUserToken());
            UserTokenPrinter.printToken(userInfo2, new StringBuilder("userInfoToken:"), System.out);
            CountryCodeParams.putCountryCodes(userInfo2, "countryCode",
                    UserIdParams.printAndPutUserId(userInfo2, new StringBuilder("userInfoID:"), System.out, paramsMap, "userID"),
                    "phoneCode", paramsMap);
        }
        paramsMap.put("t",CommonRequestParams.putCommonParams(paramsMap,"phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(paramsMap, "sourceApp", FenrofenSmartSdk.partnerId, paramsMap, "请求参数:");
        PostRequest2 request = (PostRequest2) RequestParamsApplier.applyParams(this, paramsMap, postRequest);
        Logger.i( "请求参数:", GsonUtil.toJson(param));
        PostRequest2 paramsRequest = (PostRequest2) request.addParams(param);
        paramsRequest.tag = fenrofenUser;
        paramsRequest.enqueue(new ResponseStringCallback((data, key) -> {
            // As with reboot, only 1001 counts as success, and the raw result is handed to
            // onSuccess.
            if (ResponseCodeChecker.logResultCode(data, new StringBuilder("--->downDetEnable: "), "tag") == 1001) {
                callback.onSuccess(data.getResult());
                return;
            }
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }));
    }


}
