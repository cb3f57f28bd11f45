package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

/**
 * Whether the scene, linkage and switch modes are turned on. Each is a shared-preferences flag,
 * off until set.
 */
public class ModeUtil {

    public static final String KEY_SCENE_MODE = "sceneModeEnabled";
    public static final String KEY_LINKAGE_MODE = "linkageModeEnabled";
    public static final String KEY_SWITCH_MODE = "switchModeEnabled";

    public static boolean isSceneModeEnabled() {
        return SharedPreferencesUtil.getBoolean2(KEY_SCENE_MODE, false);
    }

    public static boolean isLinkageModeEnabled() {
        return SharedPreferencesUtil.getBoolean2(KEY_LINKAGE_MODE, false);
    }

    public static boolean isSwitchModeEnabled() {
        return SharedPreferencesUtil.getBoolean2(KEY_SWITCH_MODE, false);
    }
}
