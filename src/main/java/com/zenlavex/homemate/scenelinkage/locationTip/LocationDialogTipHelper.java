/*
 * Opens LocationTipActivity through ActivityManager.jumpAct, passing the given dialog type as an
 * int extra under LocationDialogType.INTENT_KEY.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.util.ActivityManager;

public class LocationDialogTipHelper {

    /**
     * 根据权限显示提示框
     *
     * @param activity activity
     */
    public static void showLocationDialogTip(Activity activity, int locationDialogType) {
        Intent intent = new Intent(activity, LocationTipActivity.class);
        intent.putExtra(LocationDialogType.INTENT_KEY, locationDialogType);
        ActivityManager.jumpAct(activity, LocationTipActivity.class, intent);
    }


}
