/*
 * Works out the URLs of the user agreement, privacy policy and other legal or information pages
 * for the current brand and language, and opens each in AppWebViewActivity with "webTitle" and
 * "webURL" extras. Most lookups go through getAppSettingLanguage, which reads the record for the
 * brand and device language and falls back to the English record. The keyParam openers parse a
 * JSON string from that record, retry with the "en" record when keyParam is blank, and open
 * nothing when no URL is found. getPrivacyUrl first prefers a URL held in
 * AppConstants.sharedLockObject, and saveAgreedPrivacy saves a language-to-URL map on a pool
 * thread.
 */
package com.zenlavex.homemate.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.RomUtils;
import com.zenlavex.homemate.util.StringUtil2;

import executor2.ThreadPoolManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关协议、网页等跳转逻辑
 */
public class UserProtocolHelper {

    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void openPlaceholder(Activity activity) {
    }

    /**
     * 存储已同意的隐私政策
     */
    public static void saveAgreedPrivacy(UpdateNotifyVo updateNotifyVo) {
        // The DAO read and the preference write run in the task given to ThreadPoolManager, so
        // this method returns before anything is saved.
        ThreadPoolManager.getInstance().submitPool4(() -> {
            AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
            List<AppSettingLanguage> appSettingLanguageList = appSettingLanguageDao.listByFactoryId(AppConstants.brandNameMutable);
            if (CollectionUtils.isNotEmptyCollection(appSettingLanguageList)) {
                Map<String, String> privacyMap = new HashMap<>();

                for (AppSettingLanguage appSettingLanguage : appSettingLanguageList) {
                    String language = appSettingLanguage.getLanguage();
                    String privacyUrl = appSettingLanguage.getPrivacyUrl();

                    // Only the record whose language matches updateNotifyVo takes its URL.
                    // Example: records en→A and zh→B with a notify object for zh carrying C give
                    // {"en":A,"zh":C}, which Gson turns into JSON.
                    if (updateNotifyVo != null && StringUtil2.isEqual(language, updateNotifyVo.getLanguage())) {
                        privacyUrl = updateNotifyVo.getPrivacyUrl();
                    }
                    // If two records share a language, the later one in the list replaces the
                    // earlier entry.
                    privacyMap.put(language, privacyUrl);
                }
                if (CollectionUtils.isNotEmptyMap(privacyMap)) {
                    String json = new Gson().toJson(privacyMap);
                    MyLogger.wlog().i("保存已同意的隐私政策：" + json);
                    AppPreferences.setPrivacyPolicyUrl(json);
                }
            }
        });
    }

    public static AppSettingLanguage getAppSettingLanguage(Context context) {
        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();

        String languageCode = CommonUtil2.getLanguageCode(context);
        // On EMUI a "zh_TW" code is looked up as the "zh" record instead.
        if (RomUtils.isEmuiRom() && languageCode.equals("zh_TW")) {          // EMUI 上 zh_TW 改用 zh
            languageCode = "zh";
        }
        AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(
                AppConstants.brandNameMutable,
                languageCode);
        // When no record exists for the device language, the English code from CommonUtil2 is
        // tried. This can still give null, which every caller checks.
        if (appSettingLanguage == null) {
            appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(
                    AppConstants.brandNameMutable,
                    CommonUtil2.getEnglishCode());
        }
        return appSettingLanguage;
    }

    public static String getUserAgreementUrl(Context context) {
        if (context == null) {
            return null;
        }
        Context appContext = context.getApplicationContext();
        String url = null;
        AppSettingLanguage appSettingLanguage = getAppSettingLanguage(appContext);
        // A missing record or a blank agreement URL is logged and null is returned, so
        // openUserLicense then opens nothing.
        if (appSettingLanguage == null || TextUtils.isEmpty(appSettingLanguage.getAgreementUrl())) {
            MyLogger.kLog().w("找不到用户协议url." + "appSettingLanguage:" + appSettingLanguage);
        } else {
            url = resolveAgreementUrl(appSettingLanguage);
        }
        return url;
    }

    // OEM_BoTon 使用本地 Html 用户协议
    private static String resolveAgreementUrl(AppSettingLanguage appSettingLanguage) {
        // For the "OEM_BoTon" brand a bundled asset page is returned instead of the record's URL.
        // This is only reached when the record has a non-empty agreement URL.
        if ((AppConstants.brandNameMutable).equals("OEM_BoTon")) {
            return "file:///android_asset/user_license.html";
        } else {
            return appSettingLanguage.getAgreementUrl();
        }
    }

    public static String getPrivacyUrl(Context context) {
        if (context == null) {
            return null;
        }
        Context appContext = context.getApplicationContext();
        String url = null;
        // 接口返回的优先使用
        Object notifyObject = AppConstants.sharedLockObject;
        // The URL from the notify object wins only when its language equals the device language
        // code exactly and the URL is non-empty; otherwise the database record is used.
        if (notifyObject != null && notifyObject instanceof UpdateNotifyVo) {
            String language = ((UpdateNotifyVo) notifyObject).getLanguage();
            String privacyUrl = ((UpdateNotifyVo) notifyObject).getPrivacyUrl();
            // The language is compared with the code taken from ViHomeProApp's context, not the
            // context passed in.
            if (!TextUtils.isEmpty(language) && language.equals(CommonUtil2.getLanguageCode(ViHomeProApp.getAppContext()))
                    && !TextUtils.isEmpty(privacyUrl)) {
                MyLogger.commLog().i("使用接口返回来的隐私政策链接：" + notifyObject);
                return privacyUrl;
            }
        }
        AppSettingLanguage appSettingLanguage = getAppSettingLanguage(appContext);
        // The same null-or-blank rule as getUserAgreementUrl, here applied to the record's privacy
        // URL.
        if (appSettingLanguage == null || TextUtils.isEmpty(appSettingLanguage.getPrivacyUrl())) {
            MyLogger.kLog().w("找不到隐私协议url." + "appSettingLanguage:" + appSettingLanguage);
        } else {
            url = resolvePrivacyUrl(appSettingLanguage);
        }
        return url;
    }

    // OEM_BoTon 使用本地 Html 隐私协议
    private static String resolvePrivacyUrl(AppSettingLanguage appSettingLanguage) {
        // As with the agreement, "OEM_BoTon" gets a bundled asset page, reached only when the
        // record has a privacy URL.
        if ((AppConstants.brandNameMutable).equals("OEM_BoTon")) {
            return "file:///android_asset/user_privacy.html";
        } else {
            return appSettingLanguage.getPrivacyUrl();
        }
    }

    public static void openMembershipPage(Context context) {
        Context appContext = context.getApplicationContext();
        getAppSettingLanguage(appContext);

        String url;
        // The page is one of two bundled assets chosen by CommonUtil2.isChinese, not a URL from
        // the database record.
        if (CommonUtil2.isChinese()) {
            url = "file:///android_asset/user_license/zh_membership.html";
        } else {
            url = "file:///android_asset/user_license/en_membership.html";
        }

        Intent intent = new Intent(context, AppWebViewActivity.class);
        intent.putExtra("webTitle", context.getString(R.string.online_music_service_protocol_qq));
        intent.putExtra("webURL", url);
        context.startActivity(intent);
    }

    public static void openYouZanStore(Activity activity) {
        try {
            // The current user's account is looked up to decide which store page to open.
            final String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
            Account account = AccountDao.getInstance().findByUserId(userId);

            // The store activity is loaded by class name. If that class is not present, the
            // ClassNotFoundException below is caught, its stack trace is printed and nothing
            // opens.
            Class<?> aClass = Class.forName("com.zenlavex.homemate.youzanlib.YouZanUserStoreActivity");

            Intent intent = new Intent(activity, aClass);
            // An account with a phone number goes to the coupon page; no account or a blank phone
            // goes to the member center.
            if (account != null && !TextUtils.isEmpty(account.getPhone())) {
                // 领券页地址
                intent.putExtra("webURL", "https://shop.example/wscump/coupon/collection?kdt_id=KDT_ID_PLACEHOLDER");
            } else {
                // 会员中心地址
                intent.putExtra("webURL", "https://shop.example/wscuser/membercenter?kdt_id=KDT_ID_PLACEHOLDER");
            }
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开生物信息说明页，链接取自 keyParam 中的 lock 配置
     */
    public static void openBiologicalInfo(Activity activity) {
        if (activity == null) {
            MyLogger.kLog().w("activity is null");
            return;
        }
        Context appContext = ViHomeProApp.getAppContext();
        AppSettingLanguage appSettingLanguage = getAppSettingLanguage(appContext);
        //后台未配置keyParam链接，就走默认英文keyParam
        if (appSettingLanguage == null || StringUtil2.isEmpty(appSettingLanguage.getKeyParam())) {
            appSettingLanguage = new AppSettingLanguageDao().findByFactoryAndLanguage(AppConstants.brandNameMutable, "en");
        }

        String biologicalUrl = "";
        if (appSettingLanguage != null && !StringUtil2.isEmpty(appSettingLanguage.getKeyParam())) {
            String keyParam = appSettingLanguage.getKeyParam();
            try {
                // keyParam must look like {"lock":{"biologicalInformation":url}}. Malformed JSON
                // or a missing key throws JSONException, which is caught, leaving the URL empty so
                // no page opens.
                JSONObject obj = new JSONObject(keyParam);
                JSONObject lock = obj.getJSONObject("lock");
                biologicalUrl = lock.getString("biologicalInformation");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(biologicalUrl)) {
            Intent intent = new Intent(activity, AppWebViewActivity.class);
            // The 《 and 》 marks are stripped from the resource string before it is used as the
            // page title.
            intent.putExtra("webTitle", appContext.getString(R.string.lock_biologicalInformation).replaceAll("《", "").replaceAll("》", ""));
            intent.putExtra("webURL", biologicalUrl);
            activity.startActivity(intent);
        }
    }

    public static void openPersonalInfoCollection(Activity activity) {
        if (activity == null) {
            MyLogger.kLog().w("activity is null");
            return;
        }
        Context appContext = ViHomeProApp.getAppContext();
        AppSettingLanguage appSettingLanguage = getAppSettingLanguage(appContext);
        //后台未配置keyParam链接，就走默认英文keyParam
        if (appSettingLanguage == null || StringUtil2.isEmpty(appSettingLanguage.getKeyParam())) {
            // Same literal "en" fallback as openBiologicalInfo.
            appSettingLanguage = new AppSettingLanguageDao().findByFactoryAndLanguage(AppConstants.brandNameMutable, "en");
        }

        String personInfoUrl = "";
        if (appSettingLanguage != null && !StringUtil2.isEmpty(appSettingLanguage.getKeyParam())) {
            String keyParam = appSettingLanguage.getKeyParam();
            try {
                JSONObject obj = new JSONObject(keyParam);
                // Reads personalInfo.personalInfoList, with the same JSON failure handling as
                // openBiologicalInfo.
                JSONObject personalInfo = obj.getJSONObject("personalInfo");
                personInfoUrl = personalInfo.getString("personalInfoList");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(personInfoUrl)) {
            Intent intent = new Intent(activity, AppWebViewActivity.class);
            intent.putExtra("webTitle", activity.getString(R.string.personal_information_collection_title));
            intent.putExtra("webURL", personInfoUrl);
            activity.startActivity(intent);
        }
    }

    /**
     * Privacy policy and third-party sharing list (message settings). Reads
     * personalInfo.thirdPartySharedList from keyParam, with the same English fallback and no-op on
     * a missing URL as openPersonalInfoCollection.
     */
    public static void openThirdPartySharedInfo(Activity activity) {
        if (activity == null) {
            MyLogger.kLog().w("activity is null");
            return;
        }
        Context appContext = ViHomeProApp.getAppContext();
        AppSettingLanguage appSettingLanguage = getAppSettingLanguage(appContext);
        //后台未配置keyParam链接，就走默认英文keyParam
        if (appSettingLanguage == null || StringUtil2.isEmpty(appSettingLanguage.getKeyParam())) {
            appSettingLanguage = new AppSettingLanguageDao().findByFactoryAndLanguage(AppConstants.brandNameMutable, "en");
        }
        String sharedInfoUrl = "";
        if (appSettingLanguage != null && !StringUtil2.isEmpty(appSettingLanguage.getKeyParam())) {
            try {
                // Parses keyParam and takes the nested "personalInfo" object in one chained call;
                // any JSONException leaves the URL empty.
                JSONObject personalInfo = new JSONObject(appSettingLanguage.getKeyParam()).getJSONObject("personalInfo");
                sharedInfoUrl = personalInfo.getString("thirdPartySharedList");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(sharedInfoUrl)) {
            Intent intent = new Intent(activity, AppWebViewActivity.class);
            // Uses the same title resource as openSharePersonalInfo even though the URL key
            // differs.
            intent.putExtra("webTitle", activity.getString(R.string.third_party_shared_personal_information_title));
            intent.putExtra("webURL", sharedInfoUrl);
            activity.startActivity(intent);
        }
    }

    public static void openPrivacyPolicy(Activity activity) {
        if (activity == null) {
            MyLogger.kLog().w("activity is null");
            return;
        }
        // Can open either the URL from AppConstants.sharedLockObject or the database one, by the
        // rules in getPrivacyUrl.
        String docUrl = getPrivacyUrl(activity);
        if (!TextUtils.isEmpty(docUrl)) {
            Intent intent = new Intent(activity, AppWebViewActivity.class);
            intent.putExtra("webTitle", activity.getString(R.string.Localizable_Privacy_title));
            intent.putExtra("webURL", docUrl);
            activity.startActivity(intent);
        }
    }

    public static void openSharePersonalInfo(Activity activity) {
        if (activity == null) {
            MyLogger.kLog().w("activity is null");
            return;
        }
        Context appContext = ViHomeProApp.getAppContext();
        AppSettingLanguage appSettingLanguage = getAppSettingLanguage(appContext);
        //后台未配置keyParam链接，就走默认英文keyParam
        if (appSettingLanguage == null || StringUtil2.isEmpty(appSettingLanguage.getKeyParam())) {
            // Same literal "en" fallback as the other keyParam openers.
            appSettingLanguage = new AppSettingLanguageDao().findByFactoryAndLanguage(AppConstants.brandNameMutable, "en");
        }

        String sharePersonInfoUrl = "";
        if (appSettingLanguage != null && !StringUtil2.isEmpty(appSettingLanguage.getKeyParam())) {
            String keyParam = appSettingLanguage.getKeyParam();
            try {
                JSONObject obj = new JSONObject(keyParam);
                JSONObject personalInfo = obj.getJSONObject("personalInfo");
                // Reads personalInfo.sharePersonalInfo; a missing key or bad JSON leaves the URL
                // empty and nothing opens.
                sharePersonInfoUrl = personalInfo.getString("sharePersonalInfo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(sharePersonInfoUrl)) {
            Intent intent = new Intent(activity, AppWebViewActivity.class);
            intent.putExtra("webTitle", activity.getString(R.string.third_party_shared_personal_information_title));
            intent.putExtra("webURL", sharePersonInfoUrl);
            activity.startActivity(intent);
        }
    }

    public static void openUserLicense(Activity activity) {
        if (activity == null) {
            MyLogger.kLog().w("activity is null");
            return;
        }
        // For the "OEM_BoTon" brand this is the bundled asset page from resolveAgreementUrl.
        String docUrl = getUserAgreementUrl(activity);
        if (!TextUtils.isEmpty(docUrl)) {
            Intent intent = new Intent(activity, AppWebViewActivity.class);
            intent.putExtra("webTitle", activity.getString(R.string.localizable_userlicense_title));
            intent.putExtra("webURL", docUrl);
            activity.startActivity(intent);
        }
    }

    /**
     * The music service agreement (QQ Music upgrade page). Reads musicAgreement from keyParam,
     * with the same English fallback and no-op on a missing URL as openThirdPartySharedInfo.
     */
    public static void showMusicAgreement(Activity activity) {
        if (activity == null) {
            MyLogger.kLog().w("activity is null");
            return;
        }
        Context appContext = ViHomeProApp.getAppContext();
        AppSettingLanguage appSettingLanguage = getAppSettingLanguage(appContext);
        if (appSettingLanguage == null || StringUtil2.isEmpty(appSettingLanguage.getKeyParam())) {
            appSettingLanguage = new AppSettingLanguageDao().findByFactoryAndLanguage(AppConstants.brandNameMutable, "en");
        }
        String agreementUrl = "";
        if (appSettingLanguage != null && !StringUtil2.isEmpty(appSettingLanguage.getKeyParam())) {
            try {
                // "musicAgreement" is read from the top level of keyParam, not from a nested
                // object like the other keys.
                agreementUrl = new JSONObject(appSettingLanguage.getKeyParam()).getString("musicAgreement");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(agreementUrl)) {
            Intent intent = new Intent(activity, AppWebViewActivity.class);
            intent.putExtra("webTitle", activity.getString(R.string.qq_music_agreement2));
            intent.putExtra("webURL", agreementUrl);
            activity.startActivity(intent);
        }
    }
}
