package com.fenrofen.sdk;

import android.text.TextUtils;
import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.TopicDetailBean;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.b_2;
import java.io.PrintStream;
import java.util.HashMap;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;

/**
 * Turns server replies into callback calls. Every handler keeps one rule: the code returned by the
 * logging helper is compared with 1001. On 1001 the success path runs. On any other code, onError
 * (onFailed for IBaseModelCallback) gets the reply's own result code and error message. The
 * logging call sits inside the condition, so each reply is logged before the caller hears of it.
 */
public final class UserRequestManager {

    public b_2 disposable;

    /**
     * Passes the raw result string on 1001. onFlightLinkSirenEnableSet has the same body and log
     * prefix, so a change meant for both has to be made in both.
     */
    public final void handleSetFlightLinkSirenEnable(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightLinkSirenEnable: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }


    /**
     * Unlike most handlers, the success path hands over the whole JSON body from getJsonResult(),
     * result key included, not just the result field.
     */
    public final void handleGetBabyVoiceList(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getBabyVoiceList: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getJsonResult().toString());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * On 1001 the result field is handed over through JsonResponseUtils, not as the raw result
     * string.
     */
    public final void handleUpdateLatestLocationFenceList(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->updateLatestLocationFenceList: "), "--"), "UserRequestManager") == 1001) {
            JsonResponseUtils.deliverJsonString(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }


    public final void handleGetTrafficNumber(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->getTrafficNumber: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleGetICCIDStatus(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->getICCIDStatus: "), "--"), "UserRequestManager") == 1001) {
            JsonResponseUtils.deliverJsonString(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }


    /**
     * Passes the raw result string on 1001. onFlightSoundLightAlarmEnableSet has the same body and
     * log prefix, so a change meant for both has to be made in both.
     */
    public final void handleSetFlightSoundLightAlarmEnable(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightSoundLightAlarmEnable: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleGetVoicePetMailList(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getVoicePetMailList: "), "UserRequestManager") == 1001) {
            JsonResponseUtils.deliverJsonString(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Success delivers the sid field of the reply, not result.
     */
    public final void handleLoginTuYa(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->loginTuYa: "), "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "sid", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }


    public final void handleGetNewSearchHas(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->getNewSearchHas: "), "---"), "UserRequestManager") == 1001) {
            // nothing is reported when the response carries no result
            if (responseData.getJsonResult().has("result")) {
                JsonResponseUtils.deliverJsonString(responseData, "result", callback);
            }
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleSetMarkMoon(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setMarkMoon: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleGetAlarmVoiceList(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getAlarmVoiceList: "), "UserRequestManager") == 1001) {
            JsonResponseUtils.deliverJsonString(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handlePlayMusicControl(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->playMusicControl: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Logged through ResponseLogUtil instead of ResultCodeLogger. The branch still depends only on
     * the returned code matching 1001.
     */
    public final void cancelPaypalSubscription(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResponseLogUtil.logResponse(responseData, "UserRequestManager", "--->cancelPaypalSubscription: ") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleSetAccountMove(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->setAccountMove: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleReportError(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->reportError: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Sends content to the log server as the params field. When FenrofenSmartSdk.logServerNew is
     * empty, the method only logs and returns, so the callback is never called and the caller gets
     * no reply at all.
     */
    public final void uploadLogs(FenrofenUser fenrofenUser, final IStringResultCallback callback, String content) {
        if (TextUtils.isEmpty(FenrofenSmartSdk.logServerNew)) {
            Logger.i("UserRequestManager", "--->setAddResult: url--isNull");
            return;
        }
        RequestParams requestParams2 = RequestParamsFactory.createRequest(5, "params", content);
        // The path literal appears here twice and once more in the header call below. Keep all
        // three in step, or the headers are built for a different path than the one requested.
        String url = UrlJoiner.join(UrlLogger.logUrl(new StringBuilder("--->setAddResult: url--"),
                FenrofenSmartSdk.logServerNew, "/v3/app/add/logs", "UserRequestManager"), FenrofenSmartSdk.logServerNew,
                "/v3/app/add/logs");
        HttpRequest httpRequest = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v3/app/add/logs")))
                        .params(requestParams2.getSignedParamsWithToken());
        httpRequest.tag = fenrofenUser;
        // Replies go to handleSetAddResult, matching the setAddResult label in the log lines
        // above.
        httpRequest.execute(new ResponseStringCallback((responseData, code) -> handleSetAddResult(callback, responseData, code)));
    }

    public final void handleSetFlightBrightness(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightBrightness: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleUnbindWirelessChime(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->unbindWirelessChime: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleSetDeviceAbility(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setDeviceAbility: "), "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleSetPirDetection(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setPirDetection: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleUpdateAiProjects(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->updateAiProjects: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleSetMarkTemperature(final IStringResultCallback stringCallback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setMarkTemperature: "), "UserRequestManager") == 1001) {
            stringCallback.onSuccess(responseData.getResult());
        } else {
            stringCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void uploadPetVoiceMail(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->uploadPetVoiceMail: "), "UserRequestManager") == 1001) {
            JsonResponseUtils.deliverJsonString(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Queries body-movement data for one device and one day. deviceID and day travel in
     * requestParams2, while user and common fields travel in params.
     */
    public final void getMrdaMovementData(String deviceId, String day, Object tag, final IStringResultCallback callback) {
        RequestParams requestParams2 = FormBuilders.buildForm("deviceID", deviceId, 5, "day", day);
        Logger.i("UserRequestManager",
                LogMessageBuilder.appendAll(new StringBuilder("--->getMrdaMovementData: "), FenrofenSmartSdk.apiServer,
                "/v1/app/monitor/data/body/movement---", deviceId, ";day---").append(day).toString());
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer,
                "/v1/app/monitor/data/body/movement");
        GetRequest2 getRequest2 = new GetRequest2(url);
        HashMap<String, String> params = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // The user token, user ID, country code and phone code are added only when a user is
        // logged in. Otherwise the request goes out with the common fields alone.
        if (FenrofenUser.getInstance().isLogin()) {
            params.put("userToken", userInfo.getUserToken());
            // The user-ID helper is handed System.out along with params.
            PrintStream out = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserIdParamsHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out, params, "userID"),
                    "phoneCode", params);
        }
        // The t entry gets the value returned by putCommonParams, which is called with the
        // phoneType, appVer, appVerCode and lngType keys.
        params.put("t", CommonParamsHelper.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParamsHelper.putSourceAppAndLog(params, "sourceApp", FenrofenSmartSdk.partnerId, params, "\u8bf7\u6c42\u53c2\u6570:");
        // params go onto the request through HttpRequestFactory2 first, and the signed device
        // fields are added after that. Both sets end up on the same GET request.
        HttpRequest httpRequest = (GetRequest2) ((GetRequest2) HttpRequestFactory2.buildRequest(this, params, getRequest2))
                .params(requestParams2.getSignedParamsWithToken());
        httpRequest.tag = tag;
        httpRequest.execute(new ResponseStringCallback((responseData, code) -> handleGetMrdaMovementData(callback, responseData, code)));
    }


    public final void setImageRate(final IStringResultCallback callback, final ResponseData response, int code) {
        if (ResultCodeLogger.logResultCode(response, new StringBuilder("--->setImageRate: "), "UserRequestManager") == 1001) {
            callback.onSuccess(response.getResult());
        } else {
            callback.onError(response.getResultCode(), response.getErrorMessage());
        }
    }

    /**
     * As with getNewSearchHas, a success reply with no result key calls neither onSuccess nor
     * onError, so the caller waits with no answer.
     */
    public final void handleGetTrafficOrderList(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->getTrafficOrderList: "), "--"), "UserRequestManager") == 1001) {
            if (responseData.getJsonResult().has("result")) {
                JsonResponseUtils.deliverJsonString(responseData, "result", callback);
            }
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleSetPhotoNum(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setPhotoNum: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Expects result to hold a JSON array, and passes the array's string form to onSuccess.
     */
    public final void getLatestLocationFenceList(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->getLatestLocationFenceList: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getJsonResult().optBaseJSONArray("result").toString());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * A success reply without a result key reaches neither callback.
     */
    public final void handleGetCustomerAdvert(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->getCustomerAdvert: "), "---"), "UserRequestManager") == 1001) {
            if (responseData.getJsonResult().has("result")) {
                JsonResponseUtils.deliverJsonString(responseData, "result", callback);
            }
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Same body and log prefix as handleSetFlightSoundLightAlarmEnable, so the log cannot show
     * which of the two handled a reply.
     */
    public final void onFlightSoundLightAlarmEnableSet(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightSoundLightAlarmEnable: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Logged through ResponseLogUtil. The same 1001 rule decides the branch.
     */
    public final void handleSetAiFilterEnable(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResponseLogUtil.logResponse(responseData, "UserRequestManager", "--->setAiFilterEnable: ") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleSetGeofence(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setGeofence: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Same body and log prefix as handleSetFlightLinkSirenEnable, so the log cannot show which of
     * the two handled a reply.
     */
    public final void onFlightLinkSirenEnableSet(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setFlightLinkSirenEnable: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Expects result to hold a JSON array, and passes the array's string form to onSuccess.
     */
    public final void handleGetLatestHistoryList(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->getLatestHistoryList: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getJsonResult().optBaseJSONArray("result").toString());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * Reply handler for getMrdaMovementData. On 1001 the result field goes to the caller through
     * JsonResultExtractor.
     */
    public final void handleGetMrdaMovementData(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getMrdaMovementData: "), "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleSetRgbLightTiming(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setRgbLightTiming: "), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleUpdateHuntList(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        // The url-- ending is only part of the log text. The branch depends on the code alone.
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->updateHuntList: url--"), "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleGetPetEatDay(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getPetEatDay: "), "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleGetMrdaSleepWeekData(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getMrdaSleepWeekData: "), "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * A success reply without a result key reaches neither callback.
     */
    public final void handleGetCustomerAdvertTransfer(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->getCustomerAdvertTransfer: "), "---"), "UserRequestManager") == 1001) {
            if (responseData.getJsonResult().has("result")) {
                JsonResponseUtils.deliverJsonString(responseData, "result", callback);
            }
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleUpdateGeog(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->updateGeog: url--"), "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void handleGetAutoConfig(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getAutoConfig: url--"), "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    /**
     * A missing result field is reported as an empty string on the success path, not as an error.
     * Any other value goes out as its toString().
     */
    public final void handleGetApnInfo(final IStringResultCallback callback, final ResponseData responseData, int x0) {
        if (ResultCodeLogger.logResultCode(responseData, ResultMessageAppender.appendResult(responseData, new StringBuilder("--->getApnInfo: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getJsonResult().opt("result") != null ? responseData.getJsonResult().opt("result").toString() : "");
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    /**
     * Success hands over the order number that JsonUtil.getOrderNum takes from the JSON body, not
     * the raw result.
     */
    public final void handleCapturePaymentOrder(final IStringResultCallback callback, final ResponseData response, int code) {
        if (ResponseLogUtil.logResponse(response,"UserRequestManager","--->capturePaymentOrder: ") == 1001) {
            callback.onSuccess(JsonUtil.getOrderNum(response.getJsonResult()));
        } else {
            callback.onError(response.getResultCode(), response.getErrorMessage());
        }
    }

    /**
     * Failure goes to onFailed, since this callback type has no onError. The result field is read
     * as a JSON object and turned into a TopicDetailBean.
     */
    public final void handleGetTopicDetailMsgList(final IBaseModelCallback callback, final ResponseData response, int code) {
        if (ResultCodeLogger.logResultCode(response, ResultMessageAppender.appendResult(response, new StringBuilder("--->getTopicDetailMsgList: "), "--"), "UserRequestManager") == 1001) {
            // The anonymous TypeToken subclass keeps the generic target type available to Gson at
            // run time.
            TopicDetailBean info = (TopicDetailBean) GsonUtil.fromJson(response.getJsonResult().optBaseJSONObject("result").toString(), new TypeToken<TopicDetailBean>() {
            });
            callback.onSuccess(info);
        } else {
            callback.onFailed(response.getResultCode(), response.getErrorMessage());
        }
    }


}
