package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.family.FamilyPrefs;

/**
 * Whether the family's default (all on / all off) scenes were already put in their sorted place in
 * the scene list. Cleared when the family's scenes are reloaded.
 */
public class SceneCache {

    private static final String KEY_PREFIX = "defaultSceneAlreadSort_";

    /**
     * For the current family.
     */
    public static boolean defaultSceneAlreadSort() {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE)
                .getBoolean(KEY_PREFIX + FamilyPrefs.getCurrentFamilyId(), false);
    }

    public static void setDefaultSceneAlreadSort(String familyId, boolean alreadySort) {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return;
        }
        context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_PREFIX + familyId, alreadySort).apply();
    }
}
