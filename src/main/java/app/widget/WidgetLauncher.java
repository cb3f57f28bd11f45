/*
 * Static helpers behind the home-screen widgets. They read security items from an intent, check
 * whether a widget management service is running, open the right screen for a device and open
 * LaunchActivity. pushAction routes a widget refresh. Without a valid login it opens
 * LaunchActivity. Otherwise, if the matching service is already running, it posts a
 * WidgetUpdateEvent on the default EventBus, and if not, it starts that service.
 * startDeviceControl picks an activity class name from the device type and product checks, then
 * starts that activity in a fresh task with the device attached.
 */
package app.widget;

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
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.CommonDeviceControlDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.device.bathheater.BathHeaterControlActivity;
import com.zenlavex.homemate.device.velravik.VelravikDeviceVideoActivity;
import com.zenlavex.homemate.device.velravik.VelravikDeviceUtils;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.device.fenrofen.video.FenrofenCameraMonitorActivity;
import com.zenlavex.homemate.device.rfhub.RfControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.LockRecordActivity;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockRecordActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class WidgetLauncher {
    /**
     * These names are matched against running service class names with equals in isServiceRunning,
     * so each must be the exact fully qualified class name.
     */
    public static final String DEVICE_WIDGET_SERVICE_CLASS = "com.zenlavex.homemate.common.appwidget.app.DeviceWidgetManageService";
    public static final String SCENE_WIDGET_SERVICE_CLASS = "com.zenlavex.homemate.common.appwidget.app.SceneWidgetManageService";
    public static final String SECURITY_WIDGET_SERVICE_CLASS = "com.zenlavex.homemate.common.appwidget.app.SecurityWidgetManageService";
    public static final String SINGLE_DEVICE_WIDGET_SERVICE_CLASS = "com.zenlavex.homemate.common.appwidget.app.SingleDeviceWidgetManageService";

    public static final String ACTION_DEVICE_UPDATE_UI = "action_device_update_ui";
    public static final String ACTION_SCENE_UPDATE_UI = "action_scene_update_ui";
    public static final String ACTION_SECURITY_UPDATE_UI = "action_security_update_ui";
    public static final String ACTION_SINGLE_DEVICE_UPDATE_UI = "action_single_device_update_ui";

    public static final String ACTION_DEVICE_GRID_ITEM_CLICK = "action_device_grid_item_click";
    public static final String ACTION_SCENE_GRID_ITEM_CLICK = "action_scene_grid_item_click";
    public static final String ACTION_SECURITY_GRID_ITEM_CLICK = "action_security_grid_item_click";

    public static final String ACTION_BUTTON_REFRESH = "action_button_refresh";

    public static final String ACTION_OPEN_APP = "action_open_app";
    /**
     * Returns the "security" entry of the Serializable extra "hashmap", or null when the extra or
     * that entry is absent; a non-List value throws ClassCastException here, while the element
     * type is not checked.
     */
    public static List<WidgetItem> getSecurityWidgetItems(Intent intent) {
        HashMap hashMap = (HashMap) intent.getSerializableExtra("hashmap");
        if (null != hashMap && null != hashMap.get("security")) {
            return (List<WidgetItem>) hashMap.get("security");
        }
        return null;
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    public static void onWidgetReset(Context context) {

    }

    /**
     * Walks the running services and returns true at the first one whose component class name
     * equals className exactly; an empty list or no match gives false.
     */
    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> all = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (all.size() <= 0) {
            return false;
        }
        for (int i = 0, l = all.size(); i < l; i++) {
            ActivityManager.RunningServiceInfo ServiceInfo = all.get(i);
            if (ServiceInfo.service.getClassName().toString().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static void startDeviceControl(Context context, Device device) {
        // A null device or an empty deviceId opens nothing.
        if (device == null || StringUtil.isEmpty(device.getDeviceId())) {
            return;
        }

        String actionActivityName = null;
        boolean validFamily = true;
        int deviceType = device.getDeviceType();
        // The branches below are tried in order and the first match wins, so a device that fits
        // two checks goes to the earlier one.
        if (deviceType == 14) {
            CameraInfoDao cameraInfoDao = new CameraInfoDao();
            // For a type-14 device, the camera info found by uid decides the screen; if neither
            // check accepts it, the name stays null and the method logs and returns below.
            CameraInfo cameraInfo = cameraInfoDao.findByUid(device.getUid());
            if (cameraInfo != null && VelravikDeviceUtils.isValidDeviceType(cameraInfo.getType())) {
                actionActivityName = VelravikDeviceVideoActivity.class.getName();
            } else if (FenrofenUtils.isNvrType(cameraInfo)) {
                actionActivityName = FenrofenCameraMonitorActivity.class.getName();
            }
        } else if (deviceType == 162) {
            actionActivityName = FenrofenCameraMonitorActivity.class.getName();
        } else if (ProductManager.isNoGateway(device)) {
            boolean isGateway = ProductManager.isType107OrSub(device);
            if (ProductManager.isType130(device)) {
                actionActivityName = BleLockRecordActivity.class.getName();
            } else {
                actionActivityName = LockRecordActivity.class.getName();
            }
        } else if (ProductManager.isWifiRelay(device) && !ProductManager.isNonSelfDeviceType(device)) {
            actionActivityName = RfControlActivity.class.getName();
        } else if ((ProductManager.getInstance().isSub4(device) || ProductManager.getInstance().isSub3(device))
                && GroupMemberDao.getInstance().isGroupEmpty(device.getDeviceId())) {
            // Sub4 or sub3 devices whose group is empty may be opened only by a family admin;
            // anyone else gets error toast 520 and no screen starts.
            validFamily = FamilyHelper.isCurrentUserAdmin();
            if (!validFamily) {
                ToastUtil.showErrorToast(520);
                return;
            } else {
                actionActivityName = DeviceIconUtil.getDeviceActivityName(device);
            }
        } else if (ProductManager.getInstance().isType108Flag3(device) || ProductManager.getInstance().isType108Flag0(device)
                || ProductManager.getInstance().isType108Flag5(device) || ProductManager.getInstance().isType108Flag2(device)
                || ProductManager.getInstance().isType108Flag4(device) || ProductManager.getInstance().isType112Only(device)) {
            MyLogger.sLog().d("新风地暖设备跳转1.5级界面");
            // These type-108 and type-112 devices open MainActivity's home tab with the device
            // attached, and return before the score update and the common intent below.
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
            intent.putExtra("is_widget_click", true);
            intent.putExtra("device", device);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        } else {
            actionActivityName = DeviceIconUtil.getDeviceActivityName(device);
        }

        // A null or empty name means no screen matched, so the method only logs the device.
        if (StringUtil.isEmpty(actionActivityName)) {
            MyLogger.aLog().e(new StringBuilder().append("Could not found device view by ").append(device).toString());
            return;
        }
        MyLogger.sLog().d(new StringBuilder().append("actionActivityName:").append(actionActivityName).toString());
        // Opening any screen except the base settings one adds a "secondPage" score for the
        // device.
        if (!actionActivityName.equals(BaseDeviceSettingActivity.class.getName())) {
            CommonDeviceControlDao commonDeviceControlDao = new CommonDeviceControlDao();
            commonDeviceControlDao.addDeviceScore(device.getDeviceId(), "secondPage");
        }
        Intent intent = new Intent();
        intent.setClassName(context, actionActivityName);
        // NEW_TASK is needed because the context may not be an Activity; CLEAR_TASK then empties
        // that task so the control screen becomes its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("device", device);
        intent.putExtra("is_home_click", true);
        intent.putExtra("is_widget_click", true);

        // For a type-145 alt device headed to the bath-heater screen, a local H5 page is passed;
        // for example, device id "abc" gives "...index.html#/bathheater?id=abc".
        if (ProductManager.isType145Alt(device) && actionActivityName.contains(BathHeaterControlActivity.class.getName())) {
            intent.putExtra("Url", String.format("file:android_asset/h5plugin/device_control/index.html#/bathheater?id=%s", device.getDeviceId()));
        }
        context.startActivity(intent);

    }

    /**
     * 启动launchActivity
     */
    public static void startLaunchActivity(Context context) {
        // NEW_TASK lets this start from a non-Activity context such as a widget or service.
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 启动launchActivity且指定tab
     */
    public static void startLaunchActivityForTab(Context context, int tabIndex) {
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The tab index travels as the int extra "tab".
        intent.putExtra("tab", tabIndex);
        context.startActivity(intent);
    }

    /**
     * 发送事件更新
     */
    public static void pushAction(Context context, int position, int widgetType) {
        MyLogger.sLog().d("pushAction position:" + position + " type:" + widgetType);
        // Without a valid login, no widget service is checked or started; the launch activity
        // opens instead.
        boolean validLogin = LoginSessionManager.getInstance(context).hasValidLogin();
        if (validLogin) {
            // Type 2 is the device widget, 1 the scene widget, and 3 or 4 the security widget; any
            // other type does nothing.
            if (widgetType == 2) {
                //设备
                boolean isServiceRunning = isServiceRunning(context, DEVICE_WIDGET_SERVICE_CLASS);
                // The event carries position and widgetType to the running service; when the
                // service must be started, this refresh posts no event.
                if (isServiceRunning) {
                    WidgetUpdateEvent widgetUpdateEvent = new WidgetUpdateEvent(position, widgetType);

                    EventBus.getDefault().post(widgetUpdateEvent);
                } else {
                    MyLogger.sLog().e("启动:DeviceWidgetManageService");
                    ServiceLauncher.startServiceSafely(context, new Intent(context, DeviceWidgetManageService.class));
                }
            } else if (widgetType == 1) {
                //情景
                boolean isServiceRunning = isServiceRunning(context, SCENE_WIDGET_SERVICE_CLASS);
                if (isServiceRunning) {
                    WidgetUpdateEvent widgetUpdateEvent = new WidgetUpdateEvent(position, widgetType);
                    EventBus.getDefault().post(widgetUpdateEvent);
                } else {
                    ServiceLauncher.startServiceSafely(context, new Intent(context, SceneWidgetManageService.class));
                }
            } else if (widgetType == 3 || widgetType == 4) {
                //安防
                boolean isServiceRunning = isServiceRunning(context, SECURITY_WIDGET_SERVICE_CLASS);
                if (isServiceRunning) {
                    WidgetUpdateEvent widgetUpdateEvent = new WidgetUpdateEvent(position, widgetType);
                    EventBus.getDefault().post(widgetUpdateEvent);
                } else {
                    ServiceLauncher.startServiceSafely(context, new Intent(context, SecurityWidgetManageService.class));
                }
            }
        } else {
            startLaunchActivity(context);
        }
    }
}
