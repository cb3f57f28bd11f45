package com.fenrofen.sdk;

import android.text.TextUtils;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.FenrofenFamily;
import com.fenrofen.sdk.bean.FenrofenRoom;
import com.fenrofen.sdk.bean.RequestResult;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.CheckVerification;
import com.fenrofen.sdk.callback.IAdvertGet;
import com.fenrofen.sdk.callback.IAllDeviceServiceCallback;
import com.fenrofen.sdk.callback.IFamilyListCallback;
import com.fenrofen.sdk.callback.IGetMusicListCallback;
import com.fenrofen.sdk.callback.ILoginCallback;
import com.fenrofen.sdk.callback.IOnlineHelpCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.BaseUtils;
import com.fenrofen.sdk.utils.DesUtils;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkCacheUtil;
import com.fenrofen.sdk.utils.SdkUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import netclient.HttpClient;

import netrequest.GetRequest2;
import netrequest.HttpRequest;
import netrequest.PostRequest2;

import app.network.RequestParams;
import app.network.ResponseStringCallback;

// Server requests for accounts, devices and families. Members used here such as
// setNvrOrBaseConfig, handleLoginResponse, subscribeFamilyList, handlePreviewAccountResult,
// buildIotsObservable, getUserInfo2 and onDeletePetVoiceMailResponse are declared elsewhere in this class.
public final class UserRequestManager {

    public Disposable disposable;
    public Disposable deviceDisposable;
    public Disposable familyDisposable;
    public HttpClient httpClient;

    public final void setSootheMusicList(int iotType, String sn, String url, BaseJSONArray variants, FenrofenUser user, MusicListCallback musicListCallback) {
        IStringResultCallback callback = musicListCallback;
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put("url", url);
        jsonObject.put("list", variants);
        if (iotType == 2) {
            BaseJSONObject baseJSONObject = new BaseJSONObject();
            baseJSONObject.put("391", jsonObject.toString());
            BaseJSONObject baseJSONObject2 = new BaseJSONObject();
            baseJSONObject2.put("desired", baseJSONObject);
            BaseJSONObject jsonObject2 = new BaseJSONObject();
            jsonObject2.put("state", baseJSONObject2);
            ResultCallbackTask asyncTask = new ResultCallbackTask(new ErrorRelayE(musicListCallback));
            asyncTask.execute();
        } else if (iotType == 3) {
            BaseJSONObject baseJSONObject = new BaseJSONObject();
            baseJSONObject.put("391", jsonObject.toString());
            setNvrOrBaseConfig((CameraInfo) null, sn, baseJSONObject, callback);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;
                UserTokenPrinter.print(userInfo, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserIdParamHelper.printAndPut(userInfo, new StringBuilder("userInfoID:"), out1, params, "userID"),
                        "phoneCode", params);
            }
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            BaseJSONObject baseJSONObject = SourceAppJsonHelper.putSourceApp(params, "sourceApp", FenrofenSmartSdk.partnerId);
            baseJSONObject.put("391", jsonObject.toString());
            String body = baseJSONObject.toString();
            if (body != null) {
                params.put("", body);
            }
            StringBuilder urlBuilder = JsonLogHelper.logJson(baseJSONObject, new StringBuilder("--->setSootheMusicList: "), "tag")
                    .append(FenrofenSmartSdk.apiServer);
            String requestUrl = UrlFormatHelper.formatUrl("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{sn, getUserInfo2().getCountryCode()}, urlBuilder);
            PostRequest2 postRequest = new PostRequest2(requestUrl);
            HashMap<String, Object> headerParams = new HashMap<>();
            UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headerParams.put("userToken", userInfo1.getUserToken());
                PrintStream out = System.out;
                UserTokenPrinter.print(userInfo1, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                        UserIdParamHelper.printAndPut(userInfo1, new StringBuilder("userInfoID:"), out1, headerParams, "userID"),
                        "phoneCode", headerParams);
            }
            headerParams.put("t", CommonRequestParams.putCommonParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParamHelper.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "请求参数:");
            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headerParams, postRequest);
            Logger.i("请求参数:", GsonUtil.toJson(params));
            HttpRequest request1 = (PostRequest2) request.params(params);
            request1.tag = user;
            request1.execute(new ResponseStringCallback((responseData, i) -> {
                if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->setSootheMusicList: "), "tag") == 1001) {
                    callback.onSuccess(responseData.getResult());
                } else {
                    callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                }
            }));
        }
    }

    public final void deleteVoiceMail(int j, FenrofenUser user, IResultCallback callback, String deviceID, String voiceMail) {
        RequestParams httpParams = FormBuilders.buildForm("deviceID", deviceID, 5, "voiceMaiID", voiceMail);
        httpParams.addParam("deviceType", String.valueOf(j));
        String url = UrlJoinHelper.join(RequestLogHelper.logUrl(new StringBuilder("--->deletePetVoiceMail: "),
                FenrofenSmartSdk.apiServer, "/v2/app/voice/mail/remove", "UserRequestManager"), FenrofenSmartSdk.apiServer,
                "/v2/app/voice/mail/remove");
        HttpRequest getRequest = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v2/app/voice/mail/remove"))).params(httpParams.getSignedParamsWithToken());
        getRequest.tag = user;
        getRequest.execute(new ResponseStringCallback((responseData, status) -> this.onDeletePetVoiceMailResponse(callback, responseData, status)));
    }

    public final void getOnlineHelpUrl(String dummyString, Object user, IOnlineHelpCallback callback) {
        RequestParams httpParams = RequestCreator.createRequest(5, "sns", dummyString);
        String url = UrlJoinHelper.join(RequestLogHelper.logUrl(new StringBuilder("--->getOnlineHelpUrl:"),
                FenrofenSmartSdk.apiServer, "/v1/app/customer/service/get", "tag"), FenrofenSmartSdk.apiServer,
                "/v1/app/customer/service/get");
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap<String, Object> headerParams = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            headerParams.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserTokenPrinter.print(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserParamsHelper2.putUserParams(userInfo, "countryCode",
                    UserIdParamHelper.printAndPut(userInfo, new StringBuilder("userInfoID:"), out1, headerParams, "userID"),
                    "phoneCode", headerParams);
        }
        headerParams.put("t", CommonRequestParams.putCommonParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
        SourceAppParamHelper.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "请求参数:");
        HttpRequest request = (PostRequest2) ((PostRequest2) OkHttpRequestFactory.buildRequest(this, headerParams, postRequest))
                .params(httpParams.getSignedParamsWithToken());
        request.tag = user;
        request.execute(new ResponseStringCallback((data, statusCode) -> {
            if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->getOnlineHelpUrl:"), "tag") == 1001) {
                BaseJSONObject result = data.getJsonResult().optBaseJSONObject("result");
                String resultUrl = result.optString("url", "");
                String type = result.optString("type", "");
                callback.onSuccess(resultUrl, type);
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }

    public final void onBabyMusicListResponse(IGetMusicListCallback callback, ResponseData responseData, int status) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->getBabyMusicList: "), "UserRequestManager") == 1001) {
            BaseJSONArray musicListArray = responseData.getJsonResult().optBaseJSONArray("result");
            callback.onSuccess(JsonUtil.getMusicListBaby(musicListArray));
        } else {
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    public final void login2(final String clientId, final String countryCode, final String phoneCode, final String userAccount, final String password, boolean setState2, final ILoginCallback callback, Object obj) {
        RequestParams httpParams = new RequestParams();
        long currentMillis = System.currentTimeMillis();
        String encodedAccount = SdkUtils.encodeParam(userAccount, "/fenrofen/app/login", currentMillis);
        httpParams.addParam("userAccount", encodedAccount);
        httpParams.addParam("localTime", String.valueOf(currentMillis));
        if (SdkUtils.isEncrypt) {
            httpParams.addParam("encryStatus", "1");
        }
        httpParams.addParam("phoneCode", phoneCode);
        httpParams.addParam("countryCode", countryCode);
        String encodedPassword;
        try {
            encodedPassword = DesUtils.encode(password);
            httpParams.addParam("password", encodedPassword);
        } catch (Exception ignored) {
            return;
        }
        httpParams.addParam("iotType", "4");
        httpParams.addParam("equipmentNo", " ");
        if (setState2) {
            httpParams.addParam("limitSwitch", "1");
        }
        if (!TextUtils.isEmpty(clientId)) {
            httpParams.addParam("clientId", clientId);
        }
        String url = UrlJoinHelper.join(RequestLogHelper.logUrl(new StringBuilder("--->login2: "),
                FenrofenSmartSdk.apiServer, "/fenrofen/app/login", "tag"), FenrofenSmartSdk.apiServer, "/fenrofen/app/login");
        HttpRequest postRequest = (PostRequest2) ((PostRequest2) new PostRequest2(url).params(httpParams.getParams()))
                .headers(SdkUtils.getOKHttpHeader("/fenrofen/app/login"));
        postRequest.tag = obj;
        postRequest.execute(new ResponseStringCallback((data, status) -> {
            this.handleLoginResponse(callback, userAccount, data, status);
        }));
    }

    public static void getAdvert(final IAdvertGet iAdvertGet, FenrofenUser client) {
        RequestParams httpParams = new RequestParams(5);
        String urlString = UrlJoinHelper.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/advert/get");
        HttpRequest getRequest = (GetRequest2) ((GetRequest2) new GetRequest2(urlString)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/advert/get"))).params(httpParams.getSignedParamsWithToken());
        getRequest.tag = client;
        getRequest.execute(new ResponseStringCallback((done, isSuccessful) -> {
            if (done.getResultCode() == 1001) {
                BaseJSONObject resObj = done.getJsonResult().optBaseJSONObject("result");
                iAdvertGet.onSuccess(JsonUtil.getAdert(resObj));
            } else {
                iAdvertGet.onError(done.getResultCode(), done.getErrorMessage());
            }
        }));
    }

    public static void checkVerification(String userAccount, String sourceApp, String countryCode, String code, CheckVerification checkVerification, FenrofenUser client) {
        RequestParams httpParams = new RequestParams(5);
        long curTime = System.currentTimeMillis();
        String encodedAccount = SdkUtils.encodeParam(userAccount, "/v1/app/verification/check", curTime);
        httpParams.addParam("userAccount", encodedAccount);
        httpParams.addParam("localTime", String.valueOf(curTime));
        httpParams.addParam("sourceApp", sourceApp);
        httpParams.addParam("phoneCode", countryCode);
        if (SdkUtils.isEncrypt) {
            String encoded = SdkUtils.encodeParam(code, "/v1/app/verification/check", curTime);
            httpParams.addParam("verificationCode", encoded);
        } else {
            httpParams.addParam("verificationCode", code);
        }
        String fullUrl = UrlJoinHelper.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/verification/check");
        HttpRequest getRequest = (GetRequest2) ((GetRequest2) new GetRequest2(fullUrl)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/verification/check"))).params(httpParams.getSignedParamsWithToken());
        getRequest.tag = client;
        getRequest.execute(new ResponseStringCallback((done, isSuccessful) -> {
            if (done.getResultCode() == 1001) {
                String ret = done.getResult();
                checkVerification.onSuccess(ret);
            } else {
                checkVerification.onError(done.getResultCode(), done.getErrorMessage());
            }
        }));
    }

    public final void setPreviewUserAccount(CameraInfo cameraInfo, int iotType, String deviceSn, String email, FenrofenUser client, PreviewAccountCallback previewAccountCallback) {
        IStringResultCallback callback = previewAccountCallback;
        if (iotType == 2) {
            BaseJSONObject modifyBaseJSONObject = new BaseJSONObject();
            String encodedEmail = BaseUtils.getEncodedString(email);
            modifyBaseJSONObject.put("193", encodedEmail);
            BaseJSONObject desiredObject = new BaseJSONObject();
            desiredObject.put("desired", modifyBaseJSONObject);
            BaseJSONObject jsonObject = new BaseJSONObject();
            jsonObject.put("state", desiredObject);
            ResultCallbackTask task = new ResultCallbackTask(new HolderFailureAdapter2(previewAccountCallback));
            task.execute();
        } else if (iotType == 3) {
            BaseJSONObject modifyBaseJSONObject = new BaseJSONObject();
            String encodedEmail = BaseUtils.getEncodedString(email);
            modifyBaseJSONObject.put("193", encodedEmail);
            FenrofenIotManager.getInstance().setDeviceConfig(cameraInfo, deviceSn, modifyBaseJSONObject, previewAccountCallback);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                params.put("userToken", userInfo.getUserToken());
                PrintStream out = System.out;
                UserTokenPrinter.print(userInfo, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                UserParamsHelper2.putUserParams(userInfo, "countryCode",
                        UserIdParamHelper.printAndPut(userInfo, new StringBuilder("userInfoID:"), out1, params, "userID"),
                        "phoneCode", params);
            }
            params.put("t", CommonRequestParams.putCommonParams(params, "phoneType", "appVer", "appVerCode", "lngType"));
            BaseJSONObject jsonObject = SourceAppJsonHelper.putSourceApp(params, "sourceApp", FenrofenSmartSdk.partnerId);
            String encodedEmail = BaseUtils.getEncodedString(email);
            jsonObject.put("193", encodedEmail);
            String body = jsonObject.toString();
            if (body != null) {
                params.put("", body);
            }
            Logger.i("UserRequestManager", "--->setPreviewUserAccount--IOT: snNum: " + deviceSn + "; account: " + email);
            StringBuilder urlBuilder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
            String requestUrl = UrlFormatHelper.formatUrl("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                    new Object[]{deviceSn, getUserInfo2().getCountryCode()}, urlBuilder);
            PostRequest2 postRequest = new PostRequest2(requestUrl);
            HashMap<String, Object> headerParams = new HashMap<>();
            UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headerParams.put("userToken", userInfo1.getUserToken());
                PrintStream out = System.out;
                UserTokenPrinter.print(userInfo1, new StringBuilder("userInfoToken:"), out);
                PrintStream out1 = System.out;
                UserParamsHelper2.putUserParams(userInfo1, "countryCode",
                        UserIdParamHelper.printAndPut(userInfo1, new StringBuilder("userInfoID:"), out1, headerParams, "userID"),
                        "phoneCode", headerParams);
            }
            headerParams.put("t", CommonRequestParams.putCommonParams(headerParams, "phoneType", "appVer", "appVerCode", "lngType"));
            SourceAppParamHelper.putAndLog(headerParams, "sourceApp", FenrofenSmartSdk.partnerId, headerParams, "请求参数:");
            HttpRequest request = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headerParams, postRequest);
            Logger.i("请求参数:", GsonUtil.toJson(params));
            HttpRequest request1 = (PostRequest2) request.params(params);
            request1.tag = client;
            request1.execute(new ResponseStringCallback((responseData, i) -> {
                this.handlePreviewAccountResult(callback, responseData, i);
            }));
        }
    }

    public final void onAllDeviceAiInfoResponse(IAllDeviceServiceCallback callback, ResponseData data, int status) {
        if (ResponseLogUtil.logResponse(data, "UserRequestManager", "--->getAllDeviceAiInfo: ") == 1001) {
            callback.onSuccess(JsonUtil.getDeviceCloudServiceInfo(data.getJsonResult()));
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    public final void getFamilyList(String familyId, IFamilyListCallback callback, FenrofenUser client) {
        RequestParams httpParams = new RequestParams(5);
        Logger.i("tag", "--->getFamilyList--start:", FenrofenSmartSdk.apiServer + "/v1/app/home/list");
        String url = UrlJoinHelper.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/home/list");
        HttpRequest getRequest = (GetRequest2) ((GetRequest2) new GetRequest2(url)
                .headers(SdkUtils.getOKHttpHeader("/v1/app/home/list"))).params(httpParams.getSignedParamsWithToken());
        getRequest.tag = this;
        getRequest.execute(new ResponseStringCallback((data, isSuccess) -> {
            if (ResponseLogUtil.logResponse(data, "tag", "--->getFamilyList:") == 1001) {
                loadFamilyDevices(JsonUtil.getFamilyList(data.getResult()), familyId, callback, client);
            } else {
                callback.onError(data.getResultCode(), data.getErrorMessage());
            }
        }));
    }

    public final void loadFamilyDevices(ArrayList<FenrofenFamily> familyList, String familyId, IFamilyListCallback callback, Object client) {
        Disposable findUserDeviceDisposable = this.familyDisposable;
        if (findUserDeviceDisposable != null && !findUserDeviceDisposable.isDisposed()) {
            this.familyDisposable.dispose();
        }
        ArrayList<String> iotNoList = new ArrayList<>();
        if (!TextUtils.isEmpty(familyId)) {
            for (FenrofenFamily fenrofenFamily : familyList) {
                if (familyId.equals(fenrofenFamily.getFamilyId())) {
                    if (!fenrofenFamily.isOwner()) {
                        iotNoList.add(familyId);
                    }
                    break;
                }
            }
        } else {
            for (FenrofenFamily f : familyList) {
                if (!f.isOwner() && f.getRoomList().size() > 0) {
                    for (FenrofenRoom room : f.getRoomList()) {
                        if (room.getDevicePartInfoList().size() > 0) {
                            iotNoList.add(f.getFamilyId());
                            break;
                        }
                    }
                }
            }
        }
        this.familyDisposable = Observable.zip(Observable.create(new EmptyDeviceListSubscriber(this, client)),
                Observable.create(new DeviceListSubscriber(this, client)),
                buildIotsObservable(iotNoList, client),
                (given0, given1, given2) -> mergeRequestResults(familyList, (RequestResult) given0, (RequestResult) given1,
                        (RequestResult) given2))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        Logger.d("tag-----", "getFamilyDeviceListDisposable===回调");
                        if (SdkCacheUtil.getInstance().getNvrList().size() > 0) {
                            subscribeFamilyList(callback, result.getFamilyList());
                        } else {
                            callback.onSuccess(result.getFamilyList());
                        }
                    } else {
                        Logger.d("tag-----", "getFamilyDeviceListDisposable===回调失败");
                        callback.onError(result.getResultCode(), result.getErrorMsg());
                    }
                });
    }

    public final RequestResult mergeRequestResults(List<FenrofenFamily> familyList, RequestResult result1, RequestResult result2, RequestResult result3) {
        if (result1.isSuccess() && result2.isSuccess() && result3.isSuccess()) {
            ArrayList<CameraInfo> deviceList1 = result1.getDeviceList();
            ArrayList<CameraInfo> deviceList2 = result2.getDeviceList();
            ArrayList<CameraInfo> deviceList3 = result3.getDeviceList();
            ArrayList<CameraInfo> allDevices = new ArrayList<>();
            allDevices.addAll(deviceList1);
            allDevices.addAll(deviceList2);
            SdkCacheUtil.getInstance().setMyDevices(allDevices);
            allDevices.addAll(deviceList3);
            if (allDevices.size() > 0) {
                ArrayList<String> nvrSns = new ArrayList<>();
                for (CameraInfo camera : allDevices) {
                    if (camera.getIotType() == 3) {
                        nvrSns.add(camera.getSnNum());
                    }
                }
                if (nvrSns.size() > 0) {
                    FenrofenIotController.getInstance().subscribeDevice(nvrSns);
                }
            }
            result1.setFamilyList(JsonUtil.matchDevice(familyList, allDevices));
            result1.setSuccess(true);
            return result1;
        } else {
            if (result1.isSuccess()) {
                if (!result2.isSuccess()) {
                    result1.setResultCode(result2.getResultCode());
                    result1.setErrorMsg(result2.getErrorMsg());
                } else {
                    result1.setResultCode(result3.getResultCode());
                    result1.setErrorMsg(result3.getErrorMsg());
                }
            }
            result1.setSuccess(false);
            return result1;
        }
    }

}
