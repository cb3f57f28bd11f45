/*
 * Callback from HMPermissionRequester: permissions left disabled after the settings screen, or a
 * checked report with a "don't ask again" flag.
 */
package com.zenlavex.homemate.common.permission;

import com.karumi.dexter.MultiplePermissionsReport;

public interface OnHMPermissionRequestListener {

    void OnPermissionDisable(String[] perssions);
    void onPermissionsChecked(MultiplePermissionsReport report, boolean userSelectNoAsk);

}
