/*
 * Hosts a location dialog chosen by an int extra, which defaults to the GPS type, and finishes
 * when the dialog is dismissed. For the permission type it also posts index 1. Its button opens
 * location settings and then finishes.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import app.events.IndexEvent;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.PermissionSettingsUtil;
import com.zenlavex.homemate.util.StatusBarHelper;

public class LocationTipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper.setStatusBarTransparent(this);

        // With no extra the GPS branch runs.
        int locationDialogType = getIntent().getIntExtra(LocationTipExtras.EXTRA_DIALOG_TYPE, LocationTipExtras.DIALOG_TYPE_GPS);
        MyLogger.kLog().d("locationDialogType:" + locationDialogType);

        if (locationDialogType == LocationTipExtras.DIALOG_TYPE_PERMISSION) {
            // Posted before the dialog is built, for the permission type only.
            IndexEvent.postIndex(1);
            PermissionSettingsUtil.buildGpsTipDialog(LocationTipActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionSettingsUtil.openLocationSettings(LocationTipActivity.this);
                    finish();
                }
            }, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        } else if (locationDialogType == LocationTipExtras.DIALOG_TYPE_GPS) {
            // For type values other than 1 and 2, no dialog is built and finish is never called.
            PermissionSettingsUtil.buildLocationPermissionDialog(LocationTipActivity.this).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
        }
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }
}
