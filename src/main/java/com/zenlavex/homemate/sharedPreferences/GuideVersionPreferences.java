/*
 * Records the app's version code in the shared "ViHome_SPF" preferences file when
 * saveGuideShowVersion runs, and reads it back. The getter returns 0 until a version has been
 * saved.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.AppUtils;

public class GuideVersionPreferences {
    private static final String KEY_LAST_GUIDE_SHOW_VERSION = "last_guide_show_version";

    public static int getLastGuideShowVersion(Context context) {
        // context must be non-null, because it is dereferenced before any check.
        SharedPreferences settings = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (settings == null) {
            return 0;
        } else {
            return settings.getInt(KEY_LAST_GUIDE_SHOW_VERSION, 0);
        }
    }

    public static void saveGuideShowVersion(Context context) {
        SharedPreferences settings = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (settings == null) {
            return;
        } else {
            SharedPreferences.Editor editor = settings.edit();
            // Stores the current app version code from AppUtils, written synchronously with
            // commit.
            editor.putInt(KEY_LAST_GUIDE_SHOW_VERSION, AppUtils.getVersionCode(context));
            editor.commit();
        }
    }
}
