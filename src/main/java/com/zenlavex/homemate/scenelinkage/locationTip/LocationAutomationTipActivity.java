/*
 * Shows the location-automation dialog launched by LocationAutomationManager, choosing its form
 * from the intent extras. The single-button form marks the family as shown. On a first request it
 * also posts a main event. The two-button form lets the user either ignore future tips for good or
 * open app permission settings. Any dismissal finishes the activity.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.util.PermissionSettingsUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.dialog.ImageDialog;

import de.greenrobot.event.EventBus;

public class LocationAutomationTipActivity extends BaseActivity {

    private String tipText;
    private ImageDialog dialog;

    private String[] permissions;
    private int permissionState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tipText = getIntent().getStringExtra(LocationAutomationManager.EXTRA_LOCATION_AUTOMATION_TIP);
        // Defaults to -1 when the extra is missing, which matches none of the PermissionState
        // values.
        permissionState = getIntent().getIntExtra(LocationAutomationManager.EXTRA_LOCATION_PERMISSION_STATE, -1);
        permissions = LocationPermissionUtils.getLocationPermissions();

        boolean isAllowed = getIntent().getBooleanExtra(LocationAutomationManager.EXTRA_PERMISSION_ALLOWED, false);
        // The manager sets this extra true for every state except don't-ask-again.
        if (isAllowed) {
            showAllowedDialog();
        } else {
            showPermissionDialog();
        }
        StatusBarHelper.setStatusBarTransparent(this);
    }

    private void showAllowedDialog() {
        // A second call while the dialog is visible is ignored, so only one dialog exists.
        if (dialog != null && dialog.isVisible()) {
            MyLogger.kLog().w("Dialog is showing");
            return;
        }

        Resources res = getResources();
        String positiveText = res.getString(R.string.know);
        dialog = ImageDialog.newInstance(null, R.drawable.pic_automation, tipText, positiveText);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记录当前家庭已显示过位置自动化提示
                LocationTipPreferences.markShown(FamilyHelper.getCurrentFamilyId());
                // The extra event is sent only when the manager saw the permission as never
                // requested before.
                if (permissionState == LocationAutomationManager.PermissionState.STATE_FIRST_REQUEST) {
                    MainEvent event = new MainEvent(14);
                    EventBus.getDefault().post(event);
                }

                // Any exception from dismiss is caught and logged, so the click handler completes.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    MyLogger.kLog().w(e.getMessage());
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MyLogger.kLog().d();
                // Every dismissal ends this activity, since it only hosts the dialog.
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    private void showPermissionDialog() {
        if (dialog != null && dialog.isVisible()) {
            MyLogger.kLog().w("Dialog is showing");
            return;
        }

        MyLogger.kLog().d("LocationAutomationTipActivity.this:" + this);
        Resources res = getResources();
        String permissionTip = String.format(res.getString(R.string.permission_location));
        // The permission text is appended directly to the automation tip to form one message.
        String tip = tipText + permissionTip;
        String positiveText = res.getString(R.string.ignore);
        String negativeText = res.getString(R.string.to_set);
        dialog = ImageDialog.newInstance(null, R.drawable.pic_automation, tip, positiveText, negativeText);

        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //忽略
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stored after dismissal. Once true, LocationAutomationManager.handleMessage stops
                // launching this activity.
                SharedPreferencesUtil.putBoolean(LocationAutomationManager.EXTRA_PERMISSION_ALLOWED, true);
            }
        });
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    MyLogger.kLog().w(e.getMessage());
                }
                // Opens the app's permission settings after the dialog is dismissed, which also
                // finishes this activity.
                PermissionSettingsUtil.openAppPermissionSettings(LocationAutomationTipActivity.this);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MyLogger.kLog().d();
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }
}
