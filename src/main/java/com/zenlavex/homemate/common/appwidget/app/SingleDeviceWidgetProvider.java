/*
 * Draws a home-screen widget that shows one chosen device's name and icon, and sends taps on that
 * icon back through this receiver to open the device's control screen. Each instance's device id
 * is read from WidgetPrefs and looked up first as a device group, converted with
 * ActionQuery.toDevice, and otherwise as a device; pushUpdate then rebuilds the instance's
 * RemoteViews. onReceive handles the tap broadcast, the selection broadcast from
 * WidgetSelectDeviceActivity and update broadcasts, and redraws every instance through callUpdate
 * when no widget id is attached. A stored "added" flag, set in onEnabled and cleared when the last
 * instance is deleted, decides whether the management service is started or stopped.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.sharedPreferences.WidgetPrefs;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.LocaleUtil;

import h5.ActionQuery;
import app.widget.WidgetLauncher;

import de.greenrobot.event.EventBus;

/**
 * 功能描述:单个设备的小部件
 */
public class SingleDeviceWidgetProvider extends AppWidgetProvider {

    /**
     * Reassigned with a fresh layout on every pushUpdate call, so it only ever holds the views of
     * the instance drawn last.
     */
    RemoteViews remoteViews;
    /**
     * Local copy of the stored added flag; each entry point rereads it from WidgetPrefs before
     * using it instead of trusting an earlier value.
     */
    private boolean isAdded = false;
    /**
     * Action set on each icon's PendingIntent; onReceive matches it to open the device control
     * screen instead of redrawing.
     */
    public final String actionToControlActivity = "com.zenlavex.homemate.common.appwidget.common.action_to_control_activity";
    /**
     * Standard update action; when it arrives with this class's own widget-id extra, onReceive
     * treats it like the picker's selection broadcast.
     */
    public final String appWidgetUpdateAction = AppWidgetManager.ACTION_APPWIDGET_UPDATE;

    /**
     * Redraws every placed instance and is used when a broadcast carries no widget id; nothing is
     * drawn while the added flag is false.
     */
    private void callUpdate(Context context) {
        this.isAdded = WidgetPrefs.isSingleDeviceWidgetAdded();
        MyLogger.sLog().e("callUpdate isAdded:" + isAdded);
        if (isAdded) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, SingleDeviceWidgetProvider.class));
            // Declared inside the loop, so an instance with no saved id is drawn with null.
            for (int appWidgetId : appWidgetIds) {
                Device currentFamilyDevice = null;
                MyLogger.sLog().d("appWidgetIds.length = " + appWidgetIds.length + " appWidgetId:" + appWidgetId);
                String deviceId = WidgetPrefs.getSelectedDeviceId(context, appWidgetId);
                if (!StringUtil.isEmpty(deviceId)) {
                    // A saved id may name a device group, so groups are checked first and
                    // converted into a Device the widget can draw and open.
                    DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroupById(deviceId);
                    if (deviceGroup != null) {
                        currentFamilyDevice = ActionQuery.toDevice(deviceGroup);
                    } else {
                        // Falls back to the first bound device with this id in the current family;
                        // onUpdate's fallback uses getDeviceById with no family scope.
                        currentFamilyDevice =
                                DeviceDao2.getInstance().findFirstBound(FamilyPrefs.getCurrentFamilyId(), deviceId);
                    }
                }
                pushUpdate(context, appWidgetManager, currentFamilyDevice, appWidgetId);
            }
        }
    }

    /**
     * 创建点击设备图标时发送给本Provider的广播
     */
    private PendingIntent createControlPendingIntent(Context context, Device currentFamilyDevice, int appWidgetId) {
        Intent controlIntent = new Intent();
        controlIntent.setClass(context, SingleDeviceWidgetProvider.class);
        controlIntent.setAction(actionToControlActivity);
        // The widget id travels under this custom key, which onReceive reads back; a missing value
        // defaults to 0 there and triggers a redraw of all instances.
        controlIntent.putExtra("extra_appwidget_id", appWidgetId);
        // May be null; the tap broadcast then has no device, and onReceive opens no control
        // screen.
        controlIntent.putExtra("device", currentFamilyDevice);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The widget id as request code gives each instance its own PendingIntent, and
            // FLAG_UPDATE_CURRENT replaces the stored device extra on every redraw; from Android
            // 12 a mutability flag must be given.
            return PendingIntent.getBroadcast(context, appWidgetId, controlIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }
        return PendingIntent.getBroadcast(context, appWidgetId, controlIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Rebuilds the whole layout for one instance; a null device and a missing login both give the
     * placeholder name, a fixed icon and the visible corner mark.
     */
    private void pushUpdate(Context context, AppWidgetManager appWidgetManager, Device currentFamilyDevice
            , int appWidgetId) {
        MyLogger.sLog().d("pushUpdate device:" + currentFamilyDevice + " appWidgetId:" + appWidgetId);
        // Applied before any string resource is read so the placeholder text follows the language
        // chosen in the app.
        LocaleUtil.setApplicationLanguage(context);
        remoteViews = new RemoteViews(
                context.getPackageName(),
                R.layout.appwidget_single_device);
        if (LoginSessionManager.getInstance(context).hasValidLogin()) {
            MyLogger.sLog().d("pushUpdate login");
            if (currentFamilyDevice != null) {
                remoteViews.setTextViewText(R.id.name, currentFamilyDevice.getDeviceName());
                remoteViews.setImageViewResource(R.id.icon,
                        DeviceIconUtil.getDeviceIcon(currentFamilyDevice, false
                                , false));
                // The corner mark is hidden only when a real device is drawn and shown in both
                // placeholder states.
                remoteViews.setViewVisibility(R.id.icon_corner_mark, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.icon_corner_mark, View.VISIBLE);
                remoteViews.setTextViewText(R.id.name, context.getResources().getString(R.string
                        .widget_unknow_device));
                remoteViews.setImageViewResource(R.id.icon, R.drawable.home_icon_outlet_on);
            }
        } else {
            MyLogger.sLog().d("pushUpdate logout");
            remoteViews.setViewVisibility(R.id.icon_corner_mark, View.VISIBLE);
            remoteViews.setTextViewText(R.id.name, context.getResources().getString(R.string
                    .widget_unknow_device));
            remoteViews.setImageViewResource(R.id.icon, R.drawable.home_icon_outlet_on);
        }

        // 监听点击设备的图标事件
        remoteViews.setOnClickPendingIntent(R.id.icon, createControlPendingIntent(context
                , currentFamilyDevice, appWidgetId));

        // Replaces the instance's full content, including the click intent, which is attached
        // whether or not a device or login exists, so the icon stays tappable.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        MyLogger.sLog().d("被移除");
        // Stops the management service once no instances remain and the service is running.
        super.onDeleted(context, appWidgetIds);
        int[] remainingIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, SingleDeviceWidgetProvider.class));
        if (remainingIds != null && remainingIds.length > 0) {
            return;
        }
        // With the flag cleared, later onReceive calls stop the service if it is running, and
        // onUpdate draws nothing.
        WidgetPrefs.setSingleDeviceWidgetAdded(false);
        if (WidgetLauncher.isServiceRunning(context, "com.zenlavex.homemate.common.appwidget.app.SingleDeviceWidgetManageService")) {
            MyLogger.sLog().e("关闭:SingleDeviceWidgetManageService");
            Intent singleDeviceWidgetManageService = new Intent(context, SingleDeviceWidgetManageService.class);
            ServiceLauncher.stopServiceSafely(context, singleDeviceWidgetManageService);
        }
    }

    @Override
    public void onEnabled(Context context) {
        MyLogger.sLog().d("被添加");
        super.onEnabled(context);
        // Set first so later onUpdate and onReceive calls draw instances and keep the service
        // running.
        WidgetPrefs.setSingleDeviceWidgetAdded(true);
        //开启设备小部件管理Service服务
        if (!WidgetLauncher.isServiceRunning(context, "com.zenlavex.homemate.common.appwidget.app.SingleDeviceWidgetManageService")) {
            MyLogger.sLog().e("启动:SingleDeviceWidgetManageService");
            Intent singleDeviceWidgetManageService = new Intent(context, SingleDeviceWidgetManageService.class);
            ServiceLauncher.startServiceSafely(context, singleDeviceWidgetManageService);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MyLogger.sLog().d("onReceive()");
        // The base class first dispatches standard widget actions to onUpdate, onEnabled or
        // onDeleted, so the flag read below already reflects them.
        super.onReceive(context, intent);

        this.isAdded = WidgetPrefs.isSingleDeviceWidgetAdded();
        MyLogger.sLog().d("onReceive isAdded:" + isAdded);
        //开启设备小部件管理Service服务
        if (!WidgetLauncher.isServiceRunning(context, "com.zenlavex.homemate.common.appwidget.app.SingleDeviceWidgetManageService") && isAdded) {
            MyLogger.sLog().e("启动:DeviceWidgetManageService");
            Intent singleDeviceWidgetManageService = new Intent(context, SingleDeviceWidgetManageService.class);
            ServiceLauncher.startServiceSafely(context, singleDeviceWidgetManageService);
        }
        //关闭设备小部件管理Service服务
        if (WidgetLauncher.isServiceRunning(context, "com.zenlavex.homemate.common.appwidget.app.SingleDeviceWidgetManageService") && !isAdded) {
            MyLogger.sLog().e("关闭:DeviceWidgetManageService");
            Intent singleDeviceWidgetManageService = new Intent(context, SingleDeviceWidgetManageService.class);
            ServiceLauncher.stopServiceSafely(context, singleDeviceWidgetManageService);
        }
        String action = intent.getAction();
        // Only the id of the device carried in the intent is used; the record is reloaded so the
        // stored data is drawn rather than the copy in the intent.
        Device device = (Device) intent.getSerializableExtra("device");
        Device currentFamilyDevice = null;
        if (device != null) {
            DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroupById(device.getDeviceId());
            if (deviceGroup != null) {
                currentFamilyDevice = ActionQuery.toDevice(deviceGroup);
            } else {
                currentFamilyDevice =
                        DeviceDao2.getInstance().findFirstBound(FamilyPrefs.getCurrentFamilyId(), device.getDeviceId());
            }
        }

        // The system's own update broadcast carries ids under the standard array key, not this
        // one, so it gets 0 here and ends in callUpdate.
        int appWidgetId = intent.getIntExtra("extra_appwidget_id", 0);
        MyLogger.sLog().d("onReceive() appWidgetId:" + appWidgetId + " currentFamilyDevice:" + currentFamilyDevice + " action:" + action);
        if (appWidgetId != 0) {
            // A tap opens the control screen only if the device still resolves; otherwise it does
            // nothing.
            if (actionToControlActivity.equals(action)) {
                if (currentFamilyDevice != null) {
                    WidgetLauncher.startDeviceControl(context, currentFamilyDevice);
                }
            } else if ("action_single_device_update_ui".equals(action) || appWidgetUpdateAction.equals(action)) {
                if (currentFamilyDevice != null) {
                    // Saving the id lets callUpdate and onUpdate redraw this choice later; when
                    // the device no longer resolves, the old saved id is kept but the instance is
                    // drawn as unknown.
                    WidgetPrefs.saveSelectedDeviceId(context, currentFamilyDevice.getDeviceId(), appWidgetId);
                }
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                pushUpdate(context, appWidgetManager, currentFamilyDevice, appWidgetId);
            }

        } else {
            callUpdate(context);
        }
    }

    /**
     * Draws the instances the system names, then starts the management service or, if it already
     * runs, posts a WidgetUpdateEvent with value 0 on the default EventBus.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        isAdded = WidgetPrefs.isSingleDeviceWidgetAdded();
        MyLogger.sLog().e("onUpdate isAdded:" + isAdded);
        if (isAdded) {
            for (int appWidgetId : appWidgetIds) {
                Device currentFamilyDevice = null;
                MyLogger.sLog().d("appWidgetIds.length:" + appWidgetIds.length + " appWidgetId:" + appWidgetId);
                String deviceId = WidgetPrefs.getSelectedDeviceId(context, appWidgetId);
                if (!StringUtil.isEmpty(deviceId)) {
                    //优先当作组合项
                    DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroupById(deviceId);
                    if (deviceGroup != null) {
                        currentFamilyDevice = ActionQuery.toDevice(deviceGroup);
                    } else {
                        // This fallback looks the id up without limiting it to the current family,
                        // unlike the one in callUpdate and onReceive.
                        currentFamilyDevice = DeviceDao2.getInstance().getDeviceById(deviceId);
                    }

                }
                pushUpdate(context, appWidgetManager, currentFamilyDevice, appWidgetId);
            }
            //开启设备小部件管理Service服务
            if (!WidgetLauncher.isServiceRunning(context, "com.zenlavex.homemate.common.appwidget.app.SingleDeviceWidgetManageService")) {
                Intent singleDeviceWidgetManageService = new Intent(context, SingleDeviceWidgetManageService.class);
                ServiceLauncher.startServiceSafely(context, singleDeviceWidgetManageService);
            } else {
                //通知Service刷新
                WidgetUpdateEvent widgetUpdateEvent = new WidgetUpdateEvent(0);
                EventBus.getDefault().post(widgetUpdateEvent);
            }
        }
    }

}
