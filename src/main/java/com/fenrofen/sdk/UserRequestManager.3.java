package com.fenrofen.sdk;

import android.text.TextUtils;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.http.HttpClient;
import java.io.PrintStream;
import java.util.HashMap;
import network.ParamsBuilder;
import network.ResponseCallback;
import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;

/**
 * Turns server responses into callback calls, and builds the pet eating request. Every handler has
 * the same shape. The code returned by the logging helper picks the branch: 1001 goes to
 * onSuccess, and any other code goes to onError with the server's code and message. Each response
 * yields exactly one callback, except where handleGetHuntList throws. The trailing int parameter
 * of the handlers is never read.
 */
public final class UserRequestManager {

    public HttpClient httpClient;

    /**
     * One log tag for every handler here, so filtering on it shows all of these requests together.
     */
    private static final String TAG_MODULE = "UserRequestManager";

    public static String baseUrl;

    /**
     * Forwards getResult() unchanged on success. There is no parsing, so any payload counts as
     * success when the code is 1001.
     */
    public final void handleSetMechanicalChimeEnable(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setMechanicalChimeEnable: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetMarkTime(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setMarkTime: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetTimeZoneList(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        // The result code is appended to the prefix first, and the builder returned here is what
        // the second helper logs from.
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getTimeZoneList: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetDoublePirStatus(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setDoublePirStatus: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    /**
     * Delivers only the first element of the "result" array, as a string, and later elements are
     * dropped. A missing or empty array still reports success, with an empty string.
     */
    public final void handleGetHuntList(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getHuntList: url--"), TAG_MODULE)) {
            case 1001:
                String strOptString = "";
                try {
                    Object objOpt = responseData.getJsonResult().optBaseJSONArray("result");
                    // A null or empty array leaves strOptString as the empty string set above.
                    if (objOpt != null && ((BaseJSONArray) objOpt).length() > 0) {
                        strOptString = ((BaseJSONArray) objOpt).get(0).toString();
                    }
                } catch (Exception e10) {
                    // Any exception while reading the array escapes as an unchecked
                    // RuntimeException. Neither onSuccess nor onError is called for that response.
                    throw new RuntimeException(e10);
                }
                Logger.i(TAG_MODULE, "--->getHuntList: r--" + strOptString);
                stringResultCallback.onSuccess(strOptString);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    /**
     * The separator here is "---" rather than "--", which only changes the log text.
     */
    public final void handleTrialDiscounts(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->trialDiscounts: "), "---");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleUpdateLatestWifiFenceList(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->updateLatestWifiFenceList: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                // The "result" field is handed to JsonResponseUtils.deliverJsonString, and that
                // helper makes the success call. This branch calls onSuccess nowhere itself.
                JsonResponseUtils.deliverJsonString(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleLogStoreClick(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->logStoreClick: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleUploadAlarmVoice(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->uploadAlarmVoice: "), TAG_MODULE)) {
            case 1001:
                JsonResponseUtils.deliverJsonString(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    /**
     * Hands out the device token only after it has been decoded with the session's user token and
     * checked against the current user ID and the response's "t" value. When any check fails,
     * onSuccess still runs, with null.
     */
    public final void handleGetDeviceToken(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getDeviceToken: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                // Stays null when the response has no "result" key, yet the call still ends in
                // onSuccess. Callers must handle a null token on the success path.
                String str = null;
                if (responseData.getJsonResult() != null && responseData.getJsonResult().has("result")) {
                    BaseJSONObject baseJSONObjectOptBaseJSONObject = responseData.getJsonResult().optBaseJSONObject("result");
                    String strOptString = baseJSONObjectOptBaseJSONObject.optString("token");
                    String strOptString2 = baseJSONObjectOptBaseJSONObject.optString("t");
                    // The session must hold user info here, since getUserInfo() is dereferenced
                    // with no check.
                    String userToken = FenrofenUser.getInstance().getUserInfo().getUserToken();
                    long userID = FenrofenUser.getInstance().getUserInfo().getUserID();
                    String strDecodeDeviceToken = decodeDeviceToken(userToken, strOptString, true);
                    // The decoded value reads token.userId.t; it is accepted only when both trailing parts match.
                    if (TextUtils.isEmpty(strDecodeDeviceToken) || TextUtils.isEmpty(strOptString2)) {
                        strDecodeDeviceToken = null;
                    } else {
                        // split takes a regular expression, so the dot is escaped. An unescaped
                        // "." would match every character and leave no parts. Example: "abc.42.9"
                        // splits into ["abc", "42", "9"].
                        String[] strArrSplit = strDecodeDeviceToken.split("\\.");
                        // Exactly three parts are required, so a token that itself contains a dot
                        // is rejected. userID is compared in its decimal String form: 42L must
                        // match "42".
                        if (strArrSplit.length != 3 || !TextUtils.equals(strOptString2, strArrSplit[2]) || !TextUtils.equals(String.valueOf(userID), strArrSplit[1])) {
                            strDecodeDeviceToken = null;
                        } else {
                            // Only the first part is passed on; the user ID and "t" parts are
                            // dropped.
                            strDecodeDeviceToken = strArrSplit[0];
                        }
                    }
                    // Logs only whether a token was obtained, never its value.
                    Logger.i("getDeviceToken", TextUtils.isEmpty(strDecodeDeviceToken) ? "empty" : "received");
                    str = strDecodeDeviceToken;
                }
                stringResultCallback.onSuccess(str);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetPetFoodDeliveryPeriod(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getPetFoodDeliveryPeriod: "), TAG_MODULE)) {
            case 1001:
                // JsonResultExtractor.dispatchStringResult makes the success call for the "result"
                // field. This handler does not call onSuccess directly.
                JsonResultExtractor.dispatchStringResult(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetWirelessChimeSelectSong(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setWirelessChimeSelectSong: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetFlightLinkSirenEnable(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightLinkSirenEnable: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetShareDevicesPermissions(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getShareDevicesPermissions: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                JsonResultExtractor.dispatchStringResult(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetCustomerAdvertNoInterest(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getCustomerAdvertNoInterest: "), "---");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetSoundLightSelectSong(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setSoundLightSelectSong: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    /**
     * Identical to handleSetFlightLinkSirenEnable, log prefix included, so the logs cannot tell
     * the three variants apart.
     */
    public final void handleSetFlightLinkSirenEnable2(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightLinkSirenEnable: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetLatestPetInfo(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getLatestPetInfo: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                JsonResponseUtils.deliverJsonString(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleUploadProblemFeedback(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->uploadProblemFeedback: "), "---");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetAnimalDetectionSensitivity(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setAnimalDetectionSensitivity: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    /**
     * Success carries no payload, because IResultCallback.onSuccess takes no arguments here. The
     * response's result is discarded on that path.
     */
    public final void handleDeviceBindOrder(IResultCallback iResultCallback, ResponseData responseData, int i) {
        // The logging and branch code come from ResponseLogUtil.logResponse, whose argument order
        // differs from ResultCodeLogger.logResultCode.
        switch (ResponseLogUtil.logResponse(responseData, TAG_MODULE, "--->deviceBindOrder: ")) {
            case 1001:
                iResultCallback.onSuccess();
                break;
            default:
                iResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    /**
     * Fetches one day of pet eating events for a device, and the response goes to
     * handlePetEatDayResult. The query parameters come from paramsBuilder alone (deviceID and
     * day). The map built below is handed to RequestHeaderHelper.applyHeaders.
     */
    public final void getPetEatDay(String str, String str2, Object obj, IStringResultCallback iStringResultCallback) {
        ParamsBuilder paramsBuilder = RequestParamsHelper.createParams("deviceID", str, 5, "day", str2);
        Logger.i(TAG_MODULE, LogMessageBuilder.appendAll(new StringBuilder("--->getPetEatDay: "), FenrofenSmartSdk.apiServer,
                "/v1/app/pet/eat/event/day---", str, ";day---").append(str2).toString());
        // Uses the apiServer value read at call time, so a server switch takes effect on the next
        // request.
        String url = UrlBuilder.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/pet/eat/event/day");
        GetRequest2 getRequest = new GetRequest2(url);
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // The user token, user ID, country code and phone code are added only for a logged-in
        // user, and anonymous calls carry just the common entries. userInfo is fetched before the
        // check but read only inside it.
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            PrintStream printStream = System.out;
            UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), printStream);
            PrintStream printStream2 = System.out;
            UserParamHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), printStream2, map, "userID"),
                    "phoneCode", map);
        }
        // putCommonParams runs before the put, so whatever it adds to the map is already present
        // when its return value is stored under "t".
        map.put("t", CommonParamsHelper.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        // sourceApp comes from FenrofenSmartSdk.partnerId. Every map entry is in place before
        // applyHeaders receives the map on the next line.
        SourceAppParamHelper.putAndLog(map, "sourceApp", FenrofenSmartSdk.partnerId, map, "请求参数:");
        HttpRequest request = (GetRequest2) ((GetRequest2) RequestHeaderHelper.applyHeaders(this, map, getRequest)).params(paramsBuilder.build());
        // The caller's object becomes the request tag as given, and it may be null.
        request.tag = obj;
        request.execute(new ResponseCallback((given0, given1) -> handlePetEatDayResult(iStringResultCallback, given0, given1)));
    }

    public final void handleGetTrafficReminder(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getTrafficReminder: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                JsonResponseUtils.deliverJsonString(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    /**
     * Unlike the other handlers, this one switches on the raw result code and logs only on
     * success.
     */
    public final void handlePostTrafficPayOrderV2(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (responseData.getResultCode()) {
            case 1001:
                StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->postTrafficPayOrderV2: "), "--");
                Logger.i(TAG_MODULE, sb2.append(responseData.getResult()).toString());
                // Delivers the "result" object serialized back to a string, not the whole
                // response.
                stringResultCallback.onSuccess(responseData.getJsonResult().optBaseJSONObject("result").toString());
                break;
            default:
                // For accounts whose country code is exactly "CN" (case-sensitive), three codes
                // get fixed Chinese messages. 1219 says too many were bought in one purchase, and
                // 1217 and 1218 say an unused order already exists. Other codes and other
                // countries keep the server message. The code passed to onError is never changed.
                String errorMessage = responseData.getErrorMessage();
                int resultCode = responseData.getResultCode();
                // Requires user info with a non-null country code, because equals is called on it.
                UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
                if (userInfo.getCountryCode().equals("CN")) {
                    if (resultCode == 1219) {
                        errorMessage = "单次购买过多";
                    } else if (resultCode == 1218 || resultCode == 1217) {
                        errorMessage = "有未用完的订单";
                    }
                }
                stringResultCallback.onError(responseData.getResultCode(), errorMessage);
                break;
        }
    }

    public final void handleSetFlightSchedule(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightSchedule: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetDeviceTypeInfoBySn(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getDeviceTypeInfoBySn: "), TAG_MODULE)) {
            case 1001:
                JsonResultExtractor.dispatchStringResult(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleUpdateAiTotalSwitch(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->updateAiTotalSwitch: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSendPrivacyPolicyEmail(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->sendPrivacyPolicyEmail: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetFlightSoundLightAlarmType(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightSoundLightAlarmType: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetMusicVolume(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setMusicVolume: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetMrdaOverviewData(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getMrdaOverviewData: "), TAG_MODULE)) {
            case 1001:
                JsonResultExtractor.dispatchStringResult(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetAutoConfig(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        // The prefix says "url--" although no URL is appended. The log line carries only what the
        // helper adds.
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setAutoConfig: url--"), TAG_MODULE)) {
            case 1001:
                JsonResultExtractor.dispatchStringResult(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetVlogList(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getVlogList: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                JsonResponseUtils.deliverJsonString(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleSetViewMode(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setViewMode: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleJingle4Unbind(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->jingle4Unbind: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    /**
     * Logged through ResponseLogUtil.logResponse rather than ResultCodeLogger. The branching is
     * the same, and the raw result is forwarded.
     */
    public final void handleCloseOrder(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResponseLogUtil.logResponse(responseData, TAG_MODULE, "--->closeOrder: ")) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleUpdateWarningList(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->updateWarningList: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                JsonResponseUtils.deliverJsonString(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetTrafficCode(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getTrafficCode: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    /**
     * Same body and log prefix as handleSetFlightLinkSirenEnable and its second variant.
     */
    public final void handleSetFlightLinkSirenEnable3(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightLinkSirenEnable: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetTrafficTrial(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getTrafficTrial: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleUnlockBattery(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->unlockBattery: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetMrdaOverviewWeekData(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getMrdaOverviewWeekData: "), TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleGetUserLabelAndConfig(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        StringBuilder sb2 = ResponseLogBuilder.appendResultCode(responseData, new StringBuilder("--->getUserLabelAndConfig: "), "--");
        switch (ResultCodeLogger.logResultCode(responseData, sb2, TAG_MODULE)) {
            case 1001:
                stringResultCallback.onSuccess(responseData.getResult());
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

    public final void handleUploadBabyVoice(IStringResultCallback stringResultCallback, ResponseData responseData, int i) {
        switch (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->uploadBabyVoice: "), TAG_MODULE)) {
            case 1001:
                JsonResponseUtils.deliverJsonString(responseData, "result", stringResultCallback);
                break;
            default:
                stringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                break;
        }
    }

}
