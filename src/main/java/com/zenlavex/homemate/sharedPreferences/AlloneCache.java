/*
 * Caches per-device infrared data and related settings, keyed by uid, through the BaseCache
 * helpers. IrData is Java-serialized, Base64-encoded and stored under a key that includes the
 * language from PhoneUtil.getLocalLanguage. A separate JSON array lists every language for which
 * IR data was saved, so deleteIrData can clear each language variant. Other methods store the TV
 * power code, AC state, home-display flag and bounds, the single-AC flag and a country code. The
 * country code comes from the gateway record first and falls back to a local value that the
 * server-backed setter writes only on success.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.text.TextUtils;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.Json;
import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.data.AlloneControlData;
import com.zenlavex.homemate.model.ModifyHomeName;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.PhoneUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.util.Base64;

public class AlloneCache extends BaseCache {
    private static final String ALL_ONE_KEY = "all_one_key";
    private static final String ALL_ONE_LANGUAGE = "all_one_language";
    private static final String ALL_ONE_TV_POWER_KEY = "all_one_tv_power_key";
    private static final String ALL_ONE_AC_STATE = "all_one_ac_state";
    private static final String ALL_ONE_HOME_SHOW = "all_one_home_show";
    private static final String ALL_ONE_AC_SINGLE = "all_one_ac_single";
    private static final String ALL_ONE_HOME_SHOW_TOP = "all_one_home_show_top";
    private static final String ALL_ONE_HOME_SHOW_BOTTOM = "all_one_home_show_bottom";
    private static final String ALL_ONE_COUNTRY_CODE = "all_one_country_code";

    /**
     * Serializes irData with ObjectOutputStream, Base64-encodes the bytes into a string and stores
     * it under the uid's current-language key. On any IOException the current language is removed
     * from the recorded list instead of being added.
     */
    public static void saveIrData(IrData irData, String uid) {
        //使用JDK IO库进行转换
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(irData);
            String irDataStr = new String(Base64.encodeBase64(baos.toByteArray()));
            putString(getIrKey(uid), irDataStr);
            oos.close();
            baos.close();
            // The language is recorded only after putString has run, so the list names only
            // languages whose data was written.
            saveIrLanguage(uid);
        } catch (IOException e) {
            e.printStackTrace();
            deleteIrLanguage(uid, PhoneUtil.getLocalLanguage(ViHomeApplication.getContext()));
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 保存该装置中红外码对应状态的语言
     * @param uid
     *
     */
    private static void saveIrLanguage(String uid) {
        // Read-modify-write of the JSON list. The contains check keeps entries unique, so saving
        // twice in language "x" leaves ["x"], not ["x","x"].
        List<String> languages = getIrLanguages(uid);
        String currentLanguage = PhoneUtil.getLocalLanguage(ViHomeApplication.getContext());
        if (!languages.contains(currentLanguage)) {
            languages.add(currentLanguage);
        }
        putString(AlloneCache.getKey(uid, ALL_ONE_LANGUAGE), Json.get().toJson(languages));
    }

    /**
     * Always returns a new mutable ArrayList, empty when nothing is stored, so callers can add or
     * remove entries and write it back.
     */
    private static List<String> getIrLanguages(String uid) {
        String languages = getString(AlloneCache.getKey(uid, ALL_ONE_LANGUAGE), "");
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(languages)) {
            list.addAll(Json.get().toList(languages, String[].class));
        }
        return list;
    }

    /**
     * Removing a language that is not listed leaves the list unchanged, but it is still written
     * back.
     */
    private static void deleteIrLanguage(String uid, String language) {
        List<String> languages = getIrLanguages(uid);
        languages.remove(language);
        putString(AlloneCache.getKey(uid, ALL_ONE_LANGUAGE), Json.get().toJson(languages));
    }

    /**
     * The key depends on the current language. After a language change, getIrData reads a
     * different entry and returns null until data is saved in that language.
     */
    private static String getIrKey(String uid) {
        return getKey(uid, ALL_ONE_KEY, PhoneUtil.getLocalLanguage(ViHomeApplication.getContext()));
    }

    /**
     * Reverses saveIrData. Returns null when nothing is stored for the current language, or when
     * decoding fails with IOException or ClassNotFoundException; both failures are logged.
     */
    public static IrData getIrData(String uid) {
        try {
            String irDataStr = getString(getIrKey(uid));
            // Only null returns early. An empty string goes on to decoding, where
            // ObjectInputStream finds no stream header and throws an IOException that is caught
            // below.
            if (irDataStr == null) return null;
            byte[] base64Bytes = Base64.decodeBase64(irDataStr.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            IrData data = (IrData) ois.readObject();
            ois.close();
            bais.close();
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

        return null;
    }

    public static void saveTvPower(String uid, String data) {
        putString(AlloneCache.getKey(uid, ALL_ONE_TV_POWER_KEY), data);
    }

    /**
     * Expects "<freq> <pulse>", split at the last space; for example "38000 100,200" gives freq
     * 38000 and pulse data "100,200". This reads the TV power key that saveTvPower writes.
     */
    public static AlloneControlData getTvPower(String uid) {
        String data = getString(AlloneCache.getKey(uid, ALL_ONE_TV_POWER_KEY));
        AlloneControlData controlData;
        if (TextUtils.isEmpty(data)) {
            controlData = null;
        } else {
            // Everything before the last space must parse as an int, or parseInt throws
            // NumberFormatException. A string with no space makes lastIndexOf return -1, and
            // substring then throws.
            int freq = Integer.parseInt(data.substring(0, data.lastIndexOf(" ")));
            String pluseData = data.substring(data.lastIndexOf(" ") + 1);
            controlData = new AlloneControlData(freq, pluseData);
        }
        return controlData;
    }

    /**
     * Stores an empty string, which getAcState cannot tell apart from an absent key because its
     * default is also "". delAcState removes the key instead.
     */
    public static void saveAcState(String uid) {
        putString(AlloneCache.getKey(uid, ALL_ONE_AC_STATE), "");
    }

    public static void saveAcState(String uid, String states) {
        putString(AlloneCache.getKey(uid, ALL_ONE_AC_STATE), states);
    }

    public static void delAcState(String uid) {
        clear(AlloneCache.getKey(uid, ALL_ONE_AC_STATE));
    }

    public static String getAcState(String uid) {
        return getString(AlloneCache.getKey(uid, ALL_ONE_AC_STATE), "");
    }

    /**
     * Clears the language-free key, then every language-specific IR key in the list, and finally
     * the list itself. The list has to be read before its own key is cleared.
     */
    public static void deleteIrData(String uid) {
        clear(AlloneCache.getKey(uid, ALL_ONE_KEY));
        List<String> languages = getIrLanguages(uid);
        if (!CollectionUtils.isEmpty(languages)) {
            for (int i = 0; i < languages.size(); i++) {
                clear(getKey(uid, ALL_ONE_KEY, languages.get(i)));
            }
        }
        clear(AlloneCache.getKey(uid, ALL_ONE_LANGUAGE));
    }

    public static boolean isHomeShow(String uid) {
        return getBoolean(AlloneCache.getKey(uid, ALL_ONE_HOME_SHOW), false);
    }

    /**
     * All three values are written together. The top and bottom bounds are read back by getViewTop
     * and getViewBottom, each defaulting to 0.
     */
    public static void setHomeShow(String uid, boolean isShow, int top, int bottom) {
        putBoolean(AlloneCache.getKey(uid, ALL_ONE_HOME_SHOW), isShow);
        putInt(AlloneCache.getKey(uid, ALL_ONE_HOME_SHOW_TOP), top);
        putInt(AlloneCache.getKey(uid, ALL_ONE_HOME_SHOW_BOTTOM), bottom);
    }

    public static int getViewTop(String uid) {
        return getInt(AlloneCache.getKey(uid, ALL_ONE_HOME_SHOW_TOP), 0);
    }

    public static int getViewBottom(String uid) {
        return getInt(AlloneCache.getKey(uid, ALL_ONE_HOME_SHOW_BOTTOM), 0);
    }

    /**
     * 是否是空调单一
     * @param uid
     */
    public static boolean isSingleAc(String uid) {
        // When IrData decodes for the current language, its type alone decides (true exactly when
        // type is 1). The stored flag is consulted only when getIrData returns null.
        boolean isSingle;
        IrData irData = getIrData(uid);
        if (irData != null) {
            isSingle = irData.type == 1;
        } else {
            isSingle = getBoolean(getKey(uid, ALL_ONE_AC_SINGLE), false);
        }
        return isSingle;
    }

    /**
     * Turning single on also switches home display off and resets both bounds to 0. Turning it off
     * leaves the home-display settings untouched.
     */
    public static void setSingleAc(String uid, boolean isSingle) {
        if (isSingle) {
            setHomeShow(uid, false, 0, 0);
        }
        putBoolean(getKey(uid, ALL_ONE_AC_SINGLE), isSingle);
    }

    /**
     * Returns "" when no gateway row exists for the uid. Otherwise it returns the gateway's value,
     * which may itself be null or empty.
     */
    public static String getCountryCodeServer(String uid) {
        String countryCode = "";
        Gateway gateway = GatewayDao.getInstance().selGatewayByUid(uid);
        if (gateway != null) {
            countryCode = gateway.getCountryCode();//获取网关国家码
            if ("中国".equals(countryCode)) {//默认将中国转化为CN
                MyLogger.hlog().d("默认将中国转化为CN");
                countryCode = "CN";
            }
        }
        return countryCode;
    }

    /**
     * Stored under one key that does not include a uid, so a single value is shared by all
     * devices. Returns null when never set.
     */
    public static String getCountryCodeLocal() {
        return getString(getKey(ALL_ONE_COUNTRY_CODE), null);
    }

    /**
     * The gateway value wins. The local value is used only when the gateway value is null or
     * empty, and the result can still be null.
     */
    public static String getCountryCode(String uid) {
        String countryCode = getCountryCodeServer(uid);
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getCountryCodeLocal();
        }
        return countryCode;
    }

    public static void setCountryCode(String countryCode) {
        putString(getKey(ALL_ONE_COUNTRY_CODE), countryCode);
    }

    /**
     * Does nothing when the network is unavailable. Otherwise it sends the update with an empty
     * name. The local country code is saved only when the callback reports result 0, so a failed
     * request keeps the previous local value.
     */
    public static void setCountryCode(String uid, String countryCode, String country) {
        if (NetUtil.isNetworkEnable(ViHomeApplication.getContext())) {
            ModifyHomeName modifyHomeName = new ModifyHomeName(ViHomeApplication.getContext()) {

                @Override
                public void onModifyHomeNameResult(String uid, long serial, int result) {
                    if (result == 0) {
                        AlloneCache.setCountryCode(countryCode);
                    }
                    MyLogger.hlog().v("the uid is :" + uid + ", the result is:" + result);
                }
            };
            modifyHomeName.startModifyHomeName(UserCache.getCurrentUserName(ViHomeApplication.getContext()), uid, "", countryCode, country);
        }
    }
}
