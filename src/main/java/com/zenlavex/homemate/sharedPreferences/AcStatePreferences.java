/*
 * Persists per-device air-conditioner and IR remote data, and looks up country codes, through the
 * key/value helpers inherited from SharedPreferencesUtil. A device's remote data is stored under a
 * key built from the device id, ONE_KEY and the current app language. Each language that received
 * serialized IrData is recorded in a JSON list, so clearDeviceData can remove the copies for all
 * of them. The same remote-data key holds either encoded serialized IrData (saveIrData) or plain
 * "brandId rest" text (saveOneKeyValue), and the reader used must match the writer. AC run state
 * is keyed by hub uid plus device id, while home-screen button settings and the variable/fixed
 * flag are keyed by device id alone. Country codes exist at three levels: inside the current
 * family's position JSON, as a global default, and per hub uid.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.text.TextUtils;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.HMAddress;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.model.ModifyHomeNameRequest;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.socket.EncodeUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.NetworkUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Ac data storage tool class
 */
public class AcStatePreferences extends SharedPreferencesUtil {
    /**
     * Base segment of the remote-data key; buildOneKeyKey joins it with the device id and a
     * language code, and clearDeviceData also removes the form joined with the id alone.
     */
    private static final String ONE_KEY = "all_one_key";
    private static final String AC_SINGLE = "all_one_ac_single";
    private static final String IR_DEVICE_ID = "all_one_ir_device_id";
    private static final String AC_STATE = "all_one_ac_state";

    /**
     * tv power key
     */
    private static final String TV_POWER_KEY = "all_one_tv_power_key";

    private static final String HOME_SHOW = "all_one_home_show";
    private static final String HOME_SHOW_TOP = "all_one_home_show_top";
    private static final String HOME_SHOW_BOTTOM = "all_one_home_show_bottom";

    /**
     * 国家码
     */
    private static final String COUNTRY_CODE = "all_one_country_code";
    private static final String LANGUAGE = "all_one_language";
    private static final String COUNTRY_NAME = "all_one_country_name";

    //清除空调状态
    public static void clearAcState(String uid) {
        // Removes the key built from uid alone; per-device state written by saveAcState lives
        // under uid + "_" + deviceId and is reset by the two-argument overload instead.
        removeKey(concatKey(uid, AC_STATE));
    }

    /**
     * clear device data
     */
    public static void clearDeviceData(String uid) {
        // Removes the bare key form first, then each per-language copy listed under LANGUAGE.
        removeKey(concatKey(uid, ONE_KEY));
        // The language list must be read before its own key is removed at the end, otherwise the
        // per-language copies could no longer be found.
        List<String> list = getLanguageList(uid);
        if (!CollectionUtils.isEmptyCollection(list)) {
            for (int i = 0; i < list.size(); i++) {
                String language = list.get(i);
                // Same key shape as buildOneKeyKey, but for a recorded language rather than the
                // current one, so copies saved while the app ran in another language are removed
                // too.
                removeKey(joinKeys(uid, ONE_KEY, language));
            }
        }
        removeKey(concatKey(uid, LANGUAGE));
    }

    /**
     * remove language
     *
     * @param uid
     * @param language
     */
    private static void removeLanguage(String uid, String language) {
        // getLanguageList returns a fresh list, so the removal only takes effect through the
        // rewrite below; List.remove drops the first match and does nothing when the language is
        // absent, but the list is still rewritten.
        List<String> list = getLanguageList(uid);
        list.remove(language);
        putString(concatKey(uid, LANGUAGE), JsonParser2.getInstance().toJson2(list));
    }

    //获取空调状态
    public static String getAcStateValue(String uid, String deviceId) {
        // Key is built from "uid_deviceId", so the same device under two hubs keeps separate
        // state; missing state reads as "".
        String acStateKey = concatKey(uid + "_" + deviceId, AC_STATE);
        return getString2(acStateKey, "");
    }

    /**
     * 获取国家代码（空值时使用默认）
     *
     * @param seldenoSubId
     * @return
     */
    public static String getCountryCodeOrDefault(String seldenoSubId) {
        // The family value wins; an empty or null result falls back to the global code from
        // saveCountryCode, which may itself be null.
        String countryCode = getFamilyCountryCode(seldenoSubId);
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getDefaultCountryCode();
        }
        return countryCode;
    }

    /**
     * 获取默认国家代码
     *
     * @return
     */
    public static String getDefaultCountryCode() {
        // Global key, not tied to any hub or family; per-hub codes from saveCountry use
        // concatKey(uid, COUNTRY_CODE) instead.
        String defaultKey = getCacheKey(AcStatePreferences.COUNTRY_CODE);
        return getString2(defaultKey, null);
    }

    /**
     * 获取家庭的国家代码
     *
     * @param seldenoSubId
     * @return
     */
    public static String getFamilyCountryCode(String seldenoSubId) {
        // Looks up the currently selected family; its position field holds an HMAddress as JSON.
        Family currentFamily = FamilyDao.getInstance().getByFamilyId(FamilyPrefs.getCurrentFamilyId());
        if (currentFamily != null) {
            String position = currentFamily.getPosition();
            if (!TextUtils.isEmpty(position)) {
                HMAddress hmAddress = JsonParser2.getInstance().fromJson2(position, HMAddress.class);
                MyLogger.wlog().i("位置信息：" + hmAddress);
                if (hmAddress != null) {
                    // Returns whatever the parsed address holds; "" comes only from the no-family,
                    // empty-position or null-parse paths.
                    return hmAddress.getCountryCode();
                }
            }
        }
        return "";
    }

    /**
     * 获取红外遥控器数据
     *
     * @return
     */
    public static IrData getIrData(String deviceId) {
        try {
            // Reads under the current language only, so data saved while another language was
            // active returns null here until it is saved again.
            String key = buildOneKeyKey(deviceId);
            String codeString = getString3(key);
            if (codeString == null) {
                return null;
            }
            // Reverse of saveIrData: text to bytes, EncodeUtil.decode, then Java deserialization
            // into IrData.
            byte[] bytes = codeString.getBytes();
            bytes = EncodeUtil.decode(bytes);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            IrData value = (IrData) objectInputStream.readObject();
            objectInputStream.close();
            byteArrayInputStream.close();
            return value;
        } catch (IOException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * The key depends on the app language at call time; switching language changes which entry
     * every reader and writer here uses.
     */
    private static String buildOneKeyKey(String deviceId) {
        return joinKeys(deviceId, ONE_KEY, CommonUtil2.getLanguageCode(ViHomeApplication.getContext()));
    }

    /**
     * Always returns a new mutable ArrayList, empty when nothing or "" is stored, so callers may
     * add or remove without a null check.
     */
    private static List<String> getLanguageList(String deviceId) {
        String key = concatKey(deviceId, LANGUAGE);
        String languageString = getString2(key, "");
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(languageString)) {
            list.addAll(JsonParser2.getInstance().fromJsonList(languageString, String[].class));
        }
        return list;
    }

    /**
     * get value
     *
     * @param deviceId
     * @return
     */
    public static RemoteCodeInfo getRemoteCodeInfo(String deviceId) {
        // Same key as getIrData, so this parses only entries written as text by saveOneKeyValue.
        String value = getString3(buildOneKeyKey(deviceId));
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // Splits at the last space: "123 abc" gives brandId 123 and "abc"; "12 34 x" hands "12 34"
        // to parseInt, which throws NumberFormatException, and text with no space makes
        // substring(0, -1) throw.
        int brandId = Integer.parseInt(value.substring(0, value.lastIndexOf(" ")));
        String deviceTypeOrCodeList = value.substring(value.lastIndexOf(" ") + 1);
        return new RemoteCodeInfo(brandId, deviceTypeOrCodeList);
    }

    /**
     * 获取首页空调控制最底下按键ID
     *
     * @param acId AC设备ID
     * @return
     */
    public static int getHomeShowBottom(String acId) {
        // 0 when never saved; saveAcSingle(acId, true) also resets it to 0.
        return getInt2(concatKey(acId, HOME_SHOW_BOTTOM), 0);
    }

    /**
     * 获取首页空调控制最顶上按键ID
     *
     * @param acId AC设备ID
     * @return
     */
    public static int getHomeShowTop(String acId) {
        return getInt2(concatKey(acId, HOME_SHOW_TOP), 0);
    }

    /**
     * 获取首页是否显示空调控制按钮
     *
     * @param acId AC设备ID
     * @return true 显示
     */
    public static boolean isHomeShow(String acId) {
        return getBoolean2(concatKey(acId, HOME_SHOW), false);
    }

    /**
     * 获取是否变频空调
     *
     * @param acId AC设备ID
     * @return true 是，false 否
     */
    public static boolean isAcSingle(String acId) {
        // IrData, when present and readable under the current language, decides alone: type 1
        // means true, any other type false, and the stored flag is not consulted.
        IrData irData = getIrData(acId);
        if (irData != null) {
            return irData.type == 1;
        }
        // Fallback flag written by saveAcSingle, false when absent.
        return getBoolean2(concatKey(acId, AC_SINGLE), false);
    }

    //清除空调状态
    public static void clearAcState(String uid, String deviceId) {
        String acStateKey = concatKey(uid + "_" + deviceId, AC_STATE);
        // Writes "" instead of removing, which getAcStateValue reports the same as never saved.
        putString(acStateKey, "");
    }

    //保存空调状态
    public static void saveAcState(String uid, String deviceId, String value) {
        String acStateKey = concatKey(uid + "_" + deviceId, AC_STATE);
        putString(acStateKey, value);
    }

    /**
     * 保存红外遥控器数据
     * @param irData
     * @param deviceId
     */
    public static void saveIrData(IrData irData, String deviceId) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(irData);
            // Serializes, encodes with EncodeUtil and stores the result as a String, the form
            // getIrData turns back with getBytes and decode.
            String codeString = new String(EncodeUtil.encode(byteArrayOutputStream.toByteArray()));
            String key = buildOneKeyKey(deviceId);
            putString(key, codeString);
            objectOutputStream.close();
            byteArrayOutputStream.close();
            // The language is recorded only after the put, so clearDeviceData can later find this
            // copy.
            addLanguage(deviceId);
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the current language is dropped from the list, even if an earlier save
            // under it had succeeded.
            removeLanguage(deviceId, CommonUtil2.getLanguageCode(ViHomeApplication.getContext()));
            MyLogger.commLog().e(e);
        }
    }

    /**
     * add language
     *
     * @param deviceId
     */
    private static void addLanguage(String deviceId) {
        List<String> list = getLanguageList(deviceId);
        String languageCode = CommonUtil2.getLanguageCode(ViHomeApplication.getContext());
        // Duplicates are skipped, but the list is rewritten on every call.
        if (!list.contains(languageCode)) {
            list.add(languageCode);
        }
        putString(concatKey(deviceId, LANGUAGE), JsonParser2.getInstance().toJson2(list));
    }

    /**
     * 保存遥控器的数据
     *
     * @param deviceId 设备ID
     * @param value    遥控器的数据
     */
    public static void saveOneKeyValue(String deviceId, String value) {
        // Shares the key with saveIrData and replaces whatever it held; unlike saveIrData it does
        // not record the language, so clearDeviceData reaches this entry only if that language was
        // recorded earlier.
        String key = buildOneKeyKey(deviceId);
        putString(key, value);
    }

    /**
     * 保存全局国家码
     *
     * @param countryCode
     */
    public static void saveCountryCode(String countryCode) {
        String key = getCacheKey(AcStatePreferences.COUNTRY_CODE);
        putString(key, countryCode);
    }

    /**
     * 同步国家码到账号中心
     *
     * @param familyId
     * @param countryCode
     */
    public static void syncCountryCode(String familyId, final String countryCode, String address) {
        // Without a network the call returns silently, and nothing is saved locally either.
        if (!NetworkUtil.isNetworkAvailable(ViHomeApplication.getContext())) {
            return;
        }
        //更新家庭
        ModifyHomeNameRequest modifyHomeNameRequest = new ModifyHomeNameRequest(ViHomeApplication.getContext()) {
            @Override
            public void onModifyResult(String familyId, long version, int result) {
                // Only result 0 stores the code as the global default; any other result is only
                // logged.
                if (result == 0) {
                    //保存国家码
                    saveCountryCode(countryCode);
                }
                MyLogger.hlog().v("the uid is :" + familyId + ", the result is:" + result);
            }
        };
        // Sends the last logged-in user name, the family id, an empty string, the country code and
        // the address; the outcome arrives later through onModifyResult.
        modifyHomeNameRequest.modifyHome(UserAccountPreferences.getLastLoginUserName(ViHomeApplication.getContext()), familyId, "", countryCode, address);

    }

    /**
     * 保存是否首页是否显示空调控制按钮
     *
     * @param acId          AC设备ID
     * @param top           AC设备控制的最顶上按键ID
     * @param bottom        AC设备控制的最底下按键ID
     * @param isSupportTwin 是否在首页显示
     */
    public static void saveHomeShow(String acId, boolean isSupportTwin, int top, int bottom) {
        // Three separate writes; the boolean comes second in the signature, before top and bottom.
        putBoolean(concatKey(acId, HOME_SHOW), isSupportTwin);
        putInt(concatKey(acId, HOME_SHOW_TOP), top);
        putInt(concatKey(acId, HOME_SHOW_BOTTOM), bottom);
    }

    /**
     * 保存是否变频空调
     *
     * @param acId               AC设备ID
     * @param isSupportVariable . true 变频空调，false 定频空调
     */
    public static void saveAcSingle(String acId, boolean isSupportVariable) {
        // A variable-frequency AC (true) also gets its home-screen controls hidden and reset to 0,
        // 0 before the flag is stored.
        if (isSupportVariable) {
            saveHomeShow(acId, false, 0, 0);
        }

        putBoolean(concatKey(acId, AC_SINGLE), isSupportVariable);
    }

    /**
     * The family's country code for the ir library, or null when none is stored.
     */
    public static String getCountryCode(String seldenoSubId) {
        // Same result as getFamilyCountryCode: "" without a family, a position or a parsed
        // address.
        return getFamilyCountryCode(seldenoSubId);
    }

    //========================= names the callers use for the methods above =========================

    public static String getAcState(String uid, String deviceId) {
        return getAcStateValue(uid, deviceId);
    }


    public static IrData getAcIrData(String deviceId) {
        return getIrData(deviceId);
    }

    /**
     * Drops the device's stored remote data in every language.
     */
    public static void clearIrData(String deviceId) {
        clearDeviceData(deviceId);
    }

    /**
     * Same effect as clearIrData.
     */
    public static void removeIrData(String deviceId) {
        clearDeviceData(deviceId);
    }

    /**
     * The global country code saved by saveCountryCode, or null.
     */
    public static String getSavedCountryCode() {
        return getDefaultCountryCode();
    }

    /**
     * Same value as getSavedCountryCode: the global code, not the family one.
     */
    public static String getCurrentCountryCode() {
        return getDefaultCountryCode();
    }

    public static void setSingleType(String acId, boolean single) {
        // Also resets the home-screen settings when single is true, via saveAcSingle.
        saveAcSingle(acId, single);
    }

    /**
     * Remembers which IR library remote (irDeviceId) the device's stored data belongs to.
     */
    public static void saveIrDeviceId(String deviceId, String irDeviceId) {
        // Keyed by device id alone, independent of the app language.
        putString(concatKey(deviceId, IR_DEVICE_ID), irDeviceId);
    }

    /**
     * The country code saved for one hub (uid) by saveCountry, or "" when none is saved.
     */
    public static String getHubCountryCode(String uid) {
        // Per-hub key, separate from the global COUNTRY_CODE entry read by getDefaultCountryCode.
        return getString2(concatKey(uid, COUNTRY_CODE), "");
    }

    /**
     * Saves the country chosen for one hub (uid): its code and its display name.
     */
    public static void saveCountry(String uid, String countryCode, String countryName) {
        // Two independent writes; the name goes under COUNTRY_NAME beside the code.
        putString(concatKey(uid, COUNTRY_CODE), countryCode);
        putString(concatKey(uid, COUNTRY_NAME), countryName);
    }
}
