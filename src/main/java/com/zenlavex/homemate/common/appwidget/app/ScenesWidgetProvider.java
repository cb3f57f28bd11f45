/*
 * Serves the home-screen scene widget: the system callbacks keep a persisted "added" flag in
 * WidgetPrefs in step with whether any instance is placed, and start or stop
 * SceneWidgetManageService to match. pushUpdate builds each instance's RemoteViews, shows the
 * login or logout panel, binds the grid to that service through a remote adapter, and routes every
 * click back to this provider as a broadcast. onReceive then handles those broadcasts: it forwards
 * item clicks to WidgetLauncher, redraws all instances, opens the app on tab 1, or posts a
 * WidgetUpdateEvent of type 8 to EventBus.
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
import com.zenlavex.homemate.util.LocaleUtil;

import de.greenrobot.event.EventBus;

import app.widget.WidgetLauncher;

/**
 * 场景widget
 */
public class ScenesWidgetProvider extends AppWidgetProvider {

    /**
     * Copy of WidgetPrefs.isSceneWidgetAdded(); callUpdate, onReceive and onUpdate each reload it
     * before reading it, so no value carries over between calls.
     */
    private boolean added = false;

    /**
     * Redraws every placed instance, but only while the flag is set; with the flag false nothing
     * is redrawn even if instances exist.
     */
    private void callUpdate(Context context) {
        added = WidgetPrefs.isSceneWidgetAdded();
        MyLogger.sLog().e("callUpdate isAdded:" + added);
        if (added) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, ScenesWidgetProvider.class);
            // An empty array, meaning no instance is placed, leaves the loop below with nothing to
            // do.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            for (int i = 0; i < appWidgetIds.length; i++) {
                pushUpdate(context, appWidgetManager, appWidgetIds[i]);
            }
        }
    }

    /**
     * Builds the complete view tree for one instance; updateAppWidget at the end replaces the
     * instance's views, so any view state not set here is dropped.
     */
    private void pushUpdate(Context context, AppWidgetManager appWidgetManager,
                            int appWidgetId) {
        MyLogger.sLog().d("pushUpdate appWidgetId = " + appWidgetId);
        // The locale is applied before any string resource is read below, so titles and tips
        // follow the app's chosen language.
        LocaleUtil.setApplicationLanguage(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_scenes);

        // 这个Service负责填充gridview的数据
        Intent serviceIntent = new Intent(context, SceneWidgetManageService.class);
        // Passes the instance id to the adapter service so it can tell which widget is asking for
        // grid data.
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        //如果用户未登录，则显示另一个提示界面
        if (LoginSessionManager.getInstance(context).hasValidLogin()) {
            // Logged in: the panel holding the grid is shown. Logged out: the tip panel is shown
            // instead, and its login button opens the app.
            remoteViews.setViewVisibility(R.id.ll_appwidget_login, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.ll_appwidget_logout, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.ll_appwidget_login, View.GONE);
            remoteViews.setViewVisibility(R.id.ll_appwidget_logout, View.VISIBLE);
            setOnClickAction(context, remoteViews, R.id.btn_login, "action_open_app");
        }
        // The grid rows come from the service named in serviceIntent; when the adapter has no
        // rows, the empty view set on the next line is shown.
        remoteViews.setRemoteAdapter(R.id.gv_widget_scenes, serviceIntent);
        // 设置空数据时显示的View
        remoteViews.setEmptyView(R.id.gv_widget_scenes, R.id.emptyview);
        // 设置空数据时显示的文本
        remoteViews.setTextViewText(R.id.tv_empty_view_tip, context.getResources().getString(R.string.widget_empty_scene_tips));
        remoteViews.setTextViewText(R.id.tv_widget_title, context.getResources().getString(R.string.scene));
        remoteViews.setTextViewText(R.id.tv_logout_tips, context.getResources().getString(R.string.widget_logout_tips));
        remoteViews.setTextViewText(R.id.btn_login, context.getResources().getString(R.string.login_now));
        // 设置列表项点击intent
        Intent itemIntent = new Intent(context, ScenesWidgetProvider.class);
        itemIntent.setAction("action_scene_grid_item_click");
        // Stores the intent's own intent: URI as its data, so the action and component are also
        // carried in the data field.
        itemIntent.setData(Uri.parse(itemIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent templatePendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12 a PendingIntent must state its mutability; it is made mutable so
            // each grid item's fill-in intent can be merged into it at click time.
            templatePendingIntent = PendingIntent.getBroadcast(context, 0, itemIntent, PendingIntent.FLAG_MUTABLE); // 使用 FLAG_MUTABLE
        } else {
            // Before Android 12, FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take
            // this intent's extras.
            templatePendingIntent = PendingIntent.getBroadcast(context, 0, itemIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Every grid item's fill-in intent is merged into this template; onReceive then reads the
        // "position" extra under "action_scene_grid_item_click".
        remoteViews.setPendingIntentTemplate(R.id.gv_widget_scenes, templatePendingIntent);

        // 设置刷新按钮点击事件
        setOnClickAction(context, remoteViews, R.id.btn_refresh, "action_button_refresh");
        // 设置设置按钮点击事件
        setOnClickAction(context, remoteViews, R.id.btn_set, "action_open_app");
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

    }

    /**
     * Every button uses request code 0 and this provider as target, so the PendingIntents differ
     * only by action. btn_login and btn_set both use "action_open_app" and so share one
     * PendingIntent.
     */
    private void setOnClickAction(Context context, RemoteViews remoteViews, int viewId, String action) {
        Intent intent = new Intent(context, ScenesWidgetProvider.class);
        intent.setAction(action);
        PendingIntent refreshPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            refreshPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE); // 使用 FLAG_MUTABLE
        } else {
            refreshPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        remoteViews.setOnClickPendingIntent(viewId,
                refreshPendingIntent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        MyLogger.sLog().d("被移除");
        // Clears the flag and stops the adapter service once no instance of this provider remains.
        super.onDeleted(context, appWidgetIds);
        // Example: removing one of two placed widgets leaves one id here, so the method returns
        // early and the service keeps feeding the remaining grid.
        int[] remainingIds = AppWidgetManager.getInstance(context).getAppWidgetIds(
                new ComponentName(context, ScenesWidgetProvider.class));
        if (remainingIds != null && remainingIds.length > 0) {
            return;
        }
        //清除本地存储的widget添加标志
        WidgetPrefs.setSceneWidgetAdded(false);
        //停止widget清单Service
        if (WidgetLauncher.isServiceRunning(context, SceneWidgetManageService.class.getName())) {
            MyLogger.sLog().e("关闭:SceneWidgetManageService");
            Intent intent = new Intent(context, SceneWidgetManageService.class);
            ServiceLauncher.stopServiceSafely(context, intent);
        }
    }

    /**
     * Runs only when the first instance is placed. The flag is set before the service starts,
     * because onUpdate and callUpdate render nothing while it is false.
     */
    @Override
    public void onEnabled(Context context) {
        // 第一个widget被创建时调用
        MyLogger.sLog().d("被添加");
        super.onEnabled(context);
        //设置本地存储的widget添加标志
        WidgetPrefs.setSceneWidgetAdded(true);
        //启动widget清单Service
        if (!WidgetLauncher.isServiceRunning(context, SceneWidgetManageService.class.getName())) {
            MyLogger.sLog().e("启动:SceneWidgetManageService");
            Intent intent = new Intent(context, SceneWidgetManageService.class);
            ServiceLauncher.startServiceSafely(context, intent);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // super first routes the standard widget broadcasts to onUpdate, onEnabled and onDeleted.
        // The checks below then run for every broadcast, custom or standard.
        super.onReceive(context, intent);
        String action = intent.getAction();
        added = WidgetPrefs.isSceneWidgetAdded();
        MyLogger.sLog().d("onReceive " + action + " isAdded:" + added);

        //如果widget添加了，但是清单service被系统回收了，则启动清单Service
        if (!WidgetLauncher.isServiceRunning(context, SceneWidgetManageService.class.getName()) && added) {
            MyLogger.sLog().e("启动:SceneWidgetManageService");
            Intent serviceIntent = new Intent(context, SceneWidgetManageService.class);
            ServiceLauncher.startServiceSafely(context, serviceIntent);
        }

        //如果widget未添加，但是清单Service未被系统回收，则关闭Service
        if (WidgetLauncher.isServiceRunning(context, SceneWidgetManageService.class.getName()) && !added) {
            MyLogger.sLog().e("关闭:SceneWidgetManageService");
            Intent serviceIntent = new Intent(context, SceneWidgetManageService.class);
            ServiceLauncher.stopServiceSafely(context, serviceIntent);
        }
        if ("action_scene_grid_item_click".equals(action)) { // 处理列表项目的点击事件
            try {
                // A click that carries no "position" gives -1, which is passed on unchanged
                // together with type 1.
                int position = intent.getIntExtra("position", -1);
                WidgetLauncher.pushAction(context, position, 1);
            } catch (NumberFormatException e) {
                MyLogger.hlog().e(e);
            }

        } else if ("action_scene_update_ui".equals(action)) {
            // callUpdate rebuilds the views only while the flag is set, but
            // notifyAppWidgetViewDataChanged is always sent. It makes each instance's grid ask its
            // adapter for fresh rows.
            callUpdate(context);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, ScenesWidgetProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gv_widget_scenes);
        } else if ("action_open_app".equals(action)) {
            // Used both by the settings button and by the logged-out login button.
            WidgetLauncher.startLaunchActivityForTab(context, 1);
        } else if ("action_button_refresh".equals(action)) {
            // 刷新按钮事件
            EventBus.getDefault().post(new WidgetUpdateEvent(8));
        }
    }

    /**
     * Does nothing while the flag is false. The ids given here may be only some of the placed
     * instances, unlike callUpdate, which asks for all of them.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // 每次widget被创建时，对widget的属性进行修改
        added = WidgetPrefs.isSceneWidgetAdded();
        MyLogger.sLog().e("onUpdate isAdded:" + added);
        if (added) {
            for (int i = 0; i < appWidgetIds.length; i++) {
                int appWidgetId = appWidgetIds[i];
                pushUpdate(context, appWidgetManager, appWidgetId);
            }

            //如果Service被杀死了，就启动widget清单Service
            if (!WidgetLauncher.isServiceRunning(context, SceneWidgetManageService.class.getName())) {
                MyLogger.sLog().e("启动:SceneWidgetManageService");
                Intent intent = new Intent(context, SceneWidgetManageService.class);
                ServiceLauncher.startServiceSafely(context, intent);
            }
        }
    }
}
