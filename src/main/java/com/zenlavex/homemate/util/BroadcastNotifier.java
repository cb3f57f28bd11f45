/*
 * Builds intents with fixed action strings and extras and sends them through
 * BroadcastUtils.sendBroadcast. One method starts ViCenterService through ServiceLauncher, one
 * clears LoadTableController listeners and one calls AppTool.getUserFamilyInfo. Methods given a
 * Context skip null silently. The message, load and server senders take the application context
 * and log an error when it is null.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.service.ViCenterService;

public class BroadcastNotifier {

	public static void cancelTableLoading(Context context) {
		// Clears listeners on the controller instance returned for this context.
		LoadTableController.getInstance(context).clearListeners();
	}
	public static LoadParam createFamilyTableParam(String familyId, String tableName) {
		// Reads the static ViHomeApplication.context field, not getAppContext().
		return LoadParam.getLoadFamilySingleTableParam(ViHomeApplication.context, familyId, tableName);
	}
    public static void noticeLoadFamilyTable(String familyId, String tableName) {
		// The single-table family parameter goes out on the "tableName" action through
		// noticeLoadTable.
		noticeLoadTable(createFamilyTableParam(familyId, tableName));
	}
	/**
	 * 发送登录广播
	 * 
	 */
	public static void noticeAutoLogin2(Context context) {
		MyLogger.commLog().d("noticeAutoLogin()");
		if (context != null) {
			// The "Login365" action carries no extras.
			Intent intent = new Intent("Login365");
			BroadcastUtils.sendBroadcast(context, intent);
		}
	}
	public static void noticeCancelLogin2(Context context) {
		MyLogger.commLog().w("noticeCancelLogin()");
		if (context != null) {
			// Three senders share the action "viCenter_action", and each sets a different extra
			// key: cancelLogin365, queryLatestMessage or queryUserMessageType.
			Intent intent = new Intent("viCenter_action");
			intent.putExtra("cancelLogin365", true);
			BroadcastUtils.sendBroadcast(context, intent);
		}
	}
	/**
	 * 发送加载服务器数据的广播
	 * 
	 */
	public static void noticeLoadServer() {
		Context context = ViHomeApplication.getAppContext();
		if (context != null) {
			// noticeLoadServer and noticeLoadWithParam use the action "LOAD_DATA", while
			// noticeLoadTable uses "tableName"; all three put the parameter under "loadParam".
			Intent intent = new Intent("LOAD_DATA");
			LoadParam loadParam = LoadParam.getLoadServerParam(context);
			intent.putExtra("loadParam", loadParam);
			BroadcastUtils.sendBroadcast(context, intent);
		} else {
			MyLogger.commLog().e("context: is null");
		}
	}

    public static void noticeLoadWithParam(LoadParam loadParam) {
		Context context = ViHomeApplication.getAppContext();
		if (context != null) {
			Intent intent = new Intent("LOAD_DATA");
			intent.putExtra("loadParam", loadParam);
			BroadcastUtils.sendBroadcast(context, intent);
		} else {
			MyLogger.commLog().e("noticeLoadServerData()-context: is null or NetWork error");
		}
	}

	public static void noticeLoadTable(LoadParam loadParam) {
		MyLogger.commLog().d("Notice load " + loadParam + " data.");
		Context context = ViHomeApplication.getAppContext();
		Intent intent = new Intent("tableName");
		intent.putExtra("loadParam", loadParam);
		BroadcastUtils.sendBroadcast(context, intent);
	}

    public static void startLoginService(Context context, LoginParam loginParam, String intentSource) {
		MyLogger.commLog().d("loginParam:" + loginParam + ",intentSource:" + intentSource);
		if (context != null) {
			// An explicit intent to ViCenterService, with "login" set to true and the LoginParam
			// under "loginConfig".
			Intent intent = new Intent(context, ViCenterService.class);
			intent.putExtra("login", true);
			intent.putExtra("loginConfig", loginParam);
			if (!TextUtils.isEmpty(intentSource)) {
				// The source is added only when non-empty, under the key spelled exactly as
				// written.
				intent.putExtra("intentSourcce", intentSource);
			}
            ServiceLauncher.startServiceSafely(context, intent);
		}
	}

    public static void queryLatestMessages2(String familyId) {
		Context context = ViHomeApplication.getAppContext();
		if (context != null) {
			Intent intent = new Intent("viCenter_action");
			intent.putExtra("queryLatestMessage", true);
			intent.putExtra("familyId", familyId);
			BroadcastUtils.sendBroadcast(context, intent);
		} else {
			MyLogger.commLog().e("queryLatestMessages()-context: is null or NetWork error");
		}
	}

    public static void queryUserMessages(int messageType,String familyId) {
		Context context = ViHomeApplication.getAppContext();
		if (context != null) {
			Intent intent = new Intent("viCenter_action");
			intent.putExtra("queryUserMessageType", messageType);
			intent.putExtra("familyId", familyId);
			BroadcastUtils.sendBroadcast(context, intent);
		} else {
			MyLogger.commLog().e("queryLatestMessages()-context: is null or NetWork error");
		}
	}

    /**
     * Asks ViCenterService to fetch the user's family info again after a family push.
     */
    public static void notifyFamilyUpdate(String familyId) {
		AppTool.getUserFamilyInfo(ViHomeApplication.getAppContext());
	}

	/**
	 * Tells open screens that the session can no longer be used (a result code that needs an
	 * exit); receivers register for the action "exitToMain".
	 */
	public static void sendExitBroadcast(Context context) {
		if (context != null) {
			// The "exitToMain" action carries no extras; a null context sends nothing.
			Intent intent = new Intent("exitToMain");
			BroadcastUtils.sendBroadcast(context, intent);
		}
	}
}
