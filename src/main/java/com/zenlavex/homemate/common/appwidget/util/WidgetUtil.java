/*
 * Helpers through which home-screen widgets refresh their views and open the app. pushAction is
 * the main entry: for a logged-in user it maps the widget type to one of three widget services. If
 * that service is already running, it posts a WidgetUpdateEvent on the default EventBus. Otherwise
 * it starts the service. For a logged-out user it opens LaunchActivity instead. jumpControl picks
 * a control activity for a device and starts it in a fresh task, and isServiceWork is the
 * running-service check that pushAction depends on.
 */
package com.zenlavex.homemate.common.appwidget.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.appwidget.app.DeviceWidgetManageService;
import com.zenlavex.homemate.common.appwidget.app.SceneWidgetManageService;
import com.zenlavex.homemate.common.appwidget.app.SecurityWidgetManageService;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.UserManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.device.control.CameraActivity;
import com.zenlavex.homemate.device.velravik.VelravikDeviceVideoActivity;
import com.zenlavex.homemate.device.velravik.VelravikDeviceUtils;
import com.zenlavex.homemate.device.rfhub.RfControlActivity;
import com.zenlavex.homemate.device.smartlock.LockRecordActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.ys.YsCameraActivity;
import com.zenlavex.homemate.service.ServiceHelper;
import com.zenlavex.homemate.util.DeviceTool;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class WidgetUtil {

    /**
     * Full class names that isServiceWork compares against running services; a constant that does
     * not equal the real class name makes pushAction treat the service as stopped and start it
     * instead of posting an event.
     */
    public static final String WIDGET_DEVICES_SERVICE_NAME = "com.zenlavex.homemate.common.appwidget.app.DeviceWidgetManageService";
    public static final String WIDGET_SECURITY_SERVICE_NAME = "com.zenlavex.homemate.common.appwidget.app.SecurityWidgetManageService";
    public static final String WIDGET_SCENES_SERVICE_NAME = "com.zenlavex.homemate.common.appwidget.app.SceneWidgetManageService";
    public static final String WIDGET_SINGLE_DEVICE_SERVICE_NAME = "com.zenlavex.homemate.common.appwidget.app.SingleDeviceWidgetManageService";

    public static final String ACTION_DEVICE_UPDATE_UI = "action_device_update_ui";
    public static final String ACTION_SINGLE_DEVICE_UPDATE_UI = "action_single_device_update_ui";
    public static final String ACTION_SCENE_UPDATE_UI = "action_scene_update_ui";
    public static final String ACTION_SECURITY_UPDATE_UI = "action_security_update_ui";
    public static final String ACTION_OPEN_APP = "action_open_app";
    public static final String ACTION_SCENE_GRID_ITEM_CLICK = "action_scene_grid_item_click";
    public static final String ACTION_DEVICE_GRID_ITEM_CLICK = "action_device_grid_item_click";
    public static final String ACTION_SECURITY_GRID_ITEM_CLICK = "action_security_grid_item_click";
    public static final String ACTION_BUTTON_REFRESH = "action_button_refresh";

    public static void isNeedRefreshWidget(Context context) {
    }

    /**
     * 检测当前服务是否在后台运行
     *
     * @param mContext
     * @param widget   服务的完整类名
     * @return
     */
    public static boolean isServiceWork(Context mContext, String widget) {
        // Stays false unless an exact class-name match is found in the running-service list.
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = myManager
                .getRunningServices(Integer.MAX_VALUE);
        // An empty running-service list short-circuits to false before the loop.
        if (myList.size() <= 0) {
            return false;
        }
        int size = myList.size();
        // Linear scan that stops at the first match; for example, passing
        // WIDGET_SCENES_SERVICE_NAME returns true only if one entry's class name equals that
        // string exactly.
        for (int i = 0; i < size; i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(widget)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    /**
     * Expects a HashMap of widget lists under the serializable extra "hashmap" and returns the
     * "security" entry, or null when the extra or that key is absent.
     */
    public static List<WidgetItem> getSecurityWidgetList(Intent intent) {
        List<WidgetItem> securityWidgetList = null;
        HashMap<String, List<WidgetItem>> hashMap = (HashMap<String, List<WidgetItem>>) intent.getSerializableExtra("hashmap");
        if (hashMap != null && hashMap.get("security") != null) {
            securityWidgetList = hashMap.get("security");
        }
        return securityWidgetList;
    }

    /**
     * 界面有返回时，刷新widget界面
     *
     * @param context
     * @param position
     */
    public static void pushAction(Context context, int position, int type) {
        MyLogger.sLog().d("pushAction position:" + position + " type:" + type);
        // Every refresh path requires a login; a logged-out call never touches the services and
        // only opens the app.
        if (UserManager.getInstance(context).isLogined()) {//用户需已登录才能刷新widget界面
            // Type 2 goes to the device service, 1 to the scene service, and 3 or 4 to the
            // security service; any other type does nothing.
            if (type == 2) {//设备刷新逻辑
                if (isServiceWork(context, WIDGET_DEVICES_SERVICE_NAME)) {
                    // Posting only reaches the service's subscriber while it runs, which is why
                    // the running check comes first.
                    WidgetUpdateEvent widgetUpdateEvent = new WidgetUpdateEvent(position, type);
                    EventBus.getDefault().post(widgetUpdateEvent);
                } else {
                    // When the service is not running it is only started, so this call's position
                    // and type are not delivered as an event.
                    Intent intent = new Intent(context, DeviceWidgetManageService.class);
                    ServiceHelper.startService(context, intent);
                }
            } else if (type == 1) {//场景刷新逻辑
                if (isServiceWork(context, WIDGET_SCENES_SERVICE_NAME)) {
                    WidgetUpdateEvent widgetUpdateEvent = new WidgetUpdateEvent(position, type);
                    EventBus.getDefault().post(widgetUpdateEvent);
                } else {
                    Intent intent = new Intent(context, SceneWidgetManageService.class);
                    ServiceHelper.startService(context, intent);
                }
            } else if (type == 3 || type == 4) {//布防逻辑
                if (isServiceWork(context, WIDGET_SECURITY_SERVICE_NAME)) {
                    WidgetUpdateEvent widgetUpdateEvent = new WidgetUpdateEvent(position, type);
                    EventBus.getDefault().post(widgetUpdateEvent);
                } else {
                    Intent intent = new Intent(context, SecurityWidgetManageService.class);
                    ServiceHelper.startService(context, intent);
                }
            }
        } else {//用户未登录时，启动LaunchActivity
            openApp(context);
        }
    }

    /**
     * Start LaunchActivity.
     *
     * @param context Context.
     */
    public static void openApp(Context context) {
        Intent intent = new Intent(context, LaunchActivity.class);
        // NEW_TASK is needed because callers here may pass a non-Activity context, such as a
        // widget or service, and such contexts cannot start an activity without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openApp(Context context, int tabIndex) {
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same launch as openApp(context), plus the "tab" extra for LaunchActivity to read.
        intent.putExtra("tab", tabIndex);
        context.startActivity(intent);
    }

    /**
     * Jump to phone management control interface.
     *
     * @param context context.
     * @param device  Device can be controlled by phone.
     */
    public static void jumpControl(Context context, Device device) {
        // A null device or empty device id makes the call a silent no-op.
        if (device != null && !StringUtil.isEmpty(device.getDeviceId())) {
            String actionActivityName = "";

            //Camera devices open the video page matching the camera's type.
            if (device.getDeviceType() == 14) {
                CameraInfoDao cameraInfoDao = new CameraInfoDao();
                // The camera record is looked up by the device's uid, not its device id.
                CameraInfo cameraInfo = cameraInfoDao.selCameraInfoByDeviceId(device.getUid());
                // Camera info decides the activity: a type accepted by isValidDeviceType wins
                // first, types -1, 1 and 2 take the second branch, and a missing record or any
                // other type falls back to CameraActivity.
                if (cameraInfo != null && VelravikDeviceUtils.isValidDeviceType(cameraInfo.getType())) {
                    //Velravik camera
                    actionActivityName = VelravikDeviceVideoActivity.class.getName();
                } else if (cameraInfo != null && (cameraInfo.getType() == -1 || cameraInfo.getType() == 1 || cameraInfo.getType() == 2)){
                    //Ys camera.
                    actionActivityName = YsCameraActivity.class.getName();
                } else {
                    //Zenlavex camera.
                    actionActivityName = CameraActivity.class.getName();
                }
            } else if (ProductManager.isSmartLock(device)) {
                // Locks split on isBLELock: BLE locks open SmartLockActivity, all other locks open
                // LockRecordActivity.
                if (ProductManager.isBLELock(device)) {
                    actionActivityName = SmartLockActivity.class.getName();
                } else {
                    actionActivityName = LockRecordActivity.class.getName();
                }
            } else if (ProductManager.isRFSonExcludeRemote(device) && !ProductManager.isRFSonCurtain(device)) {
                // RF sub-devices go to RfControlActivity, except remotes and curtains, which fall
                // through to the device-type lookup below.
                actionActivityName = RfControlActivity.class.getName();
            } else {
                // May return an empty name, which the check below turns into a logged error
                // instead of a launch.
                actionActivityName = DeviceTool.getControlActivityNameByDeviceType(device);
            }
            if (!StringUtil.isEmpty(actionActivityName)) {
                MyLogger.sLog().d("actionActivityName:" + actionActivityName);
                Intent intent = new Intent();
                intent.setClassName(context, actionActivityName);
                // NEW_TASK plus CLEAR_TASK clears the target task, so the control page opens as
                // its root rather than on top of an earlier app screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The device is passed whole; the is_home_click and is_widget_click flags let the
                // target activity know it was opened from a widget.
                intent.putExtra("device", device);
                intent.putExtra("is_home_click", true);
                intent.putExtra("is_widget_click", true);
                context.startActivity(intent);
            } else {
                MyLogger.aLog().e("Could not found device view by " + device);
            }
        }
    }
}
