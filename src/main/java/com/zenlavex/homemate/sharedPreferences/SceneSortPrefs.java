/*
 * Tracks, per family, whether scenes have had their default sort. The flag lives in a private file
 * named by sceneSortSpfName, under sortStateKey plus the family id. isSceneSorted first moves an
 * old flag that did not depend on the family into the current family, then reads.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.family.FamilyHelper;

/**
 * Description:场景排序状态保存类
 */

public class SceneSortPrefs {
    private static final String sceneSortSpfName = "default_scene_alread_sort";
    private static final String sortStateKey = "sort_state";


    /**
     * 是否已经默认排序场景
     *
     * @return
     */
    public static boolean isSceneSorted() {
        Context context = ViHomeApplication.getContext();
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(sceneSortSpfName, Context.MODE_PRIVATE);
        // Locks on an interned string literal, so it also serializes with any other code that
        // synchronizes on the same literal. saveSceneSorted does not take this lock.
        synchronized ("ViHome_SPF") {
            //旧的不区分家庭的状态迁移到当前家庭
            if (sharedPreferences.contains(sortStateKey)) {
                boolean sorted = sharedPreferences.getBoolean(sortStateKey, false);
                if (sorted) {
                    // Only a true legacy flag is carried over; a false one is simply removed.
                    markSceneSorted();
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove(sortStateKey);
                // apply updates the in-memory values at once, so the read below already sees the
                // migrated key.
                editor.apply();
            }
            // Family "f1" gives the key "sort_statef1".
            String key = sortStateKey + FamilyHelper.getCurrentFamilyId();
            return sharedPreferences.getBoolean(key, false);
        }
    }

    /**
     * 标记为已排序场景
     */
    public static void markSceneSorted() {
        saveSceneSorted(FamilyHelper.getCurrentFamilyId(), true);
    }

    /**
     * 保存场景排序的状态
     *
     * @param sorted
     */
    public static void saveSceneSorted(String familyId, boolean sorted) {
        Context context = ViHomeApplication.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(sceneSortSpfName, Context.MODE_PRIVATE).edit();
        String key = sortStateKey + familyId;
        editor.putBoolean(key, sorted);
        editor.apply();
    }

}
