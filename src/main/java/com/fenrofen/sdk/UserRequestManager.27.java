package com.fenrofen.sdk;

import android.text.TextUtils;

import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.ICheckAppVersionCallback;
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
import io.reactivex.disposables.Disposable;
import java.util.HashMap;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;

/**
 * Sends account and device-setting requests to FenrofenSmartSdk.apiServer. Each set* method picks its
 * route from an int switch: 2 runs a ResultCallbackTask, 3 goes through FenrofenIotManager, and any
 * other value posts to the IoT model endpoint.
 */
public final class UserRequestManager {
	public Disposable subscription;
	public Disposable disposable;
	public HttpClient httpClient;

	/**
	 * cmd 2 and cmd 3 both return before any HTTP request is built, so only other cmd values reach
	 * the server. The server reports success only as result code 1001.
	 */
	public final void setPolygonRoi(int type, int cmd, String sn, String value, FenrofenUser user, SmartRoiSettingCallback callback) {
		// This branch builds a state/desired object but finishes only through ResultCallbackTask.
		// Nothing is sent over HTTP.
		if (cmd == 2) {
			BaseJSONObject entries = JsonObjectUtil.createJsonObject("247", value);
			BaseJSONObject desired = JsonObjectWrapper.wrapJsonObject(entries, "desired");
			BaseJSONObject stateObject = new BaseJSONObject();
			stateObject.put("state", desired);
			new ResultCallbackTask(new ErrorCallbackForwarderD(callback)).execute();
			return;
		}
		if (cmd == 3) {
			BaseJSONObject iotJson = new BaseJSONObject();
			// type 0 writes the value under "303" and every other type writes it under "247". The
			// HTTP path below always uses "247".
			if (type == 0) {
				iotJson.put("303", value);
			} else {
				iotJson.put("247", value);
			}

			FenrofenIotManager.getInstance().setDeviceConfig(sn, iotJson, callback);
			return;
		}
		// Two maps are filled with the same login and client fields. iotParams goes to
		// RequestPrepareHelper.prepare and params is applied to the request afterwards. Keep both
		// in step when adding a field.
		HashMap params = new HashMap<>();
		UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
		// The token, user ID and codes are added only for a logged-in user. Otherwise the request
		// carries just the client info and sourceApp.
		if (FenrofenUser.getInstance().isLogin()) {
			params.put("userToken", userInfo.getUserToken());
			UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
			UserCodeParamHelper.putCodes(userInfo, "countryCode",
					UserIdParamHelper.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
					"phoneCode", params);
		}
		// "t" is written after putClientInfo has added the client fields, using the value that
		// call returns.
		params.put("t", ClientInfoParamHelper.putClientInfo(params, "phoneType", "appVer", "appVerCode", "lngType"));
		params.put("sourceApp", FenrofenSmartSdk.partnerId);
		BaseJSONObject jsonObject = new BaseJSONObject();
		jsonObject.put("247", value);
		// the JSON payload is sent under an empty key
		String s = jsonObject.toString();
		if (s != null) {
			params.put("", s);
		}
		StringBuilder builder = RequestLogHelper.logJson(jsonObject, new StringBuilder("--->setPolygonRoi: "), "tag")
				.append(FenrofenSmartSdk.apiServer);
		// %1$s takes sn and %2$s takes the country code. For example, sn "ABC" and "US" give
		// "...set?sn=ABC&iotType=4&countryCode=US".
		String url = UrlFormatHelper.formatInto("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
				new Object[]{sn, getUserInfo2().getCountryCode()}, builder);
		PostRequest2 p = new PostRequest2(url);
		HashMap iotParams = new HashMap<>();
		UserInfo userInfo1 = FenrofenUser.getInstance().getUserInfo();
		if (FenrofenUser.getInstance().isLogin()) {
			iotParams.put("userToken", userInfo1.getUserToken());
			UserTokenPrinter.printToken(userInfo1, new StringBuilder("userInfoToken:"), System.out);
			UserCodeParamHelper.putCodes(userInfo1, "countryCode",
					UserIdParamHelper.putUserId(userInfo1, new StringBuilder("userInfoID:"), System.out, iotParams, "userID"),
					"phoneCode", iotParams);
		}
		iotParams.put("t", ClientInfoParamHelper.putClientInfo(iotParams, "phoneType", "appVer", "appVerCode", "lngType"));
		ParamLogHelper.putAndLog(iotParams, "sourceApp", FenrofenSmartSdk.partnerId, iotParams, "请求参数:");
		HttpRequest prepared = (PostRequest2) RequestPrepareHelper.prepare(this, iotParams, p);
		Logger.i("请求参数:", GsonUtil.toJson(params));
		HttpRequest request = (PostRequest2) prepared.params(params);
		request.tag = user;
		request.execute(new ResponseStringCallback((data, id) -> {
			int resultCode = ResponseLogHelper.logResultCode(data, new StringBuilder("--->setPolygonRoi: "), "tag");
			// Any code other than 1001 goes to onError with the server's result code and message,
			// not the logged value.
			if (resultCode == 1001) {
				callback.onSuccess(data.getResult());
			} else {
				String errorMessage = data.getErrorMessage();
				callback.onError(data.getResultCode(), errorMessage);
			}
		}));
	}

	/**
	 * Same routing as setPolygonRoi: type 2 completes locally, type 3 goes to FenrofenIotManager, and
	 * any other type posts the value under "109".
	 */
	public final void setSoundDetEnable(int type, String sn, int value, FenrofenUser user, SoundDetEnableCallback callback) {
		if (type == 2) {
			BaseJSONObject jsonObject = JsonObjectFactory.buildSingleEntryJson(value, "109");
			BaseJSONObject state = JsonObjectWrapper.wrapJsonObject(jsonObject, "desired");
			BaseJSONObject expected = new BaseJSONObject();
			expected.put("state", state);
			new ResultCallbackTask(new FailureRelayD(callback)).execute();
			return;
		}
		if (type == 3) {
			BaseJSONObject json = JsonObjectFactory.buildSingleEntryJson(value, "109");
			FenrofenIotManager.getInstance().setDeviceConfig(sn, json, callback);
			return;
		}
		HashMap map = new HashMap<>();
		UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
		if (FenrofenUser.getInstance().isLogin()) {
			map.put("userToken", userInfo.getUserToken());
			UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
			UserCodeParamHelper.putCodes(userInfo, "countryCode",
					UserIdParamHelper.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, map, "userID"),
					"phoneCode", map);
		}
		map.put("t", ClientInfoParamHelper.putClientInfo(map, "phoneType", "appVer", "appVerCode", "lngType"));
		// SourceAppJsonHelper adds sourceApp to map and returns the JSON for the body. That JSON
		// is stored under the empty key like the other set methods.
		String param = SourceAppJsonHelper.putSourceAppAndBuildJson(map, "sourceApp", FenrofenSmartSdk.partnerId, "109", value);
		if (param != null) {
			map.put("", param);
		}
		StringBuilder builder = new StringBuilder().append(FenrofenSmartSdk.apiServer);
		String url = UrlFormatHelper.formatInto("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
				new Object[]{sn, getUserInfo2().getCountryCode()}, builder);
		PostRequest2 factory = new PostRequest2(url);
		HashMap d = new HashMap<>();
		UserInfo info = FenrofenUser.getInstance().getUserInfo();
		if (FenrofenUser.getInstance().isLogin()) {
			d.put("userToken", info.getUserToken());
			UserTokenPrinter.printToken(info, new StringBuilder("userInfoToken:"), System.out);
			UserCodeParamHelper.putCodes(info, "countryCode",
					UserIdParamHelper.putUserId(info, new StringBuilder("userInfoID:"), System.out, d, "userID"),
					"phoneCode", d);
		}
		d.put("t", ClientInfoParamHelper.putClientInfo(d, "phoneType", "appVer", "appVerCode", "lngType"));
		ParamLogHelper.putAndLog(d, "sourceApp", FenrofenSmartSdk.partnerId, d, "请求参数:");
		HttpRequest prepared = (PostRequest2) RequestPrepareHelper.prepare(this, d, factory);
		Logger.i("请求参数:", GsonUtil.toJson(map));
		HttpRequest request = (PostRequest2) prepared.params(map);
		request.tag = user;
		request.execute(new ResponseStringCallback((httpResponse, errorCode) -> {
			int code = ResponseLogHelper.logResultCode(httpResponse, new StringBuilder("--->setSoundDetEnable: "), "tag");
			if (code == 1001) {
				callback.onSuccess(httpResponse.getResult());
			} else {
				String data = httpResponse.getErrorMessage();
				callback.onError(httpResponse.getResultCode(), data);
			}
		}));
	}

	public final void logBellHeartBeatResponse(ResponseData responseData, int result) {
		Logger.i("UserRequestManager", "--->sendBellHeartBeat:" + responseData.getResult());
	}

	/**
	 * Nothing is sent without user info. The callback gets -1 and returns immediately, before any
	 * map is built.
	 */
	public final void removePushToken(int type, IResultCallback callback, FenrofenUser user) {
		if (getUserInfo2() == null) {
			callback.onError(-1, "user info is null");
			return;
		}
		HashMap tokenParams = new HashMap<>();
		UserInfo user2Info = getInstance().getUserInfo2();
		if (FenrofenUser.getInstance().isLogin()) {
			// "phoneCode" is set from whatever LoginParamHelper returns after it has written the
			// token, ID and country code into tokenParams.
			tokenParams.put("phoneCode", LoginParamHelper.putLoginParams(user2Info, "userToken", "userID", "countryCode", tokenParams));
		}
		tokenParams.put("t", ClientInfoParamHelper.putClientInfo(tokenParams, "phoneType", "appVer", "appVerCode", "lngType"));
		tokenParams.put("sourceApp", FenrofenSmartSdk.partnerId);
		// The push type is sent as its decimal string, e.g. 2 becomes "2".
		String value = String.valueOf(type);
		if (value != null) {
			tokenParams.put("type", value);
		}
		// The same apiServer and "/push/token/remove" pair feeds both the log line and the request
		// URL.
		String url = UrlBuildHelper.buildUrl(UrlLogHelper.logUrl(new StringBuilder("--->removePushToken:"),
				FenrofenSmartSdk.apiServer, "/push/token/remove", "tag"), FenrofenSmartSdk.apiServer, "/push/token/remove");
		PostRequest2 pushRequest = new PostRequest2(url);
		HashMap pushParams = new HashMap<>();
		UserInfo info2 = FenrofenUser.getInstance().getUserInfo();
		if (FenrofenUser.getInstance().isLogin()) {
			pushParams.put("userToken", info2.getUserToken());
			UserTokenPrinter.printToken(info2, new StringBuilder("userInfoToken:"), System.out);
			UserCodeParamHelper.putCodes(info2, "countryCode",
					UserIdParamHelper.putUserId(info2, new StringBuilder("userInfoID:"), System.out, pushParams, "userID"),
					"phoneCode", pushParams);
		}
		pushParams.put("t", ClientInfoParamHelper.putClientInfo(pushParams, "phoneType", "appVer", "appVerCode", "lngType"));
		ParamLogHelper.putAndLog(pushParams, "sourceApp", FenrofenSmartSdk.partnerId, pushParams, "请求参数:");
		HttpRequest prepared = (PostRequest2) RequestPrepareHelper.prepare(this, pushParams, pushRequest);
		Logger.i("请求参数:", GsonUtil.toJson(tokenParams));
		HttpRequest request = (PostRequest2) prepared.params(tokenParams);
		request.tag = user;
		request.execute(new ResponseStringCallback((e, resultCode) -> {
			int result = ResponseLogHelper.logResultCode(e, new StringBuilder("--->removePushToken:"), "tag");
			if (result == 1001) {
				// This endpoint reports success without a payload, so onSuccess takes no
				// arguments.
				callback.onSuccess();
			} else {
				String msg = e.getErrorMessage();
				callback.onError(e.getResultCode(), msg);
			}
		}));
	}

	/**
	 * enable is stored under "109" and ibeRecordEnable under "110" on every route, so both
	 * settings always travel together.
	 */
	public final void setSoundDetection(int type, String sn, int enable, int ibeRecordEnable, FenrofenUser user, SoundDetectionCallback callback) {
		if (type == 2) {
			BaseJSONObject detection = BuildDeviceParams.buildDeviceParamsJson("109", enable, ibeRecordEnable, "110");
			BaseJSONObject state = JsonObjectWrapper.wrapJsonObject(detection, "desired");
			BaseJSONObject expected = new BaseJSONObject();
			expected.put("state", state);
			new ResultCallbackTask(new AlarmTimesErrorHandler(callback)).execute();
			return;
		}
		if (type == 3) {
			BaseJSONObject json = BuildDeviceParams.buildDeviceParamsJson("109", enable, ibeRecordEnable, "110");
			FenrofenIotManager.getInstance().setDeviceConfig(sn, json, callback);
			return;
		}
		HashMap params = new HashMap<>();
		UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
		if (FenrofenUser.getInstance().isLogin()) {
			params.put("userToken", userInfo.getUserToken());
			UserTokenPrinter.printToken(userInfo, new StringBuilder("userInfoToken:"), System.out);
			UserCodeParamHelper.putCodes(userInfo, "countryCode",
					UserIdParamHelper.putUserId(userInfo, new StringBuilder("userInfoID:"), System.out, params, "userID"),
					"phoneCode", params);
		}
		params.put("t", ClientInfoParamHelper.putClientInfo(params, "phoneType", "appVer", "appVerCode", "lngType"));
		BaseJSONObject soundObj = BuildMapParams.buildMapParamsJson(params, "sourceApp", FenrofenSmartSdk.partnerId, "109", enable);
		// "110" must be added before toString below. Otherwise the body sent under the empty key
		// would carry only "109".
		soundObj.put("110", ibeRecordEnable);
		String s1 = soundObj.toString();
		if (s1 != null) {
			params.put("", s1);
		}
		StringBuilder builder = RequestLogHelper.logJson(soundObj, new StringBuilder("--->setSoundDetection: "), "tag")
				.append(FenrofenSmartSdk.apiServer);
		String url = UrlFormatHelper.formatInto("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
				new Object[]{sn, getUserInfo2().getCountryCode()}, builder);
		PostRequest2 postRequest = new PostRequest2(url);
		HashMap soundParams = new HashMap<>();
		UserInfo soundUser = FenrofenUser.getInstance().getUserInfo();
		if (FenrofenUser.getInstance().isLogin()) {
			soundParams.put("userToken", soundUser.getUserToken());
			UserTokenPrinter.printToken(soundUser, new StringBuilder("userInfoToken:"), System.out);
			UserCodeParamHelper.putCodes(soundUser, "countryCode",
					UserIdParamHelper.putUserId(soundUser, new StringBuilder("userInfoID:"), System.out, soundParams, "userID"),
					"phoneCode", soundParams);
		}
		soundParams.put("t", ClientInfoParamHelper.putClientInfo(soundParams, "phoneType", "appVer", "appVerCode", "lngType"));
		ParamLogHelper.putAndLog(soundParams, "sourceApp", FenrofenSmartSdk.partnerId, soundParams, "请求参数:");
		HttpRequest prepared = (PostRequest2) RequestPrepareHelper.prepare(this, soundParams, postRequest);
		Logger.i("请求参数:", GsonUtil.toJson(params));
		HttpRequest request = (PostRequest2) prepared.params(params);
		request.tag = user;
		request.execute(new ResponseStringCallback((response, errorId) -> {
			int statusCode = ResponseLogHelper.logResultCode(response, new StringBuilder("--->setSoundDetection: "), "tag");
			if (statusCode == 1001) {
				callback.onSuccess(response.getResult());
			} else {
				String message = response.getErrorMessage();
				callback.onError(response.getResultCode(), message);
			}
		}));
	}

	/**
	 * Builds a signed customer-leave request. Optional fields are left out entirely rather than
	 * sent empty.
	 */
	public final void submitCustomerLeave(String licenseId, String tp, String text, int problemType, String files,
									String deviceName, String contactDetails, String buildDefault, boolean is4g,
									FenrofenUser fenrofenUser, IStringResultCallback callback) {
		RequestParams paramUtil = new RequestParams(5);
		UserInfo userInfo = FenrofenUser.getInstance().getUserInfo();
		// This reads the user ID from FenrofenUser.getUserInfo(), so it needs a stored user before
		// the call.
		paramUtil.addParam("userID", String.valueOf(userInfo.getUserID()));
		paramUtil.addParam("licenseId", licenseId);
		paramUtil.addParam("tp", tp);
		paramUtil.addParam("lngType", SdkUtils.getLangType(FenrofenSdk.getInstance().getContext()));
		paramUtil.addParam("text", text);
		paramUtil.addParam("files", files);
		paramUtil.addParam("problemType", "" + problemType);
		// deviceName and contactDetails are sent only when non-empty. A null or "" value omits the
		// key.
		if (!TextUtils.isEmpty(deviceName)) {
			paramUtil.addParam("deviceName", deviceName);
		}
		if (!TextUtils.isEmpty(contactDetails)) {
			paramUtil.addParam("contactDetails", contactDetails);
		}
		// "deviceType" is sent only for 4G devices. Other devices send no deviceType key.
		if (is4g) {
			paramUtil.addParam("deviceType", "4g");
		}
		paramUtil.addParam("buildDefault", buildDefault);
		// The same path string builds both the URL and the OkHttp header, so they cannot drift
		// apart.
		String feedbackPath = "/v1/app/customer/leave/build";
		String url = UrlBuildHelper.buildUrl(new StringBuilder(), FenrofenSmartSdk.apiServer, feedbackPath);
		PostRequest2 postRequest = new PostRequest2(url);
		PostRequest2 feedbackRequest = (PostRequest2) postRequest.headers(SdkUtils.getOKHttpHeader(feedbackPath));
		// The body uses getSignedParamsWithToken rather than the plain parameter maps the set*
		// methods build.
		HttpRequest buildRequest = (PostRequest2) feedbackRequest.params(paramUtil.getSignedParamsWithToken());
		buildRequest.tag = fenrofenUser;
		buildRequest.execute(new ResponseStringCallback((response, id) -> handleCustomerLeaveResponse(callback, response, id)));
	}

	/**
	 * Result code 1001 parses the JSON result into version info. Every other code forwards the
	 * server's code and message to onError.
	 */
	public final void handleCheckAppVersionResponse(ICheckAppVersionCallback callback, ResponseData response, int id) {
		int result = ResponseLogHelper.logResultCode(response, new StringBuilder("--->checkAppVersion: "), "UserRequestManager");
		if (result == 1001) {
			callback.onSuccess(JsonUtil.getVersionInfo(response.getJsonResult()));
		} else {
			String errorMessage = response.getErrorMessage();
			callback.onError(response.getResultCode(), errorMessage);
		}
	}

	/**
	 * The plan list is a string stored under "230" on every route. type 2 and type 3 return before
	 * the HTTP request is built.
	 */
	public final void setSoundLightAlarmPlanList(int type, String sn, String value, FenrofenUser user, SoundLightAlarmCallback callback) {
		if (type == 2) {
			BaseJSONObject jsonObject = JsonObjectUtil.createJsonObject("230", value);
			BaseJSONObject state = JsonObjectWrapper.wrapJsonObject(jsonObject, "desired");
			BaseJSONObject expected = new BaseJSONObject();
			expected.put("state", state);
			new ResultCallbackTask(new SoundLightErrorHandler(callback)).execute();
			return;
		}
		if (type == 3) {
			BaseJSONObject json = JsonObjectUtil.createJsonObject("230", value);
			FenrofenIotManager.getInstance().setDeviceConfig(sn, json, callback);
			return;
		}
		HashMap params = new HashMap<>();
		UserInfo info = FenrofenUser.getInstance().getUserInfo();
		if (FenrofenUser.getInstance().isLogin()) {
			params.put("userToken", info.getUserToken());
			UserTokenPrinter.printToken(info, new StringBuilder("userInfoToken:"), System.out);
			UserCodeParamHelper.putCodes(info, "countryCode",
					UserIdParamHelper.putUserId(info, new StringBuilder("userInfoID:"), System.out, params, "userID"),
					"phoneCode", params);
		}
		params.put("t", ClientInfoParamHelper.putClientInfo(params, "phoneType", "appVer", "appVerCode", "lngType"));
		params.put("sourceApp", FenrofenSmartSdk.partnerId);
		BaseJSONObject jsonObject = new BaseJSONObject();
		jsonObject.put("230", value);
		// the JSON payload is sent under an empty key
		String s = jsonObject.toString();
		if (s != null) {
			params.put("", s);
		}
		StringBuilder builder = RequestLogHelper.logJson(jsonObject, new StringBuilder("--->setSoundLightAlarmPlanList: "), "tag")
				.append(FenrofenSmartSdk.apiServer);
		String url = UrlFormatHelper.formatInto("/fenrofen/app/iot/model/set?sn=%1$s&iotType=4&countryCode=%2$s",
				new Object[]{sn, getUserInfo2().getCountryCode()}, builder);
		PostRequest2 postRequest = new PostRequest2(url);
		HashMap requestParams = new HashMap<>();
		UserInfo requestInfo = FenrofenUser.getInstance().getUserInfo();
		if (FenrofenUser.getInstance().isLogin()) {
			requestParams.put("userToken", requestInfo.getUserToken());
			UserTokenPrinter.printToken(requestInfo, new StringBuilder("userInfoToken:"), System.out);
			UserCodeParamHelper.putCodes(requestInfo, "countryCode",
					UserIdParamHelper.putUserId(requestInfo, new StringBuilder("userInfoID:"), System.out, requestParams, "userID"),
					"phoneCode", requestParams);
		}
		requestParams.put("t", ClientInfoParamHelper.putClientInfo(requestParams, "phoneType", "appVer", "appVerCode", "lngType"));
		ParamLogHelper.putAndLog(requestParams, "sourceApp", FenrofenSmartSdk.partnerId, requestParams, "请求参数:");
		HttpRequest prepared = (PostRequest2) RequestPrepareHelper.prepare(this, requestParams, postRequest);
		Logger.i("请求参数:", GsonUtil.toJson(params));
		HttpRequest request = (PostRequest2) prepared.params(params);
		request.tag = user;
		request.execute(new ResponseStringCallback((httpResponse, errorId) -> {
			// The result-code check for this request happens in handleSoundLightAlarmPlanList, not
			// inline as in the other set methods.
			handleSoundLightAlarmPlanList(callback, httpResponse, errorId);
		}));
	}

}
