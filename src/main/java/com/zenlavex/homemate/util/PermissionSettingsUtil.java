/*
 * Sends the user to system settings and builds prompt dialogs for location access. Opening the
 * app's permission settings tries a chain of vendor-specific permission screens in turn, and each
 * failure moves to the next, ending at the standard app-details page. Location settings are opened
 * for a result, and location state is read from the GPS and network providers. The two builders
 * set up a CustomizeDialog with a shared two-button or one-button layout and return it to the
 * caller.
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
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

public class PermissionSettingsUtil {

    /**
     * Starts the fallback chain. Each step catches any exception from startActivity and calls the
     * next, so only the last step can let an exception reach the caller.
     */
    public static void openAppPermissionSettings(Activity activity) {
        openMiuiPermissionEditor(activity);
    }

    /**
     * Targets the standard app-details screen for this package through a "package:<name>" URI.
     * FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static Intent createAppDetailsIntent(Activity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        return intent;
    }

    private static CustomizeDialog newCustomizeDialog(Activity activity) {
        return new CustomizeDialog(activity);
    }

    public static CustomizeDialog buildLocationPermissionDialog(final Activity activity) {
        final Resources resources = activity.getResources();
        // String.format with no arguments returns each resource string as it is, provided the text
        // has no format specifiers.
        return buildLocationDialog(activity, String.format(resources.getString(R.string.location_permission_title)), String.format(resources.getString(R.string.permission_location)));
    }

    /**
     * The left button is cancel in black and the right is to_turn_on in green. Title, texts and
     * colours are all set before showTwoBtnCustomDialog is called with the message and listeners.
     */
    private static void setupTwoButtonDialog(final CustomizeDialog dialog,
                                             Activity activity,
                                             String titleText,
                                             String messageText,
                                             OnBtnClickL leftListener,
                                             OnBtnClickL rightListener) {
        Resources resources = activity.getResources();
        dialog.setDialogTitleText(titleText);
        dialog.setMultipleBtnText(resources.getString(R.string.cancel), resources.getString(R.string.to_turn_on));
        dialog.setMultipleBtnTextColor(
                AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK),
                AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN)
        );
        dialog.showTwoBtnCustomDialog(
                messageText,
                ButtonTextStyle.GO_OPEN,
                leftListener,
                rightListener
        );
    }

    public static CustomizeDialog buildGpsTipDialog(Activity activity,
                                                    View.OnClickListener clickListener,
                                                    DialogInterface.OnDismissListener dismissListener) {
        // Uses the open_gps_tip text as the message of the single-button dialog.
        return buildGpsDialogWithAction(activity,
                activity.getResources().getString(R.string.open_gps_tip),
                clickListener,
                dismissListener
        );
    }

    public static void openLocationSettings(Activity activity) {
        // Uses the fixed request code 10007, so the caller's onActivityResult must check that
        // code. Use openLocationSettingsForResult to pick another code.
        startSettingsForResult(activity, Settings.ACTION_LOCATION_SOURCE_SETTINGS, 10007);
    }

    public static void openLocationSettingsForResult(Activity activity, int requestCode) {
        startSettingsForResult(activity, Settings.ACTION_LOCATION_SOURCE_SETTINGS, requestCode);
    }

    public static void openMiuiPermissionEditor(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        // Uses an explicit component. If it cannot be started, the exception is caught and the
        // next screen in the chain is tried.
        intent.setComponent(
                new ComponentName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                )
        );
        intent.putExtra("extra_pkgname", activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openMeizuPermissionManager(activity);
        }
    }

    public static void openMeizuPermissionManager(Activity activity) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory("android.intent.category.DEFAULT");
        // The package extra is a fixed literal, not activity.getPackageName().
        intent.putExtra("packageName", "com.zenlavex.homemate");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openHuaweiPermissionManager(activity);
        }
    }

    public static void openHuaweiPermissionManager(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(
                    new ComponentName(
                            "com.huawei.systemmanager",
                            "com.huawei.permissionmanager.ui.MainActivity"
                    )
            );
            // This is the last vendor attempt. On failure the app-details intent is started
            // without a try block, so an exception from it goes to the caller.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            activity.startActivity(createAppDetailsIntent(activity));
        }
    }

    /**
     * A failure to start is only logged. The caller gets no return value or callback to tell it
     * that nothing opened.
     */
    public static void startSettingsForResult(Activity activity, String action, int requestCode) {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
    }

    public static boolean isLocationEnabled(Activity activity) {
        try {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // True when either the GPS or the network provider is enabled. A missing
            // LocationManager or any exception gives false.
            return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        } catch (Exception e) {
            MyLogger.kLog().e(e);
            return false;
        }
    }

    public static CustomizeDialog buildLocationDialog(final Activity activity,
                                                      String customDialogTitleText,
                                                      String message) {
        final Resources resources = activity.getResources();
        final CustomizeDialog dialog = newCustomizeDialog(activity);
        // An empty or null title falls back to floor_tip. The left button only dismisses. The
        // right one opens the permission settings chain first and then dismisses. Each dismiss is
        // wrapped so that an exception cannot escape the click handler.
        setupTwoButtonDialog(
                dialog,
                activity,
                TextUtils.isEmpty(customDialogTitleText) ? resources.getString(R.string.floor_tip) : customDialogTitleText,
                message,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        openAppPermissionSettings(activity);
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        return dialog;
    }

    public static CustomizeDialog buildGpsDialogWithAction(final Activity activity,
                                                           String message,
                                                           final View.OnClickListener clickListener,
                                                           DialogInterface.OnDismissListener dismissListener) {
        final Resources resources = activity.getResources();
        final CustomizeDialog dialog = newCustomizeDialog(activity);
        setupSingleButtonDialog(
                dialog,
                resources.getString(R.string.floor_tip),
                message,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The listener always gets a null View, and it must be non-null, since it
                        // is called without a check before the dialog is dismissed.
                        clickListener.onClick(null);
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        // The dismiss listener is optional; with null the dialog keeps its own dismiss behaviour.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        return dialog;
    }

    private static void setupSingleButtonDialog(CustomizeDialog dialog,
                                                String titleText,
                                                String messageText,
                                                OnBtnClickL listener) {
        dialog.setDialogTitleText(titleText);
        // One button with the GO_SET_BTN text style; the title must be set before this call.
        dialog.showSingleBtnDialog(
                messageText,
                ButtonTextStyle.GO_SET_BTN,
                listener
        );
    }

    /**
     * True as soon as any argument is the fine or coarse location permission. Null or no arguments
     * give false.
     */
    public static boolean hasLocationPermission(String... permissions) {
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (DigitTextUtil.equalsNonNull(permission, Manifest.permission.ACCESS_FINE_LOCATION)
                        || DigitTextUtil.equalsNonNull(permission, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    return true;
                }
            }
        }
        return false;
    }
}
