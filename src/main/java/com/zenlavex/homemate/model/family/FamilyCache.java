/*
 * Static helpers that keep family ids in BaseCache string preferences, each under a key built by
 * getCommonKey. The current family id has one fixed key. Per-account family ids use "familyId_"
 * followed by a phone number, email or user id, and default family ids use "defaultFamilyId_"
 * followed by the user id. logAllFamily scans a preferences file and logs the entries whose key
 * holds the family prefix for a user name.
 */
package com.zenlavex.homemate.model.family;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

import java.util.Map;

/**
 * 提供家相关的操作方法
 */
public class FamilyCache extends BaseCache {

    private static final String KEY_CURRENT_FAMILYID = "currentFamilyId";
    /**
     * Prefix joined to the account identifier; for "u1" the key is getCommonKey("familyId_u1").
     */
    private static final String KEY_FAMILYID =  "familyId_";
    /**
     * 用户默认家庭id的key前缀
     */
    private static final String KEY_FAMILYID_DEFAULT =  "defaultFamilyId_";
    /**
     * 保存当前的家庭id
     *
     * @param familyId
     */
    public static void saveCurrentFamilyId(String familyId) {
        putString(getCommonKey(KEY_CURRENT_FAMILYID), familyId);
    }

    /**
     * 获取当前的家庭id
     */
    public static String getCurrentFamilyId() {
        return getString(getCommonKey(KEY_CURRENT_FAMILYID));
    }

    /**
     * Reads what saveFamilyId stored under the same identifier; a null identifier gives the key
     * suffix "null" through string concatenation.
     */
    public static String getFamilyId(String phoneOrEmailOrUserId) {
        return getString(getCommonKey(
                KEY_FAMILYID
                        + phoneOrEmailOrUserId));
    }

    public static void saveFamilyId(String phoneOrEmailOrUserId, String familyId) {
        putString(getCommonKey(
                KEY_FAMILYID
                        + phoneOrEmailOrUserId), familyId);
    }

    /**
     * The ids are logged before they are stored.
     */
    public static void saveUserDefaultFamilyId(String userId, String defaultFamilyId) {
        MyLogger.kLog().d("Save default family.userId:"+userId+",familyId:"+defaultFamilyId);
        putString(getCommonKey(
                KEY_FAMILYID_DEFAULT
                        + userId), defaultFamilyId);
    }

    /**
     * Returns the default family stored by saveUserDefaultFamilyId for the same user id.
     */
    public static String getUserDefaultFamily(String userId) {
        return getString(getCommonKey(
                KEY_FAMILYID_DEFAULT
                        + userId));
    }

    public static void logAllFamily(String userName){
        // Does nothing when the shared context is null.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("Constant.SPF_NAME", Context.MODE_PRIVATE);
            Map<String,String> times = (Map<String,String>)preferences.getAll();
            StringBuffer stringBuffer = new StringBuffer();
            String key;
            for(Map.Entry<String,String> entry : times.entrySet()){
                key = entry.getKey();
                // The match uses contains, so any key that has getCommonKey("familyId_"+userName)
                // as a substring is logged, including keys with longer identifiers.
                if(!TextUtils.isEmpty(key) && key.contains(getCommonKey(KEY_FAMILYID+userName))){
                    stringBuffer.append("key:"+key+",value:"+entry.getValue() + "\n");
                }
            }
            // All matches are written in a single error-level log line, one key and value per
            // line.
            MyLogger.commLog().e("allFamilyCaches:" + stringBuffer.toString());
        }
    }
}
