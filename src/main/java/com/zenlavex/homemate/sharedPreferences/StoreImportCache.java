/*
 * Tracks, per uid and family, whether a store import has happened, as a boolean in the ViHome_SPF
 * preferences under store_import_<uid>_<familyId>. Reads default to false; setting commits
 * synchronously, while clearing removes the key through the inherited asynchronous helper.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

/**
 * @ClassName: StoreImportCache
 **/
public class StoreImportCache extends SharedPreferencesUtil {

    public static final String STORE_IMPORT_PREFIX = "store_import";

    /**
     * 组装store key.
     *
     * @param uid
     * @return
     */
    private static String getStoreImportKey(String uid, String familyId) {
        // For uid "u1" and family "f1" the key is store_import_u1_f1; a null part becomes the text
        // "null".
        return STORE_IMPORT_PREFIX + "_" + uid + "_" + familyId;
    }

    /**
     * 判断某个用户下的某个家庭store是否导入
     *
     * @param uid .
     * @return return true 已导入，false 未导入.
     */
    public static boolean isStoreImported(String uid, String familyId) {
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (null != preferences) {
            return preferences.getBoolean(getStoreImportKey(uid, familyId), false);
        }
        return false;
    }

    /**
     * 清除store导入标记
     *
     * @param uid
     */
    public static void clearStoreImported(String uid, String familyId) {
        // Removing the key, rather than storing false, makes isStoreImported fall back to its
        // false default.
        removeKeyAsyncInFile("ViHome_SPF", getStoreImportKey(uid, familyId));
    }

    public static void setStoreImported(String uid, String familyId, boolean imported) {
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        if (null != preferences) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(getStoreImportKey(uid, familyId), imported);
            editor.commit();
        }
    }

}
