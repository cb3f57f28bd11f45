// Stand-in for the request record of the Dexter build the app was made with (served Dexter 6.2.3 has no such class): which permissions were asked of the system; kept in SharedPreferences, written where the app's own request is answered.
package com.karumi.dexter;

import android.content.Context;
import android.content.SharedPreferences;

public final class PermissionRequestRecord {
    private static final String PREFS_NAME = "dexter_permission_request_record";

    private PermissionRequestRecord() {
    }

    /** Whether the system was asked for this permission before. */
    public static boolean hasPermissionRequestRecord(Context context, String permission) {
        return prefs(context).getBoolean(permission, false);
    }

    /** Records that the system was asked for this permission. */
    public static void addPermissionRequestRecord(Context context, String permission) {
        prefs(context).edit().putBoolean(permission, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
