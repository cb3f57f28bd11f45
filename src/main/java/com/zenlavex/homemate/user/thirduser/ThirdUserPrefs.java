package com.zenlavex.homemate.user.thirduser;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.common.ViHomeProApp;

/**
 * 第三方平台授权时保存的服务及页面信息，授权完成启动app时读取
 * <p/>
 * Kept while the user authorizes a partner platform (ThirdPlatformRelationActivity), so the
 * launcher can reopen the relation page when the partner app sends the user back.
 */
public class ThirdUserPrefs {

    private static final String PREFS_NAME = "HomeMateThirdUser";
    private static final String APP_SERVICE_KEY = "appServiceKey";
    private static final String WEB_TITLE_KEY = "webTitle";
    private static final String WEB_URL_KEY = "webUrl";

    private static SharedPreferences prefs() {
        return ViHomeProApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the partner service as JSON (AppService), or null
     */
    public static String getAppServiceKey() {
        return prefs().getString(APP_SERVICE_KEY, null);
    }

    public static void setAppServiceKey(String appServiceJson) {
        prefs().edit().putString(APP_SERVICE_KEY, appServiceJson).apply();
    }

    public static void clearAppServiceKey() {
        prefs().edit().remove(APP_SERVICE_KEY).apply();
    }

    public static String getWebTitle() {
        return prefs().getString(WEB_TITLE_KEY, null);
    }

    public static void setWebTitle(String webTitle) {
        prefs().edit().putString(WEB_TITLE_KEY, webTitle).apply();
    }

    public static void clearWebTitle() {
        prefs().edit().remove(WEB_TITLE_KEY).apply();
    }

    public static String getWebUrl() {
        return prefs().getString(WEB_URL_KEY, null);
    }

    public static void setWebUrl(String webUrl) {
        prefs().edit().putString(WEB_URL_KEY, webUrl).apply();
    }

    public static void clearWebUrl() {
        prefs().edit().remove(WEB_URL_KEY).apply();
    }
}
