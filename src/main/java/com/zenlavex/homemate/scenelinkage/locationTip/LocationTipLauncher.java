/*
 * Starts LocationTipActivity with the given dialog type, passing the launch to
 * ActivityStackManager with the prepared intent.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.util.ActivityStackManager;

/**
 * 定位自动化提示上层调用
 */

public class LocationTipLauncher {

    /**
     * @param dialogType GPS:2,权限:1
     */
    public static void startLocationTip(Activity activity, int dialogType) {
        Intent intent = new Intent(activity, LocationTipActivity.class);
        intent.putExtra(LocationTipExtras.EXTRA_DIALOG_TYPE, dialogType);
        ActivityStackManager.startActivityWithIntent(activity, LocationTipActivity.class, intent);
    }
}
