/*
 * Static account API covering verification codes, registration, login, logout, password and
 * account changes, and SDK setup. Most methods create one request object, attach the caller's
 * listener and send a single request. The init methods write the brand into
 * AppConstants.brandNameMutable, save the SDK version and OEM flag through SdkPrefs, and clear
 * SessionKeyStore. A brand must be set through initSdk, initSdkWithOem or setSource before login
 * or loginDirect, because checkSource throws otherwise. Logins go through the shared LoginManager
 * instance, while logout combines a remote request, local cleanup and background preference
 * resets.
 */
package com.zenlavex.homemate.api;

import com.zenlavex.homemate.api.listener.EventDataListener;
import android.content.Context;
import android.text.TextUtils;

import app.callback.ExtendedResultListener;
import app.callback.ResultListener;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.RegisterEvent;
import com.zenlavex.homemate.model.AccountRegisterRequest;
import com.zenlavex.homemate.model.CheckEmailCodeRequest;
import com.zenlavex.homemate.model.CheckSmsCodeRequest;
import com.zenlavex.homemate.model.EmailCodeRequest;
import com.zenlavex.homemate.model.ModifyNicknameRequest;
import com.zenlavex.homemate.model.ModifyPasswordRequest;
import com.zenlavex.homemate.model.ResetPasswordRequest;
import com.zenlavex.homemate.model.SmsCodeModel;
import com.zenlavex.homemate.model.UserBindModel;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LogoutRequest;
import com.zenlavex.homemate.sharedPreferences.LoginSharedPrefs;
import com.zenlavex.homemate.sharedPreferences.SdkPrefs;
import com.zenlavex.homemate.sharedPreferences.SessionKeyStore;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.StringUtil;

import executor2.ThreadPoolManager;
import cleanup.AppCleanup;

/**
 * 用户API静态封装类，提供注册、登陆、修改、登出等api调用封装类。
 */
public class UserApi extends BaseApi {

	/**
	 * Captured once at class initialization and reused by every request.
	 */
	protected static final Context appContext = ViHomeApplication.getAppContext();

	private UserApi() {

	}

	/**
	 * TextUtils.isEmpty treats null as empty, so a null or empty brand throws
	 * NullPointerException. Only the two login methods call this check.
	 */
	private static void checkSource(){
		if(TextUtils.isEmpty(AppConstants.brandNameMutable)){
			throw new NullPointerException("Please set your source" +
					".Constant#SOURCE.It always use app name.");
		}
		// The literal "DemoBrand" is rejected too, with a RuntimeException.
		if(AppConstants.brandNameMutable.equals("DemoBrand")){
			throw new RuntimeException("Please set your source" +
					".Constant#SOURCE.It always use app name");
		}
	}
	
	/**
	 * Submits the code and the phone, in that order, through CheckEmailCodeRequest.submitCheck.
	 */
	public static void loginByPhone(String phone, String code, ExtendedResultListener eventListener) {
		CheckEmailCodeRequest emailCodeRequest = new CheckEmailCodeRequest(appContext) {
			@Override
			public void onCheckResult(int resultId, String account) {
			}
		};
		// A bound method reference on a null listener would throw when it is evaluated, so null is
		// passed through as null instead.
		emailCodeRequest.setEventDataListener(eventListener == null ? null : eventListener::onResultReturn);
		emailCodeRequest.submitCheck(code, phone);
	}
	
	/**
	 * Sends countryId, email and phone to CheckSmsCodeRequest.submitCheck.
	 */
	public static void registerAccount(String countryId, String email, String phone, ExtendedResultListener eventListener) {
		CheckSmsCodeRequest request = new CheckSmsCodeRequest(appContext) {
			@Override
			public void onCheckResult(int resultId, String phone) {
			}
		};
		request.setEventDataListener(eventListener == null ? null : eventListener::onResultReturn);
		request.submitCheck(countryId, email, phone);
	}
	
	/**
	 * Calls EmailCodeRequest.requestEmailCodeReconnect with the email and type.
	 */
	public static void sendVerifyCode(String email, int type, ExtendedResultListener eventListener) {
		EmailCodeRequest codeRequest = new EmailCodeRequest(appContext) {
			@Override
			public void onCodeResult(int resultId) {
			}
		};
		codeRequest.setEventDataListener(eventListener == null ? null : eventListener::onResultReturn);
		codeRequest.requestEmailCodeReconnect(email, type);
	}
	
	/**
	 * Calls SmsCodeModel.startGetSmsCode2 with the final flag fixed to true.
	 */
	public static void checkVerifyCode(String account, int resetType, String phone, ExtendedResultListener eventListener) {
		SmsCodeModel smsCodeModel = new SmsCodeModel(appContext) {
			@Override
			public void onSmsCodeResult(String phone, int type) {
			}
		};
		smsCodeModel.setEventDataListener(eventListener == null ? null : eventListener::onResultReturn);
		smsCodeModel.startGetSmsCode2(account, resetType, phone, true);
	}
	
	/**
	 * @param source    品牌
	 * @param oemMethod OEM 标志，小于0时不修改
	 */
	public static void initSdkWithOem(String source, int oemMethod){
		// An empty or null source keeps the current brand.
		if (!TextUtils.isEmpty(source)) {
			AppConstants.brandNameMutable = source;
		}
		// A negative flag such as -1 leaves both retryCountValue and the saved OEM flag unchanged.
		if (oemMethod >= 0) {
			AppConstants.retryCountValue = oemMethod;
		}

		// Unlike initSdk, this resets the stored SDK state before writing the version.
		SdkPrefs.resetSdkState();
		SdkPrefs.saveSdkVersion("4.2.0.300");
		MyLogger.kLog().d("Sdk version is 4.2.0.300,source:" + source + ",oemSdk:" + oemMethod);

		// Clears the stored session keys on every init call.
		SessionKeyStore.clearAll(appContext);
		if (oemMethod >= 0) {
			SdkPrefs.saveOemSdk(oemMethod);
		}
	}
	
	/**
	 * Delegates to initSdk, which always saves an OEM flag of 0 and never touches retryCountValue.
	 */
	public static void setSource(String source) {
		initSdk(source, 0);
	}
	
	/**
	 *  @param source    品牌
	 *  @param oemMethod OEM 标志
	 */
	public static void initSdk(String source,int oemMethod){
		// Unlike initSdkWithOem, this performs no reset and saves oemMethod whatever its sign.
		if (!TextUtils.isEmpty(source)) {
			AppConstants.brandNameMutable = source;
		}

		SdkPrefs.saveSdkVersion("4.2.0.300");
		MyLogger.kLog().d("Sdk version is 4.2.0.300,source:" + source);

		SessionKeyStore.clearAll(appContext);
		SdkPrefs.saveOemSdk(oemMethod);
	}
	
	/**
	 * Equivalent to loginWithUserData with reloadAllUserData set to false.
	 */
	public static void login(String user, String pwd, ExtendedResultListener eventListener) {
		loginWithUserData(user, pwd, false, eventListener);
	}
	
	
	/**
	 * 登陆，密码以 MD5 形式提交。
	 *
	 * @param reloadAllUserData 写入登陆参数的 reloadAllUserData
	 */
	public static void loginWithUserData(String user, String pwd,boolean reloadAllUserData, ExtendedResultListener eventListener) {
		// Throws before any state is touched if no usable brand has been set.
		checkSource();
		// The callback is set on the shared LoginManager before login(param) is issued.
		LoginManager.getInstance(appContext).setResultCallback(eventListener);
		// Only the MD5 hash of the password is submitted; the third argument is null.
		LoginParam param = LoginParam.getLoginServerParam(user, Md5Util.md5(pwd), null);
		param.reloadAllUserData = reloadAllUserData;
		LoginManager.getInstance(appContext).login(param);
	}
	
	/**
	 * The access token is passed in the password slot without hashing, and reloadAllUserData is
	 * not set.
	 */
	public static void loginDirect(String user, String accessToken, ExtendedResultListener eventListener) {
		checkSource();
		LoginManager.getInstance(appContext).setResultCallback(eventListener);
		LoginParam param = LoginParam.getLoginServerParam(user, accessToken, null);
		LoginManager.getInstance(appContext).login(param);
	}
	
	/**
	 * The remote logout is sent first, with no listener, so its result is not reported. Local data
	 * and session keys are then cleared synchronously. The preference updates and socket
	 * disconnect run on a pool thread, which may still be running when this method returns.
	 */
	public static void logout(final String userId) {
		MyLogger.kLog().d("Logout " + userId);
		logoutRemote(userId, null, 0, null);
		Context context = appContext;
		AppCleanup.clearAppData(context);
		SessionKeyStore.clearAll(context);

		ThreadPoolManager.getInstance().submitPool4(new Runnable() {

			@Override
			public void run() {
				FamilyHelper.clearCurrentFamilyId();
				Context context = appContext;
				// The login status is saved against this userId before the last user name and
				// current user id are removed.
				LoginSharedPrefs.saveLoginStatus(context, userId,
						2);
				LoginSharedPrefs.removeLastLoginUserName(context);
				LoginSharedPrefs.removeCurrentUserId(context);
				SocketConnectionManager.getInstance().disconnectAll();
			}
		});
	}
	
	/**
	 * Logout
	 *
	 * @param userId    userId
	 * @param familyId  familyId
	 * @param eventType use 0 by userId; use 1 by userId and familyId;
	 */
	public static void logoutRemote(String userId, String familyId, int eventType, ExtendedResultListener listener) {
		LogoutRequest logoutRequest = new LogoutRequest(appContext);
		logoutRequest.setEventDataListener(listener);
		// Any eventType other than 0 or 1, such as 2, sends nothing, and this code never calls the
		// listener in that case.
		switch (eventType) {
			case 0:
				logoutRequest.requestLogoutByUid(userId);
				break;
			case 1:
				logoutRequest.sendLogoutRequest(userId, familyId, 1);
				break;
		}
	}
	
	/**
	 * 重置密码
	 */
	public static void resetPassword(String account, ExtendedResultListener eventListener) {
		// Sends ModifyNicknameRequest.sendModifyNickname with a null first argument and the
		// account.
		ModifyNicknameRequest nickNameRequest = new ModifyNicknameRequest(appContext);
		nickNameRequest.setEventDataListener(eventListener);
		nickNameRequest.sendModifyNickname(null, account);
	}
	
	public static void changePassword(String oldPwd, String newPwd, ExtendedResultListener eventListener) {
		// The new password is validated before any request is built. If it fails, the listener
		// receives a BaseEvent with result 10507 synchronously and nothing is sent.
		boolean isPasswordValid = StringUtil.isPasswordValid(newPwd);
		if (!isPasswordValid) {
			if (eventListener != null) {
				eventListener.onResultReturn(new BaseEvent(10507, null));
			}
			return;
		}
		ModifyPasswordRequest modifyPasswordRequest = new ModifyPasswordRequest(appContext);
		modifyPasswordRequest.setEventDataListener(eventListener);
		// Both passwords are MD5-hashed; the first argument is null.
		modifyPasswordRequest.modifyPassword(null, Md5Util.md5(oldPwd), Md5Util.md5(newPwd));
	}
	
	/**
	 * 注册用户
	 */
	public static void registerUser(String userId, String pwd, ExtendedResultListener.ObjectEventListener objectListener) {
		// The password is passed to registerWithAccount unhashed, as the third argument, after a
		// null and the userId.
		AccountRegisterRequest accountRegisterRequest = new AccountRegisterRequest(appContext) {
			@Override
			public void onRegisterResult(int result) {
			}
		};
		accountRegisterRequest.setEventDataListener(new EventDataListener() {
			@Override
			public void onResultReturn(BaseEvent baseEvent) {
				// Only a RegisterEvent is forwarded, and objectListener is dereferenced without a
				// null check, so it must be non-null.
				if (baseEvent instanceof RegisterEvent) {
					// 注册结果返回userId。
					RegisterEvent registerEvent = (RegisterEvent) baseEvent;
					objectListener.onObjectEvent(baseEvent, registerEvent.getUserId());
				}
			}
		});
		accountRegisterRequest.registerWithAccount(null, userId, pwd);
	}

	/**
	 * 根据手机号码验证码，注册并且获取UserId
	 */
	public static void registerAndGetUserId(String countryId, String phone, String smsCode, String password, ExtendedResultListener.ObjectEventListener objectListener) {
		// This is a two-step chain: the SMS code check runs first, and registration is sent only
		// from inside its result callback.
		CheckSmsCodeRequest checkSmsCodeRequest = new CheckSmsCodeRequest(appContext) {
			@Override
			public void onCheckResult(int result, String userName) {
			}
		};
		checkSmsCodeRequest.setEventDataListener(new EventDataListener() {
			@Override
			public void onResultReturn(BaseEvent baseEvent) {
				// A result of 0 starts registration. Any other result is forwarded immediately
				// with a null object, so the caller gets exactly one callback in the failure case.
				if (baseEvent.getResult() == 0) {
					AccountRegisterRequest accountRegisterRequest = new AccountRegisterRequest(appContext) {
						@Override
						public void onRegisterResult(int result) {
						}
					};
					accountRegisterRequest.setEventDataListener(new EventDataListener() {
						@Override
						public void onResultReturn(BaseEvent baseEvent) {
							if (baseEvent instanceof RegisterEvent) {
								// 注册结果返回userId。
								RegisterEvent registerEvent = (RegisterEvent) baseEvent;
								objectListener.onObjectEvent(baseEvent, registerEvent.getUserId());
							}
						}
					});
					// Only countryId and the raw password are sent; phone and smsCode are not
					// passed to registration.
					accountRegisterRequest.registerWithAccount(countryId, null, password);
				} else {
					objectListener.onObjectEvent(baseEvent, null);
				}
			}
		});
		checkSmsCodeRequest.submitCheck(countryId, phone, smsCode);
	}
	
	/**
	 * Sends the MD5 hash of the password through ResetPasswordRequest.resetPassword.
	 */
	public static void checkRegistered(String password, ExtendedResultListener eventListener) {
		ResetPasswordRequest passwordRequest = new ResetPasswordRequest(appContext);
		passwordRequest.setEventDataListener(eventListener);
		passwordRequest.resetPassword(Md5Util.md5(password));
	}
	
	/**
	 * 修改用户邮箱或手机账号
	 */
	public static void modifyUser(int type, String userId, String countryId, String account, ExtendedResultListener eventListener) {
		// Sends type, userId, countryId and account to UserBindModel.sendBindRequest.
		UserBindModel userBindModel = new UserBindModel(appContext) {
			@Override
			public void onBindResult(long result, int type) {
			}
		};
		userBindModel.setEventDataListener(eventListener);
		userBindModel.sendBindRequest(type, userId, countryId, account);
	}
}
