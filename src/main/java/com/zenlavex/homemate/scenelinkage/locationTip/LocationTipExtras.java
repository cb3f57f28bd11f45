/*
 * Intent extra key and its two dialog-type values for LocationTipActivity.
 */
package com.zenlavex.homemate.scenelinkage.locationTip;

public class LocationTipExtras {

    //权限：1；GPS：2
    public static final String EXTRA_DIALOG_TYPE = "LocationDialogType";

    public static final int DIALOG_TYPE_PERMISSION = 1;
    public static final int DIALOG_TYPE_GPS = 2;
}
