package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;

/**
 * Whether a newer app version was found, as the personal and about screens name it: the same store
 * as VersionCache.
 */
public class FindNewVersion extends VersionCache {

    public static boolean getIsNewVersion(Context context) {
        return isNewVersion(context);
    }

    public static void setIsNewVersion(Context context, boolean isNewVersion) {
        setNewVersion(context, isNewVersion);
    }
}
