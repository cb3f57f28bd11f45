/*
 * Wraps Huawei HMS push setup: checking the manifest for an HMS app ID, connecting, requesting a
 * token and switching notify-message reception. Each HMS call runs only when
 * PhoneBrandUtils.isHuaweiSupportNc() is true. After a connect that returns 0 it requests a token
 * and turns notify messages off. Any other connect result clears the cached token and the cached
 * enable flag in PushTokenCache.
 */
package com.zenlavex.homemate.push.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.sharedPreferences.PushTokenCache;
import com.zenlavex.homemate.util.PhoneBrandUtils;

public class HuaWeiPushUtils {
	private static final String APPID_KEY = "com.huawei.hms.client.appid";
	private static final String APPID = "appid=";
	/**
	 * Reads the app-ID entry from the application meta-data and strips the "appid=" prefix and
	 * surrounding spaces. It returns true only if text remains, so "appid= " gives false. An
	 * unknown package name also gives false.
	 */
	public static final boolean hasAppid(Context context) {
		boolean hasAppid = false;
		try {
			ApplicationInfo appInfo = context.getPackageManager().
					getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String appId = appInfo.metaData.getString(APPID_KEY);
			if (!StringUtil.isEmpty(appId)) {
				appId = appId.replace(APPID, "").trim();
			}
			MyLogger.hlog().v("the huawei appid:" + appId);
			if(!StringUtil.isEmpty(appId)){
				hasAppid = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return hasAppid;
	}

	public static final void connect(Activity activity) {
		if (PhoneBrandUtils.isHuaweiSupportNc()) {
			HMSAgent.connect(activity, new ConnectHandler() {
				@Override
				public void onConnect(int rst) {
					MyLogger.hlog().v("HMS connect end:" + rst);
					// A result code of 0 counts as success.
					if (rst == 0) {
						getToken();
						enableReceiveNotifyMsg(false);
					} else {
						PushTokenCache.saveHuaweiToken("");
						PushTokenCache.setEnableHuaweiReceiveNotifyMsg(false);
					}
				}
			});
		}
	}

	public static final void enableReceiveNotifyMsg(final boolean enable) {
		if (PhoneBrandUtils.isHuaweiSupportNc()) {
			HMSAgent.Push.enableReceiveNotifyMsg(enable, new EnableReceiveNotifyMsgHandler() {
				@Override
				public void onResult(int rst) {
					MyLogger.hlog().v("the enableReceiveNotifyMsg result:" + rst + ", enable:" + enable);
					// The cached flag changes only when HMS returns 0, so a failed call keeps the
					// earlier value.
					if(rst == 0){
						PushTokenCache.setEnableHuaweiReceiveNotifyMsg(enable);
					}
				}
			});
		} else {
			MyLogger.hlog().w("disable enableReceiveNotifyMsg...");
		}
	}
	public static final void getToken() {
		if (PhoneBrandUtils.isHuaweiSupportNc()) {
			// The handler gets only a return code, which it logs.
			HMSAgent.Push.getToken(new GetTokenHandler() {
				@Override
				public void onResult(int rtnCode) {
					MyLogger.hlog().v("get token: end code=" + rtnCode);
				}
			});
		}
	}
}
