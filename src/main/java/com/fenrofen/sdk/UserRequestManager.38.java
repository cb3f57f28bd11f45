package com.fenrofen.sdk;
import android.text.TextUtils;
import android.util.Base64;
import com.fenrofen.sdk.bean.BaseDeviceInfo;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.FoodShortageDetectionData;
import com.fenrofen.sdk.bean.PetWarningBean;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.ICloudDeviceIdListCallback;
import com.fenrofen.sdk.callback.IPayCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.callback.IValidateCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.AesHelper;
import com.fenrofen.sdk.utils.BaseUtils;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.HmacshaUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.Md5;
import com.fenrofen.sdk.utils.FenrofenDeviceUtil;
import com.fenrofen.sdk.utils.SdkUtils;
import com.dormelin.ppsplayer.CameraPlayer;
import com.dormelin.utils.Mrmr;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

public final class UserRequestManager {
    public static String baseUrl;

    public Disposable disposable;
    public Disposable secondaryDisposable;
    public HttpClient httpClient;

    public final void getValidateCode(String countryCode, String phoneCode, String phoneNum, IValidateCallback callback, FenrofenUser user) {
        if (TextUtils.isEmpty(FenrofenSdk.getInstance().getConfigApiServer())) {
            RequestParams params = new RequestParams();
            long time = System.currentTimeMillis();
            String nonce = SdkUtils.createRandom(true, 8);
            String path;
            params.addParam("t", String.valueOf(time));
            if (FenrofenSmartSdk.getInstance().getInitType() == 1) {
                params.addParam("partnerId", FenrofenSmartSdk.partnerId);
                String urlSign = "GET|" + "/ppstrongs/redirect" + "|" + String.valueOf(time) + "|" + "api.service.example";
                String sign = Md5.getInstance().md5_32(urlSign);
                params.addParam("sign", sign);
                path = "/ppstrongs/redirect";
            } else {
                params.addParam("partnerKey", String.valueOf(FenrofenSmartSdk.mAppKey));
                params.addParam("partnerSecret", FenrofenSmartSdk.mAppSecret);

                final StringBuilder str = new StringBuilder();
                str.append("api=").append("/ppstrongs/app/sdk/redirect");
                str.append("|X-Ca-Key=").append(FenrofenSmartSdk.mAppKey);
                str.append("|X-Ca-Timestamp=").append(String.valueOf(time));
                str.append("|X-Ca-Nonce=").append(nonce);
                //对字符串进行hmacsha1签名并编码
                String signature = "";
                try {
                    signature = BaseUtils.encode(HmacshaUtil.HmacSHA1Encrypt(str.toString(), FenrofenSmartSdk.mAppSecret));
                } catch (Exception e) {
                    Logger.e(UserRequestManager.class.getName(), e.getMessage());
                }

                params.addParam("sign", signature);
                path = "/ppstrongs/app/sdk/redirect";
            }
            params.addParam("userAccount", String.valueOf(phoneNum));
            params.addParam("nonce", nonce);
            params.addParam("countryCode", countryCode);
            params.addParam("phoneCode", phoneCode);
            updateServerByCountry(countryCode);
            Logger.i(user.getClass().getSimpleName(), "--->getValidateCode--redirect:" + path);
            String url = StringBuilderPlus.appendAndGet(new StringBuilder(), baseUrl, path);
            HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(path))).params(params.getParams());
            request.tag = user;
            request.execute(new ResponseStringCallback((response, i) -> {
                switch (ResponseCodeChecker.logResultCode(response, new StringBuilder("--->getValidateCode--redirect:"), user.getClass().getSimpleName())) {
                    case 1001:
                        // 处理成功响应数据
                        if (response.getJsonResult().has("result")) {
                            BaseJSONObject jsonObject = response.getJsonResult().optBaseJSONObject("result");
                            String apiServer = jsonObject.optString("apiServer");
                            String countryCode1 = jsonObject.optString("countryCode");
                            if (jsonObject.has("partnerId")) {
                                FenrofenSmartSdk.partnerId = jsonObject.optString("partnerId", "1");
                            }
                            FenrofenSmartSdk.apiServer = apiServer;
                            FenrofenSmartSdk.addUserServerUrl(countryCode1, phoneNum, apiServer);
                            postValidateCode(countryCode1, phoneCode, phoneNum, callback, user);
                        } else {
                            callback.onError(response.getResultCode(), response.getResult());
                        }
                        break;
                    default:
                        callback.onError(response.getResultCode(), response.getResult());
                        break;
                }
            }));
            return;
        }
        FenrofenSmartSdk.apiServer = FenrofenSdk.getInstance().getConfigApiServer();
        FenrofenSmartSdk.logServer = FenrofenSdk.getInstance().getConfigLogServer();
        postValidateCode(countryCode, phoneCode, phoneNum, callback, user);
    }

    public final void updatePetWarningRules(String deviceID, String snNum, PetWarningBean bean, Object tag, IStringResultCallback callback) {
        RequestParams params = ParamsBuilder.buildForm("deviceID", deviceID, 5, "snNum", snNum);
        if (null != bean) {
            params.addParam("promptLightEnable", bean.getPromptLightEnable() + "");
            params.addParam("promptLightDuration", bean.getPromptLightDuration() + "");
            params.addParam("promptLightType", bean.getPromptLightType() + "");
            params.addParam("buzzerEnable", bean.getBuzzerEnable() + "");
            params.addParam("buzzerDuration", bean.getBuzzerDuration() + "");
            params.addParam("buzzerType", bean.getBuzzerType() + "");
            StringBuilder logBuilder = UrlLogHelper.appendLogAndReset(new StringBuilder("--->updateWarningList: url--"), FenrofenSmartSdk.apiServer, "/v1/app/pet/locator/alarm/rules/warning/update", "UserRequestManager");
            String url = StringBuilderPlus.appendAndGet(logBuilder, FenrofenSmartSdk.apiServer, "/v1/app/pet/locator/alarm/rules/warning/update");
            HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/pet/locator/alarm/rules/warning/update"))).params(params.getSignedParamsWithToken());
            request.tag = tag;
            request.execute(new ResponseStringCallback((response, i) -> onUpdateWarningListResult(callback, response, i)));
        }
    }

    public static void createTrafficPackageOrder(String deviceId, String uuid, String packageId, String payMoney, String paymentMethodNonce,
                                                 IStringResultCallback callback, FenrofenUser user) {
        RequestParams params = new RequestParams(5);
        if (!TextUtils.isEmpty(deviceId)) {
            params.addParam("deviceID", deviceId);
        } else {
            params.addParam("uuid", uuid);
        }
        params.addParam("packageId", packageId);
        params.addParam("payMoney", payMoney);
        params.addParam("payType", "2");
        params.addParam("paymentMethodNonce", paymentMethodNonce);
        params.addParam("quantity", "1");
        String url = StringBuilderPlus.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/4g/traffic/package/order/create");
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/4g/traffic/package/order/create")))
                .params(params.getSignedParamsWithToken());
        request.tag = user;
        request.execute(new ResponseStringCallback((response, i) -> {
            if (1001 == response.getResultCode()) {
                callback.onSuccess(response.getResult());
            } else {
                callback.onError(response.getResultCode(), response.getErrorMessage());
            }
        }));
    }

    /**
     * 给web统一请求方法，所有参数由map传递
     *
     */
    public final void webRequest(String path, Map<String, String> paramsMap, IStringResultCallback callback) {
        RequestParams params = new RequestParams(5);
        if (!paramsMap.isEmpty()) {
            Set<String> keySet = paramsMap.keySet();
            for (String key : keySet) {
                params.addParam(key, paramsMap.get(key));
                AppendLogger.appendAndLog(new StringBuilder("--->webRequest: ").append(key).append(": "), paramsMap.get(key), "UserRequestManager");
            }
        }
        StringBuilder logBuilder = UrlLogHelper.appendLogAndReset(new StringBuilder("--->webRequest--start:"), FenrofenSmartSdk.apiServer, path, "UserRequestManager");
        String url = StringBuilderPlus.appendAndGet(logBuilder, FenrofenSmartSdk.apiServer, path);
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(path))).params(params.getSignedParamsWithToken());
        request.tag = this;
        request.execute(new ResponseStringCallback((response, i) -> onWebRequestResult(callback, response, i)));
    }

    public final void postTrafficPayOrderV2(List<String> deviceIdList, String uuid, String packageId, String
            payMoney, String currencySymbol, String payType, String saleId,
                                       IPayCallback
                                               callback, FenrofenUser user) {
        RequestParams params = new RequestParams(5);
        if (null == deviceIdList || deviceIdList.isEmpty()) {
            params.addParam("uuid", uuid);
        } else {
            BaseJSONArray array = new BaseJSONArray();
            for (int i = 0; i < deviceIdList.size(); i++) {
                array.put(deviceIdList.get(i));
            }
            params.addParam("deviceIdList", array.toString());
        }
        params.addParam("packageId", packageId);
        params.addParam("payMoney", payMoney);
        params.addParam("payType", payType);
        params.addParam("quantity", "1");
        params.addParam("currencySymbol", currencySymbol);
        if (!TextUtils.isEmpty(saleId)) {
            params.addParam("saleId", saleId);
        }
        Logger.i("UserRequestManager", "--->postTrafficPayOrderV2: payType=" + payType + "; saleId" + saleId);
        String url = StringBuilderPlus.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v2/app/4g/traffic/package/order/create");
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v2/app/4g/traffic/package/order/create")))
                .params(params.getSignedParamsWithToken());
        request.tag = user;
        request.execute(new ResponseStringCallback((response, i) -> onTrafficPayOrderV2Result(callback, response, i)));
    }

    /**
     * 关闭Alexa Skill
     *
     */
    public final void disableAlexaSkill(FenrofenUser user, IResultCallback callback) {
        RequestParams params = new RequestParams(5);
        String url = StringBuilderPlus.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/api/thirdDevice/apptoapp/disableAlexaSkill");
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/api/thirdDevice/apptoapp/disableAlexaSkill")))
                .params(params.getSignedParamsWithToken());
        request.tag = user;
        request.execute(new ResponseStringCallback((response, i) -> onDisableAlexaSkillResult(callback, response, i)));
    }

    /**
     * 获取短信验证码，成功时返回剩余时间
     *
     */
    public static void getPhoneVerificationTimeLeft(FenrofenUser user, IValidateCallback callback, String phoneNum) {
        RequestParams params = SingleParamBuilder.build(5, "phoneNum", phoneNum);
        String url = StringBuilderPlus.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/phone/verification/get");
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/phone/verification/get")))
                .params(params.getSignedParamsWithToken());
        request.tag = user;
        request.execute(new ResponseStringCallback((response, i) -> {
            if (1001 == response.getResultCode()) {
                callback.onSuccess(JsonUtil.getTimeLeft(response.getJsonResult()));
            } else {
                callback.onError(response.getResultCode(), response.getErrorMessage());
            }
        }));
    }

    public final void requestActiveService(int type, String code, String deviceID, String uuid, int originType, IStringResultCallback callback, FenrofenUser user) {
        RequestParams params = new RequestParams(5);
        if (!TextUtils.isEmpty(deviceID)) {
            params.addParam("deviceID", deviceID);
        } else {
            params.addParam("uuid", uuid);
        }
        params.addParam("actCode", code);
        params.addParam("type", "" + type);
        params.addParam("originType", String.valueOf(originType));
        StringBuilder logBuilder = UrlLogHelper.appendLogAndReset(new StringBuilder("--->requestActiveService: url--"), FenrofenSmartSdk.apiServer, "/v1/app/act/code/active", "UserRequestManager");
        String url = StringBuilderPlus.appendAndGet(logBuilder, FenrofenSmartSdk.apiServer, "/v1/app/act/code/active");
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/act/code/active"))).params(params.getSignedParamsWithToken());
        request.tag = user;
        request.execute(new ResponseStringCallback((response, i) -> onActiveServiceResult(callback, response, i)));
    }

    public final void setPetFoodAlarmEnable(int from, String sn, FoodShortageDetectionData data, FenrofenUser user, FoodShortageSettingCallback callback) {
        IStringResultCallback resultCallback = callback;
        BaseJSONObject paramsJson = new BaseJSONObject();
        paramsJson.put("enable", data.getEnable());
        paramsJson.put("start_time", data.getStart_time());
        paramsJson.put("stop_time", data.getStop_time());
        if (from == 2) {
            BaseJSONObject baseJSONObject = new BaseJSONObject();
            baseJSONObject.put("331", paramsJson.toString());
            BaseJSONObject object = new BaseJSONObject();
            object.put("desired", baseJSONObject);
            BaseJSONObject updateJSONObject = new BaseJSONObject();
            updateJSONObject.put("state", object);
            new ResultCallbackTask(new ControllerFailureForwarder2(callback)).execute();
        } else {
            if (from == 3) {
                BaseJSONObject baseJSONObject = new BaseJSONObject();
                baseJSONObject.put("331", paramsJson.toString());
                setNvrOrBaseConfig(null, sn, baseJSONObject, callback);
            } else {
                HashMap map = new HashMap<>();
                UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
                if (FenrofenUser.getInstance().isLogin()) {
                    map.put("userToken", userInfo.getUserToken());
                    PrintStream out = System.out;
                    TokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
                    PrintStream out1 = System.out;
                    UserCodeParams.putCodes(userInfo, "countryCode",
                            UserIdPrinter.printAndPutId(userInfo, new StringBuilder("userInfoID:"), out1, map, "userID"),
                            "phoneCode", map);
                }
                map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
                BaseJSONObject commandObject = SourceAppParams.putParam(map, "sourceApp", FenrofenSmartSdk.partnerId);
                commandObject.put("331", paramsJson.toString());
                String params = commandObject.toString();
                if (params != null) {
                    map.put("", params);
                }
                StringBuilder logBuilder = CommandLogger.logCommand(commandObject, new StringBuilder("--->setPetFoodAlarmEnable: "), "tag")
                        .append(FenrofenSmartSdk.apiServer);
                String url = UrlFormatter.formatAndAppend("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                        new Object[]{sn, getUserInfo2().getCountryCode()}, logBuilder);
                PostRequest2 postRequest = new PostRequest2(url);
                HashMap headerMap = new HashMap<>();
                UserInfo headerUserInfo = FenrofenUser.getInstance().getUserInfo();
                if (FenrofenUser.getInstance().isLogin()) {
                    headerMap.put("userToken", headerUserInfo.getUserToken());
                    PrintStream out = System.out;
                    TokenPrinter.printToken(headerUserInfo, new StringBuilder("userInfoToken:"), out);
                    PrintStream out1 = System.out;
                    UserCodeParams.putCodes(headerUserInfo, "countryCode",
                            UserIdPrinter.printAndPutId(headerUserInfo, new StringBuilder("userInfoID:"), out1, headerMap, "userID"),
                            "phoneCode", headerMap);
                }
                headerMap.put("t", CommonRequestParams.putCommonParams(headerMap, "phoneType", "appVer", "appVerCode", "lngType"));
                SourceAppLogger.putAndLog(headerMap, "sourceApp", FenrofenSmartSdk.partnerId, headerMap, "请求参数:");
                HttpRequest request = (PostRequest2) HeaderApplier.applyHeaders(this, headerMap, postRequest);
                Logger.i("请求参数:", GsonUtil.toJson(map));
                HttpRequest request2 = (PostRequest2) request.params(map);
                request2.tag = user;
                request2.execute(new ResponseStringCallback((response, i) -> onPetFoodAlarmResult(resultCallback, response, i)));
            }

        }
    }

    public final void updateAiPassword(String deviceID, String sn, String tk, IStringResultCallback
            callback) {
        RequestParams params = new RequestParams(5);
        String localTime = "" + System.currentTimeMillis();
        params.addParam("deviceID", deviceID);
        params.addParam("localTime", localTime);
        //重置
        String key = CameraPlayer.translateDeviceKey(sn, tk);
        String psp1 = deviceID + key + localTime;
        String userId = FenrofenUser.getInstance().getUserInfo().getUserID();
        StringBuilder builder = new StringBuilder();
        builder.append("/v1/app/ai/password/update")
                .append(userId)
                .append("a")
                .append(deviceID);
        String decKey = Base64.encodeToString(builder.toString().getBytes(), Base64.NO_WRAP).substring(0, 16);
        String password = AesHelper.encrypt(psp1, decKey, decKey);
        params.addParam("password", password);
        Logger.i("UserRequestManager", "--->updateAiPassword--deviceID: " + deviceID + "; sn: " + sn);
        String url = StringBuilderPlus.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/ai/password/update");
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/ai/password/update"))).params(params.getSignedParamsWithToken());
        request.tag = this;
        request.execute(new ResponseStringCallback((response, i) -> onUpdateAiPasswordResult(callback, response, i)));
    }

    public final void onCanBindOrderResult(ICloudDeviceIdListCallback callback, ResponseData response, int code) {
        switch (ResponseLogUtil.logResponse(response, "UserRequestManager", "--->getCanBindOrder: ")) {
            case 1001:
                // 处理成功响应数据
                BaseJSONArray jsonArray = response.getJsonResult().optBaseJSONObject("result").optBaseJSONArray("deviceList");
                ArrayList deviceList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject jsonObject = jsonArray.optJSONObject(i);
                    BaseDeviceInfo deviceInfo = new CameraInfo();
                    deviceInfo.setDeviceID(String.valueOf(jsonObject.optLong("deviceId")));
                    deviceInfo.setDeviceName(jsonObject.optString("deviceName"));
                    deviceInfo.setDeviceIcon(jsonObject.optString("deviceIcon"));
                    deviceList.add(deviceInfo);
                }
                callback.onSuccess(deviceList);
                break;
            default:
                // 处理错误响应数据
                callback.onError(response.getResultCode(), response.getErrorMessage());
                break;
        }
    }

    public static String decodeDeviceToken(String deviceID, String deviceToken, boolean isDec) {
        if (TextUtils.isEmpty(deviceID) || deviceID.length() < 16 || TextUtils.isEmpty(deviceToken)) {
            Logger.e("decodeDeviceToken", "data is null");
            return null;
        }
        byte[] input = Base64.decode(deviceToken, Base64.NO_PADDING);
        String key = deviceID.substring(0, 16);
        try {
            IvParameterSpec iv = new IvParameterSpec(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), Mrmr.s(3));
            Cipher cipher = Cipher.getInstance(Mrmr.s(4));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] original = cipher.doFinal(input);
            if (isDec) {
                original = Base64.decode(original, Base64.NO_PADDING);
            }
            String trId = new String(original, StandardCharsets.UTF_8);
            return trId;
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e("decodeDeviceToken", ex.getMessage());
            return null;
        }
    }

    public static void setNvrOrBaseConfig(CameraInfo cameraInfo, String sn, BaseJSONObject object,
                                          IStringResultCallback callback) {
        if (cameraInfo == null) {
            cameraInfo = FenrofenUser.getInstance().getCameraInfo();
        }
        if (FenrofenDeviceUtil.isNvrOrBase(cameraInfo)) {
            if (cameraInfo.getNvrChannelId() > 0) {
                FenrofenIotManager.getInstance().setDeviceConfig(cameraInfo, sn, object, false, cameraInfo.getNvrChannelId(), callback);
            } else {
                FenrofenIotManager.getInstance().setDeviceConfig(cameraInfo, sn, object, false, 0, callback);

            }
        } else {
            FenrofenIotManager.getInstance().setDeviceConfig(sn, cameraInfo, object, callback);
        }
    }
}
