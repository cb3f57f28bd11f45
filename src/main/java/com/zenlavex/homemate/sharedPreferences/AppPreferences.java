/*
 * Keeps the app's small persisted settings and flags as static accessors. Most go through the
 * inherited SharedPreferencesUtil helpers such as getBoolean2, getString3, putString and putInt,
 * while the app version record and the selected-light set open the "ViHome_SPF" file directly.
 * Keys are scoped in three ways: some are wrapped by getCacheKey, some start with the current
 * user's id through getUserKeyPrefix (plus a family id in two cases), and the rest are global.
 * Each getter and its setter or add method must build the same key to meet. The two MAC lists are
 * stored as one comma-joined string that the add methods merge and rewrite.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * App首选项数据工具类。
 */
public class AppPreferences extends SharedPreferencesUtil {

    /**
     * Holds the version code written by saveAppData in "ViHome_SPF" and read back by getAppData.
     */
    private static final String appDataKey = "appData";
    //语音设置缓存Key
    private static final String voiceSettingKey = "app_voice_setting";
    //震动设置缓存Key
    private static final String vibrateSettingKey = "app_vibrate_setting";
    //系统通知记录的id
    private static final String systemNoticeLastIdKey = "app_system_notic_last_id";
    //系统通知状态
    private static final String systemNoticeStatusKey = "app_system_notic_status";
    //系统通知id
    private static final String systemNoticeIdKey = "app_system_notic_id";
    //系统通知内容
    private static final String systemNoticeContentKey = "app_system_notic_content";
    //隐私协议是否发生变化
    private static final String launchPrivacyKey = "app_launch_privacy";
    //隐私协议地址
    private static final String privacyPolicyUrlKey = "app_privacy_policy_url";
    //蓝牙权限
    private static final String blePermissionKey = "app_ble_permission";
    //首页背景图片
    private static final String flutterHomeBgPathKey = "flutter_home_bg_path";
    //智能场景页面选中的TABID
    private static final String smartSceneTabSelectKey = "smart_scene_tab_select";
    //记录APP是否首次启动
    private static final String firstUserGuideKey = "app_first_user_guide";
    //记录是否是首次进入快速连接界面
    private static final String firstUseQuickConnKey = "first_use_quick_conn";
    //记录是否已经显示过家庭授权自动转移的提示
    private static final String familyAuthTransferTipKey = "family_auth_transfer_tip";
    //蓝牙开关遮盖层相机权限请求记录
    private static final String cameraPermissionsRequestKey = "camera_permissions_request";
    //蓝牙开关遮盖层附近设备权限请求记录
    private static final String nearbyPermissionRequestKey = "nearby_permission_request";

    //发现界面上次添加设备MAC词
    public static final String discoverDeviceMacListKey = "app_discover_device_mac_list";
    //非个人设备MAC词
    public static final String nonPersonalDeviceMacListKey = "app_non_personal_device_mac_list";
    //上一次登录的标识
    public static final String lastLoginFlagKey = "app_last_Login_flag";

    /**
     * 保存对应的值到SharedPreferences里，判断是否是第一次使用快速连接
     *
     * @param status 状态
     */
    public static void setFirstUseQuickConn(Context context, Boolean status) {
        // The key goes through getCacheKey, the same wrapping that isFirstUseQuickConn reads, so
        // the plain firstUseQuickConnKey would not find the stored value.
        SharedPreferencesUtil.putBoolean(getCacheKey(firstUseQuickConnKey), status);
    }

    /**
     * 从SharedPreferences里获取对应的值，判断是否是第一次使用快速连接
     */
    public static boolean isFirstUseQuickConn() {
        // Passes true as the fallback, so quick connect counts as first use until false has been
        // stored.
        return getBoolean2(getCacheKey(firstUseQuickConnKey), true);
    }

    /**
     * 获取协议地址
     *
     * @return 协议地址
     */
    public static String getPrivacyPolicyUrl() {
        return getString3(privacyPolicyUrlKey);
    }

    /**
     * 设置协议地址
     *
     * @param url 协议地址
     */
    public static void setPrivacyPolicyUrl(String url) {
        putString(privacyPolicyUrlKey, url);
    }

    public static String getSystemNoticeContent() {
        // The content key is global, while the notice id, last id and status below carry the
        // current user's prefix, so one stored content is shared across users.
        return getString2(systemNoticeContentKey, "");
    }

    public static String getSystemNoticeId() {
        // Key example: for user id "42" this reads "42_app_system_notic_id", and setSystemNoticeId
        // writes the same composed key.
        return getString2(getUserKeyPrefix() + systemNoticeIdKey, "");
    }

    public static String getSystemNoticeLastId() {
        return getString2(getUserKeyPrefix() + systemNoticeLastIdKey, "");
    }

    public static boolean isSystemNoticeStatus() {
        return getBoolean2(getUserKeyPrefix() + systemNoticeStatusKey, false);
    }

    /**
     * 获取此前已缓存的appData数据，如果为null则返回-1。
     */
    public static int getAppData(Context pContext) {
        // A null context yields -1, the same value as no record, so callers cannot tell the two
        // apart.
        if (pContext == null) {
            return -1;
        }
        // Opens "ViHome_SPF" directly rather than through the inherited helpers, and saveAppData
        // writes the same file and key.
        SharedPreferences _slfSP = pContext.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return _slfSP.getInt(appDataKey, -1);
    }

    /**
     * 获取震动设置，如果没有记录则返回true。
     */
    public static boolean isVibrateSetting() {
        return getBoolean2(getCacheKey(vibrateSettingKey), true);
    }

    /**
     * 获取语音设置，如果没有记录则返回true。
     */
    public static boolean isVoiceSetting() {
        return getBoolean2(getCacheKey(voiceSettingKey), true);
    }

    /**
     * 获取发现界面上次添加设备MAC词
     *
     * @return 上次添加的设备，如果没有设备则返回空列表
     */
    public static List<String> getDiscoverDeviceMacList() {
        String devices = getString3(discoverDeviceMacListKey);
        // An empty or missing string returns a new mutable list. Otherwise Arrays.asList gives a
        // fixed-size view, on which add throws UnsupportedOperationException, so callers must copy
        // it before growing it. Example: stored "A,B" yields [A, B].
        if (StringUtil2.isEmpty(devices)) {
            return new ArrayList<>();
        }
        return Arrays.asList(devices.split(","));
    }

    /**
     * 从SharedPreferences里获取是否初次显示家庭授权自动转移的提示框
     *
     * @param familyId 家庭ID
     */
    public static boolean isFamilyAuthTransferTip(String familyId) {
        // There is no separator between family id and key, so user "42" and family "f1" give
        // "42_f1family_auth_transfer_tip". A missing record reads as true.
        return getBoolean2(getUserKeyPrefix() + familyId + familyAuthTransferTipKey, true);
    }

    /**
     * @param defaultFlutterHomeBgPath 默认路径
     * @return 媒体库指定的图片路径
     */
    public static String getFlutterHomeBgPath(String defaultFlutterHomeBgPath) {
        // Returns null, not the supplied default, when the inherited context is unset.
        if (context == null) {
            return null;
        }
        String userId = VelravikSharedPrefs.getCurrentUserId(context);
        String familyId = FamilyHelper.getCurrentFamilyId();
        // The key binds the path to both the current user and the current family, e.g. user "42"
        // and family "f1" give "flutter_home_bg_path_42_f1". setFlutterHomeBgPath builds it the
        // same way, so after switching family this reads another path or the default.
        String sharedPrefsKey = flutterHomeBgPathKey + "_" + userId + "_" + familyId;
        return getString2(sharedPrefsKey, defaultFlutterHomeBgPath);
    }

    /**
     * 获取已选择的灯具的id集合
     */
    public static Set<String> getLightSelectLinkType() {
        if (context == null) {
            return null;
        }
        SharedPreferences mPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // Null when nothing has been stored. The set Android returns here must not be modified in
        // place, which is why addLightSelectLinkType copies it.
        return mPreferences.getStringSet("light_select_link_type", null);
    }

    /**
     * 获取上一次登录的标识
     *
     * @return 登录标识，-1.无记录
     */
    public static int getLastLoginFlag() {
        return getInt2(lastLoginFlagKey, -1);
    }


    /**
     * 获取一个long值
     *
     * @param key  保存的key
     * @return 保存的数值，key为空时返回-1
     */
    public static long getLongValue(String key) {
        // An empty key yields -1 without touching storage. A non-empty key is read with getLong3,
        // the counterpart of recordTimestamp.
        if (StringUtil2.isEmpty(key)) {
            return -1;
        }
        return getLong3(key);
    }


    /**
     * 获取非个人设备的MAC地址列表
     *
     * @return 非个人设备的MAC地址列表, 如果没有设备则返回空列表
     */
    public static List<String> getNonPersonalDeviceMacList() {
        String devices = getString3(nonPersonalDeviceMacListKey);
        if (StringUtil2.isEmpty(devices)) {
            return new ArrayList<>();
        }
        return Arrays.asList(devices.split(","));
    }

    /**
     * 获取智能场景TABID
     */
    public static int getSmartSceneTabSelect() {
        // Without the inherited context this answers tab 0, the same as the unstored fallback.
        if (context == null) {
            return 0;
        }
        return getInt2(smartSceneTabSelectKey, 0);
    }

    /**
     * 获取键值前缀
     *
     * @return 键值前缀
     */
    private static String getUserKeyPrefix() {
        // Gives the current user id plus "_". Every per-user key starts with this, so values
        // written under one user id are not read under another.
        String userId = VelravikSharedPrefs.getCurrentUserId(context);
        return userId + "_";
    }

    /**
     * 判断是否首次应用
     *
     * @return true：首次打开 false：非首次
     */
    public static boolean isFirstUserGuide() {
        return getBoolean2(firstUserGuideKey, true);
    }

    /**
     * 隐私协议是否改变，-1：没有记录
     */
    public static int getLaunchPrivacy() {
        return getInt2(launchPrivacyKey, -1);
    }


    /**
     * 保存App相关数据。
     */
    public static void saveAppData(Context pContext) {
        if (pContext == null) {
            return;
        }
        SharedPreferences _slfSP = pContext.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // Records the running version code, writing only when it differs from the cached one. E.g.
        // cached 120 and running 121 stores 121, and a later launch still on 121 writes nothing.
        int _currentAppData = AppUtils.getVersionCode(pContext);
        int _cachedAppData = _slfSP.getInt(appDataKey, -1);
        if (_currentAppData != _cachedAppData) {
            SharedPreferences.Editor editor = _slfSP.edit();
            editor.putInt(appDataKey, _currentAppData);
            // commit blocks until the value is on disk.
            editor.commit();
        }
    }

    /**
     * 添加发现界面上次添加设备MAC词
     *
     * @param macList 要添加的设备MAC地址列表
     */
    public static void addDiscoverDeviceMacList(List<String> macList) {
        if (macList != null && !macList.isEmpty()) {
            // Merges the new addresses with the stored ones and drops duplicates through a
            // HashSet, so order is not kept. Stored "A,B" plus [B, C] becomes A, B and C in set
            // order. A null or empty list writes nothing.
            List<String> mergedList = new ArrayList<>(macList);
            mergedList.addAll(getDiscoverDeviceMacList());
            String result = String.join(",", new HashSet<>(mergedList));
            putString(discoverDeviceMacListKey, result);
        }
    }


    /**
     * 保存是否初次显示家庭授权自动转移的提示框
     *
     * @param familyId 家庭ID
     * @param needShow 是否需要显示提示框
     */
    public static void setFamilyAuthTransferTip(String familyId, boolean needShow) {
        // Same composed key as isFamilyAuthTransferTip, so both calls must pass the same family id
        // under the same logged-in user.
        putBoolean(getUserKeyPrefix() + familyId + familyAuthTransferTipKey, needShow);
    }

    /**
     * @param flutterHomeBgPath 图片路径
     */
    public static void setFlutterHomeBgPath(String flutterHomeBgPath) {
        if (context == null) {
            return;
        }
        String userId = VelravikSharedPrefs.getCurrentUserId(context);
        String familyId = FamilyHelper.getCurrentFamilyId();
        String sharedPrefsKey = flutterHomeBgPathKey + "_" + userId + "_" + familyId;
        putString(sharedPrefsKey, flutterHomeBgPath);
    }


    /**
     * 设置上次登录标识
     *
     * @param loginFlag 登录标识
     */
    public static void setLastLoginFlag(int loginFlag) {
        putInt(lastLoginFlagKey, loginFlag);
    }

    /**
     * 保存时间戳
     *
     * @param key 保存的key
     */
    public static boolean recordTimestamp(String key) {
        // An empty key returns false and writes nothing. Otherwise the current epoch milliseconds
        // are stored and putLong's result is returned, which getLongValue reads back under the
        // same key.
        if (StringUtil2.isEmpty(key)) {
            return false;
        }
        long timestamp = System.currentTimeMillis();
        return putLong(key, timestamp);
    }


    /**
     * 添加非个人设备的MAC地址列表
     *
     * @param macList 要添加的非个人设备的MAC地址列表
     */
    public static void addNonPersonalDeviceMacList(List<String> macList) {
        if (macList != null && !macList.isEmpty()) {
            List<String> mergedList = new ArrayList<>(macList);
            mergedList.addAll(getNonPersonalDeviceMacList());
            // Same merge as addDiscoverDeviceMacList, applied to the non-personal list.
            String result = String.join(",", new HashSet<>(mergedList));
            putString(nonPersonalDeviceMacListKey, result);
        }
    }

    /**
     * 添加已选择的灯具的id
     */
    public static void addLightSelectLinkType(String uid) {
        if (context == null) {
            return;
        }
        Set<String> set = getLightSelectLinkType();
        // The stored set is copied into a fresh HashSet before adding, and a missing or empty one
        // starts a new set. A uid already present leaves the contents unchanged.
        if (CollectionUtils.isEmptyCollection(set)) {
            set = new HashSet<>();
        } else {
            set = new HashSet<>(set);
        }
        set.add(uid);
        SharedPreferences mPreferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putStringSet("light_select_link_type", set);
        editor.commit();
    }

    /**
     * 设置智能场景TABID
     */
    public static void setSmartSceneTabSelect(int smartSceneTabSelect) {
        if (context == null) {
            return;
        }
        // The write is skipped without the inherited context, matching the getter's fallback to 0.
        putInt(smartSceneTabSelectKey, smartSceneTabSelect);
    }

    /**
     * 设置APP是否首次启动
     *
     * @param visible 状态
     */
    public static void setFirstUserGuide(boolean visible) {
        putBoolean(firstUserGuideKey, visible);
    }

    /**
     * 保存隐私协议是否改变
     *
     * @param status 状态
     */
    public static void setLaunchPrivacy(int status) {
        putInt(launchPrivacyKey, status);
    }

    public static void setSystemNoticeContent(String status) {
        putString(systemNoticeContentKey, status);
    }

    public static void setSystemNoticeId(String status) {
        // Uses the user prefix, so each account keeps its own notice id.
        putString(getUserKeyPrefix() + systemNoticeIdKey, status);
    }

    public static void setSystemNoticeLastId(String status) {
        putString(getUserKeyPrefix() + systemNoticeLastIdKey, status);
    }

    public static void setSystemNoticeStatus(Context pContext, boolean status) {
        putBoolean(getUserKeyPrefix() + systemNoticeStatusKey, status);
    }


    /**
     * 保存对应的值到SharedPreferences里
     *
     * @param status 状态
     */
    public static void setVibrateSetting(boolean status) {
        putBoolean(getCacheKey(vibrateSettingKey), status);
    }

    /**
     * 保存对应的值到SharedPreferences里
     *
     * @param status 状态
     */
    public static void setVoiceSetting(boolean status) {
        putBoolean(getCacheKey(voiceSettingKey), status);
    }

    //========================= names the callers use for the settings above =========================

    public static boolean isVibrationEnabled() {
        // These aliases forward to the vibrate and voice settings, so both naming styles read and
        // write the same keys.
        return isVibrateSetting();
    }

    public static boolean isVibrateEnabled() {
        return isVibrateSetting();
    }

    public static void setVibrateEnabled(boolean enabled) {
        setVibrateSetting(enabled);
    }

    public static boolean isSoundEnabled() {
        return isVoiceSetting();
    }

    public static void setSoundEnabled(boolean enabled) {
        setVoiceSetting(enabled);
    }
}
