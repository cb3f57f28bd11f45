package com.fenrofen.sdk;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.DeviceJingleMsg;
import com.fenrofen.sdk.bean.NewDeviceBindingInfo;
import com.fenrofen.sdk.bean.TopicCanBean;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.ResponseStringCallback;
import app.network.RequestParams;
import io.reactivex.disposables.b_2;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;
import com.fenrofen.sdk.http.GetRequest2;

public final class UserRequestManager {

    public static UserRequestManager instance = null;
    public b_2 requestDisposable, requestDisposable2, requestDisposable3;
    
    
        /**
         * Posts deviceID and yearMonth, signed with the user token, and passes the response to
         * handleVlogListResult.
         */
        public void getVlogList(FenrofenUser mFenrofenUser, IStringResultCallback callback, String deviceId, String str) {
        RequestParams putParams = FormBuilders.buildForm("deviceID", deviceId, 5, "yearMonth", str);
        // The trajectory filter is always sent as "true". Callers cannot turn it off through this
        // method.
        putParams.addParam("timeTrajectoryFilter", "true");
        String str3 = ShareUrlBuilder.appendAndGet(PairLogHelper.logAppended(new StringBuilder("--->getVlogList: ")
                .append(deviceId), "--", str, "UserRequestManager"), FenrofenSmartSdk.apiServer, "/v1/app/timeTrajectory/get");
        

        HttpRequest postRequest = new PostRequest2(str3).headers(SdkUtils.getOKHttpHeader("/v1/app/timeTrajectory/get"))
                .params(putParams.getSignedParamsWithToken());
        // Ties the request to the given user object as its tag.
        postRequest.tag = mFenrofenUser;
        postRequest.execute(new ResponseStringCallback((responseData, i) -> handleVlogListResult(callback, responseData, i)));
    }

    public void handleBatteryWifiResult(IBaseModelCallback callback, ResponseData responseData, int i) {
        // 1001 is the only code treated as success. Any other code is passed to onFailed with the
        // server's code and message.
        if (ResultLogger.logResultCode(responseData, ResultTextBuilder.appendResult(responseData, new StringBuilder("--->getBatteryWifi: "), "--"), "UserRequestManager") == 1001) {
            // Assumes a 1001 response always contains a "result" object. The object is converted
            // back to text and parsed with Gson into TopicCanBean.
            BaseJSONObject result = responseData.getJsonResult().optBaseJSONObject("result");
            callback.onSuccess((TopicCanBean) GsonUtil.fromJson(result.toString(), new TypeToken<TopicCanBean>() {}));
        } else {
            callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public void handleFeedbackAlarmImageResult(IStringResultCallback callback, ResponseData responseData, int i) {
        if (ResultLogger.logResultCode(responseData, ResultTextBuilder.appendResult(responseData, new StringBuilder("--->feedbackAlarmImage: "), "--"), "UserRequestManager") == 1001) {
            // On success, the callback gets the raw response text, not just the "result" field.
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public void handleDeviceAllDayMsgList(IBaseModelCallback callback, ResponseData responseData, int i) {
        if (ResultLogger.logResultCode(responseData, ResultTextBuilder.appendResult(responseData, new StringBuilder("--->getDeviceAllDayMsgList: "), "--"), "UserRequestManager") == 1001) {
            List<DeviceJingleMsg> messageList = null;
            try {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(responseData.getResult());
                com.alibaba.fastjson.JSONObject result = null;
                if (jsonObject != null) {
                    result = jsonObject.getJSONObject("result");
                }
                if (result != null ) {
                    messageList = JSON.parseArray(result.getString("historyMessages"), DeviceJingleMsg.class);
                }

                // A missing body, a missing "result" object or a missing "historyMessages" array
                // all end here as an empty list. The callback therefore never receives null on the
                // success path.
                if (messageList == null) {
                    messageList = Collections.emptyList();
                } else if (!messageList.isEmpty()) {
                    // Both formatters are local to this call, so no formatter instance is shared
                    // between callbacks running at the same time. The pattern letters are fixed;
                    // the default locale only affects how digits are read and written.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Iterator iterator = messageList.iterator();

                    while (iterator.hasNext()) {
                        DeviceJingleMsg point = (DeviceJingleMsg) iterator.next();

                        try {
                            // Rewrites devLocalTime in place from the 14-digit form yyyyMMddHHmmss
                            // to yyyy-MM-dd HH:mm:ss, so callers receive the dashed form. If one
                            // entry fails to parse, that entry keeps its original string and the
                            // loop moves on to the next entry.
                            String tm = point.devLocalTime;
                            Date devLocalDate = sdf.parse(tm);
                            tm = sdf2.format(devLocalDate);
                            point.devLocalTime = tm;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                callback.onSuccess(messageList);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailed(0, e.getMessage());
            }
        } else {
            callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    /**
     * Sends a GET whose parameters are built by hand rather than through RequestParams signing.
     */
    public void updateVoiceMsgStatus(FenrofenUser mFenrofenUser, IResultCallback callback, String msgId) {
        String str = FenrofenSmartSdk.apiServer;
        // msgId is appended as the last path segment, not as a query parameter.
        String requestUrl = str + "/doorbell/voice/msg/status/update" + "/" + msgId;
        
        GetRequest2 builder = new GetRequest2(requestUrl);
        HashMap hashMap = new HashMap();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        // The token, user ID, country code and phone code are added only for a logged-in user.
        // Otherwise the request carries only the client info and sourceApp entries.
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            TokenPrinter.print(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserCodeParams.putCodes(userInfo, "countryCode",
                    UserIdParams.printAndPut(userInfo, new StringBuilder("userInfoID:"), out1, hashMap, "userID"),
                    "phoneCode", hashMap);
        }
        hashMap.put("t", ClientInfoParams.putClientInfo(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, hashMap, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest getRequest = HttpRequestFactory2.buildRequest(this, hashMap, builder);
        getRequest.tag = mFenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleSimpleResponse(callback, responseData, i)));
    }
    
    
    /**
     * Sends refundId, signed with the user token, and passes the response to
     * handleRevokeRefundResult.
     */
    public void orderRevokeRefund(FenrofenUser fenrofenUser, IStringResultCallback callback, String refundId) {
        RequestParams putParams = RequestCreator.createRequest(5, "refundId", refundId);
        Logger.i("UserRequestManager", "--->orderRevokeRefund: ", "refundId-" + refundId);
        String str = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/order/revoke/refund");
        

        HttpRequest getRequest = new GetRequest2(str).headers(SdkUtils.getOKHttpHeader("/v1/app/order/revoke/refund"))
                .params(putParams.getSignedParamsWithToken());
        getRequest.tag = fenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleRevokeRefundResult(callback, responseData, i)));
    }

    /**
     * 获取设备转移状态
     *
     */
    public static void getDeviceTransferStatus(FenrofenUser fenrofenUser, IStringResultCallback callback, String deviceTransferKey, String deviceId) {
        // Both the transfer key and deviceID are sent, and the request is signed with the user
        // token.
        RequestParams putParams = FormBuilders.buildForm("deviceTransferKey", deviceTransferKey, 5, "deviceID", deviceId);
        String str = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/device/transfer/status");
        HttpRequest getRequest = new GetRequest2(str).headers(SdkUtils.getOKHttpHeader("/v1/app/device/transfer/status"))
                .params(putParams.getSignedParamsWithToken());
        getRequest.tag = fenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleTransferStatusResult(callback, responseData, i)));
    }

    public void getUserLabelAndConfig(FenrofenUser fenrofenUser, IStringResultCallback callback) {
        // No fields are sent beyond what the token-signed parameter set adds itself.
        RequestParams putParams = new RequestParams(5);
        StringBuilder append = new StringBuilder().append("--->").append("getUserLabelAndConfig").append("--").append(": ");
        Logger.i("UserRequestManager", append.toString());
        String str = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/user/label");
        


        HttpRequest getRequest = new GetRequest2(str).headers(SdkUtils.getOKHttpHeader("/v1/app/user/label"))
                .params(putParams.getSignedParamsWithToken());
        getRequest.tag = fenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleUserLabelResult(callback, responseData, i)));
    }


    
    
    public static void getImageVerifyCode(FenrofenUser fenrofenUser, IStringResultCallback callback,String userAccount, String countryCode, String phoneCode){
        RequestParams putParams = new RequestParams(6);
        long currentTimeMillis = System.currentTimeMillis();
        // userAccount is encoded with currentTimeMillis, and that same value is sent as localTime.
        // Both must come from one reading. The timestamp below is read separately and may differ
        // by a few milliseconds.
        putParams.addParam("userAccount", SdkUtils.encodeParam(userAccount, "/v1/app/image/verify/code/get", currentTimeMillis));
        putParams.addParam("localTime", String.valueOf(currentTimeMillis));
        putParams.addParam("countryCode", countryCode);
        putParams.addParam("phoneCode", phoneCode);
        long currentTimeMillis2 = System.currentTimeMillis();

        String createRandom = SdkUtils.createRandom(true, 8);
        putParams.addParam("signatureNonce", createRandom);
        putParams.addParam("timestamp", String.valueOf(currentTimeMillis2));
        String str = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/image/verify/code/get");
        

        HttpRequest getRequest = new GetRequest2(str).headers(SdkUtils.getOKHttpHeader("/v1/app/image/verify/code/get"))
                .params(putParams.getPartnerSignedParams(createRandom, String.valueOf(currentTimeMillis2)));
        getRequest.tag = fenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleImageVerifyCodeResult(callback, responseData, i)));
    }
    
    /**
    * 用户自定义标签
    *
    * @param callback  接口回调
    */
   
    public void addCustomAiTag( FenrofenUser fenrofenUser, IStringResultCallback callback, String deviceID, String tagName) {
        // deviceID and tagName are sent together, and both are also written to the log.
        RequestParams putParams = FormBuilders.buildForm("deviceID", deviceID, 5, "tagName", tagName);
        StringBuilder append = new StringBuilder().append("--->").append("addCustomAiTag").append("--").append("deviceID: ").append(deviceID).append("; tagName: ").append(tagName);
        Logger.i("UserRequestManager", append.toString());
        String str = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/ai/custom/tags/add");
        
        HttpRequest getRequest = new GetRequest2(str).headers(SdkUtils.getOKHttpHeader("/v1/app/ai/custom/tags/add"))
                .params(putParams.getSignedParamsWithToken());
        getRequest.tag = fenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleAddCustomAiTagResult(callback, responseData, i)));
    }
    
    public void handleCheckThirdLoginEmailCodeResult(IStringResultCallback callback, ResponseData responseData, int i) {
        // On 1001 the raw response text goes to onSuccess. Any other code goes to onError.
        if (ResultLogger.logResultCode(responseData, ResultTextBuilder.appendResult(responseData, new StringBuilder("--->checkThirdLoginEmailCode: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

        /**
         * 删除历史联系人
         *
         * @param callback  接口回调
         */
        public static void deleteHistoricalContact(FenrofenUser fenrofenUser, IResultCallback callback, String shareAccounts, String deviceID, String phoneCode){
            RequestParams putParams = RequestCreator.createRequest(5, "deviceID", deviceID);
            if (SdkUtils.isEncrypt) {
                // When encryption is on, shareAccounts is encoded with this exact millisecond
                // value, and the same value is sent as localTime. Keep the two from one reading.
                // When encryption is off, the accounts go out as given.
                long currentTimeMillis = System.currentTimeMillis();
                putParams.addParam("localTime", String.valueOf(currentTimeMillis));
                putParams.addParam("shareAccountArray", SdkUtils.encodeParam(shareAccounts, "/v1/app/share/contact/cancel", currentTimeMillis));
            } else {
                putParams.addParam("shareAccountArray", shareAccounts);
            }

            // phoneCode is optional and is left out entirely when it is null or empty.
            if (!TextUtils.isEmpty(phoneCode)) {
                putParams.addParam("phoneCode", phoneCode);
            }

            String url = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/share/contact/cancel");

            HttpRequest postRequest = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/share/contact/cancel"))
                    .params(putParams.getSignedParamsWithToken());
            postRequest.tag = fenrofenUser;
            postRequest.execute(new ResponseStringCallback((responseData, i) -> {
                // The log tag is read from fenrofenUser inside the response callback, so fenrofenUser
                // must be non-null for this method.
                String tag = fenrofenUser.getClass().getSimpleName();
                // Success reports no payload. Any code other than 1001 goes to onError with the
                // server's code and message.
                if (ResultLogger.logResultCode(responseData, new StringBuilder("--->deleteHistoricalContact:"), tag) == 1001) {
                    callback.onSuccess();
                } else {
                    callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                }
            }));
        }
        
        public void openAiSearch(FenrofenUser mFenrofenUser, IStringResultCallback callback) {
        RequestParams putParams = new RequestParams(5);
        String url = ShareUrlBuilder.appendAndGet(PairLogHelper.logAppended(new StringBuilder("--->openAiSearch: "),
                FenrofenSmartSdk.apiServer, "/v1/app/ai/search/open", "UserRequestManager"), FenrofenSmartSdk.apiServer,
                "/v1/app/ai/search/open");
        HttpRequest getRequest = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/ai/search/open"))
                .params(putParams.getSignedParamsWithToken());
        getRequest.tag = mFenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleOpenAiSearchResult(callback, responseData, i)));
    }
    public void handleGetJudgeResult(IBaseModelCallback callback, ResponseData responseData, int i) {
        if (ResultLogger.logResultCode(responseData, ResultTextBuilder.appendResult(responseData, new StringBuilder("--->getJudge: "), "--"), "UserRequestManager") == 1001) {
            // Same contract as the battery/Wi-Fi handler: a 1001 response is expected to carry a
            // "result" object, which is parsed into TopicCanBean.
            BaseJSONObject result = responseData.getJsonResult().optBaseJSONObject("result");
            callback.onSuccess((TopicCanBean) GsonUtil.fromJson(result.toString(), new TypeToken<TopicCanBean>() {}));
        } else {
            callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
        
    public void deleteAiSearch(FenrofenUser mFenrofenUser, IStringResultCallback callback, String dataList) {
        // dataList is sent as a single string parameter as given, with no splitting or encoding
        // here.
        RequestParams putParams = RequestCreator.createRequest(5, "dataList", dataList);
        String url = ShareUrlBuilder.appendAndGet(PairLogHelper.logAppended(new StringBuilder("--->deleteAiSearch: "),
                FenrofenSmartSdk.apiServer, "/v3/app/event/delete/devices/indexs", "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v3/app/event/delete/devices/indexs");
        HttpRequest getRequest = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v3/app/event/delete/devices/indexs"))
                .params(putParams.getSignedParamsWithToken());
        getRequest.tag = mFenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleDeleteAiSearchResult(callback, responseData, i)));
    }    
        
    /**
     * 4G设备流量包查询.
     *
     * @param callback 结果回调
     * @param uuid     设备唯一标识 和 设备ID 传一种即可
     * @param deviceId 设备ID
     */
    public void get4GDeviceFlow(FenrofenUser mFenrofenUser, IStringResultCallback callback, String uuid, String deviceId) {
        RequestParams putParams = new RequestParams(5);
        // deviceId takes precedence. uuid is sent only when deviceId is null or empty, so exactly
        // one of the two identifiers goes out.
        if (!TextUtils.isEmpty(deviceId)) {
            putParams.addParam("deviceID", String.valueOf(deviceId));
        } else {
            putParams.addParam("uuid", uuid);
        }
        String url = ShareUrlBuilder.appendAndGet(PairLogHelper.logAppended(new StringBuilder("--->get4GDeviceFlow: url--"),
                FenrofenSmartSdk.apiServer, "/v1/app/4g/traffic/package", "UserRequestManager"), FenrofenSmartSdk.apiServer,
                "/v1/app/4g/traffic/package");
        HttpRequest getRequest = new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/4g/traffic/package"))
                .params(putParams.getSignedParamsWithToken());
        getRequest.tag = mFenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handle4GDeviceFlowResult(callback, responseData, i)));
    }
    public void handleAddHuntListResult(IStringResultCallback callback, ResponseData responseData, int i) {
        if (ResultLogger.logResultCode(responseData, new StringBuilder("--->addHuntList: url--"), "UserRequestManager") == 1001) {
            // On 1001, only the "result" field of the response is handed to the callback, not the
            // whole body.
            JsonResultExtractor.dispatchStringResult(responseData, "result", callback);
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public void handleCheckPrivacyPolicyCodeResult(IStringResultCallback callback, ResponseData responseData, int i) {
        // On 1001 the raw response text goes to onSuccess. Any other code goes to onError.
        if (ResultLogger.logResultCode(responseData, ResultTextBuilder.appendResult(responseData, new StringBuilder("--->checkPrivacyPolicyCode: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * 客服工单列表
     *
     * @param callback  接口回调
     */
    public void getCustomerWorkOrderList( FenrofenUser fenrofenUser, IBaseModelCallback callback) {
        RequestParams putParams = new RequestParams(5);
        String str = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/customer/work/order/list");
        HttpRequest getRequest = new GetRequest2(str).headers(SdkUtils.getOKHttpHeader("/v1/app/customer/work/order/list"))
                .params(putParams.getSignedParamsWithToken());
        getRequest.tag = fenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleCustomerWorkOrderResult(callback, responseData, i)));
    }
    
    /**
     * 宠物水量查询
     *
     * @param callback  接口回调
     */
    public void getDrinkTimes( FenrofenUser fenrofenUser, IStringResultCallback callback, String deviceId, String currentTime) {
        RequestParams putParams = FormBuilders.buildForm("deviceID", deviceId, 5, "today", currentTime);
        String str = ShareUrlBuilder.appendAndGet(TripleLogHelper.logAppended(new StringBuilder("--->getDrinkTimes: "),
                FenrofenSmartSdk.apiServer, "/v1/app/petWater/today/drink---", deviceId, "UserRequestManager"),
                FenrofenSmartSdk.apiServer, "/v1/app/petWater/today/drink");
        GetRequest2 builder = new GetRequest2(str);
        HashMap hashMap = new HashMap();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            hashMap.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            TokenPrinter.print(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserCodeParams.putCodes(userInfo, "countryCode",
                    UserIdParams.printAndPut(userInfo, new StringBuilder("userInfoID:"), out1, hashMap, "userID"),
                    "phoneCode", hashMap);
        }
        hashMap.put("t", ClientInfoParams.putClientInfo(hashMap, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParams.putAndLog(hashMap, "sourceApp", FenrofenSmartSdk.partnerId, hashMap, "\u8bf7\u6c42\u53c2\u6570:");
        // This request carries both the hand-built map (user and client info) and the token-signed
        // deviceID/today form.
        HttpRequest getRequest = HttpRequestFactory2.buildRequest(this, hashMap, builder)
                .params(putParams.getSignedParamsWithToken());
        getRequest.tag = fenrofenUser;
        getRequest.execute(new ResponseStringCallback((responseData, i) -> handleDrinkTimesResult(callback, responseData, i)));
    }
    
        
    public void handleBindThirdLoginEmailResult(IStringResultCallback callback, ResponseData responseData, int i) {
        // On 1001 the raw response text goes to onSuccess. Any other code goes to onError.
        if (ResultLogger.logResultCode(responseData, ResultTextBuilder.appendResult(responseData, new StringBuilder("--->bindThirdLoginEmail: "), "--"), "UserRequestManager") == 1001) {
            callback.onSuccess(responseData.getResult());
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }
    
    /**
     * 获取当前是否已合并消息
     */
    public static void getMessageHas(FenrofenUser fenrofenUser, IStringResultCallback callback) {
        RequestParams putParams = new RequestParams(5);
        String str = ShareUrlBuilder.appendAndGet(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/all/msg/flag/get");
        HttpRequest postRequest = new PostRequest2(str).headers(SdkUtils.getOKHttpHeader("/v1/app/all/msg/flag/get"))
                .params(putParams.getSignedParamsWithToken());
        postRequest.tag = fenrofenUser;
        // Builds the log tag from fenrofenUser inside the response callback, so fenrofenUser must be
        // non-null. On 1001 the callback gets the raw response text.
        postRequest.execute(new ResponseStringCallback((responseData, i) -> {
            String tag = fenrofenUser.getClass().getSimpleName();
            if (ResultLogger.logResultCode(responseData, new StringBuilder("--->getMessageHas:"), tag) == 1001) {
                callback.onSuccess(responseData.getResult());
            } else {
                callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
            }
        }));
    }

    public void handleNewDeviceBindingInfoResult(IBaseModelCallback callback, ResponseData responseData, int i) {
        if (ResultLogger.logResultCode(responseData, ResultTextBuilder.appendResult(responseData, new StringBuilder("--->getNewDeviceBindingInfo: "), "--"), "UserRequestManager") == 1001) {
            NewDeviceBindingInfo newDeviceBindingInfo = null;
            BaseJSONObject wrapper = responseData.getJsonResult();
            // If the response has no JSON wrapper, onSuccess is still called, with null. Callers
            // must handle a null binding info on the success path.
            if (wrapper != null) {
                newDeviceBindingInfo = (NewDeviceBindingInfo) GsonUtil.fromJson(wrapper.optString("result"), NewDeviceBindingInfo.class);
            }
            callback.onSuccess(newDeviceBindingInfo);
        } else {
            callback.onFailed(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }


}
