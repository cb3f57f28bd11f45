package com.fenrofen.sdk;

import android.text.TextUtils;
import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DevicesWithNewestMsg;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.callback.IValidateCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.b_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

// Builds and sends the HTTP requests for user, device, family, friend and account operations,
// and handles their responses.
public final class UserRequestManager {

    public static UserRequestManager instance;

    public static String baseUrl;

    public b_2 disposable, disposable2, disposable3, cacheDisposable, disposable4;
    public HttpClient httpClient;


    /**
     * userID is read from the FenrofenUser singleton, not from fenrofenUser. The fenrofenUser argument is
     * used only as the request tag.
     */
    public final void submitFeedback(FenrofenUser fenrofenUser, final IStringResultCallback callback, String msgId, String workOrderNo) {
        RequestParams params = new RequestParams(5);
        params.put("userID", String.valueOf(FenrofenUser.getInstance().getUserInfo().getUserID()));
        params.put("msgId", msgId);
        params.put("workOrderNo", workOrderNo);
        String url = FenrofenSmartSdk.apiServer + "/fenrofen/app/customer/message/feedback";
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/fenrofen/app/customer/message/feedback")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> onFeedbackResult(callback, responseData, flag)));
    }


    public final void updateLatestLocationFenceList(String fenceList, String deviceId, String snNum, Object tag, final IStringResultCallback callback) {
        // The fence list is forwarded as the "details" value without any change. The request tag
        // comes from the caller and not from a FenrofenUser.
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "details", fenceList);
        params.put("snNum", snNum);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/pet/locator/dummy/fencing/update";
        StringBuilder sb = new StringBuilder();
        sb.append("--->updateLatestLocationFenceList: url--");
        sb.append(FenrofenSmartSdk.apiServer);
        sb.append("/v1/app/pet/locator/dummy/fencing/update");
        Logger.i("UserRequestManager", sb.toString());
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/pet/locator/dummy/fencing/update")))
                .params(params.build());
        request.tag = tag;
        request.execute(new ResponseStringCallback((responseData, flag) -> onFenceListUpdateResult(callback, responseData, flag)));
    }

    public static void deleteDeviceEvents(FenrofenUser fenrofenUser, final IResultCallback callback, String deviceId) {
        RequestParams params = RequestFactory.createRequest(5, "deviceID", deviceId);
        String url = FenrofenSmartSdk.apiServer + "/v3/app/event/delete/device";
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v3/app/event/delete/device")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> {
                    // Only 1001 counts as success here. Any other code is passed to onError
                    // together with the server's message.
                    if (responseData.getResultCode() == 1001) {
                        callback.onSuccess();
                    } else {
                        callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                    }
        }));
    }


    public static void getDoorlockEventCalendar(FenrofenUser fenrofenUser, final IBaseModelCallback callback, String deviceId, String month) {
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "month", month);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/doorlock/event/calendar";
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/doorlock/event/calendar")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> onDataResult(callback, responseData, flag)));
    }

    public final void getPetFoodDeliveryYear(String deviceId, Object tag, final IStringResultCallback callback) {
        RequestParams params = RequestFactory.createRequest(5, "deviceID", deviceId);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/pet/food-delivery/event/year";
        StringBuilder sb = new StringBuilder();
        sb.append("--->getPetFoodDeliveryYear: ");
        sb.append(FenrofenSmartSdk.apiServer);
        sb.append("/v1/app/pet/food-delivery/event/year---");
        sb.append(deviceId);
        Logger.i("UserRequestManager", sb.toString());
        GetRequest2 getRequest = new GetRequest2(url);
        // Login and common parameters sent with the request
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            TokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
            CountryParams.putCountryParams(userInfo, "countryCode",
                    UserIdPrinter.printUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putSourceApp(map, "sourceApp", FenrofenSmartSdk.partnerId, map, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (GetRequest2) ((GetRequest2) HttpRequestFactory2.buildBaseParamsRequest(this, map, getRequest))
                .params(params.build());
        request.tag = tag;
        request.execute(new ResponseStringCallback((responseData, flag) -> onPetFoodDeliveryYearResult(callback, responseData, flag)));
    }

    public final void joinHome(FenrofenUser fenrofenUser, final IResultCallback callback, List familyIds) {
        RequestParams params = new RequestParams(5);
        // The family ID list is sent as one JSON array string, so the IDs 1 and 2 become "[1,2]".
        String gsonString = GsonUtil.toJson(familyIds);
        params.put("homeIDList", gsonString);
        Logger.i("tag", "--->joinFamily--start:" + FenrofenSmartSdk.apiServer + "/v1/app/home/join; homeIDList-" + gsonString);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/home/join";
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/home/join")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> onJoinHomeResult(callback, responseData, flag)));
    }


    public final void getPrivacyPolicyCode(FenrofenUser fenrofenUser, final IValidateCallback callback, String mail) {
        RequestParams params = new RequestParams(5);
        // When SdkUtils.isEncrypt is set, the same timestamp goes out as localTime and is passed
        // to encodeParam together with the request path. The two must stay the same value and the
        // path must match the URL below, so neither should be recomputed separately.
        if (SdkUtils.isEncrypt) {
            long timestamp = System.currentTimeMillis();
            params.put("localTime", String.valueOf(timestamp));
            params.put("receiveEmail", SdkUtils.encodeParam(mail, "/v1/app/user/info/verify/code/get", timestamp));
        } else {
            // Without encryption the address is sent as given and no localTime is added.
            params.put("receiveEmail", mail);
        }
        Logger.i("tag", "--->getPrivacyPolicyCode: receiveEmail--", mail);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/user/info/verify/code/get";
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/user/info/verify/code/get")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> onPrivacyPolicyCodeResult(callback, responseData, flag)));
    }

    public static void startCloudTrial(FenrofenUser fenrofenUser, final IResultCallback callback, String deviceId) {
        RequestParams params = RequestFactory.createRequest(5, "deviceID", deviceId);

        String url = FenrofenSmartSdk.apiServer + "/v1/app/cloud/trial";
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/cloud/trial")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> {
                // As elsewhere in this class, 1001 is the only success code. Every other code goes
                // to onError.
                if (responseData.getResultCode() == 1001) {
                    callback.onSuccess();
                } else {
                    callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                }
        }));
    }


    public static void getBabyBindDeviceList(FenrofenUser fenrofenUser, final IStringResultCallback callback, String babyId) {
        RequestParams params = RequestFactory.createRequest(5, "babyId", babyId);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/baby/bind/deviceList";
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/baby/bind/deviceList")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> {
            // On success the raw result string is handed over without parsing, so callers must
            // parse it themselves.
            if (responseData.getResultCode() == 1001) {
                String str = responseData.getResult();
                callback.onSuccess(str);
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public final void setAlarmStatus(FenrofenUser fenrofenUser, final IStringResultCallback callback, List<CameraInfo> infos) {
        RequestParams params = new RequestParams(5);
        StringBuffer buffer = new StringBuffer();
        // The IDs are joined with commas and no trailing comma, so devices A, B and C give
        // "A,B,C". A null or empty list still sends deviceIdList as an empty string rather than
        // omitting it.
        if (infos != null && infos.isEmpty() == false) {
            for (int i = 0; i < infos.size(); i++) {
                if (i == infos.size() - 1) {
                    buffer.append(infos.get(i).getDeviceID());
                } else {
                    buffer.append(infos.get(i).getDeviceID() + ",");
                }
            }
        }
        params.put("deviceIdList", buffer.toString());
        Logger.i("UserRequestManager", "--->setAlarmStatus--deviceIdList: ", buffer.toString());
        String url = FenrofenSmartSdk.apiServer + "/v1/app/device/notify/update";
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/device/notify/update")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> onAlarmStatusResult(callback, responseData, flag)));
    }


    public final void getAlarmFrequentlyInfo(FenrofenUser fenrofenUser, final IStringResultCallback callback) {
        RequestParams params = new RequestParams(5);
        Logger.i("UserRequestManager", "--->getAlarmFrequentlyInfo--start");
        String url = FenrofenSmartSdk.apiServer + "/v1/app/device/notify/list";
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/device/notify/list")))
                .params(params.build());
        request.tag = fenrofenUser;
        // The response handler is given the raw response and its int flag.
        request.execute(new ResponseStringCallback((responseData, i) -> handleAlarmFrequentlyInfo(callback, responseData, i)));
    }

    public final void setDeviceAbility(FenrofenUser fenrofenUser, final IStringResultCallback callback, String uuid, String key, String value) {
        RequestParams params = FormBuilders.buildForm("deviceID", uuid, 5, "key", key);
        params.put("value", value);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/device/ability/set";
        StringBuilder sb = new StringBuilder();
        sb.append("--->setDeviceAbility: ");
        sb.append(FenrofenSmartSdk.apiServer);
        sb.append("/v1/app/device/ability/set");
        Logger.i("UserRequestManager", sb.toString());
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/device/ability/set")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> onDeviceAbilitySetResult(callback, responseData, flag)));
    }

    public final void addHomeMember(String homeId, String memberId, List deviceList, FenrofenUser fenrofenUser, final IResultCallback callback) {
        RequestParams params = FormBuilders.buildForm("homeID", homeId, 5, "memberID", memberId);
        // deviceAuthorityList is added only for a non-empty list. A null or empty list omits the
        // key, although the log line below still prints the serialized value.
        if (deviceList != null && !deviceList.isEmpty()) {
            String gsonString = GsonUtil.toJson(deviceList);
            params.put("deviceAuthorityList", gsonString);
        }
        Logger.i("tag", "--->addHomeMember--start:" + FenrofenSmartSdk.apiServer + "/v1/app/home/member/add; familyId-" + homeId + "; memberId-" + memberId + "; deviceAuthorityList-" + GsonUtil.toJson(deviceList));
        String url = FenrofenSmartSdk.apiServer + "/v1/app/home/member/add";
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/home/member/add")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> onAddHomeMemberResult(callback, responseData, flag)));
    }


    public final void getIntercomOssToken(FenrofenUser fenrofenUser, final IStringResultCallback callback, String deviceId) {
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        RequestParams params = new RequestParams(5);
        // deviceID, userID, userToken and phoneType are written into the URL query itself. The
        // RequestParams passed below carries no entries of its own.
        String url = FenrofenSmartSdk.apiServer + "/v1/app/oss/token/voice/intercom/get?deviceID=" + deviceId + "&userID=" + userInfo.getUserID() + "&userToken=" + userInfo.getUserToken() + "&phoneType=a";
        GetRequest2 getRequest = new GetRequest2(url);
        // Login and common parameters sent with the request
        HashMap map = new HashMap<>();
        UserInfo currentUserInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", currentUserInfo.getUserToken());
            TokenPrinter.printToken(currentUserInfo, new StringBuilder("userInfoToken:"), System.out);
            CountryParams.putCountryParams(currentUserInfo, "countryCode",
                    UserIdPrinter.printUserId(currentUserInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putSourceApp(map, "sourceApp", FenrofenSmartSdk.partnerId, map, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (GetRequest2) ((GetRequest2) HttpRequestFactory2.buildBaseParamsRequest(this, map, getRequest))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> {
            // The code returned by logResultCode is the one compared with 1001. The error branch
            // reports the code straight from responseData.
            final int resultCode = ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getIntercomOssToken:"), "tag");
            if (resultCode == 1001) {
                callback.onSuccess(responseData.getResult());
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public static void deleteFriends(FenrofenUser fenrofenUser, final IResultCallback callback, String uidsToDel) {
        // This request builds its login and common parameters in a plain map and passes that map
        // as the POST parameters. It does not use a RequestParams form.
        HashMap tParas = new HashMap<>();
        UserInfo userInfo = getInstance().getUserInfo();
        // userToken, userID and countryCode are added only for a logged-in user. The common keys
        // and sourceApp are always added.
        if (FenrofenUser.getInstance().isLogin()) {
            tParas.put("phoneCode", UserParamsHelper2.putUserParams(userInfo, "userToken", "userID", "countryCode", tParas));
        }
        tParas.put("t", CommonRequestParams.putCommonParams(tParas, "phoneType", "appVer", "appVerCode", "lngType"));
        tParas.put("sourceApp", FenrofenSmartSdk.partnerId);
        // A null uidsToDel leaves userIDSAll out of the request instead of sending an empty value.
        if (uidsToDel != null) {
            tParas.put("userIDSAll", uidsToDel);
        }
        String url = FenrofenSmartSdk.apiServer + "/ppstrongs/deleteMoreFriend.action";
        HttpRequest request = (PostRequest2) new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/ppstrongs/deleteMoreFriend.action"));
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(tParas));
        HttpRequest paramsRequest = (PostRequest2) request.params(tParas);
        paramsRequest.tag = fenrofenUser;
        paramsRequest.execute(new ResponseStringCallback((responseData, flag) -> {
            // Only 1001 calls onSuccess. All other codes report the server code and message.
            if (responseData.getResultCode() == 1001) {
                callback.onSuccess();
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }


    public final void getNewEventList(FenrofenUser fenrofenUser, final IBaseModelCallback callback) {
        RequestParams params = new RequestParams(5);
        // Every partnerId except "39" asks for events of all devices with listAllDevice=1. For
        // "39" the key is left out entirely. partnerId must be non-null here, or equals throws.
        if (!FenrofenSmartSdk.partnerId.equals("39")) {
            params.put("listAllDevice", "1");
        }
        String url = FenrofenSmartSdk.apiServer + "/v3/app/event/new/get";
        HttpRequest request = (GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v3/app/event/new/get"));
        request.tag = fenrofenUser;
        ((GetRequest2) request.params(params.build()))
                .execute(new ResponseStringCallback((responseData, flag) -> onNewEventListResult(callback, responseData, flag)));
    }


    public final void get4GDeviceFlowV2(FenrofenUser fenrofenUser, final IStringResultCallback callback, String uuid, String deviceId, String payType) {
        RequestParams params = new RequestParams(5);
        // deviceId takes priority. uuid is sent only when deviceId is null or empty, and never
        // both, so the server receives exactly one identifier.
        if (TextUtils.isEmpty(deviceId) == false) {
            params.put("deviceID", deviceId);
        } else {
            params.put("uuid", uuid);
        }
        params.put("payType", payType);
        String url = FenrofenSmartSdk.apiServer + "/v2/app/4g/traffic/package";
        StringBuilder sb = new StringBuilder();
        sb.append("--->get4GDeviceFlowV2: url--");
        sb.append(FenrofenSmartSdk.apiServer);
        sb.append("/v2/app/4g/traffic/package");
        Logger.i("UserRequestManager", sb.toString());
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v2/app/4g/traffic/package")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, flag) -> onDeviceFlowResult(callback, responseData, flag)));
    }

    /**
     * Result code 1004 is also reported through onSuccess with the time left read from the JSON
     * result, just like 1001. Only codes other than these two reach onError. Callers cannot tell
     * the two success cases apart.
     */
    public final void onPrivacyPolicyCodeResult(IValidateCallback callback, ResponseData responseData, int i) {
        int resultCode = ResultCodeLogger.logResultCode(responseData, ResponseFormatter.appendResultCode(responseData, new StringBuilder("--->getPrivacyPolicyCode: "), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(JsonUtil.getTimeLeft(responseData.getJsonResult()));
        } else if (responseData.getResultCode() == 1004) {
            callback.onSuccess(JsonUtil.getTimeLeft(responseData.getJsonResult()));
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleDeleteAlarmVoice(IResultCallback callback, ResponseData responseData, int i) {
        // The code returned by logResultCode decides the branch. Only 1001 is treated as success.
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->deleteAlarmVoice: "), "UserRequestManager") == 1001) {
            callback.onSuccess();
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public static void updateFaceName(FenrofenUser fenrofenUser, IResultCallback callback, String faceId, String faceName) {
        // The tag is captured so that the result handler receives the same object that was set on
        // the request.
        Object tag = fenrofenUser;
        RequestParams params = FormBuilders.buildForm("faceID", faceId, 5, "faceName", faceName);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/face/name/update";
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/face/name/update")))
                .params(params.build());
        request.tag = fenrofenUser;
        // The result handler gets the tag as well as the response.
        request.execute(new ResponseStringCallback((responseData, flag) -> onFaceNameUpdateResult(tag, callback, responseData, flag)));
    }

    public final void setAiFilterEnable(int fliterTag, FenrofenUser fenrofenUser, final IStringResultCallback callback, String deviceId) {
        RequestParams params = RequestFactory.createRequest(5, "deviceID", deviceId);
        // The filter value is sent as its decimal string form, so 3 becomes "3".
        params.put("filterTag", fliterTag + "");
        Logger.i("UserRequestManager", "--->setAiFilterEnable--deviceID: " + deviceId);
        String url = FenrofenSmartSdk.apiServer + "/v1/app/ai/alarm/filter-tag/update";
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/ai/alarm/filter-tag/update")))
                .params(params.build());
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, i) -> {
            handleAndLogResponse(callback, responseData, i);
        }));
    }

    /**
     * On success the "device" array of the JSON result is converted into a list of
     * DevicesWithNewestMsg. Failures go to onFailed, which this callback type uses in place of
     * onError.
     */
    public final void handleDeviceMessageList(IBaseModelCallback callback, ResponseData responseData, int i) {
        if (responseData.getResultCode() == 1001) {
            callback.onSuccess((ArrayList<DevicesWithNewestMsg>) GsonUtil.fromJson(responseData.getJsonResult()
                    .optBaseJSONArray("device").toString(), new TypeToken<ArrayList<DevicesWithNewestMsg>>() {
            }));
        } else {
            callback.onFailed(responseData.getResultCode(),
                    responseData.getErrorMessage());
        }

    }
}
