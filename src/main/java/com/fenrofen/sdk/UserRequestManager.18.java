package com.fenrofen.sdk;
import android.text.TextUtils;
import com.fenrofen.sdk.bean.CameraIotsInfo;
import com.fenrofen.sdk.bean.RequestResult;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IOrderInfoCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.PostRequest2;

public final class UserRequestManager {
    public Disposable contactListDisposable;
    public Disposable combinedIotsSubscription;
    public Disposable userInfoDisposable;
    public Disposable camerasDisposable;
    public HttpClient httpClient;

    public final void getUserInfo(IStringResultCallback iStringResultCallback) {
        RequestParams postParams = new RequestParams(5);
        Logger.i("UserRequestManager", "--->getUserInfo: url--" + FenrofenSmartSdk.apiServer + "/v1/app/user/info/get");
        if (SdkUtils.isEncrypt) {
            postParams.put("encryStatus", "1");
        }
        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/user/info/get");
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader("/v1/app/user/info/get"))).params(postParams.build());
        request.tag = this;
        request.execute(new ResponseStringCallback((responseData, n2) -> onUserInfoResponse(iStringResultCallback, responseData, n2)));
    }

    public final void handleOrderInfoResponse(IOrderInfoCallback iOrderInfoCallback, ResponseData responseData, int n) {
        if (ResponseLogUtil.logResponse(responseData, "UserRequestManager", "--->getOrderInfo: ") == 1001) {
            iOrderInfoCallback.onSuccess(JsonUtil.getOrderInfos(responseData.getJsonResult()));
            return;
        }
        iOrderInfoCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
    }

    public final void handleAddCustomAiTagResult(IStringResultCallback iStringResultCallback, ResponseData responseData, int n) {
        if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->addCustomAiTag: "), "UserRequestManager") == 1001) {
            JsonResultExtractor.dispatchStringResult(responseData, "result", iStringResultCallback);
            return;
        }
        iStringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
    }

    public final void getLatestLocationFenceList(String sn, String snNum, Object object, IStringResultCallback iStringResultCallback) {
        RequestParams postParams = FormBuilders.buildForm("deviceID", sn, 5, "snNum", snNum);
        String s = "/v1/app/pet/locator/dummy/fencing/list";
        String url = UrlBuilder.build(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->getLatestLocationFenceList: url--"),
                FenrofenSmartSdk.apiServer, s, "UserRequestManager"), FenrofenSmartSdk.apiServer, s);
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(s)))
                .params(postParams.build());
        request.tag = object;
        request.execute(new ResponseStringCallback((responseData, n) -> onLatestLocationFenceResponse(iStringResultCallback, responseData, n)));
    }

    public final void setAllAlarms(int n, String s, FenrofenUser object, SetDeviceParamsRelay setDeviceParamsRelay) {
        if (n == 2) {
            BaseJSONObject baseJSONObject = JsonObjectWrapper.wrapJsonObject(JsonObjectFactory.buildSingleEntryJson(1, "845"), "desired");
            new BaseJSONObject().put("state", baseJSONObject);
            new ResultCallbackTask(new ServiceFailureForwarder(setDeviceParamsRelay)).execute(new Void[0]);
            return;
        }
        if (n == 3) {
            BaseJSONObject baseJSONObject = JsonObjectFactory.buildSingleEntryJson(1, "845");
            FenrofenIotManager.getInstance().setDeviceConfig(s, baseJSONObject, setDeviceParamsRelay);
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserRegionParamHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonParamsHelper.putClientParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        String s2 = IotJsonHelper.putSourceAndBuildJson(map, "sourceApp", FenrofenSmartSdk.partnerId, "845", 1);
        if (s2 != null) {
            map.put("", s2);
        }
        Logger.i("UserRequestManager", "--->setAllAlarms: snNum-" + s + ",enable-1");
        StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
        String url = FormatAppender.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{s, getCurrentUserInfo().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map1 = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map1.put("userToken", userInfo1.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo1, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserRegionParamHelper.putCountryAndPhoneCode(userInfo1, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo1, new StringBuilder("userInfoID:"), out1, map1, "userID"),
                    "phoneCode", map1);
        }
        map1.put("t", CommonParamsHelper.putClientParams(map1, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamsLogger.putSourceAndLog(map1, "sourceApp", FenrofenSmartSdk.partnerId, map1, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (PostRequest2) RequestPreparer.prepare(this, map1, postRequest);
        // The user token is left out of the logged parameters
        HashMap loggedParams = new HashMap<>(map);
        loggedParams.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedParams));
        HttpRequest request1 = (PostRequest2) request.params(map);
        request1.tag = object;
        request1.execute(new ResponseStringCallback((responseData, n3) -> onSetAllAlarmsResponse(setDeviceParamsRelay, responseData, n3)));
    }

    public final void addDeviceServerSendToken(FenrofenUser object, IStringResultCallback iStringResultCallback, String string, String string2) {
        TimeZone timeZone = TimeZone.getDefault();
        int n = timeZone.getRawOffset();
        String string3 = timeZone.getID();
        String string4 = String.format(Locale.CHINA, "UTC%d:%d", n / 1000 / 3600, Math.abs(n / 1000 % 3600) / 60);
        RequestParams postParams = FormBuilders.buildForm("sn", string, 5, "region", string3);
        postParams.put("timeZone", string4);
        postParams.put("putStatus", "1");
        if (!TextUtils.isEmpty(string2)) {
            postParams.put("devPassword", string2);
        }
        String s = "/v1/app/token/get";
        String url = UrlBuilder.build(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->addDeviceServerSendToken: url--"),
                FenrofenSmartSdk.apiServer, s, "UserRequestManager"), FenrofenSmartSdk.apiServer, s);
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(s))).params(postParams.build());
        request.tag = object;
        request.execute(new ResponseStringCallback((responseData, n5) -> onAddDeviceTokenResponse(iStringResultCallback, responseData, n5)));
    }

    public final void modifyMemberDevicePermission(String familyId, String memberId, List deviceAuthorityList, FenrofenUser tag, IResultCallback callback) {
        RequestParams postParams = FormBuilders.buildForm("homeID", familyId, 5, "memberID", memberId);
        if (deviceAuthorityList != null && !deviceAuthorityList.isEmpty()) {
            postParams.put("deviceAuthorityList", GsonUtil.toJson(deviceAuthorityList));
        }
        Logger.i("tag",
                LogAppender.appendParts(new StringBuilder("--->modifyMemberDevicePermission--start:"),
                FenrofenSmartSdk.apiServer, "/v1/app/home/permission/device/update; familyId-", familyId, "; memberId-")
                .append(memberId).append("; deviceAuthorityList-").append(GsonUtil.toJson(deviceAuthorityList)).toString());
        String path = "/v1/app/home/permission/device/update";
        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).headers(SdkUtils.getOKHttpHeader(path)))
                .params(postParams.build());
        request.tag = tag;
        request.execute(new ResponseStringCallback((response, n) -> onModifyPermissionResponse(callback, response, n)));
    }

    // Zips the string and XORs the archive with a repeating 32-byte key
    public static byte[] compressString(String string) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ZipOutputStream zipOutputStream = new ZipOutputStream(byteArrayOutputStream);
        zipOutputStream.putNextEntry(new ZipEntry("compressedString.txt"));
        zipOutputStream.write(string.getBytes());
        zipOutputStream.closeEntry();
        zipOutputStream.close();
        byte[] byArray = byteArrayOutputStream.toByteArray();
        byte[] byArray2 = "XOR_KEY_PLACEHOLDER_0123456789AB".getBytes();
        int n = 0;
        int n2 = 0;
        while (n < byArray.length) {
            if (n2 >= 32) {
                n2 = 0;
            }
            byArray[n] = (byte) (byArray2[n2] ^ byArray[n]);
            ++n;
            ++n2;
        }
        return byArray;
    }

    public final void requestActiveAi(String actCode, String deviceID, IResultCallback callback, Object tag) {
        RequestParams postParams = FormBuilders.buildForm("actCode", actCode, 5, "deviceID", deviceID);
        Logger.i("UserRequestManager", "--->requestActiveAi: deviceID: " + deviceID + "; actCode: " + actCode);
        String string = "/v1/app/ai/order/code/create";
        String url = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, string);
        HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(url).params(postParams.build())).headers(SdkUtils.getOKHttpHeader(string));
        request.tag = tag;
        request.execute(new ResponseStringCallback((responseData, n3) -> onRequestActiveAiResponse(callback, responseData, n3)));
    }

    public final void postPushToken(int clientType, FenrofenUser tag, IResultCallback callback, String clientId, String pushToken) {
        if (getCurrentUserInfo() == null) {
            callback.onError(-1, "user info is null");
            return;
        }
        RequestParams postParams = new RequestParams(5);
        postParams.put("type", String.valueOf(clientType));
        postParams.put("pushToken", pushToken);
        if (!TextUtils.isEmpty(clientId)) {
            postParams.put("clientId", clientId);
        }
        String string = "/push/token/put";
        String url = UrlBuilder.build(LogBuilderHelper.appendLogAndReset(new StringBuilder("--->postPushToken:"),
                FenrofenSmartSdk.apiServer, string, "tag"), FenrofenSmartSdk.apiServer, string);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserRegionParamHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonParamsHelper.putClientParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamsLogger.putSourceAndLog(map, "sourceApp", FenrofenSmartSdk.partnerId, map, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (PostRequest2) ((PostRequest2) RequestPreparer.prepare(this, map, postRequest)).params(postParams.build());
        request.tag = tag;
        request.execute(new ResponseStringCallback((responseData, n) -> {
            if (ResultCodeLogger.logResultCode(responseData, new StringBuilder("--->postPushToken:"), "tag") == 1001) {
                callback.onSuccess();
                return;
            }
            callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }));
    }

    public final void refreshCameraIots(Object object, List<CameraIotsInfo> cameraIotsList, IStringResultCallback iStringResultCallback) {
        ArrayList<CameraIotsInfo> aiCameraIotsList = new ArrayList<>();
        ArrayList<CameraIotsInfo> fenrofenCameraIotsList = new ArrayList<>();
        ArrayList<CameraIotsInfo> nvrIotsList = new ArrayList<>();
        for (CameraIotsInfo cameraIotsInfo : cameraIotsList) {
            if (cameraIotsInfo.getIotType() == 3) {
                nvrIotsList.add(cameraIotsInfo);
                continue;
            }
            if (cameraIotsInfo.getIotType() == 2) {
                aiCameraIotsList.add(cameraIotsInfo);
                continue;
            }
            fenrofenCameraIotsList.add(cameraIotsInfo);
        }
        Disposable subscription = combinedIotsSubscription;
        if (subscription != null && !subscription.isDisposed()) {
            combinedIotsSubscription.dispose();
        }
        combinedIotsSubscription = Observable.R7(loadAiCameraIots(aiCameraIotsList), loadFenrofenCameraIots(fenrofenCameraIotsList, object), loadNvrIots(nvrIotsList),
                (b1, b2, b3) -> b1 && b2 && b3).G5(Schedulers.d())
                .Y3(AndroidSchedulers.mainThread()).B5(aBoolean -> {
            if (aBoolean) {
                iStringResultCallback.onSuccess("");
                return;
            }
            iStringResultCallback.onError(-1, "");
        });
    }

    public final void setPetLighting(int n, String s, int duration, FenrofenUser object, ManualLightingAdapter manualLightingAdapter) {
        if (n == 2) {
            BaseJSONObject baseJSONObject = JsonObjectWrapper.wrapJsonObject(JsonPairFactory.buildTwoEntryJson("185", duration, 1, "167"),
                    "desired");
            new BaseJSONObject().put("state", baseJSONObject);
            new ResultCallbackTask(new LightingFailureForwarder(manualLightingAdapter)).execute(new Void[0]);
            return;
        }
        if (n == 3) {
            BaseJSONObject baseJSONObject = JsonPairFactory.buildTwoEntryJson("185", duration, 1, "167");
            FenrofenIotManager.getInstance().setDeviceConfig(s, baseJSONObject, manualLightingAdapter);
            return;
        }
        HashMap map = new HashMap<>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map.put("userToken", userInfo.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserRegionParamHelper.putCountryAndPhoneCode(userInfo, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo, new StringBuilder("userInfoID:"), out1, map, "userID"),
                    "phoneCode", map);
        }
        map.put("t", CommonParamsHelper.putClientParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
        BaseJSONObject baseJSONObject = IotParamsHelper.putSourceAndCreateJson(map, "sourceApp", FenrofenSmartSdk.partnerId, "185", duration);
        baseJSONObject.put("167", 1);
        String s1 = baseJSONObject.toString();
        if (s1 != null) {
            map.put("", s1);
        }
        StringBuilder builder = LogLineBuilder.logAndStart("--->setPetLighting--IOT: snNum: ", s, duration, "; duration: ",
                "UserRequestManager").append(FenrofenSmartSdk.apiServer);
        String url = FormatAppender.appendFormatted("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
                new Object[]{s, getCurrentUserInfo().getCountryCode()}, builder);
        PostRequest2 postRequest = new PostRequest2(url);
        HashMap map1 = new HashMap<>();
        UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            map1.put("userToken", userInfo1.getUserToken());
            PrintStream out = System.out;
            UserInfoPrinter.printToken(userInfo1, new StringBuilder("userInfoToken:"), out);
            PrintStream out1 = System.out;
            UserRegionParamHelper.putCountryAndPhoneCode(userInfo1, "countryCode",
                    UserIdParamHelper.printAndPutUserId(userInfo1, new StringBuilder("userInfoID:"), out1, map1, "userID"),
                    "phoneCode", map1);
        }
        map1.put("t", CommonParamsHelper.putClientParams(map1, "phoneType", "appVer", "appVerCode", "lngType"));
        RequestParamsLogger.putSourceAndLog(map1, "sourceApp", FenrofenSmartSdk.partnerId, map1, "\u8bf7\u6c42\u53c2\u6570:");
        HttpRequest request = (PostRequest2) RequestPreparer.prepare(this, map1, postRequest);
        // The user token is left out of the logged parameters
        HashMap loggedParams = new HashMap<>(map);
        loggedParams.remove("userToken");
        Logger.i("\u8bf7\u6c42\u53c2\u6570:", GsonUtil.toJson(loggedParams));
        HttpRequest request1 = (PostRequest2) request.params(map);
        request1.tag = object;
        request1.execute(new ResponseStringCallback((responseData, n3) -> onSetPetLightingResponse(manualLightingAdapter, responseData, n3)));
    }

    public final Observable loadCameraIotsModels(ArrayList cameraInfoList) {
        List cameraInfos = cameraInfoList;
        return Observable.create(emitter -> {
            int[] pendingCount = {cameraInfos.size()};
            boolean[] completed = {false};
            RequestResult requestResult = new RequestResult();
            if (cameraInfos.size() > 0) {
                HashMap cameraIotsMap = new HashMap<>();
                for (CameraIotsInfo info : (List<CameraIotsInfo>) cameraInfos) {
                    ArrayList target = new ArrayList<>();
                    target.add("118");
                    Logger.i("UserRequestManager", "--->getCamerasIots--Fenrofen: " + target.toString());
                    FenrofenIotManager.getInstance()
                            .getAddDeviceConfig(info.getSn(), target, info.getDeviceSignature(), info.getT(), true,
                            new CamerasIotsCollector(this, cameraIotsMap, info, completed, pendingCount, requestResult, emitter));
                }
                return;
            }
            requestResult.setSuccess(true);
            requestResult.setResultCode(1001);
            emitter.onNext(requestResult);
        });
    }

    public final void updateSoundFlag(int n, FenrofenUser object, IStringResultCallback iStringResultCallback) {
        RequestParams postParams = new RequestParams(5);
        postParams.put("soundFlag", String.valueOf(n));
        String s = "/v1/app/sound/flag/update";
        String string = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, s);
        HttpRequest request = (PostRequest2) ((PostRequest2) new PostRequest2(string).headers(SdkUtils.getOKHttpHeader(s))).params(postParams.build());
        request.tag = object;
        request.execute(new ResponseStringCallback((responseData, n4) -> handleSoundFlag(iStringResultCallback, responseData, n4)));
    }

    public final Observable loadIotsForDevices(ArrayList familyIdList, Object object) {
        List familyIds = familyIdList;
        return Observable.create(emitter -> fetchJoinFamilyDevices(familyIds, object, emitter));
    }

    public final void fetchJoinFamilyDevices(List familyIds, Object object, ObservableEmitter emitter) {
        RequestResult requestResult = new RequestResult();
        List deviceList = new ArrayList<>();
        if (familyIds != null && familyIds.size() > 0) {
            AtomicInteger atomicInteger = new AtomicInteger(familyIds.size());
            for (String familyId : (List<String>) familyIds) {
                RequestParams postParams = FormBuilders.buildForm("homeID", familyId, 5, "funSwitch", "1");
                Logger.i("tag", "--->getJoinFamilyDeviceList--start:",
                        FenrofenSmartSdk.apiServer + "/v1/app/home/join/device/list; familyId-" + familyId);
                String s = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer,
                        "/v1/app/home/join/device/list");
                HttpRequest request = (GetRequest2) ((GetRequest2) new GetRequest2(s).headers(SdkUtils.getOKHttpHeader("/v1/app/home/join/device/list")))
                        .params(postParams.build());
                request.tag = object;
                request.execute(new ResponseStringCallback((responseData, n) -> onJoinDeviceListResponse(atomicInteger, deviceList, requestResult, emitter, responseData, n)));
            }
            return;
        }
        requestResult.setSuccess(true);
        requestResult.setDeviceList(deviceList);
        emitter.onNext(requestResult);
    }

    public static void distributeNetwork(FenrofenUser object, IStringResultCallback iStringResultCallback) {
        String s = UrlBuilder.build(new StringBuilder(), FenrofenSmartSdk.apiServer, "/fenrofen/distribute/network");
        HttpRequest getRequest = new GetRequest2(s);
        getRequest.tag = object;
        getRequest.execute(new ResponseStringCallback((responseData, n) -> {
            if (responseData.getResultCode() == 1001) {
                iStringResultCallback.onSuccess(responseData.getResult());
                return;
            }
            iStringResultCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }));
    }
}
