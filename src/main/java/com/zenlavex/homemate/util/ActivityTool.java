package com.zenlavex.homemate.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import constants.WebViewConstants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the app's pages: Flutter pages by route name (a FlutterBaseActivity with the route in the
 * "url" extra and its arguments in "url_param"), a device's control page (the Activity
 * DeviceDescUtils names for its type, with the device in the "device" extra), its settings page,
 * and the action pickers of scenes and bindings (the Activity DeviceDescUtils names for actions).
 * Pages opened for a result need an Activity; from any other context they open as a new task.
 */
public class ActivityTool {

    /** The Flutter container activity, named here so this router does not load the engine. */
    public static final String FLUTTER_ACTIVITY = "com.zenlavex.homemate.flutter.FlutterBaseActivity";
    public static final String DEVICE_SETTING_ACTIVITY = "com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity";
    public static final String LOGIN_ACTIVITY = "com.zenlavex.homemate.user.LoginActivity";
    public static final String UNLOCK_ACTIVITY = "com.zenlavex.homemate.device.smartlock.UnlockActivity";
    public static final String TEMP_PASSWORD_ACTIVITY = "com.zenlavex.homemate.device.smartlock.BleTemporaryPasswordActivity";
    /** The temporary-password page of the H1 lock (type 130), as LockRecordActivity opens it. */
    public static final String H1_TEMP_PASSWORD_ACTIVITY = "com.zenlavex.homemate.device.smartlock.H1SmartLockTemporaryPasswordActivity";
    /** The bath heater's control page (type 145), which shows an H5 page. */
    public static final String BATH_HEATER_ACTIVITY = "com.zenlavex.homemate.device.bathheater.BathHeaterControlActivity";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_URL_PARAM = "url_param";
    public static final String EXTRA_PAGE_FLAG = "page_flag";
    public static final String EXTRA_DEVICE = "device";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_BIND_ACTION_TYPE = "bindActionType";
    /** The Flutter routes this router itself opens. */
    public static final String PAGE_DEVICE_OFFLINE_HELP = "deviceOfflineHelpPage";
    public static final String PAGE_LOCK_SOLUTION = "lockSolutionPage";
    public static final String PAGE_REMOTE_CONTROL = "remoteControlPage";

    private static final String APP_PACKAGE = "com.zenlavex.homemate";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    // ------------------------------------------------------------------ Flutter pages

    /** The intent that opens Flutter route pageName with params. */
    public static Intent getFlutterIntent(String pageName, Map<String, ?> params, int flags) {
        Intent intent = new Intent();
        intent.setClassName(APP_PACKAGE, FLUTTER_ACTIVITY);
        intent.putExtra(EXTRA_URL, pageName);
        intent.putExtra(EXTRA_URL_PARAM, params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params));
        if (flags != 0) {
            intent.addFlags(flags);
        }
        return intent;
    }

    public static Intent createPageIntent(String pageName, Map<String, ?> params, int requestCode) {
        return getFlutterIntent(pageName, params, 0);
    }

    /**
     * Opens Flutter route pageName. requestCode >= 0 opens it for a result when context is an
     * Activity. Returns false when there is no context or no route.
     */
    public static boolean openPage(Context context, String pageName, Map<String, ?> params, int requestCode) {
        if (context == null || StringUtil2.isEmpty(pageName)) {
            return false;
        }
        return start(context, getFlutterIntent(pageName, params, 0), requestCode);
    }

    /** As openPage; flag ends up in the "page_flag" extra (the page's tag, see getPageFlag). */
    public static boolean startPage(Context context, String pageName, Map<String, ?> params, int requestCode, String flag) {
        if (context == null || StringUtil2.isEmpty(pageName)) {
            return false;
        }
        Intent intent = getFlutterIntent(pageName, params, 0);
        intent.putExtra(EXTRA_PAGE_FLAG, flag);
        return start(context, intent, requestCode);
    }

    public static boolean startPage(Context context, String pageName, Map<String, ?> params, int requestCode) {
        return openPage(context, pageName, params, requestCode);
    }

    public static boolean openFlutterPage(Context context, String pageName, Map<String, ?> params, int requestCode) {
        return openPage(context, pageName, params, requestCode);
    }

    public static boolean startFlutterPage(Context context, String pageName, Map<String, ?> params, int requestCode) {
        return openPage(context, pageName, params, requestCode);
    }

    public static boolean startFlutterRoute(Context context, String pageName, Map<String, ?> params, int requestCode) {
        return openPage(context, pageName, params, requestCode);
    }

    public static boolean startActivityByAction(Context context, String pageName, Map<String, ?> params, int requestCode) {
        return openPage(context, pageName, params, requestCode);
    }

    public static boolean startProblemPage(Context context, String pageName, Map<String, ?> params, int requestCode) {
        return openPage(context, pageName, params, requestCode);
    }

    public static boolean startPageForResult(Context context, String pageName, Map<String, ?> params, int requestCode) {
        return openPage(context, pageName, params, requestCode);
    }

    public static boolean openPageForResult(Context context, String pageName, Map<String, ?> params, int requestCode) {
        return openPage(context, pageName, params, requestCode);
    }

    public static boolean startFlutterPageForResult(Context context, String pageName, Map<String, ?> params, int requestCode) {
        return openPage(context, pageName, params, requestCode);
    }

    public static boolean openFlutterPageForResult(Context context, String pageName, Map<String, ?> params, int requestCode) {
        return openPage(context, pageName, params, requestCode);
    }

    /** The tag a device's Flutter page is opened under, so one page per device is kept. */
    public static String getPageFlag(String deviceId) {
        return "device_" + StringUtil2.nullToEmpty(deviceId);
    }

    public static String getPageTag(String deviceId) {
        return getPageFlag(deviceId);
    }

    // ------------------------------------------------------------------ device pages

    /**
     * The intent of the device's control page: the Activity DeviceDescUtils names for its type
     * (its settings page when the type has no control page), with the device in "device".
     */
    public static Intent getDeviceIntent(Context context, Device device) {
        Intent intent = new Intent();
        String name = pageName("getDeviceActivityName", device);
        intent.setClassName(APP_PACKAGE, StringUtil2.isEmpty(name) ? DEVICE_SETTING_ACTIVITY : name);
        intent.putExtra(EXTRA_DEVICE, device);
        // The bath heater page shows the local H5 page of this device, as WidgetLauncher gives it.
        if (BATH_HEATER_ACTIVITY.equals(name)) {
            intent.putExtra(WebViewConstants.urlKey, String.format(DeviceStatusUtil2.bathHeaterUrlFormat, device.getDeviceId()));
        }
        return intent;
    }

    /** The device's settings page. */
    public static Intent getDeviceDetailIntent(Context context, Device device) {
        Intent intent = new Intent();
        intent.setClassName(APP_PACKAGE, DEVICE_SETTING_ACTIVITY);
        intent.putExtra(EXTRA_DEVICE, device);
        return intent;
    }

    /** Opens the device's control page; false for a null device or context. */
    public static boolean openDeviceActivity(Context context, Device device) {
        if (context == null || device == null) {
            return false;
        }
        return start(context, getDeviceIntent(context, device), -1);
    }

    public static boolean jumpControl(Context context, Device device) {
        return openDeviceActivity(context, device);
    }

    public static boolean openDevice(Context context, Device device) {
        return openDeviceActivity(context, device);
    }

    public static boolean openDevicePage(Context context, Device device) {
        return openDeviceActivity(context, device);
    }

    public static boolean startDeviceControlActivity(Context context, Device device) {
        return openDeviceActivity(context, device);
    }

    public static boolean startLockActivity(Context context, Device device) {
        return openDeviceActivity(context, device);
    }

    public static boolean tryStartDeviceActivity(Context context, Device device) {
        return openDeviceActivity(context, device);
    }

    public static boolean openDeviceDetail(Context context, Device device) {
        return openDeviceActivity(context, device);
    }

    /** Opens the device's control page; fromInfo marks it as opened from a message. */
    public static boolean startDeviceActivity(Context context, Device device, boolean fromInfo) {
        if (context == null || device == null) {
            return false;
        }
        Intent intent = getDeviceIntent(context, device);
        intent.putExtra("entryFromInfo", fromInfo);
        return start(context, intent, -1);
    }

    /**
     * Opens the device's control page from a home tap (DeviceClickHandler), with the extras its
     * other tap path gives: "is_home_click", and "from" when entryFrom names the page it came from.
     */
    public static boolean startDeviceActivity(Context context, Device device, String entryFrom) {
        if (context == null || device == null) {
            return false;
        }
        Intent intent = getDeviceIntent(context, device);
        intent.putExtra("is_home_click", true);
        if (!StringUtil2.isEmpty(entryFrom)) {
            intent.putExtra("from", entryFrom);
        }
        return start(context, intent, -1);
    }

    public static boolean openDeviceDetailWithFlag(Context context, Device device, boolean flag) {
        return startDeviceActivity(context, device, flag);
    }

    public static boolean openFlutterDevicePage(Context context, Device device, boolean flag) {
        return startDeviceActivity(context, device, flag);
    }

    /** Back to the device's page from a page opened over it: the page on top ends, the device page opens. */
    public static boolean returnToFlutterPage(Activity activity, Device device) {
        boolean opened = openDeviceActivity(activity, device);
        if (activity != null) {
            activity.finish();
        }
        return opened;
    }

    /** Opens the device's settings page; isNew marks a device just added. */
    public static boolean startDeviceSetting(Context context, Device device, boolean isNew) {
        if (context == null || device == null) {
            return false;
        }
        Intent intent = getDeviceDetailIntent(context, device);
        intent.putExtra("isNewDevice", isNew);
        return start(context, intent, -1);
    }

    public static boolean openDeviceSettingPage(Context context, Device device, boolean isNew) {
        return startDeviceSetting(context, device, isNew);
    }

    public static boolean startNewDeviceSettingActivity(Context context, Device device, boolean isNew) {
        return startDeviceSetting(context, device, isNew);
    }

    public static boolean openDeviceSetting(Context context, Device device) {
        return startDeviceSetting(context, device, false);
    }

    public static boolean startCameraSetting(Context context, Device device) {
        return startDeviceSetting(context, device, false);
    }

    public static boolean startFaceSetting(Context context, Device device) {
        return startDeviceSetting(context, device, false);
    }

    public static boolean startVolumeSetting(Context context, Device device) {
        return startDeviceSetting(context, device, false);
    }

    /** Opens the lock's unlock page (UnlockActivity). */
    public static boolean startUnlock(Activity activity, Device device) {
        if (activity == null || device == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(APP_PACKAGE, UNLOCK_ACTIVITY);
        intent.putExtra(EXTRA_DEVICE, device);
        return start(activity, intent, -1);
    }

    /**
     * Opens the lock's temporary-password page: H1SmartLockTemporaryPasswordActivity for the H1 lock
     * (type 130), BleTemporaryPasswordActivity for the others.
     */
    public static boolean startTempPassword(Activity activity, Serializable unlockData, Device device) {
        return startTempPasswordForResult(activity, unlockData, device, -1);
    }

    public static boolean startTempPasswordForResult(Activity activity, Serializable unlockData, Device device, int requestCode) {
        if (activity == null || device == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(APP_PACKAGE, ProductManager.isType130(device) ? H1_TEMP_PASSWORD_ACTIVITY : TEMP_PASSWORD_ACTIVITY);
        intent.putExtra(EXTRA_DEVICE, device);
        intent.putExtra("unlockData", unlockData);
        return start(activity, intent, requestCode);
    }

    /** Opens the IR learning page of the device type, for a result. */
    public static boolean startIrLearn(Activity activity, int requestCode, Device device) {
        if (activity == null || device == null) {
            return false;
        }
        String name = null;
        try {
            name = (String) Class.forName(DEVICE_PAGES).getMethod("getIrLearnActivityName", int.class, boolean.class)
                    .invoke(null, device.getDeviceType(), false);
        } catch (Exception e) {
            // No IR learning page table in this build.
        }
        if (StringUtil2.isEmpty(name)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, name);
        intent.putExtra(EXTRA_DEVICE, device);
        return start(activity, intent, requestCode);
    }

    /**
     * Fast control (the panel over the home page instead of a page) is for the devices that
     * FastControlActivity has a panel for; any other device opens its page.
     */
    public static boolean isFastControlEnabled(Device device) {
        if (device == null || StringUtil2.isEmpty(device.getDeviceId())) {
            return false;
        }
        switch (device.getDeviceType()) {
            case 3:
            case 4:
            case 5:
            case 8:
            case 34:
            case 35:
            case 36:
            case 37:
            case 39:
            case 42:
            case 52:
            case 57:
            case 58:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 105:
            case 106:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 118:
            case 120:
            case 126:
            case 127:
            case 128:
            case 141:
            case 142:
            case 144:
            case 508:
            case 19999002:
                return true;
            case 153:
                return ProductManager.isType153Sub142Or140(device) || ProductManager.isType153Sub112(device)
                        || ProductManager.isType153Sub108(device);
            case 300:
                return device.getSubDeviceType() == 481;
            default:
                return false;
        }
    }

    public static boolean showDeviceOfflineHelp(String deviceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        return openPage(topContext(), PAGE_DEVICE_OFFLINE_HELP, params, -1);
    }

    public static boolean startDeviceOfflineHelpActivity(String deviceId) {
        return showDeviceOfflineHelp(deviceId);
    }

    public static boolean startDeviceOfflineActivity(String deviceId) {
        return showDeviceOfflineHelp(deviceId);
    }

    public static boolean showLockSolution(String deviceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        return openPage(topContext(), PAGE_LOCK_SOLUTION, params, -1);
    }

    /** Opens the remote's control page after delayMs (the page asking for it closes first). */
    public static void toRemoteControlPage(final Device device, final String deviceName, long delayMs) {
        MAIN.postDelayed(() -> {
            Map<String, Object> params = new HashMap<>();
            params.put("deviceId", device == null ? "" : device.getDeviceId());
            params.put("deviceName", deviceName);
            openPage(topContext(), PAGE_REMOTE_CONTROL, params, -1);
        }, delayMs);
    }

    /** Opens the device's control page again after delayMs, so it shows the new state. */
    public static void refreshDeviceDelayed(final Device device, long delayMs) {
        MAIN.postDelayed(() -> openDeviceActivity(topContext(), device), delayMs);
    }

    public static void reopenDeviceControl(final Device device, final String name, long delayMs) {
        MAIN.postDelayed(() -> openDeviceActivity(topContext(), device), delayMs);
    }

    /** Opens the device's card (its control page) on the home page after delayMs. */
    public static void startDeviceCard(final Device device, long delayMs) {
        MAIN.postDelayed(() -> openDeviceActivity(topContext(), device), delayMs);
    }

    /** After delayMs, closes every open page of the device (it was deleted or hidden). */
    public static void notifyDeviceDeleted(final Device device, long delayMs) {
        MAIN.postDelayed(() -> finishByDeviceId(device == null ? null : device.getDeviceId()), delayMs);
    }

    public static void onDeviceDeleted(Device device, long delayMs) {
        notifyDeviceDeleted(device, delayMs);
    }

    public static void hideDevice(Device device, long delayMs) {
        notifyDeviceDeleted(device, delayMs);
    }

    /** Keeps the device page's device up to date: its open pages get the new device object. */
    public static void updateActiveDevice(Device device, int flag) {
        if (device == null) {
            return;
        }
        for (Activity activity : ActivityStackManager.getInstance().getActivities()) {
            Object shown = activity.getIntent() == null ? null : activity.getIntent().getSerializableExtra(EXTRA_DEVICE);
            if (shown instanceof Device && StringUtil2.isEqual(((Device) shown).getDeviceId(), device.getDeviceId())) {
                activity.getIntent().putExtra(EXTRA_DEVICE, device);
            }
        }
    }

    /** Finishes every open page showing the device deviceId. */
    public static void finishByDeviceId(String deviceId) {
        if (StringUtil2.isEmpty(deviceId)) {
            return;
        }
        for (Activity activity : ActivityStackManager.getInstance().getActivities()) {
            Object shown = activity.getIntent() == null ? null : activity.getIntent().getSerializableExtra(EXTRA_DEVICE);
            if (shown instanceof Device && deviceId.equals(((Device) shown).getDeviceId())) {
                activity.finish();
            }
        }
    }

    /** After delayMs, finishes every open page but the bottom one (back to the main page). */
    public static void finishActivities(long delayMs) {
        MAIN.postDelayed(() -> {
            List<Activity> activities = ActivityStackManager.getInstance().getActivities();
            for (int i = activities.size() - 1; i > 0; i--) {
                activities.get(i).finish();
            }
        }, delayMs);
    }

    // ------------------------------------------------------------------ action pickers

    /**
     * Opens the action picker of the device's type for a result: the choice comes back in
     * "action". extraDevice is the device the action is bound to (a remote or panel key).
     */
    public static boolean startDeviceActionForResult(Activity activity, int requestCode, int bindActionType,
                                                     Device device, Action action, Device extraDevice) {
        return startAction(activity, null, requestCode, bindActionType, device, action, extraDevice);
    }

    public static boolean startSelectActionActivity(Activity activity, int requestCode, int bindActionType,
                                                    Device device, Action action, Device extraDevice) {
        return startAction(activity, null, requestCode, bindActionType, device, action, extraDevice);
    }

    public static boolean openFlutterPage(Activity activity, int requestCode, int bindActionType,
                                          Device device, Action action, Device extraDevice) {
        return startAction(activity, null, requestCode, bindActionType, device, action, extraDevice);
    }

    public static boolean startKeySetting(Activity activity, int requestCode, int bindActionType,
                                          Device device, Action action, Device extraDevice) {
        return startAction(activity, null, requestCode, bindActionType, device, action, extraDevice);
    }

    public static boolean startDeviceKeySetting(Activity activity, int requestCode, int bindActionType,
                                                Device device, Action action, Device extraDevice) {
        return startAction(activity, null, requestCode, bindActionType, device, action, extraDevice);
    }

    public static boolean toSelectActionActivity(Activity activity, int requestCode, int bindActionType,
                                                 Device device, Action action) {
        return startAction(activity, null, requestCode, bindActionType, device, action, null);
    }

    /** As startDeviceActionForResult; with a fragment the result goes to the fragment. */
    public static boolean openSelectExecutiveActionActivity(Activity activity, Fragment fragment, int requestCode,
                                                            int bindActionType, Device device, Action action) {
        return startAction(activity, fragment, requestCode, bindActionType, device, action, null);
    }

    private static boolean startAction(Activity activity, Fragment fragment, int requestCode, int bindActionType,
                                       Device device, Action action, Device extraDevice) {
        if (activity == null || device == null) {
            return false;
        }
        String name = pageName("getActionActivityName", device);
        if (StringUtil2.isEmpty(name)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, name);
        intent.putExtra(EXTRA_DEVICE, device);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_BIND_ACTION_TYPE, bindActionType);
        intent.putExtra("is_action", true);
        if (extraDevice != null) {
            intent.putExtra("remoteDevice", extraDevice);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
            return true;
        }
        return start(activity, intent, requestCode);
    }

    // ------------------------------------------------------------------ login

    /** Opens the login page with the last user name; from names the page asking, code the reason. */
    public static boolean toLoginActivity(Context context, String userName, String from, int errorCode) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_ACTIVITY);
        intent.putExtra("userName", userName);
        intent.putExtra("from", from);
        intent.putExtra("errorCode", errorCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return start(context, intent, -1);
    }

    public static boolean startLoginActivity(Context context, String userName, String from, int errorCode) {
        return toLoginActivity(context, userName, from, errorCode);
    }

    // ------------------------------------------------------------------ activity state

    /** Not null, not finishing and not destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Alive and in front, as its callers read it: a page of the app between its onResume and
     * onPause (BaseActivity.isVisible), another the top page of the app's stack.
     */
    public static boolean isActivityActive(Activity activity) {
        return activity instanceof BaseActivity ? isActivityAlive(activity) && ((BaseActivity) activity).isVisible()
                : isActivityForeground(activity);
    }

    public static boolean canShowActivity(Activity activity) {
        return isActivityAlive(activity);
    }

    /** Alive and the top page of the app's stack. */
    public static boolean isActivityForeground(Activity activity) {
        return isActivityAlive(activity) && activity == ActivityStackManager.getInstance().getTopActivity();
    }

    /** True when one of the app's processes is in the foreground. */
    public static boolean isAppForeground() {
        Context context = ActivityStackManager.getInstance().getTopActivity();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The page table by device type (DeviceDescUtils.getDeviceActivityName / getActionActivityName,
     * DeviceIconUtil.getIrLearnActivityName). It is looked up by name: the table pulls in every
     * device module, and the router must open the pages that are built even while some are not.
     */
    private static final String DEVICE_PAGES = "com.zenlavex.homemate.util.DeviceIconUtil";
    private static final String DEVICE_DESC = "com.zenlavex.homemate.util.DeviceDescUtils";

    private static String pageName(String method, Device device) {
        try {
            return (String) Class.forName(DEVICE_DESC).getMethod(method, Device.class).invoke(null, device);
        } catch (Exception e) {
            // No page table in this build, or none for this device.
            return null;
        }
    }

    private static Context topContext() {
        return ActivityStackManager.getInstance().getTopActivity();
    }

    /** requestCode >= 0 from an Activity: for a result. Other contexts open a new task. */
    private static boolean start(Context context, Intent intent, int requestCode) {
        try {
            if (context instanceof Activity) {
                if (requestCode >= 0) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            // No such page in this build: nothing opens.
            return false;
        }
    }
}
