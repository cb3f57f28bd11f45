/*
 * Builds the app's permission dialogs and opens the matching system settings screens. Each dialog
 * is a new CustomizeDialog. A private helper sets its title and buttons, and the dialog is
 * returned to the caller; every button listener dismisses that same dialog after acting. The
 * settings button of the denied dialog starts a chain of settings screens, where each screen is
 * tried only when starting the one before it throws, and the chain ends at the app details intent.
 * Two separate checks report whether any location provider is switched on and whether a permission
 * list holds a location permission.
 */
package com.zenlavex.homemate.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

/**
 * 权限处理
 */

public class PermissionHelper {


    /**
     * 定位权限关闭(GPS)
     */
    public static CustomizeDialog showLocationPermissionDisableDialog(final Activity activity, final View.OnClickListener clickListener,
                                                                      DialogInterface.OnDismissListener onDismissListener) {
        Resources res = activity.getResources();
        String content = res.getString(R.string.open_gps_tip);
        // Only the message text differs from the generic disable dialog, so the GPS tip is passed
        // through unchanged.
        return showPermissionDisableDialog(activity, content, clickListener, onDismissListener);
    }

    public static CustomizeDialog showPermissionDisableDialog(final Activity activity, String content, final View.OnClickListener clickListener,
                                                              DialogInterface.OnDismissListener onDismissListener) {
        Resources res = activity.getResources();
        // Each call builds its own dialog, and the anonymous listener below captures this
        // instance, so it dismisses the dialog it is attached to.
        final CustomizeDialog customizeDialog = getPermissionDenyDialog(activity);
        showPermissionNotOpenDialog(customizeDialog,
                res.getString(R.string.floor_tip),
                content,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // clickListener must be non-null. It receives null instead of a View, so
                        // it must not use its argument. It runs before the dismiss, so an
                        // exception thrown here skips the dismiss.
                        clickListener.onClick(null);
                        // Any exception from dismiss is printed and swallowed, so the click
                        // handler never throws after the caller's listener has run.
                        try {
                            customizeDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // A null listener is ignored, and the dialog keeps whatever dismiss listener it already
        // had.
        if (onDismissListener != null) {
            customizeDialog.setOnDismissListener(onDismissListener);
        }
        // Returned so the caller can hold the dialog and dismiss it later, for example when the
        // activity is destroyed.
        return customizeDialog;
    }

    private static void showPermissionNotOpenDialog(CustomizeDialog customizeDialog, String title, String content, OnBtnClickL toSetListener) {
        customizeDialog.setDialogTitleText(title);
        customizeDialog.showSingleBtnDialog(content, ButtonTextStyle.GO_SET_BTN, toSetListener);
    }

    /**
     * 定位权限被拒绝
     *
     * @param activity
     * @return
     */
    public static CustomizeDialog showLocationDeniyDialog(final Activity activity) {
        Resources res = activity.getResources();
        // The content resource is a format string: its first placeholder gets the app name and its
        // second gets the allow label, in that order.
        String content = String.format(res.getString(R.string.location_permission_deny_dialog_content), res.getString(R.string.app_name), res.getString(R.string.allow));
        return showPermissionDeniyDialog(activity, content);
    }

    /**
     * 权限被拒绝
     *
     * @param activity
     * @return
     */
    public static CustomizeDialog showPermissionDeniyDialog(final Activity activity, String content) {
        Resources res = activity.getResources();
        final CustomizeDialog customizeDialog = getPermissionDenyDialog(activity);
        // The cancel button only dismisses. The settings button below opens the system permission
        // screens first and then dismisses.
        OnBtnClickL cancleListener = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                try {
                    customizeDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // This resolves to the private six-argument overload, not the public one-argument method
        // with the same name, so there is no recursion.
        showLocationDeniyDialog(customizeDialog, activity,
                res.getString(R.string.floor_tip),
                content,
                cancleListener,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // Opening settings comes first; the try that follows guards only the
                        // dismiss.
                        gotoSystemPermissionSettingView(activity);
                        try {
                            customizeDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        return customizeDialog;
    }

    /**
     * The first button is cancel with black text and the second is settings with green text. The
     * two listeners are passed to showTwoBtnCustomDialog in that same order.
     */
    private static void showLocationDeniyDialog(CustomizeDialog customizeDialog, Activity activity, String title, String content, OnBtnClickL cancleListener, OnBtnClickL toSetListener) {
        Resources res = activity.getResources();
        customizeDialog.setDialogTitleText(title);
        customizeDialog.setMultipleBtnText(res.getString(R.string.cancel), res.getString(R.string.to_set));
        customizeDialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK),
                AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        customizeDialog.showTwoBtnCustomDialog(content, ButtonTextStyle.GO_SET_BTN, cancleListener, toSetListener);
    }


    /**
     * Nothing is cached, so two calls return two independent dialogs bound to the given activity.
     */
    private static CustomizeDialog getPermissionDenyDialog(Activity activity) {
        return new CustomizeDialog(activity);
    }

    public static void gotoLocationPermissionSettingView(Activity activity, int requestCode) {
        gotoPermissionSettingView(activity, Settings.ACTION_LOCATION_SOURCE_SETTINGS, requestCode);
    }

    public static void gotoLocationPermissionSettingView(final Activity activity) {
        // The activity's onActivityResult must check for this fixed request code to recognise the
        // return from location settings.
        gotoPermissionSettingView(activity, Settings.ACTION_LOCATION_SOURCE_SETTINGS, 10007);
    }

    /**
     * startActivityForResult lets the caller learn when the user comes back. If no activity
     * handles the action, the exception is logged and nothing opens.
     */
    public static void gotoPermissionSettingView(final Activity activity, String action, int requestCode) {
        try {
            Intent i = new Intent();
            i.setAction(action);
            activity.startActivityForResult(i, requestCode);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
    }

    /**
     * 进入系统权限设置界面
     */
    public static void gotoSystemPermissionSettingView(Activity activity) {
        // The chain runs gotoMiuiPermission, then gotoMeizuPermission, then gotoHuaweiPermission,
        // then the app details page. Each step runs only when the startActivity of the step before
        // it throws.
        gotoMiuiPermission(activity);
    }

    /**
     * 小米
     * 跳转到miui的权限管理页面
     */
    public static void gotoMiuiPermission(Activity activity) {
        // An explicit component with this app's package as an extra. If the component does not
        // exist, startActivity throws and the next step in the chain is tried.
        Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
        ComponentName componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        i.setComponent(componentName);
        i.putExtra("extra_pkgname", activity.getPackageName());
        try {
            activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            gotoMeizuPermission(activity);
        }
    }

    public static void gotoMeizuPermission(Activity activity) {
        // An implicit action with the default category. A failure moves on to
        // gotoHuaweiPermission.
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", "com.zenlavex.homemate");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            gotoHuaweiPermission(activity);
        }
    }

    public static void gotoHuaweiPermission(Activity activity) {
        try {
            Intent intent = new Intent();
            // NEW_TASK starts the target screen in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
            intent.setComponent(comp);
            activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            // The app details intent is the final step and is not wrapped, so if it cannot start,
            // the exception reaches the caller.
            activity.startActivity(getAppDetailSettingIntent(activity));
        }
    }

    /**
     * 获取应用详情页面intent（如果找不到要跳转的界面，也可以先把用户引导到系统设置页面）
     */
    public static Intent getAppDetailSettingIntent(Activity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two conditions cover every SDK level, so exactly one branch runs. From API 9 the
        // data URI is package:<this app's package>, for example "package:com.example".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            // On API 8 and below, the older InstalledAppDetails screen is addressed by class name,
            // with the package passed as an extra.
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        return intent;
    }


    /**
     * 判断定位权限打开;
     */
    public static boolean isLocationOpened(Activity activity) {
        // Starts false, so a missing LocationManager or any exception reports location as off.
        boolean locationPermissionEnable = false;
        try {
            LocationManager locManager =
                    (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if (locManager != null) {
                // This reports whether location providers are switched on, not whether a location
                // permission is granted. Either provider is enough: GPS off with network on gives
                // true.
                locationPermissionEnable =
                        locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locManager
                                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
        return locationPermissionEnable;
    }


    /**
     * 当前权限是否是定位权限
     *
     * @param permisions
     * @return
     */
    public static boolean isLocationPermission(String... permisions) {
        boolean result = false;
        // A null or empty argument gives false. The loop stops at the first fine or coarse
        // location entry, so {CAMERA, ACCESS_COARSE_LOCATION} gives true.
        if (permisions != null && permisions.length > 0) {
            for (String permisison : permisions) {
                if (StringUtils.isEqual(permisison, Manifest.permission.ACCESS_FINE_LOCATION)
                        || StringUtils.isEqual(permisison, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
