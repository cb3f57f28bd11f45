/*
 * Static SharedPreferences helpers for family data: family ids per user, the current family, each
 * user's default family, load-fail flags per family and user, and family member lists stored as
 * JSON. Most keys are wrapped by buildCacheKey. The member-list keys use the raw prefix plus the
 * familyId. getFamilyIds gathers the distinct values stored under the familyId_ prefix.
 */
package com.zenlavex.homemate.model.family;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.FamilyMemberStatisticsBean;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 家庭的缓存配置
 */

public class FamilyPrefs extends SharedPreferencesUtil {

    private static final String KEY_CURRENT_FAMILY_ID = "currentFamilyId";
    private static final String KEY_FAMILY_ID_PREFIX = "familyId_";
    private static final String KEY_DEFAULT_FAMILY_ID_PREFIX = "defaultFamilyId_";
    private static final String KEY_LOAD_FAIL_FAMILY_ID_PREFIX = "loadFailFamilyId_";
    private static final String KEY_FAMILY_LIST_PREFIX = "family_list_";

    /**
     * 所有家庭Id的Key前缀
     *
     * @return 缓存Key前缀
     */
    private static String familyIdPrefix() {
        // saveFamilyId writes its keys as this prefix plus a userId through the same buildCacheKey
        // wrapper, and getFamilyIds reads them back by prefix.
        return buildCacheKey(KEY_FAMILY_ID_PREFIX);
    }

    /**
     * 所有家庭Id的值
     *
     * @return familyIds
     */
    public static List<String> getFamilyIds() {
        List<String> familyIds = new ArrayList<>();
        Map<String, Object> familyIdMap = getAllWithPrefix(familyIdPrefix());
        if (CollectionUtils.isNotEmptyMap(familyIdMap)) {
            for (Map.Entry<String, Object> entry : familyIdMap.entrySet()) {
                Object value = entry.getValue();
                // Non-string values are skipped.
                if (null != value && value instanceof String) {
                    String familyId = (String) value;
                    // Two users who share a family give only one entry. The order follows the
                    // map's iteration.
                    if (!familyIds.contains(familyId)) {
                        familyIds.add(familyId);
                    }
                }
            }
        }
        return familyIds;
    }

    /**
     * 设置当前家庭Id
     *
     * @param familyId 当前家庭Id
     */
    public static void setCurrentFamilyId(String familyId) {
        putString(buildCacheKey(KEY_CURRENT_FAMILY_ID), familyId);
    }

    /**
     * 获取当前家庭Id
     *
     * @return 当前家庭Id
     */
    public static String getCurrentFamilyId() {
        return getString3(buildCacheKey(KEY_CURRENT_FAMILY_ID));
    }

    /**
     * 设置用户的家庭Id
     *
     * @param userId   userId
     * @param familyId familyId
     */
    public static void saveFamilyId(String userId, String familyId) {
        putString(buildCacheKey(KEY_FAMILY_ID_PREFIX + userId), familyId);
    }

    /**
     * 获取用户的家庭Id
     *
     * @param userId userId
     * @return familyId
     */
    public static String getFamilyId(String userId) {
        return getString3(buildCacheKey(KEY_FAMILY_ID_PREFIX + userId));
    }

    /**
     * 缓存家庭成员列表
     *
     * @param familyId familyId
     */
    public static void saveFamilyMembers(String familyId, List<FamilyMemberStatisticsBean> familyMembers) {
        String familyMembersStr = new Gson().toJson(familyMembers);
        // This key is not wrapped by buildCacheKey. Gson writes a null list as the string "null".
        putString(KEY_FAMILY_LIST_PREFIX + familyId, familyMembersStr);
    }

    public static List<FamilyMemberStatisticsBean> getFamilyMembers(String familyId) {
        List<FamilyMemberStatisticsBean> familyMemberList = new ArrayList<>();
        String familyMemberList2Str = getString2(KEY_FAMILY_LIST_PREFIX + familyId, null);
        // A missing key gives an empty list.
        if (familyMemberList2Str == null) {
            return familyMemberList;
        }
        // A stored "null" string makes Gson return null here instead of an empty list.
        familyMemberList = new Gson().fromJson(familyMemberList2Str, new TypeToken<List<FamilyMemberStatisticsBean>>() {
        }.getType());
        return familyMemberList;
    }

    public static void clearFamilyMembers(String familyId) {
        // The removal is asynchronous, so a read right after this call may still see the old list.
        removeKeyAsync(KEY_FAMILY_LIST_PREFIX + familyId);
    }

    /**
     * 用户默认的家庭Id
     *
     * @param userId   userId
     * @param familyId familyId
     */
    public static void saveDefaultFamilyId(String userId, String familyId) {
        MyLogger.kLog().d("Save default family.userId:" + userId + ",familyId:" + familyId);
        putString(buildCacheKey(KEY_DEFAULT_FAMILY_ID_PREFIX + userId), familyId);
    }

    /**
     * 获取用户默认的家庭Id
     *
     * @param userId userId
     * @return familyId
     */
    public static String getDefaultFamilyId(String userId) {
        return getString3(buildCacheKey(KEY_DEFAULT_FAMILY_ID_PREFIX + userId));
    }

    /**
     * 加载失败的familyId
     *
     * @param userId   userId
     * @param familyId familyId
     */
    public static void saveLoadFail(String userId, String familyId, boolean loadFail) {
        putBoolean(loadFailKey(userId, familyId), loadFail);
    }

    public static boolean isLoadFail(String userId, String familyId) {
        // A pair that has never been saved reads as false.
        return getBoolean2(loadFailKey(userId, familyId), false);
    }

    /**
     * 获取加载失败的familyId
     *
     * @param userId   userId
     * @param familyId familyId
     */
    public static String loadFailKey(String userId, String familyId) {
        // familyId comes before userId: family f1 and user u1 give loadFailFamilyId_f1_u1 before
        // wrapping.
        return buildCacheKey(KEY_LOAD_FAIL_FAMILY_ID_PREFIX + familyId + "_" + userId);
    }

    public static void clearLoadFail(String userId, String familyId) {
        removeKeyAsync(loadFailKey(userId, familyId));
    }

    /**
     * 打印用户家庭Id相关的缓存信息
     *
     * @param userId userId
     */
    public static void logFamilyCaches(String userId) {
        // Nothing is logged while context is null.
        if (context != null) {
            // The file name is the literal string shown. The loop logs the entries whose key
            // contains the wrapped familyId_ + userId key.
            Map<String, ?> allFamilyCaches = context.getSharedPreferences("Constant.SPF_NAME", Context.MODE_PRIVATE).getAll();
            StringBuffer stringBuffer = new StringBuffer();
            for (Map.Entry<String, ?> entry : allFamilyCaches.entrySet()) {
                String key = entry.getKey();
                if (!TextUtils.isEmpty(key) && key.contains(buildCacheKey(KEY_FAMILY_ID_PREFIX + userId))) {
                    String value = (String) entry.getValue();
                    stringBuffer.append("key:" + key + ",value:" + value + "\n");
                }
            }
            MyLogger.commLog().e("allFamilyCaches:" + stringBuffer.toString());
        }
    }
}
