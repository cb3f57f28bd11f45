package com.fenrofen.sdk;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.fenrofen.sdk.bean.AppUpdateVersion1;
import com.fenrofen.sdk.bean.BaseDeviceInfo;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IBaseModelCallback;
import com.fenrofen.sdk.callback.ICloudServicePackageCallback;
import com.fenrofen.sdk.callback.IFamilyListCallback;
import com.fenrofen.sdk.callback.ILoginCallback;
import com.fenrofen.sdk.callback.IOrderStatusCallback;
import com.fenrofen.sdk.callback.IResultCallback;
import com.fenrofen.sdk.callback.ISearchUserCallback;
import com.fenrofen.sdk.callback.IShareFamilyDeviceListCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.callback.ITraffic4gInfoCallback;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.MMKVUtil;
import com.fenrofen.sdk.utils.FenrofenDeviceUtil;
import com.fenrofen.sdk.utils.SdkUtils;

import app.network.RequestParams;
import app.network.ResponseStringCallback;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.fenrofen.sdk.http.HttpClient;

import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.PostRequest2;

public final class UserRequestManager {

	public static String baseUrl;

	public Disposable disposable;

	public Disposable cacheDisposable;

	public HttpClient httpClient;

	/**
	 * Disposes any still-running device subscription first, so that only the newest request
	 * reaches the listener.
	 */
	public final void subscribeDevice2(FenrofenDevice params, DeviceListCallbackWrapper listener) {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
		// The result of this chain is stored in disposable, which lets the next call cancel it.
		disposable = Observable.create(new NvrSnListSubscriber(this, params)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((__param -> listener.onSuccess(__param)));
	}


	/**
	 * Uses cacheDisposable, which is separate from disposable, so a family-list request and a
	 * device request never cancel each other.
	 */
	public final void subscribeFamilyList(IFamilyListCallback listener, List<String> params) {
		if (cacheDisposable != null && !cacheDisposable.isDisposed()) {
			cacheDisposable.dispose();
		}
		cacheDisposable = Observable.create(new NvrSubscriber(this, params)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((__param -> listener.onSuccess(__param)));
	}

	/**
	 * 1001 is the value treated as success by every handler in this class.
	 */
	public final void handleJoinFamilyDeviceList(IShareFamilyDeviceListCallback listener, ResponseData data, int code) {
		int result = ResultLogUtil.logResultCode(data, new StringBuilder("--->getJoinFamilyDeviceList: "), "UserRequestManager");

		// Devices whose iotType is 3 are subscribed with FenrofenIotController before the listener is
		// told. On success the listener always gets the parsed list, even when it is null or
		// empty.
		if (result == 1001) {
			List<CameraInfo> params = FenrofenDeviceUtil.ParsingDevice(JsonUtil.getFenrofenDevice(data.getJsonResult()));
			if (params != null && params.size() > 0) {
				ArrayList<String> snList = new ArrayList<>();
				for (CameraInfo cameraInfo : params) {
					if (cameraInfo.getIotType() == 3) {
						snList.add(cameraInfo.getSnNum());
					}
				}
				// The subscribe call is skipped when no device has iotType 3.
				if (snList.size() > 0) {
					FenrofenIotController.getInstance().subscribeDevice(snList);
				}
			}
			listener.onSuccess(params);
		} else {
			listener.onError(data.getResultCode(), data.getErrorMessage());
		}
	}

	/**
	 * On failure, a result code of 0 reports the login path and the error message, while any other
	 * code reports the raw result text.
	 */
	public final void handleLoginResponse(ILoginCallback listener, String userAccount, ResponseData data, int code) {
		int result = ResultLogUtil.logResultCode(data, new StringBuilder("--->login2: "), "tag");
		if (result != 1001) {
			if (data.getResultCode() == 0) {
				listener.onError(data.getResultCode(), FenrofenSmartSdk.apiServer + "/fenrofen/app/login error=" + data.getErrorMessage());
			} else {
				listener.onError(data.getResultCode(), data.getResult());
			}
			return;
		}
		// If there is no "result" key, neither callback is invoked.
		BaseJSONObject jsonResult = data.getJsonResult();
		if (jsonResult.has("result")) {
			BaseJSONObject resultObject = jsonResult.optBaseJSONObject("result");
			UserInfo userInfo = JsonUtil.getUserInfo(resultObject);

			final String url = "/fenrofen/app/login";
			// The account is decoded with the server time, so in encrypted mode serverTime must be
			// numeric or Long.parseLong throws.
			if (SdkUtils.isEncrypt && !TextUtils.isEmpty(userInfo.getUserAccount())) {
				String decodeStr = SdkUtils.decodeParam(userInfo.getUserAccount(), url, Long.parseLong(userInfo.getServerTime()));
				userInfo.setUserAccount(decodeStr);
			}
			userInfo.setLoginTime(jsonResult.optString("t", "0"));
			userInfo.setPromotion(resultObject.optInt("promotion", 0));
			userInfo.setApiServer(FenrofenSmartSdk.apiServer);
			userInfo.setLogServer(FenrofenSmartSdk.logServer);
			userInfo.setAudioServer(FenrofenSmartSdk.audioServer);
			userInfo.setPartnerId(FenrofenSmartSdk.partnerId);
			// The pfApi domains and signature update both the FenrofenSmartSdk statics and userInfo.
			// Any key that is missing leaves the earlier static value in place.
			if (resultObject.has("pfApi")) {
				BaseJSONObject pfApi = resultObject.optBaseJSONObject("pfApi");
				if (pfApi.has("openapi")) {
					BaseJSONObject openApi = pfApi.optBaseJSONObject("openapi");
					if (openApi.has("domain")) {
						String openapi = openApi.optString("domain");
						FenrofenSmartSdk.fenrofenPlatOpenApiServer = openapi;
						userInfo.setFenrofenPlatOpenApiServer(openapi);
					}
				}
				if (pfApi.has("platform")) {
					BaseJSONObject platform = pfApi.optBaseJSONObject("platform");
					if (platform.has("domain")) {
						String domain = platform.optString("domain");
						FenrofenSmartSdk.fenrofenPlatDomain = domain;
						userInfo.setFenrofenPlatDomain(domain);
					}
					if (platform.has("signature")) {
						String signature = platform.optString("signature");
						FenrofenSmartSdk.fenrofenPlatSignature = signature;
						userInfo.setFenrofenPlatSignature(signature);
					}
				}
			}
			// If there is no "iot" block, an empty MqttIotInfo is used, so the later calls always
			// get an object.
			MqttIotInfo mqttIotInfo = new MqttIotInfo();
			if (resultObject.has("iot")) {
				mqttIotInfo = JsonUtil.getMqttIotInfo(resultObject.optBaseJSONObject("iot"));
			}
			Context context = FenrofenSdk.getInstance().getContext();
			SdkUtils.downloadCrt(context, mqttIotInfo.getCrtUrls());
			httpClient.setUserInfo(userInfo);
			HttpClient client2 = this.httpClient;
			// The client keeps a clone, so it does not hold the same instance that is serialized
			// and persisted below.
			client2.mqttIotInfo = (MqttIotInfo) (mqttIotInfo.clone());
			MMKVUtil.setEncryptData("user_mqtt_iot", JSON.toJSONString(mqttIotInfo));
			// This runs after setUserInfo. The listener receives the account exactly as the caller
			// passed it, not the decoded value.
			userInfo.setUserAccount(userAccount);
			listener.onSuccess(userInfo);
		}
	}

	public final void handleOrderDealStatus(IOrderStatusCallback listener, ResponseData data, int code) {
		int result = ResponseLogUtil.logResponse(data, "UserRequestManager", "--->getOrderDealStatus: ");
		if (result == 1001) {
			BaseJSONObject jsonResult = data.getJsonResult();
			listener.onSuccess(JsonUtil.getOrderStatus(jsonResult));
		} else {
			listener.onError(data.getResultCode(), data.getErrorMessage());
		}
	}

	/**
	 * In encrypted mode, one currentTimeMillis value is both sent as localTime and used to encode
	 * the account.
	 */
	public static void searchShareContact(FenrofenUser user, String account, String deviceId, String phoneCode, ISearchUserCallback listener) {
		RequestParams requestParams = new RequestParams(5);

		final String url = "/v1/app/share/user";
		if (SdkUtils.isEncrypt) {
			long currentTimeMillis = System.currentTimeMillis();
			requestParams.addParam("localTime", String.valueOf(currentTimeMillis));

			String encodeStr = SdkUtils.encodeParam(account, url, currentTimeMillis);
			requestParams.addParam("shareAccount", encodeStr);
		} else {
			requestParams.addParam("shareAccount", account);
		}
		requestParams.addParam("deviceID", deviceId);
		// phoneCode is left out when it is null or empty.
		if (!TextUtils.isEmpty(phoneCode)) {
			requestParams.addParam("phoneCode", phoneCode);
		}
		// This log line includes the plain account, even in encrypted mode.
		Logger.i(user.getClass().getSimpleName(), "--->searchShareContactInfo: deviceID: " + deviceId + "; account: " + account);
		StringBuilder sb = new StringBuilder();
		sb.append(FenrofenSmartSdk.apiServer);
		sb.append(url);
		String str = sb.toString();
		PostRequest2 request = new PostRequest2(str);
		request = (PostRequest2) request.headers(SdkUtils.getOKHttpHeader(url));
		PostRequest2 request3 = (PostRequest2) request.params(requestParams.getSignedParamsWithToken());
		request3.tag = user;
		request3.execute(new ResponseStringCallback((data, code) -> {
			String className = user.getClass().getSimpleName();
			int result = ResultLogUtil.logResultCode(data, new StringBuilder("--->searchShareContactInfo:"), className);
			if (result == 1001) {
				BaseJSONObject resultObject = data.getJsonResult().optBaseJSONObject("result");
				listener.onSuccess(JsonUtil.getShareContactInfo(resultObject, ""));
			} else {
				listener.onError(data.getResultCode(), data.getErrorMessage());
			}
		}));
	}

	/**
	 * The same encoding rule applies: the shareAccount parameter is encoded with the same
	 * timestamp that is sent as localTime.
	 */
	public static void shareDevice(FenrofenUser user, String shareAccount, String deviceId, int shareAccessSign, String shareCustomerAccess, IResultCallback listener) {
		RequestParams params = new RequestParams(5);
		final String url = "/v1/app/share/auth";
		if (SdkUtils.isEncrypt) {
			long currentTimeMillis = System.currentTimeMillis();
			params.addParam("localTime", String.valueOf(currentTimeMillis));
			shareAccount = SdkUtils.encodeParam(shareAccount, url, currentTimeMillis);
			params.addParam("shareAccount", shareAccount);
		} else {
			params.addParam("shareAccount", shareAccount);
		}
		params.addParam("deviceID", deviceId);
		params.addParam("shareAccessSign", String.valueOf(shareAccessSign));
		// shareCustomerAccess is only sent when shareAccessSign is 3.
		if (shareAccessSign == 3) {
			params.addParam("shareCustomerAccess", shareCustomerAccess);
		}
		StringBuilder sb = new StringBuilder();
		sb.append(FenrofenSmartSdk.apiServer);
		sb.append(url);
		String str = sb.toString();
		PostRequest2 request2 = new PostRequest2(str);
		request2 = (PostRequest2) request2.headers(SdkUtils.getOKHttpHeader(url));
		request2 = (PostRequest2) request2.params(params.getSignedParamsWithToken());
		request2.tag = user;
		request2.execute(new ResponseStringCallback((data, code) -> {
			String className = user.getClass().getSimpleName();
			int result = ResultLogUtil.logResultCode(data, new StringBuilder("--->shareDevice:"), className);
			if (result == 1001) {
				listener.onSuccess();
			} else {
				listener.onError(data.getResultCode(), data.getErrorMessage());
			}
		}));
	}

	/**
	 * This posts to the same endpoint as updateShareAccess but never sends shareCustomerAccess.
	 */
	public static void updateSharePermission(FenrofenUser user, long shareUserId, String deviceId, int shareAccessSign, IResultCallback listener) {
		RequestParams params = new RequestParams(5);
		params.addParam("shareUserID", String.valueOf(shareUserId));
		params.addParam("deviceID", deviceId);
		params.addParam("shareAccessSign", String.valueOf(shareAccessSign));
		final String url = "/v1/app/share/access/sign/update";
		StringBuilder sb = new StringBuilder();
		sb.append(FenrofenSmartSdk.apiServer);

		sb.append(url);
		String str = sb.toString();
		PostRequest2 request = new PostRequest2(str);
		request = (PostRequest2) request.headers(SdkUtils.getOKHttpHeader(url));
		request = (PostRequest2) request.params(params.getSignedParamsWithToken());
		request.tag = user;
		request.execute(new ResponseStringCallback((data, code) -> {
			String className = user.getClass().getSimpleName();
			int result = ResultLogUtil.logResultCode(data, new StringBuilder("--->updateSharePermission:"), className);
			if (result == 1001) {
				listener.onSuccess();
			} else {
				listener.onError(data.getResultCode(), data.getErrorMessage());
			}
		}));
	}

	/**
	 * This always sends shareCustomerAccess, whatever shareAccessSign is, and it logs under the
	 * updateSharePermission label.
	 */
	public static void updateShareAccess(FenrofenUser user, long shareUserId, String deviceId, int shareAccessSign, String shareCustomerAccess, IResultCallback listener) {
		RequestParams params = new RequestParams(5);
		params.addParam("shareUserID", String.valueOf(shareUserId));
		params.addParam("deviceID", deviceId);
		params.addParam("shareAccessSign", String.valueOf(shareAccessSign));
		params.addParam("shareCustomerAccess", shareCustomerAccess);
		final String url = "/v1/app/share/access/sign/update";
		StringBuilder sb = new StringBuilder();
		sb.append(FenrofenSmartSdk.apiServer);
		sb.append(url);
		String str = sb.toString();
		PostRequest2 request = new PostRequest2(str);
		request = (PostRequest2) request.headers(SdkUtils.getOKHttpHeader(url));
		request = (PostRequest2) request.params(params.getSignedParamsWithToken());
		request.tag = user;
		request.execute(new ResponseStringCallback((data, code) -> {
			String className = user.getClass().getSimpleName();
			int result = ResultLogUtil.logResultCode(data, new StringBuilder("--->updateSharePermission:"), className);
			if (result == 1001) {
				listener.onSuccess();
			} else {
				listener.onError(data.getResultCode(), data.getErrorMessage());
			}
		}));
	}

	/**
	 * Only the device ID is sent, and the listener gets success or the server's error.
	 */
	public static void dealSharePassive(FenrofenUser user, BaseDeviceInfo deviceInfo, IResultCallback listener) {
		RequestParams params = new RequestParams(5);
		params.addParam("deviceID", deviceInfo.getDeviceID());
		final String url = "/v1/app/share/passive";
		StringBuilder sb = new StringBuilder();
		sb.append(FenrofenSmartSdk.apiServer);
		sb.append(url);
		String str = sb.toString();
		PostRequest2 request = new PostRequest2(str);
		request = (PostRequest2) request.headers(SdkUtils.getOKHttpHeader(url));
		request = (PostRequest2) request.params(params.getSignedParamsWithToken());
		request.tag = user;
		request.execute(new ResponseStringCallback((data, code) -> {
			String className = user.getClass().getSimpleName();
			int result = ResultLogUtil.logResultCode(data, new StringBuilder("--->dealSharePassive:"), className);
			if (result == 1001) {
				listener.onSuccess();
			} else {
				listener.onError(data.getResultCode(), data.getErrorMessage());
			}
		}));
	}

	/**
	 * This request goes to baseUrl and not to apiServer, because the response is what sets
	 * apiServer.
	 */
	public final void login3Redirect(String oldCountryCode, String account, String partnerKey, int appPlatform, ILoginCallback listener, FenrofenUser user) {
		RequestParams params = new RequestParams(6);
		params.addParam("sourceApp", String.valueOf(appPlatform));
		params.addParam("countryCode", oldCountryCode);
		// partnerKey here comes from FenrofenSmartSdk.mAppKey, not from the argument. The argument is
		// only passed on to addUserServerUrl and loginWithSdkThird.
		params.addParam("partnerKey", String.valueOf(FenrofenSmartSdk.mAppKey));
		StringBuilder sb = new StringBuilder();
		sb.append("--->login3-redirect: ");
		sb.append(this.baseUrl);
		final String url = "/v2/third/sdk/redirect";
		sb.append(url);
		Logger.i("tag", sb.toString());
		sb = new StringBuilder();

		sb.append(this.baseUrl);
		sb.append(url);
		String str = sb.toString();
		GetRequest2 request = new GetRequest2(str);
		request = (GetRequest2) request.headers(SdkUtils.getOKHttpHeader(url));
		// The parameters are signed without a token, unlike the calls that are made after login.
		request = (GetRequest2) request.params(params.getSignedParams());
		request.tag = user;
		request.execute(new ResponseStringCallback((data, code) -> {
			int result = ResultLogUtil.logResultCode(data, new StringBuilder("--->login3-redirect: "), "tag");
			if (result != 1001) {
				// Failures report data.getResult(), not the error message.
				listener.onError(data.getResultCode(), data.getResult());
				return;
			}
			BaseJSONObject jsonObject = data.getJsonResult();
			if (jsonObject.has("result")) {
				BaseJSONObject result2 = jsonObject.optBaseJSONObject("result");
				String apiServer = result2.optString("apiServer");
				String pointUrl = result2.optString("pointUrl");
				String logConfig = result2.optString("logConfig");
				String audioServer = result2.optString("audioUrl");
				String newCountryCode = result2.optString("countryCode");
				int supportClient = result2.optInt("supportClient");
				int pushPriority = result2.optInt("pushPriority");
				// partnerId is only replaced when the key is present, and it falls back to "1"
				// when its value is absent.
				if(result2.has("partnerId")){
					String partnerId = result2.optString("partnerId","1");
					FenrofenSmartSdk.partnerId = partnerId;
				}
				String pointUrlNew = result2.optString("pointUrlNew");
				// The new log server is kept only when the value is non-empty. The servers below
				// are overwritten no matter what.
				if (!TextUtils.isEmpty(pointUrlNew)) {
					FenrofenSmartSdk.logServerNew = pointUrlNew;
				}
				FenrofenSmartSdk.apiServer = apiServer;
				FenrofenSmartSdk.logServer = pointUrl;
				FenrofenSmartSdk.logConfig = logConfig;
				FenrofenSmartSdk.audioServer = audioServer;
				FenrofenSmartSdk.supportClient = supportClient;
				FenrofenSmartSdk.pushPriority = pushPriority;
				if (result2.has("pfApi")) {
					BaseJSONObject jo = result2.optBaseJSONObject("pfApi");
					if (jo.has("openapi")) {
						BaseJSONObject jsoob = jo.optBaseJSONObject("openapi");
						if (jsoob.has("domain")) {
							String openApiDomain = jsoob.optString("domain");
							FenrofenSmartSdk.fenrofenPlatOpenApiServer = openApiDomain;
						}
					}
					if (jo.has("platform")) {
						BaseJSONObject jso = jo.optBaseJSONObject("platform");
						if (jso.has("domain")) {
							String domain = jso.optString("domain");
							FenrofenSmartSdk.fenrofenPlatDomain = domain;
						}
						if (jso.has("signature")) {
							String signature = jso.optString("signature");
							FenrofenSmartSdk.fenrofenPlatSignature = signature;
						}
					}
				}
				// The statics are updated before these two calls, so the follow-up login runs
				// against the redirected servers for the new country code.
				FenrofenSmartSdk.addUserServerUrl(newCountryCode, partnerKey, apiServer);
				loginWithSdkThird(newCountryCode, account, partnerKey, appPlatform, listener, user);
			}
		}));
	}

	/**
	 * The device IDs are sent as one JSON string in the deviceIdList parameter of a GET request.
	 */
	public final void get4GStatus(FenrofenUser user, IStringResultCallback listener, List<String> deviceIdList) {
		RequestParams params = new RequestParams(5);

		BaseJSONArray jsonArray = new BaseJSONArray();
		if (deviceIdList != null && deviceIdList.size() > 0) {
			Iterator<String> iterator = deviceIdList.iterator();
			while (iterator.hasNext()) {
				String deviceId = iterator.next();
				jsonArray.put(deviceId);
			}
		}
		params.addParam("deviceIdList", GsonUtil.toJson(deviceIdList));
		Logger.i("UserRequestManager", "--->get4GStatus: " + GsonUtil.toJson(deviceIdList));

		final String url = "/v3/app/4g/flow/pay/status";
		String str = FenrofenSmartSdk.apiServer + url;
		GetRequest2 request2 = new GetRequest2(str);
		request2 = (GetRequest2) request2.headers(SdkUtils.getOKHttpHeader(url));
		request2 = (GetRequest2) request2.params(params.getSignedParamsWithToken());

		request2.tag = user;

		// The response is handled by handle4GStatus.
		request2.execute(new ResponseStringCallback((data, code) -> handle4GStatus(listener, data, code)));
	}

	public final void checkAppVersion(FenrofenUser user, IBaseModelCallback listener) {
		RequestParams params = new RequestParams(5);
		// The channel is read from the FenrofenUser singleton, not from the user argument, which is
		// only used as the request tag.
		params.addParam("channel", FenrofenUser.getInstance().getAppStoreChannel());
		final String url = "/v2/app/upgrade/version/get";
		String str = FenrofenSmartSdk.apiServer + url;
		GetRequest2 dRequest = new GetRequest2(str);

		dRequest = (GetRequest2) dRequest.headers(SdkUtils.getOKHttpHeader(url));
		dRequest = (GetRequest2) dRequest.params(params.getSignedParamsWithToken());

		dRequest.tag = user;
		dRequest.execute(new ResponseStringCallback((data, code) -> handleCheckAppVersion(listener, data, code)));
	}

	/**
	 * The result code is written into the log prefix before the shared logger adds its own output.
	 */
	public final void handleCheckAppVersion(IBaseModelCallback listener, ResponseData data, int code) {
		StringBuilder sb = new StringBuilder();

		sb.append("--->checkAppVersion1: ");
		sb.append(data.getResultCode());
		sb.append("--");
		int result = ResultLogUtil.logResultCode(data, sb, "UserRequestManager");
		if (result == 1001) {
			BaseJSONObject jsonResult = data.getJsonResult();
			AppUpdateVersion1 appUpdateVersion = null;
			// If the body is missing, the listener is still called with null.
			if (jsonResult != null) {
				String resultStr = jsonResult.optString("result");
				// The anonymous TypeToken subclass keeps the generic type, so Gson can deserialize
				// into AppUpdateVersion1.
				appUpdateVersion = (AppUpdateVersion1) GsonUtil.fromJson(resultStr, new TypeToken<AppUpdateVersion1>() {
				});
			}

			listener.onSuccess(appUpdateVersion);
		} else {
			listener.onFailed(data.getResultCode(), data.getErrorMessage());
		}
	}

	/**
	 * The package list is parsed from the "result" child, while handleTraffic4gInfo passes the
	 * whole body.
	 */
	public final void handleCloudServicePackageList(ICloudServicePackageCallback listener, ResponseData data, int code) {
		int result = ResponseLogUtil.logResponse(data, "UserRequestManager", "--->getCloudServerPackageList: ");
		if (result == 1001) {
			BaseJSONObject baseJSONObject = data.getJsonResult();
			listener.onSuccess(JsonUtil.getCloudServicePackageList(baseJSONObject.optBaseJSONObject("result")));
		} else {
			listener.onError(data.getResultCode(), data.getErrorMessage());
		}
	}

	public final void handleTraffic4gInfo(ITraffic4gInfoCallback listener, ResponseData data, int code) {
		int result = ResponseLogUtil.logResponse(data, "UserRequestManager", "--->get4gTrafficInfo: ");
		if (result == 1001) {
			BaseJSONObject baseJSONObject = data.getJsonResult();
			listener.onSuccess(JsonUtil.get4gTrafficInfo(baseJSONObject));
		} else {
			listener.onError(data.getResultCode(), data.getErrorMessage());
		}
	}

}
