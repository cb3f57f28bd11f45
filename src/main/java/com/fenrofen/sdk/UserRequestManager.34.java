package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.BaseDeviceInfo;
import com.fenrofen.sdk.bean.CustomerInfo;
import com.fenrofen.sdk.bean.ScenarioTable;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.ICustomAiListCallback;
import com.fenrofen.sdk.callback.IDeviceAlarmMessageTimeCallback;
import com.fenrofen.sdk.callback.IDeviceAlarmMessageTimeCallbackNew;
import com.fenrofen.sdk.callback.IPayCallback;
import com.fenrofen.sdk.callback.IQueryDeviceListForFriendCallback;
import com.fenrofen.sdk.callback.IQueryFriendListForDeviceCallback;
import com.fenrofen.sdk.callback.IRemoveBindDeviceCallback;
import com.fenrofen.sdk.callback.IRequestDeviceShareCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.callback.IUploadAudioCallback;
import com.fenrofen.sdk.callback.IValidateCallback;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Most methods here follow the same steps. When a user is logged in, user fields are added and the
 * returned value goes under "phoneCode". Then the common params go in, with their result under
 * "t", and sourceApp is set to the partner ID. Each null optional argument leaves its key out.
 * Result code 1001 means success. Any other code goes to the callback's error method with the
 * server's code and message.
 */
public final class UserRequestManager {
    public Disposable disposable;
    public HttpClient httpClient;
    


    public final void getCustomAiList(String deviceID, FenrofenUser fenrofenUser, final ICustomAiListCallback iCallback) {
        RequestParams params2 = RequestFactory.createRequest(5, "deviceID", deviceID);
        // logs the device ID, then builds the request URL
        String url = UrlJoiner.join(PrefixLogHelper.logAndReset("--->getCustomAiList--deviceID: ", deviceID,
                "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/ai/custom/tags/get");
        GetRequest2 request = new GetRequest2(url);
        request.d(SdkUtils.getOKHttpHeader("/v1/app/ai/custom/tags/get"));
        request.e(params2.getSignedParamsWithToken());
        request.c = fenrofenUser;
        request.f(new ResponseStringCallback((resultStr, resultCode) -> handleCustomAiListResult(iCallback,  resultStr, resultCode)));
    }

    public static void getCustomerServiceInfo(FenrofenUser fenrofenUser, String licenseId, String deviceType, boolean is4G, final IBaseModelCallback baseModelCallback) {
        RequestParams params2 = FormBuilders.buildForm("licenseId", licenseId, 5, "tp", deviceType);
        // deviceType=4g is added only for 4G devices. Otherwise the key is absent, and the server
        // sees only tp.
        if (is4G) {
            params2.addParam("deviceType", "4g");
        }
        GetRequest2 request = new GetRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/customer/choose"));
        request.d(SdkUtils.getOKHttpHeader("/v1/app/customer/choose"));
        request.e(params2.getSignedParamsWithToken());
        request.c = fenrofenUser;
        request.f(new ResponseStringCallback((resultStr, resultCode) -> {
            // The code returned by the logging helper decides success here. Only 1001 parses
            // "result" into a CustomerInfo, and any other code goes to onFailed.
            if (ResultCodeLogger.logResultCode(resultStr, new StringBuilder("--->getCustomerServiceInfo: "), "tag") == 1001) {
                CustomerInfo customerInfo = GsonUtil.fromJson(resultStr.getJsonResult().optBaseJSONObject("result").toString(), CustomerInfo.class);
                baseModelCallback.onSuccess(customerInfo);
            }

            else {
               baseModelCallback.onFailed(resultStr.getResultCode(), resultStr.getErrorMessage());
            }
        }));
    }

    public static void getAlarmEvent(String deviceID, String alertDate, int channel,
            final IDeviceAlarmMessageTimeCallback iCallback , FenrofenUser mFenrofenUser ) {
        RequestParams params2 = FormBuilders.buildForm("deviceID", deviceID, 5, "alertDate", alertDate);
        // channel is sent only when positive, so 0 or a negative value leaves the key out
        // entirely.
        if (channel > 0) {
            params2.addParam("channel", String.valueOf(channel));
        }
        Logger.i("tag", "--->getAlarmEvent:" + deviceID + "--" + alertDate);
        PostRequest2 request = new PostRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/msg/alert/date/point"));
        request.d(SdkUtils.getOKHttpHeader("/v1/app/msg/alert/date/point"));
        request.e(params2.getSignedParamsWithToken());
        request.c = mFenrofenUser;
        request.f(new ResponseStringCallback((resultStr, resultCode) -> {
            if (ResultCodeLogger.logResultCode(resultStr, new StringBuilder("--->getAlarmEvent:"), "tag") == 1001) {
                iCallback.onSuccess(JsonUtil.getAlarmEventList(resultStr.getJsonResult()));
            }
            else {
                iCallback.onError(resultStr.getResultCode(), resultStr.getErrorMessage());
            }
        }));
    }
    
    public static void getAlarmEventPointList(String deviceID, String alertDate, int channel,
            final IDeviceAlarmMessageTimeCallbackNew iCallback, FenrofenUser mFenrofenUser) {
        RequestParams params2 = FormBuilders.buildForm("deviceID", deviceID, 5, "alertDate", alertDate);
        // Same rule as getAlarmEvent: a channel of 0 or below is not sent.
        if (channel > 0) {
            params2.addParam("channel", String.valueOf(channel));
        }
        Logger.i("tag", "--->getAlarmEvent2:" + deviceID + "--" + alertDate);
        // This variant uses GET on the v3 path, where getAlarmEvent uses POST on the v1 path, and
        // it also reports historyEventEnable.
        GetRequest2 request = new GetRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v3/app/event/point/list"));
        request.d(SdkUtils.getOKHttpHeader("/v3/app/event/point/list"));
        request.e(params2.getSignedParamsWithToken());
        request.c = mFenrofenUser;
        request.f(new ResponseStringCallback((resultStr, resultCode) -> {
            if (ResultCodeLogger.logResultCode(resultStr, new StringBuilder("--->getAlarmEvent2:"), "tag") == 1001) {
                // historyEventEnable falls back to 0 when the reply lacks it, so the callback
                // always gets a number.
                iCallback.onSuccess(JsonUtil.getAlarmEventList(resultStr.getJsonResult()),
                        resultStr.getJsonResult().optLong("historyEventEnable", 0L));
            }
            else {
                iCallback.onError(resultStr.getResultCode(), resultStr.getErrorMessage());
            }
        }));
    }

    /**
     * Unlike the other methods, this one takes any tag object rather than a FenrofenUser.
     */
    public final void getBluetoothToken(Object tag, String sn, final IStringResultCallback resultCallback) {
        RequestParams params2 = RequestFactory.createRequest(5, "sn", sn);
        GetRequest2 request = new GetRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/bluetooth/token/get"));
        request.d(SdkUtils.getOKHttpHeader("/v1/app/bluetooth/token/get"));
        request.e(params2.getSignedParamsWithToken());
        request.c = tag;
        request.f(new ResponseStringCallback((resultStr, resultCode) -> handleBluetoothTokenResult(resultCallback, resultStr, resultCode)));
    }
    
    public static void createPayOrder(String deviceID, String payMoney, String serverTime, String mealType,
            String storageTime, String storageType, String payType, String paymentMethodNonce, final IPayCallback iCallback, FenrofenUser mFenrofenUser) {
        Map<String, String> params = new HashMap<>();
        UserInfo userInfo = getUserCache().getUserInfo2();
        // When no user is logged in, no user fields or phoneCode are sent, though the cached user
        // info is still read above.
        if (FenrofenUser.getInstance().isLogin()) {
            String token = UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params);
            params.put("phoneCode", token);
        }
        
        // The common params are added before the order fields. A later put with the same key would
        // replace a common value.
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        if (deviceID != null) {
            params.put("deviceID", deviceID);
        }
        if (payMoney != null) {
            params.put("payMoney", payMoney);
        }
        if (serverTime != null) {
            params.put("serverTime", serverTime);
        }
        if (mealType != null) {
            params.put("mealType", mealType);
        }
        if (storageTime != null) {
            params.put("storageTime", storageTime);
        }
        if (storageType != null) {
            params.put("storageType", storageType);
        }
        if (payType != null) {
            params.put("payType", payType);
        }
        if (paymentMethodNonce != null) {
            params.put("paymentMethodNonce", paymentMethodNonce);
        }
        // callback is always sent with this fixed value, whatever the arguments are.
        params.put("callback", "11");
        GetRequest2 request2 = new GetRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/createPayOrderNew.action"));
        request2.d(SdkUtils.getOKHttpHeader("/ppstrongs/createPayOrderNew.action"));
        Logger.i("请求参数:", GsonUtil.toJson(params));
        request2.e(params);
        request2.c = mFenrofenUser;
        request2.f(new ResponseStringCallback((resultStr, resultCode) -> {
            // This path, unlike the RequestParams-based methods above, checks the result code
            // directly, with no logging helper.
            if (resultStr.getResultCode() == 1001) {
                iCallback.onSuccess(JsonUtil.getOrderInfo(resultStr.getJsonResult()));
            }
            else {
                iCallback.onError(resultStr.getResultCode(), resultStr.getErrorMessage());
            }
        }));
    }

    public final void postValidateCode(final String countryCode, final String phoneCode, final String userAccount, final IValidateCallback iCallback, Object mObject) {
        Map<String, String> params = new HashMap<>();
        UserInfo userInfo = getUserCache().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            String token = UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params);
            params.put("phoneCode", token);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        if (userAccount != null) {
            params.put("userAccount", userAccount);
        }
        if (countryCode != null) {
            params.put("countryCode", countryCode);
        }
        // A non-null phoneCode argument overwrites the "phoneCode" value set from the user token
        // above, because both use the same map key. Without it, the token value is what gets sent.
        if (phoneCode != null) {
            params.put("phoneCode", phoneCode);
        }
        Logger.i("请求参数:", GsonUtil.toJson(params));
        Logger.i("UserRequestManager", "--->postValidateCode:" + params.toString());
        PostRequest2 request2 = new PostRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/getEmailVerifaction.action"));
        Logger.i("请求参数:", GsonUtil.toJson(params));
        request2.e(params);
        request2.d(SdkUtils.getOKHttpHeader("/ppstrongs/getEmailVerifaction.action"));
        request2.c = mObject;
        request2.f(new ResponseStringCallback((resultStr, resultCode) -> handleValidateCodeResult(iCallback, resultStr, resultCode)));
    }

    public static void getFriendDetailList(String userID, final IQueryDeviceListForFriendCallback iCallback, FenrofenUser mFenrofenUser) {
        Map<String, String> params = new HashMap<>();
        UserInfo userInfo = getUserCache().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            String token = UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params);
            params.put("phoneCode", token);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        // String.valueOf turns a null userID into the text "null", so this key is always present.
        // Other methods skip null arguments instead.
        params.put("userIDS", String.valueOf(userID));
        PostRequest2 request2 = new PostRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/initDetailFriend.action"));
        request2.d(SdkUtils.getOKHttpHeader("/ppstrongs/initDetailFriend.action"));
        Logger.i("请求参数:", GsonUtil.toJson(params));
        request2.e(params);
        request2.c = mFenrofenUser;
        request2.f(new ResponseStringCallback((resultStr, resultCode) -> {
            if (resultStr.getResultCode() == 1001) {
                iCallback.onSuccess(JsonUtil.getFriendDetailInfos(resultStr.getJsonResult().optBaseJSONArray("result")));
            }
            else {
                iCallback.onError(resultStr.getResultCode(), resultStr.getErrorMessage());
            }
        }));
    }
    
    public static void getDeviceShareList(final int type, String id, final IQueryFriendListForDeviceCallback iCallback, FenrofenUser mFenrofenUser) {
        Map<String, String> params = new HashMap<>();
        UserInfo userInfo = getUserCache().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            String token = UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params);
            params.put("phoneCode", token);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        
        // Only type 1 selects the NVR endpoint and sends the id as nvrID. Every other type value
        // is treated as a device and sends it as deviceID.
        if (type == 1) {
            if (id != null) {
                params.put("nvrID", id);
            }
            PostRequest2 request2 = new PostRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/getNvrShareList.action"));
            request2.d(SdkUtils.getOKHttpHeader("/ppstrongs/getNvrShareList.action"));
            Logger.i("请求参数:", GsonUtil.toJson(params));
            request2.e(params);
            request2.c = mFenrofenUser;
            // The NVR reply is handled by the adapter. The device branch below reads the
            // "deviceShare" array itself.
            request2.f(new ResponseStringCallback(new QueryFriendListCallbackAdapter(iCallback)));
        }
        else {
            if (id != null) {
                params.put("deviceID", id);
            }
            PostRequest2 request2 = new PostRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/getDeviceShareInfo.action"));
            request2.d(SdkUtils.getOKHttpHeader("/ppstrongs/getDeviceShareInfo.action"));
            Logger.i("请求参数:", GsonUtil.toJson(params));
            request2.e(params);
            request2.m = 0;
            request2.c = mFenrofenUser;
            request2.f(new ResponseStringCallback((resultStr, resultCode) -> {
                if (resultStr.getResultCode() == 1001) {
                    iCallback.onSuccess(JsonUtil.getShareFriendInfos(resultStr.getJsonResult().optBaseJSONArray("deviceShare")));
                }
                else {
                    iCallback.onError(resultStr.getResultCode(), resultStr.getErrorMessage());
                }
            }));
        }
    }
    
    public final void requestActive(final String actCode, final String deviceID, final IResultCallback iCallback, Object mObject) {
        Map<String, String> params = new HashMap<>();
        UserInfo userInfo = getUserCache().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            String token = UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params);
            params.put("phoneCode", token);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        if (actCode != null) {
            params.put("actCode", actCode);
        }
        if (deviceID != null) {
            params.put("deviceID", deviceID);
        }
        
        // Both values are logged as given, so nulls appear as "null" in the log even though they
        // are left out of the params.
        Logger.i("UserRequestManager", "--->requestActive: deviceID: " + deviceID + "; actCode: " + actCode);
        GetRequest2 request2 = new GetRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/pps/cloud/code/deal"));
        Logger.i("请求参数:", GsonUtil.toJson(params));
        request2.e(params);
        request2.d(SdkUtils.getOKHttpHeader("/pps/cloud/code/deal"));
        request2.m = 4;
        request2.c = mObject;
        request2.f((new ResponseStringCallback((resultStr, resultCode) -> handleRequestActiveResult(iCallback, resultStr, resultCode))));
    }
    
    public static void shareDeviceBySn(BaseDeviceInfo baseDeviceInfo, final IRequestDeviceShareCallback mIShareCallback, FenrofenUser mFenrofenUser) {
        Map<String, String> params = new HashMap<>();
        UserInfo userInfo = getUserCache().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            String token = UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params);
            params.put("phoneCode", token);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        // baseDeviceInfo must be non-null, because getSnNum is called on it without a check. A
        // null snNum only leaves the key out.
        String snNum = baseDeviceInfo.getSnNum();
        if (snNum != null) {
            params.put("snNum", snNum);
        }
        PostRequest2 request2 = new PostRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/friendshareDeviceBySN.action"));
        request2.d(SdkUtils.getOKHttpHeader("/ppstrongs/friendshareDeviceBySN.action"));
        Logger.i("请求参数:", GsonUtil.toJson(params));
        request2.e(params);
        request2.c = mFenrofenUser;
        request2.f((new ResponseStringCallback((resultStr, resultCode) -> {
            if (resultStr.getResultCode() == 1001) {
                // On success the caller gets the snNum echoed in the reply, not the value that was
                // sent.
                mIShareCallback.onSuccess(resultStr.getJsonResult().optString("snNum"));
            }
            else {
                mIShareCallback.onError(resultStr.getResultCode(), resultStr.getErrorMessage());
            }
        })));
    }
    
    public static void unbindNvr(String nvrID, List<String> list, final IRemoveBindDeviceCallback mIUnbindDeviceCallback, FenrofenUser mFenrofenUser) {
        Map<String, String> params = new HashMap<>();
        UserInfo userInfo = getUserCache().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            String token = UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params);
            params.put("phoneCode", token);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        // device IDs are joined with '-'
        String deviceIDS = "";
        boolean isFirst = true;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (isFirst) {
                    deviceIDS += list.get(i);
                    isFirst = false;
                }
                else {
                    deviceIDS += "-" + list.get(i);
                }
            }
        }
        if (deviceIDS != null) {
            params.put("deviceIDList", deviceIDS);
        }
        if (nvrID != null) {
            params.put("nvrID", nvrID);
        }
        PostRequest2 request2 = new PostRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/postUnbindingNVR.action"));
        request2.d(SdkUtils.getOKHttpHeader("/ppstrongs/postUnbindingNVR.action"));
        Logger.i("请求参数:", GsonUtil.toJson(params));
        request2.e(params);
        request2.m = 1;
        request2.c = mFenrofenUser;
        request2.f(new ResponseStringCallback((resultStr, resultCode) -> {
            if (resultStr.getResultCode() == 1001) {
                // The reply's deviceIDList is split on '-' to match the joined form sent above. An
                // empty or missing value still yields a one-element array holding "", not an empty
                // array.
                mIUnbindDeviceCallback.onSuccess(resultStr.getJsonResult().optString("deviceIDList").split("-"));
            }
            else {
                mIUnbindDeviceCallback.onError(resultStr.getResultCode(), resultStr.getErrorMessage());
            }
        }));
    }
    
    public static void updateScenario(String deviceID, ScenarioTable scenarioTable, final IStringResultCallback mIStringResultCallback, FenrofenUser mFenrofenUser) {
        Map<String, String> params = new HashMap<>();
        UserInfo userInfo = getUserCache().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            String token = UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params);
            params.put("phoneCode", token);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        List<ScenarioTable> list = new ArrayList<>();
        // The single scenario is wrapped in a list so that scenarioData is a JSON array with one
        // element.
        list.add(scenarioTable);
        if (deviceID != null) {
            params.put("deviceID", deviceID);
        }
        String scenarioData = GsonUtil.toJson(list);
        if (scenarioData != null) {
            params.put("scenarioData", scenarioData);
        }
        // This method only ever sends the "update" customize type.
        params.put("customizeType", "update");
        GetRequest2 request2 = new GetRequest2(UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/scenario/customize"));
        request2.d(SdkUtils.getOKHttpHeader("/scenario/customize"));
        request2.c = mFenrofenUser;
        Logger.i("请求参数:", GsonUtil.toJson(params));
        request2.e(params);
        request2.f(new ResponseStringCallback((resultStr, resultCode) -> {
            if (resultStr.getResultCode() == 1001) {
                // The raw result string is passed through unparsed.
                mIStringResultCallback.onSuccess(resultStr.getResult());
            }
            else {
                mIStringResultCallback.onError(resultStr.getResultCode(), resultStr.getErrorMessage());
            }
        }));
    }
    
    public final void uploadDoorBellVoice(String deviceID, String voiceDate, List voiceFile, final IUploadAudioCallback voiceFileCallback, FenrofenUser mFenrofenUser) {
       
        Map<String, String> params = new HashMap<>();
        UserInfo userInfo = getUserCache().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            String token = UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", params);
            params.put("phoneCode", token);
        }
        params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        if (deviceID != null) {
            params.put("deviceID", deviceID);
        }
        if (voiceDate != null) {
            params.put("voiceDate", voiceDate);
        }
        // The URL is joined from apiServer and the path once the log line has been built.
        String url = UrlJoiner.join(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->uploadAudioWord: "),
                FenrofenSmartSdk.apiServer, "/ppstrongs/postDoorBellVoice.action", "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/ppstrongs/postDoorBellVoice.action");
        PostRequest2 request2 = new PostRequest2(url);
        request2.m = 1;
        request2.c = mFenrofenUser;
        // request3 is the same object as request2, so the values set above still apply to the
        // request that is sent.
        PostRequest2 request3 = request2;
        request3.d(SdkUtils.getOKHttpHeader("/ppstrongs/postDoorBellVoice.action"));
        request3.g(voiceFile, "bellVoice");
        Logger.i("请求参数:", GsonUtil.toJson(params));
        request3.e(params);
        request3.f(new ResponseStringCallback((resultStr, resultCode) -> handleUploadAudioResult(voiceFileCallback, resultStr, resultCode)));
    }

}
