package com.fenrofen.sdk;
import android.text.TextUtils;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.CameraIotsInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import session.UserInfoStore;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Issues API requests for user, device and order operations against FenrofenSmartSdk.apiServer. Every
 * request is tagged with the caller's tag, and result code 1001 is the success code throughout.
 */
public final class UserRequestManager {
    public static String baseUrl;
    public Disposable disposable;
    public Disposable cacheDisposable;
    public Disposable voiceMailDisposable;
    public Disposable alarmVoiceDisposable;
    public Disposable cameraIotsDisposable;
    public UserInfoStore userInfoStore;


    /**
     * Sends every camera in one batched POST. The per-camera settings are keyed by serial number,
     * so a later entry with the same serial replaces an earlier one. An empty list emits true
     * without any network call.
     */
    public final void setCamerasIotsAli(List<CameraIotsInfo> params, Object tag,
                                   final ObservableEmitter<Boolean> emitter2) {
        if (params.size() > 0) {
            Map<String, String> requestBodyMap = new HashMap<>();

            Map<String, Object> stringMapMap = new HashMap<>();
            for (CameraIotsInfo cameraIotsInfo : params) {
                stringMapMap.put(cameraIotsInfo.getSn(), cameraIotsInfo.getDpSetParas());
            }

            String listParamJson = GsonUtil.toJson(stringMapMap);
            // The serialized settings are added only when toJson returned non-null. Otherwise the
            // batch goes out with just iotType.
            if (listParamJson != null) {
                requestBodyMap.put("", listParamJson);
            }

            requestBodyMap.put("iotType", "4");

            Logger.i("UserRequestManager", "--->setCamerasIots--Ali: " + GsonUtil.toJson(stringMapMap));
            String url = FenrofenSmartSdk.apiServer + "/fenrofen/app/iot/model/set/batch";
            PostRequest2 postRequest = new PostRequest2(url);
            Map<String, String> paramMap = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            // User fields are added only when logged in. userInfo is fetched before the check but
            // is dereferenced only inside it.
            if (FenrofenUser.getInstance().isLogin()) {
                paramMap.put("userToken", userInfo.getUserToken());
                System.out.println("userInfoID:" + userInfo.getUserID());
                paramMap.put("countryCode", userInfo.getCountryCode());
                paramMap.put("userID", String.valueOf(userInfo.getUserID()));
                paramMap.put("phoneCode", userInfo.getPhoneAccount());
            }
            // putCommonParams receives paramMap after the user fields are filled in, and its
            // return value is stored under "t". The user fields therefore have to be added before
            // this call.
            paramMap.put("t", CommonRequestParams.putCommonParams(paramMap, "phoneType", "appVer", "appVerCode", "lngType"));
            paramMap.put("sourceApp", FenrofenSmartSdk.partnerId);
            Logger.i("请求参数:", GsonUtil.toJson(paramMap));
            HttpRequest request = (PostRequest2) PostRequestBuilder.buildRequest(this, paramMap, postRequest);

            Logger.i("请求参数:", GsonUtil.toJson(requestBodyMap));
            HttpRequest request2 = request.params(requestBodyMap);
            request2.tag = tag;
            request2.execute(new ResponseStringCallback((resultBean, code) -> handleCameraIotsResult(emitter2, resultBean, code)));
        } else {
            emitter2.onNext(true);
        }
    }


    /**
     * Every order field is sent as a GET parameter. Only result code 1001 is passed to onSuccess,
     * and any other code goes to onFailed with the server's message.
     */
    public static void createOrder(String deviceId, String payMoney, String serverTime, String mealType, String storageTime, String storageType, String payType, String paymentMethodNonce, String bindDeviceNum, String limitStorage, String videoDuration,final IBaseModelCallback callback, final FenrofenUser tag) {
        RequestParams requestParams = FormBuilders.buildForm("deviceID", deviceId, 5, "payMoney", payMoney);
        requestParams.put("serverTime", serverTime);
        requestParams.put("mealType", mealType);
        requestParams.put("storageTime", storageTime);
        requestParams.put("storageType", storageType);
        requestParams.put("payType", payType);
        requestParams.put("paymentMethodNonce", paymentMethodNonce);
        requestParams.put("bindDeviceNum", bindDeviceNum);
        requestParams.put("limitStorage", limitStorage);
        requestParams.put("videoDuration", videoDuration);
        String url = FenrofenSmartSdk.apiServer + "/v3/app/order/web/create";

        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v3/app/order/web/create")).params(requestParams.build());
        request.tag = tag;
        request.execute(new ResponseStringCallback((resultBean, code) -> {
            if (resultBean.getResultCode() == 1001) {
                callback.onSuccess(resultBean.getResult());
            } else {
                callback.onFailed(resultBean.getResultCode(), resultBean.getErrorMessage());
            }
        }));
    }

    /**
     * With no userInfoStore this returns true, so the session is treated as valid without any
     * check. Otherwise the store is reloaded first, so the fields below are read from its latest
     * load.
     */
    public final boolean isUserSessionValid() {
        if (userInfoStore != null) {
            userInfoStore.load();
            // Login type 2 also requires MQTT IoT info. Type 1 and every other type share the same
            // field checks without it. In all cases a userID of 0, an empty account, an empty API
            // server, or a country code that is empty or "0" makes the session invalid.
            if (FenrofenSdk.getInstance().getLoginType() == 2) {
                UserInfo userInfo = userInfoStore.userInfo;
                return userInfo != null && !TextUtils.isEmpty(userInfo.getUserAccount()) && userInfoStore.userInfo.getUserID() != 0
                        && !TextUtils.isEmpty(userInfoStore.userInfo.getApiServer()) && !TextUtils.isEmpty(userInfoStore.userInfo.getCountryCode())
                        && !userInfoStore.userInfo.getCountryCode().equals("0") && FenrofenUser.getInstance().getMqttIotInfo() != null;
            } else if (FenrofenSdk.getInstance().getLoginType() == 1) {
                UserInfo userInfo = userInfoStore.userInfo;
                return userInfo != null && !TextUtils.isEmpty(userInfo.getUserAccount()) && userInfoStore.userInfo.getUserID() != 0
                        && !TextUtils.isEmpty(userInfoStore.userInfo.getApiServer())&& !TextUtils.isEmpty(userInfoStore.userInfo.getCountryCode())
                        && !userInfoStore.userInfo.getCountryCode().equals("0");
            }
            UserInfo userInfo = userInfoStore.userInfo;
            return userInfo != null && !TextUtils.isEmpty(userInfo.getUserAccount()) && userInfoStore.userInfo.getUserID() != 0
                    && !TextUtils.isEmpty(userInfoStore.userInfo.getApiServer()) && !TextUtils.isEmpty(userInfoStore.userInfo.getCountryCode())
                    && !userInfoStore.userInfo.getCountryCode().equals("0");
        }
        return true;
    }

    public final void getPetVoiceMailList(String deviceId, int deviceType, final Object tag, final IStringResultCallback callback) {
        RequestParams requestParams = UserRequestParams.createRequest(5, "deviceID", deviceId);
        requestParams.put("deviceType", String.valueOf(deviceType));
        String url = FenrofenSmartSdk.apiServer + "/v2/app/voice/mail/list";
        Logger.i("UserRequestManager", "--->getVoicePetMailList: " + FenrofenSmartSdk.apiServer + "/v2/app/voice/mail/list" + "---" + deviceId);
        GetRequest2 getRequest = new GetRequest2(url);
        Map<String, String> paramMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            paramMap.put("userToken", userInfo.getUserToken());
            System.out.println("userInfoID:" + userInfo.getUserID());
            paramMap.put("countryCode", userInfo.getCountryCode());
            paramMap.put("userID", String.valueOf(userInfo.getUserID()));
            paramMap.put("phoneCode", userInfo.getPhoneAccount());
        }
        paramMap.put("t", CommonRequestParams.putCommonParams(paramMap, "phoneType", "appVer", "appVerCode", "lngType"));
        paramMap.put("sourceApp", FenrofenSmartSdk.partnerId);
        Logger.i("请求参数:", GsonUtil.toJson(paramMap));
        // The builder adds the user and common params first, and the deviceID and deviceType
        // params are then added on top by params().
        HttpRequest request = (GetRequest2) GetRequestBuilder.buildRequest(this, paramMap, getRequest);
        request = request.params(requestParams.build());
        request.tag = tag;
        request.execute(new ResponseStringCallback((resultBean, code) -> handleVoiceMailResult(callback, resultBean, code)));
    }

    public final void revokeMemberInvitation(final FenrofenUser tag, final IResultCallback callback, String familyId, String messageId) {
        RequestParams params = FormBuilders.buildForm("homeID", familyId, 5, "msgID", messageId);
        Logger.i("tag", "--->revokeMemberInvitation--start:" + FenrofenSmartSdk.apiServer + "/v1/app/home/invite/revoke; familyId-" + familyId + "; msgId-" + messageId);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/home/invite/revoke";

        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/home/invite/revoke"));
        request.tag = tag;
        request = request.params(params.build());
        request.execute(new ResponseStringCallback((resultBean, code) -> handleRevokeResult(callback, resultBean, code)));

    }


    /**
     * Both upload methods set requestMode to 1 and attach the files before the form params are
     * added.
     */
    public final void uploadAlarmVoice(String deviceId, String voiceMailData, List files, final IStringResultCallback callback, final FenrofenUser tag) {
        RequestParams requestParams = FormBuilders.buildForm("deviceID", deviceId, 5, "voiceMailData", voiceMailData);
        String url = FenrofenSmartSdk.apiServer + "/v2/app/alarm/voice/put";
        Logger.i("UserRequestManager", "--->uploadAlarmVoice: " + FenrofenSmartSdk.apiServer + "/v2/app/alarm/voice/put");
        HttpRequest request = new PostRequest2(url);
        request.requestMode = 1;
        request.tag = tag;
        request = ((PostRequest2) ((PostRequest2) request.headers(SdkUtils.getOKHttpHeader("/v2/app/alarm/voice/put")))
                .addFileParams(files, "voiceMailFile")).params(requestParams.build());
        request.execute(new ResponseStringCallback((resultBean, code) -> handleUploadAlarmVoiceResult(callback, resultBean, code)));
    }


    public final void uploadBabyVoice(String deviceId, String voiceName, List typeFileList, final IStringResultCallback callback, final FenrofenUser tag) {
        RequestParams requestParams = FormBuilders.buildForm("deviceID", deviceId, 5, "voiceName", voiceName);
        // soothingMusicTag is always sent as "false" from this method.
        requestParams.put("soothingMusicTag", "false");
        String url = FenrofenSmartSdk.apiServer + "/v1/app/baby/voice/upload";
        Logger.i("UserRequestManager", "--->uploadBabyVoice: " + FenrofenSmartSdk.apiServer + "/v1/app/baby/voice/upload");
        HttpRequest request = new PostRequest2(url);
        request.requestMode = 1;
        request.tag = tag;
        request = ((PostRequest2) ((PostRequest2) request.headers(SdkUtils.getOKHttpHeader("/v1/app/baby/voice/upload"))).addFileParams(typeFileList, "babyVoice"))
                .params(requestParams.build());
        request.execute(new ResponseStringCallback((resultBean, code) -> handleBabyVoiceResult(callback, resultBean, code)));
    }

    /**
     * The same timeStamp goes into both encodeParam calls and into localTime, so all three carry
     * one value. Taking a fresh time for each call could let them differ.
     */
    public final void checkThirdLoginEmailCode(final FenrofenUser tag, final IStringResultCallback callback, String emailAccount, String code) {
        RequestParams requestParams = new RequestParams(5);
        long timeStamp = System.currentTimeMillis();
        requestParams.put("emailAccount", SdkUtils.encodeParam(emailAccount, "/v2/app/third/login/bind/email/verification-code/check", timeStamp));
        requestParams.put("localTime", String.valueOf(timeStamp));
        if (SdkUtils.isEncrypt) {
            requestParams.put("verificationCode", SdkUtils.encodeParam(code, "/v2/app/third/login/bind/email/verification-code/check", timeStamp));
        } else {
            requestParams.put("verificationCode", code);
        }
        Logger.i("tag", "--->checkThirdLoginEmailCode: emailAccount--" + emailAccount);
        String url = FenrofenSmartSdk.apiServer + "/v2/app/third/login/bind/email/verification-code/check";
        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v2/app/third/login/bind/email/verification-code/check"))
                .params(requestParams.build());
        request.tag = tag;
        request.execute(new ResponseStringCallback((resultBean, code1) -> handleEmailCodeResult(callback, resultBean, code1)));
    }


    public final void setDeviceProperty(int deviceTypeId, String deviceSn, int switchState, final FenrofenUser tag, final PetCatAlarmCallback callback) {
        if (deviceTypeId == 2) {
            BaseJSONObject desiredJson = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.create(switchState, "320"), "desired");
            new BaseJSONObject().put("state", desiredJson);
            new ResultCallbackTask(new ListenerForwarder(callback)).execute();

        } else if (deviceTypeId == 3) {
            BaseJSONObject jsonObject = new BaseJSONObject();
            jsonObject.put("320", switchState);
            // Devices of type 3 go through setNvrOrBaseConfig with no CameraInfo, only the serial
            // and a one-key JSON object.
            setNvrOrBaseConfig((CameraInfo) null, deviceSn, jsonObject, callback);
        } else {
            Map<String, String> paramMap = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                paramMap.put("userToken", userInfo.getUserToken());
                System.out.println("userInfoID:" + userInfo.getUserID());
                paramMap.put("countryCode", userInfo.getCountryCode());
                paramMap.put("userID", String.valueOf(userInfo.getUserID()));
                paramMap.put("phoneCode", userInfo.getPhoneAccount());
            }
            paramMap.put("t", CommonRequestParams.putCommonParams(paramMap, "phoneType", "appVer", "appVerCode", "lngType"));
            // Two maps are built here. paramMap, together with the JSON from this helper, becomes
            // the request params, while paramMap1 goes to the request builder. Both carry the user
            // fields and "t".
            BaseJSONObject requestBodyJson = JsonParamsHelper.buildMapParamsJson(paramMap, "sourceApp", FenrofenSmartSdk.partnerId, "320", switchState);
            String requestBodyParamJson = requestBodyJson.toString();
            if (requestBodyParamJson != null) {
                paramMap.put("", requestBodyParamJson);
            }
            Logger.i("tag", "--->setPetCatAlarmEnable: " + requestBodyJson.toString());
            StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
            // The serial number and the current user's country code are formatted into the query
            // string. getCurrentUserInfo() is dereferenced here without a null check.
            String url = UrlFormatHelper.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceSn, getCurrentUserInfo().getCountryCode()}, builder);
            PostRequest2 postRequest = new PostRequest2(url);
            Map<String, String> paramMap1 = new HashMap<>();
            UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                paramMap1.put("userToken", userInfo1.getUserToken());
                System.out.println("userInfoID:" + userInfo1.getUserID());
                paramMap1.put("countryCode", userInfo1.getCountryCode());
                paramMap1.put("userID", String.valueOf(userInfo1.getUserID()));
                paramMap1.put("phoneCode", userInfo1.getPhoneAccount());
            }
            paramMap1.put("t", CommonRequestParams.putCommonParams(paramMap1, "phoneType", "appVer", "appVerCode", "lngType"));
            paramMap1.put("sourceApp", FenrofenSmartSdk.partnerId);
            Logger.i("请求参数:", GsonUtil.toJson(paramMap1));
            HttpRequest request = (PostRequest2) PostRequestBuilder.buildRequest(this, paramMap1, postRequest);
            Logger.i("请求参数:", GsonUtil.toJson(paramMap));
            HttpRequest request2 = request.params(paramMap);
            request2.tag = tag;
            request2.execute(new ResponseStringCallback((resultBean, code) -> {
            if (ResultCodeLogger.logResultCode(resultBean, new StringBuilder("--->setPetCatAlarmEnable: "), "tag") == 1001) {
                callback.onSuccess(resultBean.getResult());
            } else {
                callback.onError(resultBean.getResultCode(), resultBean.getErrorMessage());
            }
        }));
        }
    }

    /**
     * Type 1 uses the .action endpoint with a plain form map, where a null name or ID is left out.
     * Every other type uses the v1 update endpoint.
     */
    public static void postNvrName(int deviceType, final FenrofenUser tag, final IResultCallback callback, String deviceId, String name) {
        if (deviceType == 1) {
            Map<String, String> paramMap = new HashMap<>();
            UserInfo userInfo = getInstance().getCurrentUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                // The user fields are written by fillUserParams into paramMap, and its return
                // value is stored under phoneCode.
                paramMap.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", paramMap));
            }

            paramMap.put("t", CommonRequestParams.putCommonParams(paramMap, "phoneType", "appVer", "appVerCode", "lngType"));
            paramMap.put("sourceApp", FenrofenSmartSdk.partnerId);
            if (name != null) {
                paramMap.put("nvrName", name);
            }
            if (deviceId != null) {
                paramMap.put("nvrID", deviceId);
            }
            String url = FenrofenSmartSdk.apiServer + "/ppstrongs/postNVRName.action";
            HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/ppstrongs/postNVRName.action"));
            Logger.i("请求参数:", GsonUtil.toJson(paramMap));
            HttpRequest bodyRequest = request.params(paramMap);
            bodyRequest.tag = tag;
            bodyRequest.execute(new ResponseStringCallback((resultBean, code) -> {
                if (resultBean.getResultCode() == 1001) {
                    callback.onSuccess();
                } else {
                    callback.onError(resultBean.getResultCode(), resultBean.getErrorMessage());
                }
            }));
        } else {
            RequestParams requestParams = UserRequestParams.createRequest(5, "deviceName", name);
            // String.valueOf turns a null deviceId into the text "null", so this branch sends it
            // instead of leaving it out.
            requestParams.put("deviceID", String.valueOf(deviceId));
            requestParams.put("deviceTypeID", String.valueOf(deviceType));
            String url = FenrofenSmartSdk.apiServer + "/v1/app/device/name/update";
            HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/device/name/update"));
            request = request.params(requestParams.build());
            request.tag = tag;
            request.execute(new ResponseStringCallback(new ResultCallbackAdapter(callback)));
        }
    }

    /**
     * The voice ID is sent under the deviceID key, and a null ID leaves that key out. requestMode
     * is set to 0 after params are added and before execute.
     */
    public final void deleteDoorbellVoice(final FenrofenUser tag, final IResultCallback callback, String mVoiceId) {
        Map<String, String> paramMap = new HashMap<>();
        UserInfo userInfo = getInstance().getCurrentUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            paramMap.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", paramMap));
        }

        paramMap.put("t", CommonRequestParams.putCommonParams(paramMap, "phoneType", "appVer", "appVerCode", "lngType"));
        paramMap.put("sourceApp", FenrofenSmartSdk.partnerId);
        if (mVoiceId != null) {
            paramMap.put("deviceID", mVoiceId);
        }
        Logger.i("UserRequestManager", "--->deleteAudioWord: " + FenrofenSmartSdk.apiServer + "/ppstrongs/delDoorBellVoice.action");
        String url = FenrofenSmartSdk.apiServer + "/ppstrongs/delDoorBellVoice.action";
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/ppstrongs/delDoorBellVoice.action"));
        Logger.i("请求参数:", GsonUtil.toJson(paramMap));
        HttpRequest bodyRequest = request.params(paramMap);
        bodyRequest.requestMode = 0;
        bodyRequest.tag = tag;
        bodyRequest.execute(new ResponseStringCallback((requestBean, code) -> handleDeleteDoorbellResult(callback, requestBean, code)));
    }

    public static void postAnswerBell(final FenrofenUser tag, final IStringResultCallback callback, String clientId, String deviceId, String messageId) {
        RequestParams requestParams = FormBuilders.buildForm("deviceID", deviceId, 5, "msgID", messageId);
        // clientId is sent only when it is neither null nor empty.
        if (!TextUtils.isEmpty(clientId)) {
            requestParams.put("clientId", clientId);
        }
        String url = FenrofenSmartSdk.apiServer + "/v1/app/bell/callback";
        HttpRequest request = new PostRequest2(url).params(requestParams.build()).headers(SdkUtils.getOKHttpHeader("/v1/app/bell/callback"));
        request.tag = tag;
        request.execute(new ResponseStringCallback((resultBean, code) -> {
            // The result code is checked through logResultCode, which must return the code for
            // 1001 to reach onSuccess.
            if (ResultCodeLogger.logResultCode(resultBean, new StringBuilder("--->postAnswerBell："), "tag") == 1001) {
                callback.onSuccess(resultBean.getResult());
            } else {
                callback.onError(resultBean.getResultCode(), resultBean.getErrorMessage());
            }
        }));
    }


    /**
     * Observable.create defers the work, so nothing is sent until subscription, and each new
     * subscription runs setCamerasIotsAws again.
     */
    public final Observable<Boolean> camerasIotsObservable(ArrayList<CameraIotsInfo> camerasIots) {
        final ArrayList<CameraIotsInfo> params = camerasIots;
        return Observable.create(emitter2 -> setCamerasIotsAws(params, emitter2));
    }

    /**
     * Each item gets its own listener, but all listeners share the one-element counter and
     * isSuccess arrays. That lets them count down the pending updates together and merge the
     * outcome into a single emission. An empty list emits true at once and creates no listener.
     */
    public final void setCamerasIotsAws(List<CameraIotsInfo> params, final ObservableEmitter<Boolean> emitter2) {
        // shared with every listener to track the pending updates and their overall result
        final int[] counter = {params.size()};
        final boolean[] isSuccess = {true};
        if (params.size() > 0) {
            for (CameraIotsInfo iotInfo : params) {
                BaseJSONObject contentJson = new BaseJSONObject();
                // The settings are copied key by key into a fresh JSON object, which is then
                // wrapped under "desired".
                for (String key : iotInfo.getDpSetParas().keySet()) {
                    contentJson.put(key, iotInfo.getDpSetParas().get(key));
                }
                BaseJSONObject desiredJson = JsonObjectWrapper.wrapJsonObject(contentJson, "desired");
                new BaseJSONObject().put("state", desiredJson);
                Logger.i("UserRequestManager", "--->setCamerasIots--AWS: " + desiredJson.toString());

                iotInfo.getThingName();
                CountdownCompletionListener callback = new CountdownCompletionListener(this, counter, isSuccess, emitter2);

                new ResultCallbackTask(callback).execute();
            }
        } else {
            emitter2.onNext(true);
        }
    }

    public final void getPromotionList(FenrofenUser tag, IStringResultCallback callback, List tpList) {
        RequestParams requestParams = new RequestParams(5);
        // The whole tpList is serialized into a single tpList parameter.
        requestParams.put("tpList", GsonUtil.toJson(tpList));

        String url = FenrofenSmartSdk.apiServer + "/v1/app/promotion/list";
        HttpRequest request = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/promotion/list"))
                .params(requestParams.build());
        request.tag = tag;
        request.execute(new ResponseStringCallback((resultBean, code) -> handlePromotionResult(callback, resultBean, code)));
    }
}
