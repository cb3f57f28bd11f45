package com.fenrofen.sdk;
import com.fenrofen.sdk.bean.BaseDeviceInfo;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.CustomAiInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.ICustomAiListCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.FenrofenDeviceUtil;

import app.network.ResponseStringCallback;
import io.reactivex.disposables.b_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.PostRequest2;

/**
 *  SDK接口
 */
public final class FenrofenHttpApi {

    public HttpClient httpClient;

    public b_2 disposable;



    /**
     * Dispatches on source. 2 builds a desired-state JSON and runs a ResultCallbackTask, 3 goes
     * through the IoT controller, and any other value posts to the model/set HTTP endpoint. An
     * unknown source therefore takes the HTTP path.
     */
    public final void setSdCardFormat(String deviceSn, int source, Object userInfo, final IStringResultCallback listener) {
        if(source == 2) {
            BaseJSONObject mainJsonObject = new BaseJSONObject();
            final String t = String.valueOf(System.currentTimeMillis());
            mainJsonObject.put("806", t);//创建数据封装对象

            // The "1000" value ties the command to its timestamp and the user, in the form
            // t-806-userID. For example, t "1000" and user "7" give "1000-806-7".
            mainJsonObject.put("1000", t + "-806-" + getUserInfo2().getUserID());
            BaseJSONObject state = new BaseJSONObject();
            state.put("desired", mainJsonObject);
            BaseJSONObject json= new BaseJSONObject();
            json.put("state",state);
            // Only the adapted listener is passed to the task here.
            new ResultCallbackTask(new ErrorForwardingStringCallback(listener)).execute();
        } else if(source == 3) {
            BaseDeviceInfo cameraInfo = FenrofenUser.getInstance().getCameraInfo();
            // Devices that need waking, or whose type id is 20, go through stopConnect with the
            // map below and return early. formatSdcard is called directly only for the rest.
            if(FenrofenIotManager.getInstance().needWake(deviceSn) || cameraInfo.getDevTypeID() == 20) {
                HashMap<String, String> map = new HashMap<>();
                map.put("online_mode", "1");
                map.put("without_connect", "1");
                FenrofenUser.getInstance().getController().stopConnect(new StartConnectDeviceListener(map,deviceSn,listener));
                return;
            }
            FenrofenIotController.getInstance().formatSdcard(deviceSn, listener);
        } else {
            final HashMap<String, String> map = new HashMap<>();
            UserInfo user = FenrofenUser.getInstance().getUserInfo();
            // When not logged in, no token or user fields are added, but the common params and
            // sourceApp below are still sent.
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", user.getUserToken());
                UserTokenPrinter.printUserToken(user, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(user, "countryCode", UserInfoUtil.appendUserInfo(user, new StringBuilder("userInfoID:"), System.out, map, "userID"), "phoneCode", map);

            }
            // The common params are stored first, and the value returned by putCommonParams is
            // then stored under "t".
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
            BaseJSONObject jsonObject = JsonParams.putParam(map, "sourceApp", FenrofenSmartSdk.partnerId);
            jsonObject.put("806", jsonObject.toString());//创建数据封装对象
            String property = jsonObject.toString();
            if (property != null) {
                map.put("", property);
            }
            StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
            // The serial and the country code fill %1$s and %2$s in that order. iotType is fixed
            // at 4 in the query.
            String url = UrlFormatter.formatUrl("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceSn, getUserInfo2().getCountryCode()}, builder);
            PostRequest2 postRequest = new PostRequest2(url);
            // The headers repeat the same token, user fields, common params and sourceApp as the
            // body map. The two maps are built independently, so a change to one must be copied to
            // the other.
            final HashMap<String, String> headers = new HashMap<>();
            UserInfo headerUser = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headers.put("userToken", headerUser.getUserToken());
                UserTokenPrinter.printUserToken(headerUser, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(headerUser, "countryCode", UserInfoUtil.appendUserInfo(headerUser, new StringBuilder("userInfoID:"), System.out, headers, "userID"), "phoneCode", headers);
            }
            headers.put("t", CommonRequestParams.putCommonParams(headers, "phoneType", "appVer", "appVerCode", "lngType"));
            RequestParamsLogger.putParamAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");
            postRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers,  postRequest);
            Logger.i("请求参数:", GsonUtil.toJson(map));
            PostRequest2 request = (PostRequest2) postRequest.withParams(map);
            // The caller's object is attached to the request unchanged and is not read in this
            // method.
            request.extra = userInfo;
            request.enqueue(new ResponseStringCallback((data, code) -> {
                // Only result code 1001 counts as success. Any other code, including a failed
                // parse, goes to onError with the server's code and message.
                if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->SDCardFormat--IOT: "), "tag") == 1001) {
                    listener.onSuccess(data.getResult());
                } else {
                    listener.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Requests device properties. The timestamp is appended after the requested keys, so the
     * device sees the keys first and the time last.
     */
    @SuppressWarnings(value = { "rawtypes", "unchecked" })
    public final void setDeviceConfig2(CameraInfo deviceInfo, int source, String deviceSn, List<String> setStrings, Object userInfo, final IStringResultCallback listener, boolean isPw) {
        BaseJSONArray jArray =	new BaseJSONArray();
        for (int i = 0; i < setStrings.size(); i++) {
            jArray.put(setStrings.get(i));
        }
        final String t = String.valueOf(System.currentTimeMillis());
        // For example, setStrings ["114","115"] with t "1000" becomes ["114","115","1000"]. An
        // empty list still sends ["1000"].
        jArray.put(t);
        if(source == 2) {
            BaseJSONObject mainJsonObject = new BaseJSONObject();
            mainJsonObject.put("809", jArray.toString());//创建数据封装对象
            mainJsonObject.put("1000", t + "-809-" + getUserInfo2().getUserID());
            BaseJSONObject state = new BaseJSONObject();
            state.put("desired", mainJsonObject);
            BaseJSONObject json= new BaseJSONObject();
            json.put("state",state);
            new ResultCallbackTask(new StringErrorAdapter(listener)).execute();
        } else if(source == 3) {
            // The IoT path receives the original setStrings without the appended timestamp. NVR or
            // base-channel devices also pass their NVR channel id.
            if(FenrofenDeviceUtil.isNvrOrBaseChannel(deviceInfo)) {
                FenrofenIotManager.getInstance().getDeviceConfig(deviceInfo, deviceSn, setStrings, isPw, deviceInfo.getNvrChannelId(), listener);
            } else {
                FenrofenIotManager.getInstance().getDeviceConfig(deviceInfo, deviceSn, setStrings, isPw, listener);
            }
        } else {
            final HashMap<String, String> map = new HashMap<>();
            UserInfo user = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", user.getUserToken());
                UserTokenPrinter.printUserToken(user, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(user, "countryCode", UserInfoUtil.appendUserInfo(user, new StringBuilder("userInfoID:"), System.out, map, "userID"), "phoneCode", map);

            }
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
            BaseJSONObject jsonObject = JsonParams.putParam(map, "sourceApp", FenrofenSmartSdk.partnerId);
            jsonObject.put("809", jArray.toString());//创建数据封装对象
            String property = jsonObject.toString();
            if (property != null) {
                map.put("", property);
            }
            StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
            String url = UrlFormatter.formatUrl("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{deviceSn, getUserInfo2().getCountryCode()}, builder);
            PostRequest2 postRequest = new PostRequest2(url);
            final HashMap<String, String> headers = new HashMap<>();
            UserInfo headerUser = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headers.put("userToken", headerUser.getUserToken());
                UserTokenPrinter.printUserToken(headerUser, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(headerUser, "countryCode", UserInfoUtil.appendUserInfo(headerUser, new StringBuilder("userInfoID:"), System.out, headers, "userID"), "phoneCode", headers);
            }
            headers.put("t", CommonRequestParams.putCommonParams(headers, "phoneType", "appVer", "appVerCode", "lngType"));
            RequestParamsLogger.putParamAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");
            postRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers,  postRequest);
            Logger.i("请求参数:", GsonUtil.toJson(map));
            PostRequest2 request = (PostRequest2) postRequest.withParams(map);
            request.extra = userInfo;
            // Result handling is delegated to onRefreshPropertyResult rather than done inline.
            request.enqueue(new ResponseStringCallback((data, code) -> onRefreshPropertyResult(listener, data, code)));
        }
    }

    /**
     * Reads the three SD card properties 114, 115 and 116. The info argument is only attached to
     * the HTTP request.
     */
    public final void getSdCardInfo(CameraInfo cameraInfo, int source, String sn, FenrofenUser info, final IStringResultCallback listener) {
        if(source == 2) {
            String t = String.valueOf(System.currentTimeMillis());
            BaseJSONArray jArray =	new BaseJSONArray();
            // Only source 2 checks for SD card extension support and swaps 114 for 290. Sources 3
            // and HTTP always ask for 114.
            if(FenrofenDeviceUtil.isSupportSdCardExtension(cameraInfo)) {//扩展卡
                jArray.put("290");
            } else {
                jArray.put("114");
            }
            jArray.put("115");
            jArray.put("116");
            // The timestamp goes last, after the three keys, and is also used in the "1000" id
            // below.
            jArray.put(t);
            BaseJSONObject mainJsonObject = new BaseJSONObject();
            mainJsonObject.put("809", jArray.toString());//创建数据封装对象
            mainJsonObject.put("1000", t + "-809-" + getUserInfo2().getUserID());
            BaseJSONObject state = new BaseJSONObject();
            state.put("desired", mainJsonObject);
            BaseJSONObject json= new BaseJSONObject();
            json.put("state",state);
            new ResultCallbackTask(new ErrorCodeCallbackAdapter(listener)).execute();
        } else if(source == 3) {
            ArrayList<String> setList = new ArrayList<>();
            setList.add("114");
            setList.add("115");
            setList.add("116");
            FenrofenIotManager.getInstance().getDeviceConfig(cameraInfo, sn, setList, false, listener);
        } else {

            // Unlike the other branches, this array carries no timestamp, and no sourceApp JSON
            // wrapper is built. sourceApp is put into the map directly at the next step instead.
            BaseJSONArray jArray =	new BaseJSONArray();
            jArray.put("114");
            jArray.put("115");
            jArray.put("116");
            BaseJSONObject mainJsonObject = new BaseJSONObject();
            mainJsonObject.put("809", jArray.toString());//创建数据封装对象

            final HashMap<String, String> map = new HashMap<>();
            UserInfo user = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", user.getUserToken());
                UserTokenPrinter.printUserToken(user, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(user, "countryCode", UserInfoUtil.appendUserInfo(user, new StringBuilder("userInfoID:"), System.out, map, "userID"), "phoneCode", map);

            }
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
            map.put("sourceApp", FenrofenSmartSdk.partnerId);

            String property = mainJsonObject.toString();
            if (property != null) {
                map.put("", property);
            }
            StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
            String url = UrlFormatter.formatUrl("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{sn, getUserInfo2().getCountryCode()}, builder);
            PostRequest2 postRequest = new PostRequest2(url);
            final HashMap<String, String> headers = new HashMap<>();
            UserInfo headerUser = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headers.put("userToken", headerUser.getUserToken());
                UserTokenPrinter.printUserToken(headerUser, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(headerUser, "countryCode", UserInfoUtil.appendUserInfo(headerUser, new StringBuilder("userInfoID:"), System.out, headers, "userID"), "phoneCode", headers);
            }
            headers.put("t", CommonRequestParams.putCommonParams(headers, "phoneType", "appVer", "appVerCode", "lngType"));
            RequestParamsLogger.putParamAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");
            postRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers,  postRequest);
            Logger.i("请求参数:", GsonUtil.toJson(map));
            PostRequest2 request = (PostRequest2) postRequest.withParams(map);
            request.extra = info;
            request.enqueue(new ResponseStringCallback((data, code) -> {
                if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->getSDCardInfo--IOT: "), "tag") == 1001) {
                    listener.onSuccess(data.getResult());
                } else {
                    listener.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

    /**
     * Starts PTZ movement with pan speed xSpead and tilt speed ySpead. Zoom speed is always sent
     * as 0.
     */
    @SuppressWarnings(value = { "rawtypes", "unchecked" })
    public final void startPtz(CameraInfo deviceInfo, int source, String sn, int xSpead, int ySpead, int vid, FenrofenUser user, final StartPtzCallback listener) {
        final String startKey = "807";
        // PTZ2 devices use key 841, and all others use 807. The same key is used on every source
        // path.
        String startKey2 = FenrofenDeviceUtil.isPtz2(deviceInfo)?"841":startKey;
        if(source == 2) {
            BaseJSONObject desiredObject = DeviceParamsJsonBuilder.buildDeviceParamsJson("ps", xSpead, ySpead, "ts");
            desiredObject.put("zs", 0);
            // Only source 2 puts a millisecond timestamp inside the command object.
            desiredObject.put("t", System.currentTimeMillis());
            BaseJSONObject mainJsonObject = new BaseJSONObject();
            mainJsonObject.put(startKey2, desiredObject.toString());//创建数据封装对象
            BaseJSONObject state = new BaseJSONObject();
            state.put("desired", mainJsonObject);
            BaseJSONObject json= new BaseJSONObject();
            json.put("state",state);
            new ResultCallbackTask(new NoOpStringResultListener(listener)).execute();
        } else if(source == 3) {
            Logger.e("ptz", "UserRequestManager startPTZ currentVid：" + vid);
            BaseJSONObject mainJsonObject = new BaseJSONObject();
            BaseJSONObject desiredObject = new BaseJSONObject();
            // v_id is included only for positive vid. Zero or a negative value omits it, so the
            // command addresses the device without a channel.
            if(vid > 0) {
                desiredObject.put("v_id", vid);
            }
            desiredObject.put("ps", xSpead);
            desiredObject.put("ts", ySpead);
            desiredObject.put("zs", 0);
            mainJsonObject.put(startKey2, desiredObject.toString());//创建数据封装对象
            // NVR or base-channel routing happens inside setNvrOrBaseConfig, which also reports to
            // the listener.
            setNvrOrBaseConfig(deviceInfo, sn, mainJsonObject, listener);
        } else {
            final HashMap<String, String> map = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"), "phoneCode", map);

            }
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
            BaseJSONObject jsonObject = JsonParams.putParam(map, "sourceApp", FenrofenSmartSdk.partnerId);
            BaseJSONObject desiredObject = DeviceParamsJsonBuilder.buildDeviceParamsJson("ps", xSpead, ySpead, "ts");
            desiredObject.put("zs", 0);
            jsonObject.put(startKey2, desiredObject.toString());//创建数据封装对象
            String property = jsonObject.toString();
            if (property != null) {
                map.put("", property);
            }
            StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
            String url = UrlFormatter.formatUrl("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{sn, getUserInfo2().getCountryCode()}, builder);
            PostRequest2 postRequest = new PostRequest2(url);
            final HashMap<String, String> headers = new HashMap<>();
            UserInfo headerUser = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headers.put("userToken", headerUser.getUserToken());
                UserTokenPrinter.printUserToken(headerUser, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(headerUser, "countryCode", UserInfoUtil.appendUserInfo(headerUser, new StringBuilder("userInfoID:"), System.out, headers, "userID"), "phoneCode", headers);
            }
            headers.put("t", CommonRequestParams.putCommonParams(headers, "phoneType", "appVer", "appVerCode", "lngType"));
            RequestParamsLogger.putParamAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");
            postRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers,  postRequest);
            Logger.i("请求参数:", GsonUtil.toJson(map));
            PostRequest2 request = (PostRequest2) postRequest.withParams(map);
            request.extra = user;
            // Result handling is delegated to onStartPtzResult.
            request.enqueue(new ResponseStringCallback((data, code) -> onStartPtzResult(listener, data, code)));

        }
    }

	/**
	 * Stops PTZ movement. The command carries no speeds, only an optional v_id on source 3 or a
	 * timestamp on source 2.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
    public final void stopPtz(CameraInfo deviceInfo, int source, int vid, String sn, FenrofenUser user, final EmptyStringResultCallback listener) {
		final String stopKey = "808";
        // PTZ2 devices use 842, and all others use 808. This mirrors the 841/807 choice in
        // startPtz, so the two must change together.
        String stopKey2 = FenrofenDeviceUtil.isPtz2(deviceInfo)?"842":stopKey;
        if(source == 2) {
            BaseJSONObject mainJsonObject = new BaseJSONObject();
            BaseJSONObject desiredObject = new BaseJSONObject();
            desiredObject.put("t", System.currentTimeMillis());
            mainJsonObject.put(stopKey2, desiredObject.toString());//创建数据封装对象
            BaseJSONObject state = new BaseJSONObject();
            state.put("desired", mainJsonObject);
            BaseJSONObject json= new BaseJSONObject();
            json.put("state",state);
            new ResultCallbackTask(new NoOpStringCallback(listener)).execute();
        } else if(source == 3) {
            BaseJSONObject mainJsonObject = new BaseJSONObject();
            BaseJSONObject desiredObject = new BaseJSONObject();
            Logger.e("ptz", "UserRequestManager stopPTZ2 currentVid：" + vid);
            // As in startPtz, v_id is sent only when vid is above zero.
            if (vid > 0) {
                desiredObject.put("v_id", vid);
            }
            mainJsonObject.put(stopKey2, desiredObject.toString());//创建数据封装对象
            setNvrOrBaseConfig(deviceInfo, sn, mainJsonObject, listener);
        } else {
            final HashMap<String, String> map = new HashMap<>();
            UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                map.put("userToken", userInfo.getUserToken());
                UserTokenPrinter.printUserToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(userInfo, "countryCode", UserInfoUtil.appendUserInfo(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"), "phoneCode", map);

            }
            map.put("t", CommonRequestParams.putCommonParams(map, "phoneType", "appVer", "appVerCode", "lngType"));
            BaseJSONObject jsonObject = JsonParams.putParam(map, "sourceApp", FenrofenSmartSdk.partnerId);
            jsonObject.put(stopKey2, jsonObject.toString());//创建数据封装对象
            String property = jsonObject.toString();
            if (property != null) {
                map.put("", property);
            }
            StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
            String url = UrlFormatter.formatUrl("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s", new Object[]{sn, getUserInfo2().getCountryCode()}, builder);
            PostRequest2 postRequest = new PostRequest2(url);
            final HashMap<String, String> headers = new HashMap<>();
            UserInfo headerUser = FenrofenUser.getInstance().getUserInfo();
            if (FenrofenUser.getInstance().isLogin()) {
                headers.put("userToken", headerUser.getUserToken());
                UserTokenPrinter.printUserToken(headerUser, new StringBuilder("userInfoToken:"), System.out);
                UserParamsHelper2.putUserParams(headerUser, "countryCode", UserInfoUtil.appendUserInfo(headerUser, new StringBuilder("userInfoID:"), System.out, headers, "userID"), "phoneCode", headers);
            }
            headers.put("t", CommonRequestParams.putCommonParams(headers, "phoneType", "appVer", "appVerCode", "lngType"));
            RequestParamsLogger.putParamAndLog(headers, "sourceApp", FenrofenSmartSdk.partnerId, headers, "请求参数:");
            postRequest = (PostRequest2) OkHttpRequestFactory.buildRequest(this, headers,  postRequest);
            Logger.i("请求参数:", GsonUtil.toJson(map));
            PostRequest2 request = (PostRequest2) postRequest.withParams(map);
            request.extra = user;
            request.enqueue(new ResponseStringCallback((data, code) -> {
                // Success is code 1001 only, and the raw result string is handed on without
                // parsing.
                if (ResultCodeLogger.logResultCode(data, new StringBuilder("--->stopPTZ:"), "tag") == 1001) {
                    listener.onSuccess(data.getResult());
                } else {
                    listener.onError(data.getResultCode(), data.getErrorMessage());
                }
            }));
        }
    }

	
    
	/**
	 * Parses the "result" field of the response JSON into a CustomAiInfo on code 1001. Any other
	 * code reports the server's code and message through onFailed.
	 */
	public final void onCustomAiListResult(ICustomAiListCallback callback, ResponseData response, int code) {
		if (ResultCodeLogger.logResultCode(response, new StringBuilder("--->getCustomAiList: "), "UserRequestManager") == 1001) {
	        // A missing "result" field gives optString's empty default, and that is what gets
	        // handed to GsonUtil.
	        callback.onSuccess(GsonUtil.fromJson(response.getJsonResult().optString("result"), CustomAiInfo.class));
		} else {
	        callback.onFailed(response.getResultCode(), response.getErrorMessage());
		}
	}        
}
