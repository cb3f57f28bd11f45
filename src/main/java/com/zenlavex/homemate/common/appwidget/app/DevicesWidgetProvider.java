/*
 * Draws each instance of the device widget and turns taps on it into broadcasts back to this same
 * provider. The device grid gets its items from DeviceWidgetManageService through a remote
 * adapter. A flag kept in WidgetPrefs is set in onEnabled and cleared in onDeleted once no
 * instance remains. That flag decides whether instances are redrawn and whether the service is
 * started or stopped on each broadcast. onReceive then dispatches the custom actions: a grid item
 * click goes to WidgetLauncher.pushAction, a UI update redraws all instances, open-app launches
 * tab 0, and refresh posts WidgetUpdateEvent(7) on EventBus.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.sharedPreferences.WidgetPrefs;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.LocaleUtil;
import app.widget.WidgetLauncher;

import de.greenrobot.event.EventBus;

public class DevicesWidgetProvider extends
		AppWidgetProvider {

	/**
	 * Cached copy of the WidgetPrefs flag, read again at the start of callUpdate, onReceive and
	 * onUpdate rather than trusted between calls.
	 */
	private boolean isAdded = false;

	/**
	 * 要刷新的时候统一调用这个
	 */
	private void callUpdate(Context context) {
		// 刷新整个widget
		isAdded = WidgetPrefs.isDeviceWidgetAdded();
		MyLogger.sLog().e("callUpdate isAdded:" + isAdded);

		// Redraws every instance this provider owns, found by querying the manager. This is unlike
		// onUpdate, which draws only the ids the system passes in. When the flag is false, nothing
		// is drawn.
		if (isAdded) {
			AppWidgetManager madWidgetManager = AppWidgetManager
					.getInstance(context);
			ComponentName comp = new ComponentName(context,
					DevicesWidgetProvider.class);
			int[] madAppWidgetIds = madWidgetManager
					.getAppWidgetIds(comp);
			for (int appWidgetId : madAppWidgetIds) {
				pushUpdate(context, madWidgetManager, appWidgetId);
			}
		}
	}

	/**
	 * Push updates to a specific widget
	 *
	 * @param appWidgetId 挂件id
	 */
	private void pushUpdate(Context context, AppWidgetManager madWidgetManager,
							int appWidgetId) {
		// Applies the app language first so the getString calls below resolve in the chosen
		// locale.
		LocaleUtil.setApplicationLanguage(context);
		MyLogger.sLog().e("pushUpdate appWidgetId = "+appWidgetId);
		RemoteViews devicesViews = new RemoteViews(
				context.getPackageName(), R.layout.appwidget_devices);

		// 设置绑定到父控件的适配器
		Intent serviceIntent = new Intent(context,
				DeviceWidgetManageService.class);
		serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);

		// Login state picks which of the two containers is visible, and the login button is only
		// bound to open the app while logged out.
		if (LoginSessionManager.getInstance(context).hasValidLogin()) {
			// 显示列表
			MyLogger.sLog().e("pushUpdate login");
			devicesViews.setViewVisibility(R.id.ll_appwidget_login,
					View.VISIBLE);
			devicesViews.setViewVisibility(R.id.ll_appwidget_logout,
					View.GONE);
		} else {
			MyLogger.sLog().e("pushUpdate logout");
			// 显示“请登录”
			devicesViews.setViewVisibility(R.id.ll_appwidget_login,
					View.GONE);
			devicesViews.setViewVisibility(R.id.ll_appwidget_logout,
					View.VISIBLE);
			bindClickAction(context, devicesViews, R.id.btn_login,
					"action_open_app");
		}

		// The adapter and the empty view are set in both branches. emptyview replaces the grid
		// when the adapter reports zero items.
		devicesViews.setRemoteAdapter(R.id.gv_widget_devices,
				serviceIntent);
		devicesViews.setEmptyView(R.id.gv_widget_devices,
				R.id.emptyview);
		devicesViews.setTextViewText(R.id.tv_empty_view_tip,
				context.getResources().getString(R.string.widget_empty_device_tips));
		devicesViews.setTextViewText(R.id.tv_widget_title,
				context.getResources().getString(R.string.device));
		devicesViews.setTextViewText(R.id.tv_logout_tips, context.getResources().getString(R.string.widget_logout_tips));
		devicesViews.setTextViewText(R.id.btn_login, context.getResources().getString(R.string.login_now));

		// 相应 Item 操作
		Intent clickIntent = new Intent(context,
				DevicesWidgetProvider.class);
		clickIntent.setAction("action_device_grid_item_click");
		// The template gets a data URI built from its own intent. When a grid item is tapped, that
		// item's fill-in intent, which carries the "position" extra read in onReceive, is merged
		// into this template.
		clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));
		// From Android S on, the template must be FLAG_MUTABLE or the fill-in extras cannot be
		// merged in. Below S, FLAG_UPDATE_CURRENT refreshes the extras of an existing matching
		// PendingIntent.
		PendingIntent clickPendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
				PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_MUTABLE) :
				PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		devicesViews.setPendingIntentTemplate(R.id.gv_widget_devices,
				clickPendingIntent);

		// 刷新设备列表
		bindClickAction(context, devicesViews, R.id.btn_refresh,
				"action_button_refresh");

		// 打开APP
		bindClickAction(context, devicesViews, R.id.btn_set,
				"action_open_app");

		MyLogger.sLog().e("updateAppWidget pushUpdate appWidgetId = "+appWidgetId);
		// Pushes the layout, then tells the grid's remote adapter to reload its data for this
		// instance.
		madWidgetManager.updateAppWidget(appWidgetId, devicesViews);
		madWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId,
				R.id.gv_widget_devices);
	}

	private void bindClickAction(Context context,
								 RemoteViews views, int btnId, String action) {
		// Every button uses request code 0, so PendingIntents differ only by action. btn_login and
		// btn_set both use "action_open_app" and therefore share one PendingIntent.
		Intent intent = new Intent(context, DevicesWidgetProvider.class);
		intent.setAction(action);
		PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
				PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE) :
				PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(btnId, pendingIntent);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		MyLogger.sLog().d("被移除");
		super.onDeleted(context, appWidgetIds);

		// Only when no instance remains is the widget treated as removed.
		int[] remainingIds = AppWidgetManager.getInstance(context)
				.getAppWidgetIds(new ComponentName(context, DevicesWidgetProvider.class));
		// Example: with two instances, removing one leaves one id, so the flag and the service
		// stay. Removing the last one leaves zero ids, so the flag is cleared and the service is
		// stopped.
		if (remainingIds == null || remainingIds.length == 0) {
			WidgetPrefs.setDeviceWidgetAdded(false);

			// 彻底关掉Service
			if (WidgetLauncher.isServiceRunning(context,
					DeviceWidgetManageService.class.getName())) {
				MyLogger.sLog().e("关闭:DeviceWidgetManageService");
				Intent intent = new Intent(context,
						DeviceWidgetManageService.class);
				ServiceLauncher.stopServiceSafely(context, intent);
			}
		}

	}

	@Override
	public void onEnabled(Context context) {
		MyLogger.sLog().d("被添加");
		super.onEnabled(context);

		// Runs when the first instance is added. The flag is set before the service starts so that
		// later broadcasts see it.
		WidgetPrefs.setDeviceWidgetAdded(true);

		if (!WidgetLauncher.isServiceRunning(context,
				DeviceWidgetManageService.class.getName())) {
			MyLogger.sLog().e("启动:DeviceWidgetManageService");
			Intent mIntent = new Intent(context,
					DeviceWidgetManageService.class);
			ServiceLauncher.startServiceSafely(context, mIntent);
		}

		EventBus.getDefault()
				.post(new WidgetUpdateEvent(7));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive dispatches the standard widget broadcasts to onEnabled, onUpdate and
		// onDeleted first. The flag read next therefore already reflects any change those made.
		super.onReceive(context, intent);
		String action = intent.getAction();
		isAdded = WidgetPrefs.isDeviceWidgetAdded();
		MyLogger.sLog().d("onReceive " + action + " isAdded:" + isAdded);

		if (!WidgetLauncher.isServiceRunning(context,
				DeviceWidgetManageService.class.getName()) && isAdded) {
			MyLogger.sLog().e("启动:DeviceWidgetManageService");
			Intent mIntent = new Intent(context,
					DeviceWidgetManageService.class);
			// On O and later, a background app must use startForegroundService. When the app is in
			// the foreground, the ordinary start is used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !AppUtils.isAppInForeground2(context)) {
				context.startForegroundService(mIntent);
			} else {
				ServiceLauncher.startServiceSafely(context, mIntent);
			}
		}

		// This is the opposite case: the flag is cleared but the service is still running, so it
		// is stopped.
		if (WidgetLauncher.isServiceRunning(context,
						DeviceWidgetManageService.class.getName())
				&& !isAdded) {
			MyLogger.sLog().e("关闭:DeviceWidgetManageService");
			Intent mIntent = new Intent(context,
					DeviceWidgetManageService.class);
			ServiceLauncher.stopServiceSafely(context, mIntent);

		}

		if ("action_device_grid_item_click".equals(action)) {
			try {
				// Defaults to -1 when the fill-in intent has no position.
				int position = intent.getIntExtra("position", -1);
				WidgetLauncher.pushAction(context, position,
						2);

			} catch (NumberFormatException e) {
				MyLogger.hlog().e(e);
			}
		} else if ("action_device_update_ui".equals(action)) {
			callUpdate(context);
		} else if ("action_open_app".equals(action)) {
			// Opens the app's launch activity on tab 0. Both the login and settings buttons end up
			// here.
			WidgetLauncher.startLaunchActivityForTab(context, 0);
		} else if ("action_button_refresh".equals(action)) {
			EventBus.getDefault().post(
					new WidgetUpdateEvent(7));
		}
	}

	/**
	 * 已添加时刷新各个Widget实例，并在服务未运行时启动服务。
	 *
	 * @param context
	 *            The {@link Context Context} in which this receiver is running.
	 * @param appWidgetManager
	 *            A {@link AppWidgetManager} object you can call {@link AppWidgetManager#updateAppWidget} on.
	 * @param appWidgetIds
	 *            The appWidgetIds for which an update is needed.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
						 int[] appWidgetIds) {
		// Draws only the ids the system asked for, then makes sure the adapter service is running.
		// When the flag is false, the update is ignored.
		isAdded = WidgetPrefs.isDeviceWidgetAdded();
		MyLogger.sLog().e("onUpdate isAdded:" + isAdded);
		if (isAdded) {
			// 遍历各个Widget实例，刷新。
			for (int appWidgetId : appWidgetIds) {
				pushUpdate(context, appWidgetManager, appWidgetId);
			}

			if (!WidgetLauncher.isServiceRunning(context,
					DeviceWidgetManageService.class.getName())) {
				MyLogger.sLog().e("启动:DeviceWidgetManageService");
				Intent serviceIntent = new Intent(context,
						DeviceWidgetManageService.class);
				ServiceLauncher.startServiceSafely(context, serviceIntent);
			}
		}
	}

}
