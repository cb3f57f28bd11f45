package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IAllDeviceServiceCallback;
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
import java.util.HashMap;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Response handlers and a few request builders for user and device calls. Every handler treats
 * result code 1001 as success and anything else as failure. On failure it passes the server's code
 * and error message from data to onError.
 */
public final class UserRequestManager {

    /**
     * On 1001 only the "accessToken" field of the JSON result is delivered, not the whole result
     * string.
     */
    public static void handleAccessToken(IStringResultCallback callback, ResponseData data, int i) {
        if (data.getResultCode() == 1001) {
            BaseJSONObject resultObj = data.getJsonResult();
            if (resultObj != null) {
                callback.onSuccess(resultObj.optString("accessToken"));
            }
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleIotToken(IStringResultCallback callback, ResponseData data, int i) {
        // logResultCode writes the log line and then returns the code, so both the success and the
        // error path are logged. The label text only changes the log, not the outcome.
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->getIotToken:"), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    /**
     * Same contract as forwardStringResult and deliverStringResult: the raw result string on 1001,
     * and nothing is logged, unlike the labelled handlers below.
     */
    public static void handleStringResult(IStringResultCallback callback, ResponseData data, int i) {
        if (data.getResultCode() == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void forwardStringResult(IStringResultCallback callback, ResponseData data, int i) {
        if (data.getResultCode() == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void deliverStringResult(IStringResultCallback callback, ResponseData data, int i) {
        if (data.getResultCode() == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    /**
     * For calls whose success carries no payload. Any result body is dropped even when the server
     * sends one.
     */
    public static void handleVoidResult(IResultCallback callback, ResponseData data, int i) {
        if (data.getResultCode() == 1001) {
            callback.onSuccess();
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleNoEatWaitTime(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setNoEatWaitTime: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleBlueLed(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setBlueLed: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleMicroPhone(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setMicroPhone: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    /**
     * This is an instance method, unlike the static handlers above, and it logs under
     * "UserRequestManager" instead of "tag". Callers need an instance to reach it.
     */
    public final void handleSpeakVolume(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setSpeakVolume: "), "UserRequestManager") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleWorkMode(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setWorkMode: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleHumanTrackAutoEnable(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setHumanTrackAutoEnable: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleSwitchRgbLight(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->switchRgbLight: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleStartPtz(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->startPTZ:"), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleS3Token(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->getS3Token: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    /**
     * On success only the "result" field is pulled out and passed on through JsonResultExtractor,
     * rather than the whole result string.
     */
    public static void handleDeviceAlarmPush(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->getDeviceAlarmPush"), "tag") == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleCurrentSootheMusic(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setCurrentSootheMusic: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleHeartrateDetection(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setHeartrateDetection: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleSleepTimeList(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setSleepTimeList: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    public static void handleSoundLightAlarmPlanList(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->setSoundLightAlarmPlanList: "), "tag") == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    /**
     * Same pattern, but the "result" field goes through JsonResponseUtils.deliverJsonString
     * instead of JsonResultExtractor.
     */
    public static void handlePostImgValidateCodeNew(IStringResultCallback callback, ResponseData data, int i) {
        if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->postImgValidateCodeNew:"), "tag") == 1001) {
            JsonResponseUtils.deliverJsonString(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }


    // Requests the user's service info, including service time and refund orders.
    public final void getAiOrderStatus(IAllDeviceServiceCallback callback, FenrofenUser fenrofenUser) {
        // Both flags are sent as the string "true", which asks for service time and refund orders
        // in the reply.
        RequestParams params = FormBuilders.buildForm(
                "showServiceTime", "true", 5, "showRefundOrder", "true");

        // The endpoint path appears twice, once for the URL and once for the header builder.
        // Change both literals together.
        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/user/service/get");
        HttpRequest request = (GetRequest2) new GetRequest2(url)
                .addHeaders(SdkUtils.getOKHttpHeader("/v1/app/user/service/get"));
        // Parameters are added in signed form together with the token. The relay and chime calls
        // below add a plain map instead.
        HttpRequest request2 = (GetRequest2) request.addParams(params.getSignedParamsWithToken());
        request2.tag = fenrofenUser;
        request2.execute(new ResponseStringCallback((data, type) -> handleAiOrderStatus(callback, data, type)));
    }


    public static void unbindRelayDevice(FenrofenUser fenrofenUser, IStringResultCallback callback, String relayId, String deviceId) {
        HashMap params = new HashMap<>();
        UserInfo user = getUserManager().getUserInfo2();
        // phoneCode and the user fields from fillUserParams are sent only when logged in. A
        // logged-out call still goes out with just the common parameters.
        if (FenrofenUser.getInstance().isLogin()){
            params.put("phoneCode", UserParamsHelper.fillUserParams(user, "userToken", "userID", "countryCode", params));
        }

        // putCommonParams fills the phone and app fields and returns the value that is sent as
        // "t".
        String randomKey = CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType");
        params.put("t", randomKey);
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        // relayDeviceID and deviceID are each optional. A null argument leaves the key out rather
        // than sending an empty value.
        if (relayId != null) {
            params.put("relayDeviceID", relayId);
        }

        if (deviceId != null){
            params.put("deviceID",deviceId);
        }

        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/pps/relay/device/unbinding");
        HttpRequest request = (PostRequest2) new PostRequest2(url)
                .addHeaders(SdkUtils.getOKHttpHeader("/pps/relay/device/unbinding"));
        Logger.i("请求参数:", GsonUtil.toJson(params));

        HttpRequest request2 = (PostRequest2) request.addParams(params);
        request2.tag = fenrofenUser;

        request2.execute(new ResponseStringCallback((data, type) -> {
            // The log tag is the runtime class name of fenrofenUser, so a subclass logs under its own
            // name. fenrofenUser must be non-null by the time the response arrives.
            String simpleName = fenrofenUser.getClass().getSimpleName();

            // The log label reads unbindChimeSubDevices, not the method name. Search the logs by
            // this label.
            int resultCode = ResultCodeLogger.logResultCode(data,
                    new StringBuilder("--->unbindChimeSubDevices:"), simpleName);
            if (resultCode == 1001) {
                callback.onSuccess(data.getResult());
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }


    /**
     * Builds the same parameters as unbindRelayDevice but sends them as a GET. sn is left out when
     * deviceSN is null.
     */
    public static void getChimeStatus(FenrofenUser fenrofenUser, IStringResultCallback callback, String deviceSN) {
        HashMap params = new HashMap<>();
        UserInfo user = getUserManager().getUserInfo2();
        if (FenrofenUser.getInstance().isLogin()){
            params.put("phoneCode", UserParamsHelper.fillUserParams(user, "userToken", "userID", "countryCode", params));
        }

        String randomKey = CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType");
        params.put("t", randomKey);
        params.put("sourceApp", FenrofenSmartSdk.partnerId);

        if (deviceSN != null) {
            params.put("sn", deviceSN);
        }

        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/fenrofen/app/iot/device/online");
        HttpRequest request = (GetRequest2) new GetRequest2(url)
                .addHeaders(SdkUtils.getOKHttpHeader("/fenrofen/app/iot/device/online"));
        Logger.i("请求参数:", GsonUtil.toJson(params));

        HttpRequest request2 = (GetRequest2) request.addParams(params);
        request2.tag = fenrofenUser;

        request2.execute(new ResponseStringCallback((data, type) -> {
            String simpleName = fenrofenUser.getClass().getSimpleName();

            // Logged under the label API_CHIME_STATUS, not the method name.
            int resultCode = ResultCodeLogger.logResultCode(data,
                    new StringBuilder("--->API_CHIME_STATUS:"), simpleName);
            if (resultCode == 1001) {
                callback.onSuccess(data.getResult());
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }


    // ---- 迁移用户:userID & countryCode ----
    public static void migrateUser(FenrofenUser user, IStringResultCallback callback, String userID, String countryCode) {
        String url = LogMessageHelper.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/migrate");

        // Only userID and countryCode are sent. There are no common parameters, no "t" key and no
        // token signing, unlike the other request builders here.
        HttpRequest request = new PostRequest2(url);
        request.params.put("userID", userID, new boolean[0]);
        request.params.put("countryCode", countryCode, new boolean[0]);
        // Headers are added after the parameters here, the reverse of the other builders. The
        // header builder still gets the same "/migrate" path as the URL.
        HttpRequest request2 = (PostRequest2) request.addHeaders(SdkUtils.getOKHttpHeader("/migrate"));
        request2.tag = user;
        request2.execute(new ResponseStringCallback((data, type) -> {
            // This callback checks the code without logging it.
            if (data.getResultCode() == 1001) {
                callback.onSuccess(data.getResult());
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }

    public final void handleLatestSportList(IStringResultCallback callback, ResponseData data, int i) {
        // The log text is built from the response through ResponseLogBuilder, not from a fixed
        // label alone.
        int resultCode = ResultCodeLogger.logResultCode(data,
                ResponseLogBuilder.appendResponse(data, new StringBuilder("--->getLatestSportList: "), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            // The "result" member is read as a JSON array and turned back into text with toString
            // before delivery, so callers receive JSON array text.
            callback.onSuccess(data.getJsonResult().optBaseJSONArray("result").toString());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleDeviceUpgradeLog(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data,
                ResponseLogBuilder.appendResponse(data, new StringBuilder("--->uploadDeviceUpgradeLog: "), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    /**
     * On success the "result" field is extracted through JsonResultExtractor, as in the other get
     * handlers, rather than the raw result.
     */
    public final void handleDrinkTimes(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getDrinkTimes: "), "UserRequestManager");
        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    /**
     * Takes an IResultCallback, so the result body is never passed on, only the fact of success.
     */
    public final void handleDeleteAudioWord(IResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->deleteAudioWord: "), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess();
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleMqttToken(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data,
                ResponseLogBuilder.appendResponse(data, new StringBuilder("--->getMqttToken: "), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handlePirDetSensitivity(IStringResultCallback callback, ResponseData response, int responseType) {
        int logResultCode = ResultCodeLogger.logResultCode(response, new StringBuilder("--->setPirDetSensitivity: "), "UserRequestManager");
        if (logResultCode == 1001) {
            callback.onSuccess(response.getResult());
        } else {
            callback.onError(response.getResultCode(), response.getErrorMessage());
        }
    }

    public final void handleRelayStatus(IStringResultCallback callback, ResponseData response, int responseType) {
        int logResultCode = ResultCodeLogger.logResultCode(response, new StringBuilder("--->setRelayStatus: "), "UserRequestManager");
        if (logResultCode == 1001) {
            callback.onSuccess(response.getResult());
        } else {
            callback.onError(response.getResultCode(), response.getErrorMessage());
        }
    }

    public b_2 disposable;
    public b_2 subscription;

    public final void handleAlarmFrequentlyInfo(IStringResultCallback callback, ResponseData data, int i) {
        String tag = "UserRequestManager";
        // ResponseLogUtil.logResponse takes the tag before the message. This is the reverse of the
        // argument order in ResultCodeLogger.logResultCode.
        int resultCode = ResponseLogUtil.logResponse(data, tag, "--->getAlarmFrequentlyInfo: ");
        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleStuckFeedRepair(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setStuckFeedRepair: "), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handlePetFoodDeliveryYear(IStringResultCallback callback, ResponseData data, int i) {
        final String TAG = "UserRequestManager";
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getPetFoodDeliveryYear: "), TAG);
        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handlePetEatYear(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getPetEatYear: "), "UserRequestManager");
        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handlePetEatPeriod(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getPetEatPeriod: "), "UserRequestManager");
        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleAppLog(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data,
                ResponseLogBuilder.appendResponse(data, new StringBuilder("--->uploadAppLog: "), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handlePirDetection(IStringResultCallback callback, ResponseData data, int i) {
        String tag = "UserRequestManager";
        StringBuilder sb = new StringBuilder("--->setPirDetection: ");
        int code = ResultCodeLogger.logResultCode(data, sb, tag);
        if (code == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleDeviceResolution2(IStringResultCallback callback, ResponseData data, int i) {
        String str = "UserRequestManager";
        int code = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setDeviceResolution2: "), str);
        if (code == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleMrdaMovementWeekData(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->getMrdaMovementWeekData: "), "UserRequestManager");
        if (resultCode == 1001) {
            JsonResultExtractor.dispatchStringResult(data, "result", callback);
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleUpdateAiPassword(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data,
                ResponseLogBuilder.appendResponse(data, new StringBuilder("--->updateAiPassword: "), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleWebRequest(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data,
                ResponseLogBuilder.appendResponse(data, new StringBuilder("--->webRequest:"), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleOpenAiSearch(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data,
                ResponseLogBuilder.appendResponse(data, new StringBuilder("--->openAiSearch: "), "--"), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleOrderRequestRefund(IStringResultCallback callback, ResponseData data, int i) {
        String str = "UserRequestManager";
        // Same reversed argument order as in handleAlarmFrequentlyInfo: tag first, then message.
        int resultCode = ResponseLogUtil.logResponse(data, str, "--->orderRequestRefund: ");
        if (resultCode == 1001) {
            // Tries to deliver only result.refundId. The catch covers any exception thrown while
            // reading it.
            try {
                BaseJSONObject baseJSONObject = data.getJsonResult();
                BaseJSONObject baseJSONObject2 = baseJSONObject.optBaseJSONObject("result");
                String refundId = baseJSONObject2.optString("refundId");
                callback.onSuccess(refundId);
            } catch (Exception e) {
                // The fallback delivers the raw result string, so a 1001 response always ends in
                // onSuccess even when refundId cannot be read.
                callback.onSuccess(data.getResult());
            }
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleAlarmMode(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setAlarmMode: "), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleFlightLinkSirenEnable(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setFlightLinkSirenEnable: "), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void handleFlightPirDuration(IStringResultCallback callback, ResponseData data, int i) {
        int resultCode = ResultCodeLogger.logResultCode(data, new StringBuilder("--->setFlightPirDuration: "), "UserRequestManager");
        if (resultCode == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

}
