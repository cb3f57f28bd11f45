/*
 * Answers login-state questions for the current user from cached per-user status values. On logout
 * it marks the user and the current family's hubs as logged out, clears the cached user and
 * disconnects the sockets. The single instance keeps only the application context.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.keeplive.KeepLiveHepler;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.model.account.RegisterCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.heartbeat.HeartbeatPrefs;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

/**
 * 定义处理特定用户操作的接口。
 * User Manager is the interface that define specific behavior for the current user. 
 */
public class UserManager {

	private Context mContext;
	private static UserManager sUserManager;

	private UserManager(Context context) {
		mContext = context;
	}

	/**
	 * init repeats the null check under the class lock, so concurrent first calls still create
	 * only one instance; a null context throws only on that first call.
	 */
	public static UserManager getInstance(Context context) {
		if (sUserManager == null) {
			init(context);
		}
		return sUserManager;
	}

	private synchronized static void init(Context context) {
		if (context == null) {
			throw new NullPointerException("context is null.");
		}
		if (sUserManager == null) {
			sUserManager = new UserManager(context.getApplicationContext());
		}
	}

	public static boolean isHubLocalLoginSuccess(Context context, String uid) {
		int userStatus = UserCache.getLoginStatus(context, uid);
		// Status 0 is the only value counted as a successful hub login.
		if (userStatus == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 删除当前用户所有数据。如：家庭、房间、设备、红外、区域、场景、联动等。
	 *
	 * @param context
	 * @param account
	 */
	public static void deleteAccountData(Context context, Account account) {
		// A null account does nothing; otherwise each family of the account is deleted along with
		// all its data.
		if (account != null) {
			List<Family> familyList = FamilyDao.getInstance().getFamilies(account.getUserId());
			if (CollectionUtils.isNotEmpty(familyList)) {
				for (Family family : familyList) {
					MyLogger.kLog().w("Start to delete family " + family);
					FamilyManager.delFamilyAllData(context, family.getFamilyId());
				}
			}
		}
	}

	/**
	 * 当前用户是否已登录（登录成功或正在登录，且有密码或为localId账号）<br/>
	 * Is the current user has logined. 
	 *
	 * @return
	 */
	public boolean isLogined() {
		boolean isLogined = false;
		String indentity = UserCache.getCurrentUserName(mContext);
		if (!TextUtils.isEmpty(indentity)) {
			int loginState = UserCache.getLoginStatus(mContext, indentity);
			// Both 0 and -1 count here, unlike isLoginSuccess, which accepts only 0.
			isLogined = loginState == 0 || loginState == -1;

			if (isLogined) {
				// An empty stored password fails the check unless the account's register type is
				// 8.
				String password = UserCache.getMd5Password(mContext, indentity);
				// 兼容localId账号（注册类型8）
				if (TextUtils.isEmpty(password) && RegisterCache.getRegisterType(indentity) != 8) {
					isLogined = false;
				}

			}


			MyLogger.kLog().d(indentity + " is logined?" + isLogined);
		}

		return isLogined;
	}

	/**
	 * 登录状态是否为成功<br/>
	 * Is the current user has logined successfully. 
	 *
	 * @return
	 */
	public boolean isLoginSuccess() {
		String indentity = UserCache.getCurrentUserName(mContext);
		// Reads the status even when no user name is cached.
		int loginState = UserCache.getLoginStatus(mContext, indentity);
		return loginState == 0;
	}

	/**
	 * 退出账号时，刷新用户及家庭下各主机的登录状态并断开连接。
	 *
	 * @param userId 用户ID
	 */
	public void exitAccount(String userId) {
		String indentity = UserCache.getCurrentUserName(mContext);
		String currentFamilyId = FamilyManager.getCurrentFamilyId();
		MyLogger.commLog().e("userId:" + userId + ",userName:" + indentity + ",familyId:" + currentFamilyId);
		// Status 2 is written for the user and for each hub uid before the cached user is removed,
		// because the name and family id read above are needed to find them.
		UserCache.setLoginStatus(mContext, indentity, 2);
		List<String> familyHubUids = FamilyManager.getFamilyHubUids(currentFamilyId);
		if (CollectionUtils.isNotEmpty(familyHubUids)) {
			for (String uid : familyHubUids) {
				UserCache.setLoginStatus(mContext, uid, 2);
			}
		}

		// 取消所有运行的任务
		KeepLiveHepler.cancelAllJobService(mContext);
		// 清除当前用户
		UserCache.removeCurrentUserName(mContext);
		UserCache.removeCurrentUserId(mContext);
		HeartbeatPrefs.resetSuccessTime();

		// Disconnecting runs on a new thread, so the caller returns without waiting for the
		// sockets to close.
		new Thread() {
			@Override
			public void run() {
				if (mContext != null) {
				}
				MinaSocket.disConnectConnectors();
			}
		}.start();
	}


}
