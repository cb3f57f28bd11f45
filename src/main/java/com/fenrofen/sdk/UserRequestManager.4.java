package com.fenrofen.sdk;

import android.util.Base64;
import com.fenrofen.sdk.http.HttpClient;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;
import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import io.reactivex.disposables.b_2;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import app.network.RequestParams;
import app.network.ResponseStringCallback;
import org.json.JSONException;

/**
 * 请求控制层
 */
public final class UserRequestManager {

    public b_2 disposable;
    /**
     * handleSoundFlag uses this to save user info. It must be assigned before that handler runs,
     * or the save throws NullPointerException.
     */
    public HttpClient httpClient;

    /**
     * Each handler has the same shape: log the response, treat 1001 as the only success, and
     * otherwise pass data's own result code and message to onError. The int argument is not read.
     */
    public final void handleGetSimInfo(IStringResultCallback callback, ResponseData data, int mId) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getSimInfo: url--"), "UserRequestManager");

        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);

        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleSetAlarmStatus(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResponseLogUtil.logResponse(data, "UserRequestManager", "--->setAlarmStatus: ");
        if (resultCode == 1001) {
            // Success reports an empty string, not the server result.
            callback.onSuccess("");
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleTrialServerPackage(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResponseLogUtil.logResponse(data, "UserRequestManager", "--->trialServerPackage: ");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    /**
     * Sends deviceID and day as signed params on a GET to /v1/app/monitor/data/overview/get. The
     * response goes to handleMrdaOverviewData together with the caller's callback.
     */
    public final void getMrdaOverviewData(String deviceId, String day, Object obj, IStringResultCallback callback) {
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "day", day);

        Logger.i("UserRequestManager", StringBuilderAppender.appendAll(new StringBuilder("--->getMrdaOverviewData: "), FenrofenSmartSdk.apiServer,
                "/v1/app/monitor/data/overview/get---", deviceId, ";day---").append(day).toString());

        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/monitor/data/overview/get");

        GetRequest2 request = new GetRequest2(url);

        HashMap paramMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // The user fields (userToken, plus the userID, countryCode and phoneCode keys passed
        // below) are added only for a logged-in user. Otherwise the request carries just the
        // common fields and sourceApp.
        if (FenrofenUser.getInstance().isLogin()) {
            paramMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);

            PrintStream out2 = System.out;
            UserParamsHelper2.putUserParams(
                    userInfo,
                    "countryCode",
                    UserInfoUtil.appendUserInfo(
                            userInfo,
                            new StringBuilder("userInfoID:"),
                            out2,
                            paramMap,
                            "userID"
                    ),
                    "phoneCode",
                    paramMap
            );
        }
        // paramMap is passed to the helper along with the common key names, and whatever the
        // helper returns is stored under "t".
        paramMap.put("t",
                CommonRequestParams.putCommonParams(
                        paramMap,
                        "phoneType",
                        "appVer",
                        "appVerCode",
                        "lngType"
                )
        );

        ParamLogger.putAndLog(paramMap, "sourceApp", FenrofenSmartSdk.partnerId, paramMap, "请求参数:");


        // deviceID and day go in through the signed params from buildForm, not through paramMap.
        HttpRequest httpRequest = (GetRequest2) ((GetRequest2) HttpRequestFactory2.buildRequest(this, paramMap, request))
                .withParams(params.getSignedParamsWithToken());
        // The caller's obj is attached as the request tag.
        httpRequest.tag = obj;

        httpRequest.execute(new ResponseStringCallback((data, code) -> {
            handleMrdaOverviewData(callback, data, code);
        }));

    }

    public final void handleRemoveCustomAiTag(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->removeCustomAiTag: "), "UserRequestManager");

        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleSetHumanDetSensitivity(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setHumanDetSensitivity: "), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleUploadStat(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->uploadStat: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleGetDiscountsInfo(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->getDiscountsInfo: "), "---"), "UserRequestManager");

        if (resultCode == 1001) {
            // Callers always get a JSON array string: the saleList from "result", or "[]" when
            // "result" is absent.
            if (data.getJsonResult().has("result")) {
                String jsonResult = data.getJsonResult().optBaseJSONObject("result").optBaseJSONArray("saleList").toString();

                callback.onSuccess(jsonResult);
            } else {
                callback.onSuccess("[]");
            }
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleGetPetFoodDeliveryOverview(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getPetFoodDeliveryOverview: "), "UserRequestManager");

        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleUploadOtherProblemFeedback(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->uploadOtherProblemFeedback: "), "---"), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleGetPromotion(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->getPromotion: "), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleSetPirDetection(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setPirDetection: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleGetBabySoothingMusic(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getBabySoothingMusic: "), "UserRequestManager");

        if (resultCode == 1001) {
            JsonResponseUtils.deliverJsonString(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleSetFlightPirEnable(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setFlightPirEnable: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleWebRequestOld(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->webRequestOld:"), "--"), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleOrderRevokeRefund(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResponseLogUtil.logResponse(data, "UserRequestManager", "--->orderRevokeRefund: ");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleSetAddResult(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->setAddResult: "), "--"), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleOneDeviceOrderRebind(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResponseLogUtil.logResponse(data, "UserRequestManager", "--->oneDeviceOrderRebind: ");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleSetFlightLinkSirenEnable(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setFlightLinkSirenEnable: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleGetStoreUrl(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->getStoreUrl: "), "--"), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleSetPetLighting(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setPetLighting: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleSetFlightSirenEnable(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setFlightSirenEnable: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleSetFlightLinkSirenEnableCallback(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setFlightLinkSirenEnable: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());

        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleSetMusicPlayMode(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setMusicPlayMode: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleGetDeviceSignature(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getDeviceSignature: "), "UserRequestManager");

        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleSetWifiFrequency(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setWifiFrequency: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleGetNewSearchMark(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->getNewSearchMark: "), "---"), "UserRequestManager");

        if (resultCode == 1001) {
            // success is not reported to the callback
            return;
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleUpdateLatestPetInfo(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->updateLatestPetInfo: "), "--"), "UserRequestManager");

        if (resultCode == 1001) {
            JsonResponseUtils.deliverJsonString(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    /**
     * Fails at once with code 104 when there is no user info, and then no request is sent.
     */
    public final void getOssImageToken(FenrofenUser fenrofenUser, IStringResultCallback iStringResultCallback, String str) {
        if (getUserInfo2() == null) {
            iStringResultCallback.onError(104, "UserInfo is null");
            return;
        }
        String url = FenrofenSmartSdk.apiServer;
        StringBuilder sb = new StringBuilder();
        // The deviceID goes into the URL query string exactly as given, not through signed params,
        // so nothing here encodes or signs it.
        sb.append("/cloud/app/alert-img/oss-down-token?deviceID=");
        sb.append(str);
        String urlString = url + sb;
        GetRequest2 request = new GetRequest2(urlString);

        HashMap paramMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // The user fields are added only when logged in, even though the check above only requires
        // user info to be present.
        if (FenrofenUser.getInstance().isLogin()) {
            paramMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);

            PrintStream out2 = System.out;
            UserParamsHelper2.putUserParams(
                    userInfo,
                    "countryCode",
                    UserInfoUtil.appendUserInfo(
                            userInfo,
                            new StringBuilder("userInfoID:"),
                            out2,
                            paramMap,
                            "userID"
                    ),
                    "phoneCode",
                    paramMap
            );
        }
        paramMap.put("t",
                CommonRequestParams.putCommonParams(
                        paramMap,
                        "phoneType",
                        "appVer",
                        "appVerCode",
                        "lngType"
                )
        );

        ParamLogger.putAndLog(paramMap, "sourceApp", FenrofenSmartSdk.partnerId, paramMap, "请求参数:");

        // There is no withParams call, so this request carries only paramMap.
        HttpRequest httpRequest = (GetRequest2) HttpRequestFactory2.buildRequest(this, paramMap, request);
        httpRequest.tag = fenrofenUser;

        httpRequest.execute(new ResponseStringCallback((data, code) -> {
            // This is logged under "tag", not "UserRequestManager", so it will not show up when
            // filtering on the class name.
            int i = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getOssImageToken:"), "tag");
            if (i == 1001) {
                iStringResultCallback.onSuccess(data.getResult());
            } else {
                iStringResultCallback.onError(data.getResultCode(), data.getErrorMessage());

            }
        }));
    }

    public final void handleGetCustomerAdvertChat(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->getCustomerAdvertChat: "), "---"), "UserRequestManager");

        if (resultCode == 1001) {
            // When the response has no "result", neither onSuccess nor onError is called, so a
            // caller waiting on this callback gets no answer.
            if (data.getJsonResult().has("result")) {
                JsonResponseUtils.deliverJsonString(data, "result", callback);

            }
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }

    }

    /**
     * Builds the request the same way as getMrdaOverviewData, but against
     * /v1/app/pet/food-delivery/event/day. The response goes to handlePetFoodDeliveryDay.
     */
    public final void getPetFoodDeliveryDay(String deviceId, String day, Object obj, IStringResultCallback callback) {
        RequestParams params = FormBuilders.buildForm("deviceID", deviceId, 5, "day", day);

        Logger.i("UserRequestManager", StringBuilderAppender.appendAll(new StringBuilder("--->getPetFoodDeliveryDay: "), FenrofenSmartSdk.apiServer,
                "/v1/app/pet/food-delivery/event/day---", deviceId, ";day---").append(day).toString());

        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/pet/food-delivery/event/day");

        GetRequest2 request = new GetRequest2(url);

        HashMap paramMap = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // As in getMrdaOverviewData, the user fields are added only when logged in.
        if (FenrofenUser.getInstance().isLogin()) {
            paramMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), out);

            PrintStream out2 = System.out;
            UserParamsHelper2.putUserParams(
                    userInfo,
                    "countryCode",
                    UserInfoUtil.appendUserInfo(
                            userInfo,
                            new StringBuilder("userInfoID:"),
                            out2,
                            paramMap,
                            "userID"
                    ),
                    "phoneCode",
                    paramMap
            );
        }
        paramMap.put("t",
                CommonRequestParams.putCommonParams(
                        paramMap,
                        "phoneType",
                        "appVer",
                        "appVerCode",
                        "lngType"
                )
        );

        ParamLogger.putAndLog(paramMap, "sourceApp", FenrofenSmartSdk.partnerId, paramMap, "请求参数:");


        // deviceID and day travel in the signed params, not in paramMap.
        HttpRequest httpRequest = (GetRequest2) ((GetRequest2) HttpRequestFactory2.buildRequest(this, paramMap, request))
                .withParams(params.getSignedParamsWithToken());
        httpRequest.tag = obj;

        httpRequest.execute(new ResponseStringCallback((data, code) -> {
            handlePetFoodDeliveryDay(callback, data, code);
        }));
    }

    public final void handleGet4GDeviceBindMsg(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->get4GDeviceBindMsg: "), "--"), "UserRequestManager");

        if (resultCode == 1001) {
            JsonResponseUtils.deliverJsonString(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleServiceBindDevice(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResponseLogUtil.logResponse(data, "UserRequestManager", "--->serviceBindDevice: ");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    /**
     * Logs under the same "setFlightLinkSirenEnable" label as handleSetFlightLinkSirenEnable and
     * handleSetFlightLinkSirenEnableCallback, so their log lines cannot be told apart.
     */
    public final void handleSetFlightLinkSirenEnable2(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setFlightLinkSirenEnable: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());

        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleGetPetEatOverview(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getPetEatOverview: "), "UserRequestManager");

        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    /**
     * Only result code 1001 is success. When SdkUtils.isEncrypt is set, the userAccount inside
     * "result" is decoded and then handed back as Base64, so in that mode callers must
     * Base64-decode it, and in the other mode they must not.
     */
    public final void handleGetUserInfo(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->getUserInfo: "), "--"), "UserRequestManager");

        if (resultCode == 1001) {
            String jsonResult = data.getJsonResult().opt("result").toString();
            if (SdkUtils.isEncrypt && data.getJsonResult().opt("result") != null) {
                try {
                    BaseJSONObject baseJSONObject = new BaseJSONObject(jsonResult);
                    // The decode is tied to the fixed path "/v1/app/user/info/get" and to the
                    // serverTime of the same object. A missing serverTime counts as 0, and a
                    // non-numeric one throws NumberFormatException, which the catch below does not
                    // handle.
                    String account = SdkUtils.decodeParam(baseJSONObject.optString("userAccount"), "/v1/app/user/info/get", Long.parseLong(baseJSONObject.optString("serverTime", "0")));
                    // NO_WRAP keeps the Base64 text on one line, so the value stays a single JSON
                    // string with no line breaks in it.
                    baseJSONObject.put("userAccount", Base64.encodeToString(account.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                    jsonResult = baseJSONObject.toString();
                } catch (JSONException e) {
                    // A JSON failure here escapes as an unchecked exception and never reaches
                    // callback.onError.
                    throw new RuntimeException(e);
                }
            }
            callback.onSuccess(jsonResult);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleGetDeviceStatus(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, ResponseFormatter.appendResultCode(data,
                new StringBuilder("--->getDeviceStatus: "), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            JsonResponseUtils.deliverJsonString(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    /**
     * Unlike the other handlers, this one checks data.getResultCode() directly and logs nothing.
     * The soundFlag is read from the top level of the response, not from "result".
     */
    public final void handleSoundFlag(IStringResultCallback callback, ResponseData data, int i) {
        if (data.getResultCode() == 1001) {
            String optString = data.getJsonResult().optString("soundFlag");
            UserInfo userInfo = getUserInfo2();
            userInfo.setSoundFlag(optString);
            // The cached user info is updated and saved before onSuccess runs, so code inside the
            // callback already sees the new sound flag.
            httpClient.saveUserInfo(userInfo);
            callback.onSuccess(optString);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    public final void handleSetBellSleepDelay(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setBellSleepDelay: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());

        }
    }

    /**
     * Uses IResultCallback, so success carries no payload.
     */
    public final void handleRequestActiveAi(IResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->requestActiveAi: "), "UserRequestManager");

        if (resultCode == 1001) {
            callback.onSuccess();
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }
}
