/*
 * Checks runtime permissions through ContextCompat and reports whether any of the given ones is
 * denied.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    private static boolean isPermissionDenied(Context context, String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * 是否有权限没通过
     *
     * @return true：有权限没通过
     */
    public static boolean anyPermissionDenied(Context context, String... permissions) {

        // Stops at the first denied permission. If no permissions are passed, the loop does not
        // run and the answer is false.
        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                return true;
            }
        }
        return false;
    }
}
