package com.zenlavex.homemate.sharedPreferences;

/**
 * The "new" mark of a scene the user has not opened yet: 1 while new, 0 once opened. Kept by
 * ZenlavexPrefs under the family id and the scene number (the scene screens clear it with
 * ZenlavexPrefs.putZenlavexInt(familyId, sceneNo, 0)).
 */
public class NewAddFlagPrefs extends ZenlavexPrefs {

    public static int getNewAddFlag(String familyId, String sceneNo) {
        return getZenlavexInt(familyId, sceneNo);
    }
}
