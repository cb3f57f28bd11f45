package com.fenrofen.sdk;

import android.text.TextUtils;
import com.fenrofen.sdk.bean.AppConfigInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.b_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Request helpers for user-level API calls. Each one sends its parameters to
 * FenrofenSmartSdk.apiServer plus a fixed path, with headers built from that same path, so a path
 * change has to be made in both places. The handlers shown here treat result code 1001 as the only
 * success.
 */
public final class UserRequestManager {

    public static UserRequestManager instance;

    public static String cachedValue;

    public b_2 disposable;
    public b_2 queryDisposable;
    public b_2 refreshDisposable;
    public b_2 timerDisposable;
    public b_2 alertDisposable;

    public static void updateRoom(final FenrofenUser mUser, final IStringResultCallback callback, String homeId, String roomId, String roomName) {
        // Every value goes out through getSignedParamsWithToken, so parameters must be added
        // before that call for them to be included.
        RequestParams mParams = new RequestParams(5);
        mParams.addParam("homeID", homeId);
        mParams.addParam("roomID", roomId);
        mParams.addParam("roomName", roomName);

        StringBuilder mStringBuilder = new StringBuilder();
        mStringBuilder.append("--->updateRoom--start:").append(FenrofenSmartSdk.apiServer).append("/v1/app/home/room/update; familyId-");
        mStringBuilder.append(homeId).append("; roomId-").append(roomId).append("; roomName-").append(roomName);
        Logger.i("tag", mStringBuilder.toString());
        String url = FenrofenSmartSdk.apiServer + "/v1/app/home/room/update";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/home/room/update")))
                .setParams(mParams.getSignedParamsWithToken());
        mGetRequest2.tag = mUser;
        mGetRequest2.execute(new ResponseStringCallback((responseData, i) -> onUpdateRoomResult(callback, responseData, i)));
    }

    public static void executeDeviceTransfer(FenrofenUser fenrofenUser, IStringResultCallback callback, String deviceTransferToken, String networkToken) {
        RequestParams mParams = new RequestParams(5);
        mParams.addParam("deviceTransferToken", deviceTransferToken);
        mParams.addParam("networkToken", networkToken);

        String url = FenrofenSmartSdk.apiServer + "/v1/app/device/transfer/exec";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/device/transfer/exec")))
                .setParams(mParams.getSignedParamsWithToken());
        mGetRequest2.tag = fenrofenUser;
        mGetRequest2.execute(new ResponseStringCallback((responseData, requestId) -> {
            if (responseData.getResultCode() == 1001) {
                callback.onSuccess(responseData.getResult());
            } else if (responseData.getResultCode() == 3005 || responseData.getResultCode() == 3009) {
                callback.onError(responseData.getResultCode(), responseData.getResult());
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public static void savePetCase(String petId, String caseId, String caseContent, String caseFileName, long caseDataTime, IStringResultCallback callback, FenrofenUser fenrofenUser) {
        RequestParams mParams = new RequestParams(5);
        mParams.addParam("petId", petId);
        // caseId, caseContent and caseFileName are sent only when non-empty, so null and "" both
        // leave the key out. petId and caseDateTime are always sent.
        if (!TextUtils.isEmpty(caseId)) {
            mParams.addParam("caseId", caseId);
        }
        if (!TextUtils.isEmpty(caseContent)) {
            mParams.addParam("caseContent", caseContent);
        }
        if (!TextUtils.isEmpty(caseFileName)) {
            mParams.addParam("caseFileName", caseFileName);
        }
        // The time goes out as its decimal string, so 1234L becomes "1234". The key is
        // caseDateTime even though the argument is named caseDataTime.
        mParams.addParam("caseDateTime", String.valueOf(caseDataTime));

        String url = FenrofenSmartSdk.apiServer + "/v1/app/pet/case/save";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/pet/case/save")))
                .setParams(mParams.getSignedParamsWithToken());
        mGetRequest2.tag = fenrofenUser;
        mGetRequest2.execute(new ResponseStringCallback((responseData, requestId) -> {
            if (responseData.getResultCode() == 1001) {
                callback.onSuccess(responseData.getResult());
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public static void getPetBreedList(int petType, FenrofenUser fenrofenUser, IStringResultCallback callback) {
        RequestParams mParams = new RequestParams(5);
        mParams.addParam("type", String.valueOf(petType));

        String url = FenrofenSmartSdk.apiServer + "/v1/app/pet/breed/info/list";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/pet/breed/info/list")))
                .setParams(mParams.getSignedParamsWithToken());
        mGetRequest2.tag = fenrofenUser;
        mGetRequest2.execute(new ResponseStringCallback((responseData, requestId) -> onPlainStringResultSecond(callback, responseData, requestId)));
    }

    public static void getBabyBindInfo(final FenrofenUser mUser, final IStringResultCallback callback, String deviceId) {
        RequestParams mParams = new RequestParams(5);
        mParams.addParam("deviceID", deviceId);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/baby/bind/get";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/baby/bind/get")))
                .setParams(mParams.getSignedParamsWithToken());
        mGetRequest2.tag = mUser;
        mGetRequest2.execute(new ResponseStringCallback((responseData, requestId) -> {
            if (responseData.getResultCode() == 1001) {
                callback.onSuccess(responseData.getResult());
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public static void getStsToken(Object tag, final IStringResultCallback callback) {
        RequestParams mParams = new RequestParams(4);
        // No parameters are added; the request carries only what getSignedParamsWithToken
        // supplies.
        String url = FenrofenSmartSdk.apiServer + "/v2/app/cloud/sts/user";
        GetRequest2 mGetRequest2 = (GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v2/app/cloud/sts/user"));
        mGetRequest2.tag = tag;
        ((GetRequest2) mGetRequest2.setParams(mParams.getSignedParamsWithToken())).execute(new ResponseStringCallback((responseData, requestId) -> {
            if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getS3Token: "), "tag") == 1001) {
                callback.onSuccess(responseData.getResult());
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public final void getAutoUpgradeConfig(final FenrofenUser mUser, final IStringResultCallback callback, String deviceId) {
        RequestParams mParams = new RequestParams(5);
        mParams.addParam("deviceID", deviceId);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/device/autoUpgrade/config/info";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/device/autoUpgrade/config/info")))
                .setParams(mParams.getSignedParamsWithToken());
        mGetRequest2.tag = mUser;
        mGetRequest2.execute(new ResponseStringCallback((responseData, i) -> handleAutoUpgradeConfig(callback, responseData, i)));
    }

    public final void getLatestAlertList(final FenrofenUser mUser, final IBaseModelCallback callback) {
        RequestParams mParams = new RequestParams(5);
        // No parameters are added beyond what getSignedParamsWithToken supplies.
        String url = FenrofenSmartSdk.apiServer + "/v1/app/msg/alert/latest/list";
        GetRequest2 mGetRequest2 = (GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/msg/alert/latest/list"));
        mGetRequest2.tag = mUser;
        ((GetRequest2) mGetRequest2.setParams(mParams.getSignedParamsWithToken()))
                .execute(new ResponseStringCallback((responseData, requestId) -> handleLatestAlertList(callback, responseData, requestId)));
    }

    public final void createTrafficCode(String uuid, String deviceId, String actCode, Object tag, final IStringResultCallback callback) {
        RequestParams mParams = new RequestParams(5);
        // TextUtils.isEmpty is true for both null and "", so a device ID wins whenever one is
        // given. uuid is sent only in its absence, and exactly one of the two identifiers goes
        // out.
        if (!TextUtils.isEmpty(deviceId)) {
            mParams.addParam("deviceID", deviceId);
        } else {
            mParams.addParam("uuid", uuid);
        }
        mParams.addParam("actCode", actCode);

        StringBuilder sb = new StringBuilder();
        sb.append("--->getTrafficCode: url--").append(FenrofenSmartSdk.apiServer).append("/v1/app/4g/traffic/order/code/create");
        Logger.i("UserRequestManager", sb.toString());
        String url = FenrofenSmartSdk.apiServer + "/v1/app/4g/traffic/order/code/create";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/4g/traffic/order/code/create")))
                .setParams(mParams.getSignedParamsWithToken());
        mGetRequest2.tag = tag;
        mGetRequest2.execute(new ResponseStringCallback((responseData, i) -> handleTrafficCode(callback, responseData, i)));
    }

    public final void getBindInfo(final FenrofenUser mUser, final IBaseModelCallback callback, String deviceId) {
        RequestParams mParams = new RequestParams(5);
        mParams.addParam("deviceID", deviceId);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/iot/device/bind/info/get";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/iot/device/bind/info/get")))
                .setParams(mParams.getSignedParamsWithToken());
        mGetRequest2.tag = mUser;
        mGetRequest2.execute(new ResponseStringCallback((responseData, i) -> handleBindInfo(callback, responseData, i)));
    }

    /**
     * Parses the "result" field of the JSON body into an AppConfigInfo and passes it to onSuccess;
     * any non-1001 code goes to onFailed with the code and error message.
     */
    public final void getAppConfigResponse(IBaseModelCallback callback, ResponseData responseData, int i) {
        StringBuilder mSb = new StringBuilder();
        mSb.append("--->getAppConfig: ").append(responseData.getResultCode()).append("--");
        mSb.append(responseData.getErrorMessage());
        if (ResultCodeLogger.logResultCode(responseData, mSb, "UserRequestManager") == 1001) {
            BaseJSONObject mBaseJson = responseData.getJsonResult();
            // info stays null when the response has no JSON body, and onSuccess is still called,
            // so callers must accept a null AppConfigInfo.
            AppConfigInfo info = null;
            if (null != mBaseJson) {
                String result = mBaseJson.optString("result");
                info = (AppConfigInfo) GsonUtil.fromJson(result, AppConfigInfo.class);
            }
            callback.onSuccess(info);
        } else {
            callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void startAiTrial(final FenrofenUser mUser, final IStringResultCallback callback, String deviceId) {
        RequestParams mParams = new RequestParams(5);
        mParams.addParam("deviceID", deviceId);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/ai/trial";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/ai/trial")))
                .setParams(mParams.getSignedParamsWithToken());
        mGetRequest2.tag = mUser;
        mGetRequest2.execute(new ResponseStringCallback((responseData, i) -> handleAiTrial(callback, responseData, i)));
    }

    public final void hasNewExplore(final FenrofenUser mUser, final IStringResultCallback callback) {
        RequestParams mParams = new RequestParams(5);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/new/explore/has";
        // Unlike most requests here this one is a POST, with the signed parameters set the same
        // way.
        PostRequest2 mRequest = (PostRequest2) ((PostRequest2) new PostRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/v1/app/new/explore/has")))
                .setParams(mParams.getSignedParamsWithToken());
        mRequest.tag = mUser;
        mRequest.execute(new ResponseStringCallback((responseData, i) -> handleNewExplore(callback, responseData, i)));
    }

    public final void getDeviceAbility(final FenrofenUser mUser, final IStringResultCallback callback, String deviceId, String key) {
        RequestParams mParams2 = new RequestParams(5);
        mParams2.addParam("deviceID", deviceId);
        mParams2.addParam("key", key);

        StringBuilder sb = new StringBuilder();
        sb.append("--->getDeviceAbility: ").append(FenrofenSmartSdk.apiServer).append("/v1/app/device/ability/get");
        Logger.i("UserRequestManager", sb.toString());
        String url = FenrofenSmartSdk.apiServer + "/v1/app/device/ability/get";
        GetRequest2 mGetRequest2 = (GetRequest2) ((GetRequest2) new GetRequest2(url).setHeaders(SdkUtils.getOKHttpHeader("/v1/app/device/ability/get")))
                .setParams(mParams2.getSignedParamsWithToken());
        mGetRequest2.tag = mUser;
        mGetRequest2.execute(new ResponseStringCallback((responseData, i) -> handleDeviceAbility(callback, responseData, i)));
    }

    public final void getPetEatYear(String deviceId, Object tag, final IStringResultCallback callback) {
        RequestParams mParams2 = new RequestParams(5);
        mParams2.addParam("deviceID", deviceId);
        StringBuilder sb = new StringBuilder();
        sb.append("--->getPetEatYear: ").append(FenrofenSmartSdk.apiServer).append("/v1/app/pet/eat/event/year").append("---").append(deviceId);
        Logger.i("UserRequestManager", sb.toString());
        String url = FenrofenSmartSdk.apiServer + "/v1/app/pet/eat/event/year";
        GetRequest2 mGetRequest2 = new GetRequest2(url);
        HashMap<String, String> map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // The user fields are added only when logged in; otherwise this map carries only t and
        // sourceApp. userInfo is read before the check, so the check, not a null test on userInfo,
        // decides what is sent.
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            System.out.println("userInfoID:" + userInfo.getUserID());
            map.put("userID", userInfo.getUserID());
            map.put("countryCode", userInfo.getCountryCode());
            map.put("phoneCode", userInfo.getCountryCode());
        }
        // putCommonParams is handed the map as filled so far. Moving this line above the login
        // fields changes what it is given.
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        map.put("sourceApp", FenrofenSmartSdk.partnerId);

        // The user token is kept out of the logged parameters.
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logMap));

        // The map is applied through buildRequest, and the signed device parameters are then set
        // on the request it returns. The casts rely on buildRequest handing back a GetRequest2.
        GetRequest2 mGetRequest = (GetRequest2) HttpRequestFactory2.buildRequest(this, map, mGetRequest2);
        mGetRequest = (GetRequest2) mGetRequest.setParams(mParams2.getSignedParamsWithToken());
        mGetRequest.tag = tag;
        mGetRequest.execute(new ResponseStringCallback((responseData, i) -> handlePetEatYear(callback, responseData, i)));
    }

    public final void getPetFoodDeliveryOverview(String deviceId, Object tag, final IStringResultCallback callback) {
        RequestParams mParams2 = new RequestParams(5);
        mParams2.addParam("deviceID", deviceId);
        StringBuilder sb = new StringBuilder();
        sb.append("--->getPetFoodDeliveryOverview: ").append(FenrofenSmartSdk.apiServer).append("/v1/app/pet/food-delivery/event/overview").append("---").append(deviceId);
        Logger.i("UserRequestManager", sb.toString());
        String url = FenrofenSmartSdk.apiServer + "/v1/app/pet/food-delivery/event/overview";
        GetRequest2 mGetRequest2 = new GetRequest2(url);
        HashMap<String, String> map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            System.out.println("userInfoID:" + userInfo.getUserID());
            map.put("userID", userInfo.getUserID());
            map.put("countryCode", userInfo.getCountryCode());
            map.put("phoneCode", userInfo.getCountryCode());
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        map.put("sourceApp", FenrofenSmartSdk.partnerId);

        // The user token is kept out of the logged parameters.
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logMap));

        GetRequest2 mGetRequest = (GetRequest2) HttpRequestFactory2.buildRequest(this, map, mGetRequest2);
        mGetRequest = (GetRequest2) mGetRequest.setParams(mParams2.getSignedParamsWithToken());
        mGetRequest.tag = tag;
        mGetRequest.execute(new ResponseStringCallback((responseData, i) -> handlePetFoodDeliveryOverview(callback, responseData, i)));
    }

    public final void getPetFoodDeliveryPeriod(String deviceId, String startDay, String endDay, Object tag, final IStringResultCallback callback) {
        RequestParams mParams2 = new RequestParams(5);
        mParams2.addParam("deviceID", deviceId);
        // startDay and endDay are sent as given, with no format or ordering check here.
        mParams2.addParam("startDay", startDay);
        mParams2.addParam("endDay", endDay);
        StringBuilder sb = new StringBuilder();
        sb.append("--->getPetFoodDeliveryPeriod: ").append(FenrofenSmartSdk.apiServer).append("/v1/app/pet/food-delivery/event/period-day").append("---").append(deviceId);
        sb.append(";startDay---").append(startDay).append(";endDay---").append(endDay);
        Logger.i("UserRequestManager", sb.toString());
        String url = FenrofenSmartSdk.apiServer + "/v1/app/pet/food-delivery/event/period-day";
        GetRequest2 mGetRequest2 = new GetRequest2(url);
        HashMap<String, String> map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            System.out.println("userInfoID:" + userInfo.getUserID());
            map.put("userID", userInfo.getUserID());
            map.put("countryCode", userInfo.getCountryCode());
            map.put("phoneCode", userInfo.getCountryCode());
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        map.put("sourceApp", FenrofenSmartSdk.partnerId);

        // The user token is kept out of the logged parameters.
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logMap));

        GetRequest2 mGetRequest = (GetRequest2) HttpRequestFactory2.buildRequest(this, map, mGetRequest2);
        mGetRequest = (GetRequest2) mGetRequest.setParams(mParams2.getSignedParamsWithToken());
        mGetRequest.tag = tag;
        mGetRequest.execute(new ResponseStringCallback((responseData, i) -> handlePetFoodDeliveryPeriod(callback, responseData, i)));
    }

    public final void getCustomerAdvertChat(final FenrofenUser mUser, final IStringResultCallback callback) {
        RequestParams mParams = new RequestParams(5);
        String url = FenrofenSmartSdk.apiServer + "/fenrofen/app/customer/advert/chat";
        // Sent as a POST with only the signed parameters, which carry no fields of their own.
        PostRequest2 mRequest = (PostRequest2) ((PostRequest2) new PostRequest2(url)
                .setHeaders(SdkUtils.getOKHttpHeader("/fenrofen/app/customer/advert/chat")))
                .setParams(mParams.getSignedParamsWithToken());
        mRequest.tag = mUser;
        mRequest.execute(new ResponseStringCallback((responseData, i) -> handleGetCustomerAdvertChat(callback, responseData, i)));
    }

    /**
     * Lists the sub-devices that can be added to a chime.
     */
    public static void getChimeAdditableSubDevices(final FenrofenUser mUser, final IStringResultCallback callback) {
        // The parameters sent are this map as built here, not the output of
        // getSignedParamsWithToken as in the other requests. The login fields are added only for a
        // logged-in user; t and sourceApp are always present.
        HashMap<String, String> map = new HashMap<>();
        UserInfo userInfo = getInstance().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            map.put("userID", userInfo.getUserID());
            map.put("countryCode", userInfo.getCountryCode());
            map.put("phoneCode", userInfo.getCountryCode());
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        map.put("sourceApp", FenrofenSmartSdk.partnerId);
        String url = FenrofenSmartSdk.apiServer + "/pps/relay/device/list/can";
        GetRequest2 mRequest = (GetRequest2) new GetRequest2(url).setHeaders(SdkUtils.getOKHttpHeader("/pps/relay/device/list/can"));
        // The user token is kept out of the logged parameters.
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("userToken");
        Logger.i("请求参数:", GsonUtil.toJson(logMap));
        mRequest = (GetRequest2) mRequest.setParams(map);
        mRequest.tag = mUser;
        mRequest.execute(new ResponseStringCallback((responseData, i) -> {
            // mUser must be non-null, because its class's simple name becomes the log tag here and
            // it is also the request tag.
            String simpleName = mUser.getClass().getSimpleName();
            if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getChimeAdditableSubDevices:"), simpleName) == 1001) {
                callback.onSuccess(responseData.getResult());
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    /**
     * Success carries no data, so only the result code decides between onSuccess and onError.
     */
    public final void handleHomeShareMessageResult(IResultCallback callback, ResponseData responseData, int i) {
        StringBuilder mSb = new StringBuilder();
        mSb.append("--->dealHomeShareMessage: ").append(responseData.getResultCode()).append("--");
        mSb.append(responseData.getErrorMessage());
        if (ResultCodeLogger.logResultCode(responseData, mSb, "UserRequestManager") == 1001) {
            callback.onSuccess();
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Delivers the result of a batch device deletion.
     */
    public static void handleDeleteDeviceBatchResponse(final IResultCallback callback, ResponseData responseData, int i) {
        // Success carries no data, so only the result code decides between onSuccess and onError.
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->deleteDeviceBatch:"), "tag") == 1001) {
            callback.onSuccess();
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * The int argument is accepted to match the response callback's shape and is not read.
     */
    public static void handleBaseModelResponse(IBaseModelCallback callback, ResponseData responseData, int i) {
        // A null result fails even with code 1001. Success needs both a non-null result and code
        // 1001, and then the whole ResponseData is handed on rather than a parsed value.
        if (responseData.getResult() != null) {
            if (responseData.getResultCode() == 1001) {
                callback.onSuccess(responseData);
            } else {
                callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
            }
        } else {
            callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleBabyMonitorCalendarResponse(IBaseModelCallback callback, ResponseData responseData, int i) {
        // The days are passed on as strings in the order the result array lists them.
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getBabyMonitorCalendar: "), "UserRequestManager") == 1001) {
            JSONArray jsonArray = responseData.getJsonResult().optJSONArray("result");
            List<String> dayList = new ArrayList<>();
            try {
                // onSuccess is called only after every element has been read, so the caller never
                // gets a partial day list. If reading throws, the stack trace is printed and
                // neither callback method runs.
                for (int num = 0; num < jsonArray.length(); num++) {
                    dayList.add(jsonArray.getString(num));
                }
                callback.onSuccess(dayList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
}
