/*
 * Builds and sends requests to the SDK's API server for device alarm messages, online and status
 * checks, friend and share replies, NVR child devices, wifi battery history and camera IoT
 * properties. Each request method fills a parameter map with the logged-in user's fields, common
 * client fields and the partner id. It then targets a path under FenrofenSmartSdk.apiServer with
 * headers from SdkUtils.getOKHttpHeader, logs the map, tags the request and passes the response to
 * a callback or a UserRequestManager handler. queryCameraIots splits cameras into three IoT groups
 * and zips three observables into one merged JSON string. The disposable field holds that
 * subscription, so a new query cancels the previous one.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.CameraIotsInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.fenrofen.sdk.bean.RequestResult;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.ICheckDeviceOnlineCallback;
import com.fenrofen.sdk.callback.IDealSystemCallback;
import com.fenrofen.sdk.callback.IDeviceAlarmMessagesCallback;
import com.fenrofen.sdk.callback.IDeviceStatusCallback;
import com.fenrofen.sdk.callback.IGetBindDeviceList;
import com.fenrofen.sdk.callback.IServiceDeviceListCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.ResponseStringCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fenrofen.sdk.http.HttpClient;
import org.json.JSONException;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Server requests for devices, friend/share messages and IoT properties.
 */
public final class FenrofenUserApi implements UserInfoProvider {
    /** The cached user, whose token the request factories put into the headers. */
    @Override
    public UserInfo getUserInfo2() {
        // Reads through the FenrofenUser singleton on every call instead of keeping its own copy,
        // so a request built after a login or logout sees the current user.
        return FenrofenUser.getInstance().getUserInfo2();
    }

    /**
     * Subscription of the latest queryCameraIots call. A new call disposes it while it is still
     * active, so only the newest query reaches its callback.
     */
    public Disposable disposable;

    public Disposable pendingDisposable;

    public HttpClient httpClient;


    /**
     * Posts the device id to selectMessageByDeviceUUID. On success it builds a CameraInfo from the
     * top-level fields of the reply and an alarm list from its alertMsg array, and passes both to
     * onSuccess. The fenrofenUser argument is used only as the request tag; the user fields come
     * from the singleton.
     */
    public static void getAlarmMessagesForDevice(long deviceId, IDeviceAlarmMessagesCallback callback, FenrofenUser fenrofenUser) {
        HashMap<String, String> param=new HashMap<String, String>();
        UserInfo userInfo= FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            // User fields are added only when logged in, so a logged-out request carries no
            // phoneCode. fillUserParams gets the map and the key names userToken, userID and
            // countryCode, and its return value is stored as phoneCode.
            param.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", param));
        }
        // The common fields are written through putCommonParams with the key names phoneType,
        // appVer, appVerCode and lngType, and its return value is stored under t.
        param.put("t", CommonRequestParams.putCommonParams(param, "phoneType", "appVer", "appVerCode", "lngType"));
        param.put("sourceApp", FenrofenSmartSdk.partnerId);
        // The numeric id is sent as its decimal text, e.g. 12345 becomes "12345".
        String deviceID = String.valueOf(deviceId);
        if(deviceID!=null){param.put("deviceID",deviceID);}
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/selectMessageByDeviceUUID.action");
        PostRequest2 postRequest = new PostRequest2(url);
        HttpRequest request = postRequest.headers(SdkUtils.getOKHttpHeader("/ppstrongs/selectMessageByDeviceUUID.action")).params(param);
        // The logged copy comes from UserRequestManager.withoutToken(param), while param itself is
        // what the request sends.
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(param)));
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, code) -> {
                // The branch uses the code returned by logResultCode, but the error path reads
                // responseData.getResultCode() again for the callback.
                int resultCode = ResultCodeLogger.logResultCode(responseData, new StringBuilder().append("--->getAlarmMessagesForDev:"),"tag");
                if (resultCode == ResponseData.RESULT_OK) {
                    CameraInfo cameraInfo=new CameraInfo();
                    // A missing key falls back to a default. The defaults are -1 for iotType,
                    // cloudType, awsCloudCompat and nvrPort, "admin" for hostKey, 2 for devTypeID,
                    // 1 for protocolVersion and "" or 0 elsewhere.
                    cameraInfo.setIotType(responseData.getJsonResult().optInt("iotType", -1));
                    cameraInfo.setCloudType(responseData.getJsonResult().optInt("cloudType", -1));
                    cameraInfo.setAwsThingName(responseData.getJsonResult().optString("awsThingName", ""));
                    cameraInfo.setAwsCloudCompat(responseData.getJsonResult().optInt("awsCloudCompat", -1));
                    cameraInfo.setBindingTy(responseData.getJsonResult().optString("cloudStatus", "N"));
                    cameraInfo.setHostKey(responseData.getJsonResult().optString("hostKey", "admin"));
                    cameraInfo.setNvrPort(responseData.getJsonResult().optInt("nvrPort", -1));
                    cameraInfo.setDeviceUUID(responseData.getJsonResult().optString("uuid", ""));
                    cameraInfo.setNvrUUID(responseData.getJsonResult().optString("nvrUUID", ""));
                    cameraInfo.setNvrKey(responseData.getJsonResult().optString("nvrKey", ""));
                    cameraInfo.setAsFriend(responseData.getJsonResult().optBoolean("asFriend", false));
                    cameraInfo.setSnNum(responseData.getJsonResult().optString("snNum", ""));
                    cameraInfo.setDeviceIcon(responseData.getJsonResult().optString("deviceTypeName", ""));
                    cameraInfo.setDevTypeID(responseData.getJsonResult().optInt("devTypeID", 2));
                    cameraInfo.setUpdatePersion(responseData.getJsonResult().optString("updatePersion", "N"));
                    cameraInfo.setRelayLicenseID(responseData.getJsonResult().optString("relayLicenseID", ""));
                    cameraInfo.setProtocolVersion(responseData.getJsonResult().optInt("protocolVersion", 1));
                    cameraInfo.setCloudStatus(responseData.getJsonResult().optInt("cloudstatus", 0));
                    cameraInfo.setHostKey1(responseData.getJsonResult().optString("hostKey1", ""));
                    // The device id is taken from the method argument, not from the reply.
                    cameraInfo.setDeviceID(String.valueOf(deviceId));
                    cameraInfo.setDeviceVersionID(responseData.getJsonResult().optString("deviceVersionID", ""));
                    cameraInfo.setInitstring(responseData.getJsonResult().optString("p2pInit", ""));
                    cameraInfo.setDeviceP2P(responseData.getJsonResult().optString("deviceP2P", ""));
                    // Depends on deviceP2P being set on the line before. "ppcs" gives factory 9,
                    // and any other value, including the "" default, gives 3.
                    cameraInfo.setFactory(cameraInfo.getDeviceP2P().equals("ppcs") ? 9 : 3);
                    cameraInfo.setUserID(Long.valueOf(responseData.getJsonResult().optLong("userID", 0)));
                    cameraInfo.setUserAccount(responseData.getJsonResult().optString("userAccount", ""));
                    cameraInfo.setRegion(responseData.getJsonResult().optString("region", ""));
                    cameraInfo.setTp(responseData.getJsonResult().optString("tp", ""));
                    // The reply's generic state key is stored as the alarm image OSS state.
                    cameraInfo.setAlarmImgOSSState(responseData.getJsonResult().optInt("state", 0));
                    // Frequent alarm is true only when alarmMsgState is exactly 1. Values such as
                    // 0 or 2, or a missing key, give false.
                    cameraInfo.setFrequentAlarm(responseData.getJsonResult().optInt("alarmMsgState", 0) == 1);
                    // Capability fields are read by JsonUtil from the same top-level reply object.
                    JsonUtil.getCameraCapability(cameraInfo, responseData.getJsonResult());

                    // Each alarm message is built from alertMsg together with the reply's uuid,
                    // with "" used when uuid is absent.
                    ArrayList<DeviceAlarmMessage> deviceAlarmMessages = JsonUtil.getAlarmMessageInfos(responseData.getJsonResult().optBaseJSONArray("alertMsg"),responseData.getJsonResult().optString("uuid", ""));
                    responseData.getJsonResult().optInt("deviceStatus", 0);
                    callback.onSuccess(deviceAlarmMessages,cameraInfo);
                } else {
                    callback.onError(responseData.getResultCode() , responseData.getErrorMessage());

                }
        }));
    }
    /**
     * Posts a device id to getDeviceOnLine and reports back the id echoed by the server together
     * with an online flag.
     */
    public static void checkDeviceOnline(String deviceID, ICheckDeviceOnlineCallback callback, FenrofenUser fenrofenUser) {
        HashMap<String, String> param = new HashMap<String, String>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            param.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", param));
        }
        param.put("t", CommonRequestParams.putCommonParams(param, "phoneType", "appVer", "appVerCode", "lngType"));
        param.put("sourceApp", FenrofenSmartSdk.partnerId);
        if (deviceID != null) {
            param.put("deviceID", deviceID);
        }
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/getDeviceOnLine.action");
        PostRequest2 postRequest = new PostRequest2(url);
        HttpRequest request = postRequest.headers(SdkUtils.getOKHttpHeader("/ppstrongs/getDeviceOnLine.action")).params(param);
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(param)));
        // This request sets mode 1 and getNvrDeviceList sets mode 0; the other requests in this
        // class leave mode at whatever the request object starts with.
        request.mode = 1;
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, code) -> {
                if (responseData.getResultCode() == ResponseData.RESULT_OK) {
                    // A status of 0 or a missing status gives false, and any other value, e.g. 1
                    // or 2, gives true. The device id comes from the reply, or "" if it is absent.
                    callback.onSuccess(responseData.getJsonResult().optString("deviceID", ""),responseData.getJsonResult().optInt("status", 0) == 0 ? false : true);
                } else {
                    callback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                }
        }));
    }

    /**
     * Sends a device type id and a JSON array built from the camera list to getDeviceStatus. The
     * same deviceNameInfoMap is handed to the serializer and to the result handler, so anything
     * the serializer records there is available when the reply is mapped back.
     */
    public final void checkDeviceStatus(List<CameraIotsInfo> list, int deviceTypeID, IDeviceStatusCallback callback, FenrofenUser fenrofenUser) {
        HashMap<String, String> param = new HashMap<String, String>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            param.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", param));
        }
        param.put("t", CommonRequestParams.putCommonParams(param, "phoneType", "appVer", "appVerCode", "lngType"));
        param.put("sourceApp", FenrofenSmartSdk.partnerId);
        HashMap deviceNameInfoMap = new HashMap<>();
        String deviceType = String.valueOf(deviceTypeID);
        if (deviceType != null) {
            param.put("deviceTypeID", deviceType);
        }
        String deviceList = UserApiClient.toDeviceJsonArrayString(list,deviceNameInfoMap);
        if (deviceList != null) {
            param.put("deviceList", deviceList);
        }
        // The log message calls toDeviceJsonArrayString a second time with the same map, so the
        // serializer runs twice for each request.
        Logger.i("UserRequestManager", new StringBuilder().append("--->checkDeviceStatus--").append("deviceTypeID: ").append(deviceTypeID).append("; deviceList").append(UserApiClient.toDeviceJsonArrayString(list,deviceNameInfoMap)).toString());
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/getDeviceStatus.action");
        PostRequest2 postRequest = new PostRequest2(url);
        HttpRequest request = postRequest.headers(SdkUtils.getOKHttpHeader("/ppstrongs/getDeviceStatus.action")).params(param);
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(param)));
        request.tag = fenrofenUser;
        // Parsing and the callback are left to the UserRequestManager singleton, which receives
        // the map filled during serialization.
        request.execute(new ResponseStringCallback((responseData, code) -> UserRequestManager.getInstance().handleCheckDeviceStatusResult(deviceNameInfoMap, callback, responseData, code)));
    }

    /**
     * Response handler for a can-bind device list. On success the list parsed by JsonUtil goes to
     * onSuccess; otherwise the server code and message go to onError. The code argument is not
     * read.
     */
    public final void handleCanBindDeviceList(IServiceDeviceListCallback iGetServiceDeviceListCallback, ResponseData responseData, int code) {
        // logResponse returns the result code used for the branch below, after logging under the
        // given tag and prefix.
        int resultCode = ResponseLogUtil.logResponse(responseData, "UserRequestManager", "--->getCanBindDeviceList: ");
        if (resultCode == ResponseData.RESULT_OK) {
            iGetServiceDeviceListCallback.onSuccess(JsonUtil.getCanBindDeviceList(responseData.getJsonResult()));
        } else {
            iGetServiceDeviceListCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
        }
    }

    /**
     * 接受/拒绝好友申请
     */

    public static void dealFriendShip(long msgID, long userID, boolean dealFlag, IDealSystemCallback iDealSystemCallback, FenrofenUser fenrofenUser) {
        HashMap<String, String> param = new HashMap<String, String>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            param.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", param));
        }
        param.put("t", CommonRequestParams.putCommonParams(param, "phoneType", "appVer", "appVerCode", "lngType"));
        param.put("sourceApp", FenrofenSmartSdk.partnerId);
        String msgIDstr = String.valueOf(msgID);
        if(msgIDstr!=null){param.put("msgID",msgIDstr);}
        // The other user's id is sent under the key userIDS, not userID, so it cannot collide with
        // the logged-in user's own userID field.
        String userIDstr= String.valueOf(userID);
        if(userIDstr!=null){param.put("userIDS",userIDstr);}
        // true sends "Y" to accept the request and false sends "N" to reject it, matching the
        // comment above the method.
        if(dealFlag){
            param.put("dealFlag", "Y");
        }else{
            param.put("dealFlag", "N");
        }

        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/dealFriendShip.action");
        PostRequest2 postRequest = new PostRequest2(url);
        HttpRequest request = postRequest.headers(SdkUtils.getOKHttpHeader("/ppstrongs/dealFriendShip.action")).params(param);
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(param)));
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, code) -> {
                if (responseData.getResultCode() == ResponseData.RESULT_OK) {
                    // The success callback gets the msgID echoed by the server, or 0 if the reply
                    // has none.
                    iDealSystemCallback.onSuccess(responseData.getJsonResult().optLong("msgID", 0));
                } else {
                    iDealSystemCallback.onError(responseData.getResultCode(), responseData.getErrorMessage());
                }
        }));
    }

    /**
     * Groups the cameras by iotType and queries all three groups at once. The merged result goes
     * to the callback on the main thread as {"result":"<json map>"}, built from each group's data.
     */
    public final void queryCameraIots(Object queryParam, List<CameraIotsInfo> list, IStringResultCallback callback) {

        // split by iotType; type 1 goes to the Ali batch query
        ArrayList<CameraIotsInfo> cameraIotsInfos = new ArrayList<>();
        ArrayList<CameraIotsInfo> aliIotsInfos = new ArrayList<>();
        ArrayList<CameraIotsInfo> awsIotsInfos = new ArrayList<>();
        for (CameraIotsInfo cameraIotsInfo : list) {
            // Type 2 goes to UserRequestManager.loadCameraIotsModels.
            if (cameraIotsInfo.getIotType() == 2) {
                cameraIotsInfos.add(cameraIotsInfo);
            } else if (cameraIotsInfo.getIotType() == 1) {
                aliIotsInfos.add(cameraIotsInfo);
            } else {
                awsIotsInfos.add(cameraIotsInfo);
            }
        }
        // Cancelling the earlier subscription means the earlier caller's callback is never called
        // once a newer query starts.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // zip combines the first item of each source in order (type 2, Ali, AWS), so all three
        // must emit before the merge runs. An error from any source skips the merge and goes to
        // the error consumer.
        disposable = Observable.zip(UserRequestManager.getInstance().loadCameraIotsModels(cameraIotsInfos), buildIotsObservable(aliIotsInfos, queryParam), getAwsCamerasIots(awsIotsInfos), (io.reactivex.functions.Function3) (o, o2, o3) -> {
                RequestResult result = new RequestResult();
                RequestResult result1 = (RequestResult) o;
                RequestResult result2 = (RequestResult) o2;
                RequestResult result3 = (RequestResult) o3;
                // The whole query succeeds if any one group did. For example, if the Ali group
                // fails and a non-empty AWS group reports unsupported but type 2 succeeds, the
                // callback still gets onSuccess with the merged data.
                result.setSuccess(result1.isSuccess() || result2.isSuccess() || result3.isSuccess());
                // Messages are joined in the fixed order type 2, Ali, AWS with commas, so a
                // successful group still takes its place between the commas.
                String errorMessage = result1.getErrorMsg() + "," + result2.getErrorMsg() + "," + result3.getErrorMsg();
                result.setErrorMsg(errorMessage);
                //开始整合数据
                String result0 = result1.getResult();
                String result01 = result2.getResult();
                String result02 = result3.getResult();
                Map<String, Object> resultMap = new HashMap<>();
                // An empty string means the group has no data. The type 2 result is a flat JSON
                // object and is parsed straight into a map.
                if (!result0.equals("")) {
                    Map resultMap0 = GsonUtil.fromJson(result0, Map.class);
                    resultMap.putAll(resultMap0);
                }

                // The Ali reply is wrapped: its result field holds a JSON string that is parsed a
                // second time into the map.
                if (!result01.equals("")) {
                    BaseJSONObject jsonObject = null;
                    try {
                        jsonObject = new BaseJSONObject(result01);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map resultMap01 = GsonUtil.fromJson(jsonObject.getString("result"), Map.class);
                    // Maps are merged in the order type 2, Ali, AWS, so on a duplicate key the
                    // later group wins. For example, the same key in the Ali and AWS data keeps
                    // the AWS value.
                    resultMap.putAll(resultMap01);
                }

                if (!result02.equals("")) {
                    Map resultMap02 = GsonUtil.fromJson(result02, Map.class);
                    resultMap.putAll(resultMap02);
                }

                // The merged map is stored as a string under result, giving the output the same
                // wrapped shape as the Ali reply.
                BaseJSONObject jsonObject1 = new BaseJSONObject();
                jsonObject1.put("result", GsonUtil.toJson(resultMap));
                result.setResult(jsonObject1.toString());
                return result;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                        RequestResult requestResult = (RequestResult) o;
                        if (requestResult.isSuccess()) {
                            callback.onSuccess(requestResult.getResult());
                        } else {
                            // A failure of all groups is reported with code -1 and the
                            // comma-joined messages.
                            callback.onError(-1, requestResult.getErrorMsg());
                        }
                }, throwable -> callback.onError(-1, ((Throwable) throwable).getMessage()));
    }

    /**
     * Observable.create defers the request until subscription, so nothing is sent until zip
     * subscribes in queryCameraIots.
     */
    public final Observable buildIotsObservable(ArrayList<CameraIotsInfo> aliCameras, Object queryParam) {
        return Observable.create(given0 -> fetchIotsModels(aliCameras, queryParam, given0));
    }

    /**
     * For a non-empty Ali group, sends one batch GET and hands the emitter to the result handler.
     * For an empty group, emits an OK result at once without a network call so zip is not left
     * waiting.
     */
    public final void fetchIotsModels(List<CameraIotsInfo> aliCameras, Object queryParam, ObservableEmitter observableEmitter2) {
        RequestResult requestResult = new RequestResult();
        if (aliCameras.size() > 0) {
            HashMap<String, String> param = new HashMap<String, String>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                param.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", param));
            }
            param.put("t", CommonRequestParams.putCommonParams(param, "phoneType", "appVer", "appVerCode", "lngType"));
            param.put("sourceApp", FenrofenSmartSdk.partnerId);
            HashMap<String, String> deviceNameInfoMap = new HashMap<>();
            for (CameraIotsInfo cameraInfo : aliCameras) {

                // Keyed by serial number, so two cameras with the same sn leave only the later
                // camera's parameter string.
                deviceNameInfoMap.put(cameraInfo.getSn(), cameraInfo.toGetParasString());
            }
            // The sn map's JSON is placed in the URL itself as the snIdentifier query value, not
            // in param.
            String s = GsonUtil.toJson(deviceNameInfoMap);
            String url = LogStringBuilder.appendLog("--->getCamerasIots-Ali: ", s, "UserRequestManager")
                    .append(FenrofenSmartSdk.apiServer).append("/fenrofen/app/iot/model/get/batch?snIdentifier=").append(s).toString();
            GetRequest2 getRequest = new GetRequest2(url);
            // userParam goes to HttpRequestFactory2.buildRequest together with this instance as
            // the UserInfoProvider, while param becomes the request parameters.
            HashMap<String, String> userParam = new HashMap<String, String>();
            UserInfo loginUserInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                // When logged in, the token is put into userParam directly, before the country
                // code, user id and phoneCode fields are added through the helpers.
                userParam.put("userToken", loginUserInfo.getUserToken());
                PrintStream out = System.out;
                UserParamsHelper2.putUserParams(loginUserInfo, "countryCode",
                        UserInfoUtil.appendUserInfo(loginUserInfo, new StringBuilder("userInfoID:"), out, userParam, "userID"),
                        "phoneCode", userParam);
            }
            userParam.put("t", CommonRequestParams.putCommonParams(userParam, "phoneType", "appVer", "appVerCode", "lngType"));
            ParamPutLogger.putAndLog(userParam, "sourceApp", FenrofenSmartSdk.partnerId, userParam, "请求参数:");

            // Passing this lets the factory reach getUserInfo2, which this class provides by
            // implementing UserInfoProvider.
            HttpRequest request = HttpRequestFactory2.buildRequest(this, userParam, getRequest).params(param);
            Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(param)));
            // The caller's queryParam is used as the request tag, unlike the other requests, which
            // are tagged with a FenrofenUser.
            request.tag = queryParam;
            // The handler receives both the shared requestResult and the emitter, so the Ali item
            // for zip comes from that handler and not from this method.
            request.execute(new ResponseStringCallback((responseData, code) -> UserRequestManager.getInstance().handleCamerasIotsResult(requestResult, observableEmitter2, responseData, code)));
        } else {
            // With no Ali cameras the item is emitted with no result value set; only success and
            // RESULT_OK are filled in.
            requestResult.setSuccess(true);
            requestResult.setResultCode(ResponseData.RESULT_OK);
            observableEmitter2.onNext(requestResult);
        }
    }

    /**
     * GETs wifi battery records from /v1/app/home/battery/wifi/list. startTime, endTime and
     * deviceID are each sent only when non-null, and the reply is parsed by
     * UserRequestManager.onResultTextModel.
     */
    public final void getWifiBatteryList(FenrofenUser fenrofenUser, String startTime, String endTime, String deviceID, IBaseModelCallback iBaseModelCallback) {
        HashMap<String, String> param = new HashMap<String, String>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            param.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", param));
        }
        param.put("t", CommonRequestParams.putCommonParams(param, "phoneType", "appVer", "appVerCode", "lngType"));
        param.put("sourceApp", FenrofenSmartSdk.partnerId);
        if (startTime != null) {
            param.put("startTime", startTime);
        }
        if (endTime != null) {
            param.put("endTime", endTime);
        }
        if (deviceID != null) {
            param.put("deviceID", deviceID);
        }
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/v1/app/home/battery/wifi/list");
        GetRequest2 getRequest = new GetRequest2(url);
        HttpRequest request = getRequest.headers(SdkUtils.getOKHttpHeader("/v1/app/home/battery/wifi/list")).params(param);
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(param)));
        request.tag = fenrofenUser;
        // Model parsing and the success or error callback both happen in onResultTextModel, with
        // the given log prefix.
        request.execute(new ResponseStringCallback((responseData, code) -> UserRequestManager.onResultTextModel(iBaseModelCallback, responseData, "--->getWifiBatteryList: ")));
    }

    /**
     * 获取NVR下的设备
     */
    public static void getNvrDeviceList(String nvrID, IGetBindDeviceList iGetBindDeviceList, FenrofenUser fenrofenUser) {
        HashMap<String, String> param=new HashMap<String, String>();
        UserInfo userInfo= FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            param.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", param));
        }
        param.put("t", CommonRequestParams.putCommonParams(param, "phoneType", "appVer", "appVerCode", "lngType"));
        param.put("sourceApp", FenrofenSmartSdk.partnerId);
        // A null nvrID leaves the key out, so the server gets no nvrID field at all.
        if(nvrID!=null){param.put("nvrID",nvrID);}
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/getNVRDeviceList.action");
        PostRequest2 postRequest = new PostRequest2(url);
        HttpRequest request = postRequest.headers(SdkUtils.getOKHttpHeader("/ppstrongs/getNVRDeviceList.action")).params(param);
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(param)));
        // Mode 0 here, against mode 1 in checkDeviceOnline.
        request.mode = 0;
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, code) -> {
                if (responseData.getResultCode() == ResponseData.RESULT_OK) {
                    // The bound and unbound child device lists are parsed by the same JsonUtil
                    // method and passed in that order.
                    iGetBindDeviceList.onSuccess(JsonUtil.getNvrCameraInfos(responseData.getJsonResult().optBaseJSONArray("bindingDevList")),JsonUtil.getNvrCameraInfos(responseData.getJsonResult().optBaseJSONArray("unbindingDevList")));
                } else {
                    iGetBindDeviceList.onError(responseData.getResultCode(), responseData.getErrorMessage());
                }
        }));

    }

    /**
     * 接受用户成为分享好友
     */
    public static void dealShareFriend(long msgID, long userIDS, long deviceID, IDealSystemCallback iDealSystemCallback, FenrofenUser fenrofenUser) {
        HashMap<String, String> param = new HashMap<String, String>();
        UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
        if (FenrofenUser.getInstance().isLogin()) {
            param.put("phoneCode", UserParamsHelper.fillUserParams(userInfo, "userToken", "userID", "countryCode", param));
        }
        param.put("t", CommonRequestParams.putCommonParams(param, "phoneType", "appVer", "appVerCode", "lngType"));
        param.put("sourceApp", FenrofenSmartSdk.partnerId);
        String msgIDstr = String.valueOf(msgID);
        if(msgIDstr!=null){param.put("msgID",msgIDstr);}
        // As in dealFriendShip, the other user's id goes under the key userIDS.
        String userIDstr= String.valueOf(userIDS);
        if(userIDstr!=null){param.put("userIDS",userIDstr);}
        String deviceIDstr=String.valueOf(deviceID);
        if(deviceIDstr!=null){param.put("deviceID",deviceIDstr);}
        // The flag is fixed at "Y", so this method can only accept a share; it has no reject path
        // as dealFriendShip has.
        param.put("dealShareFriendFlag","Y");

        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, "/ppstrongs/dealShareFriend.action");
        PostRequest2 postRequest = new PostRequest2(url);
        HttpRequest request = postRequest.headers(SdkUtils.getOKHttpHeader("/ppstrongs/dealShareFriend.action")).params(param);
        Logger.i("请求参数:", GsonUtil.toJson(UserRequestManager.withoutToken(param)));
        request.tag = fenrofenUser;
        request.execute(new ResponseStringCallback((responseData, code) -> {
                if (responseData.getResultCode()==ResponseData.RESULT_OK){
                    // The success callback gets the msgID echoed by the server, or 0 if the reply
                    // has none.
                    iDealSystemCallback.onSuccess(responseData.getJsonResult().optLong("msgID",0));
                }else {
                    iDealSystemCallback.onError(responseData.getResultCode(),responseData.getErrorMessage());
                }
        }));
    }

    /**
     * The AWS IoT group of queryCameraIots. This SDK build has no AWS IoT client, so a non-empty
     * group reports failure with RequestResultTask.UNSUPPORTED; an empty group succeeds with no data.
     */
    public final Observable getAwsCamerasIots(ArrayList<CameraIotsInfo> awsCameras) {
        RequestResult result = new RequestResult();
        result.setResult("");
        // Success only when there is nothing to query. A null or empty list gives success with
        // result "", while a list of, say, 2 cameras gives failure.
        result.setSuccess(awsCameras == null || awsCameras.isEmpty());
        // The message is empty on success and RequestResultTask.UNSUPPORTED on failure, and it
        // ends up as the third part of the comma-joined error in queryCameraIots.
        result.setErrorMsg(result.isSuccess() ? "" : RequestResultTask.UNSUPPORTED);
        // Observable.just emits at subscription with no network call, so this source never delays
        // the zip.
        return Observable.just(result);
    }
}
