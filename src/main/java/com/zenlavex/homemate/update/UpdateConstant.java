/*
 * Holds the update URLs and the integer codes for update state, version status and remind type. It
 * also builds the app-upgrade query URL from the current app, user and device language.
 */
package com.zenlavex.homemate.update;

import android.content.Context;

import com.zenlavex.homemate.core.UrlManager;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.PhoneUtil;

import java.util.HashMap;
import java.util.Map;

public class UpdateConstant {

    //ZENLAVEX_UPDATE_URL_BASE 固定url
    public static final String ZENLAVEX_UPDATE_URL = UpdateConstant.ZENLAVEX_UPDATE_URL_BASE + "com.zenlavex.homemate.json";
    public static final String ZENLAVEX_UPDATE_URL_BASE = "http://firmware.update-host.example/androidapk/";



    /**
     * Collects six query parameters, turning the version code into text, and lets UrlManager join
     * them onto the fixed upgrade endpoint.
     */
    public static String getUpdateUrl(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("source", Constant.SOURCE);
        params.put("packageName", context.getPackageName());
        params.put("userId", UserCache.getCurrentUserId(context));
        params.put("versionCode", AppTool.getAppVersionCode(context) + "");
        params.put("os", OS.ANDROID);
        params.put("language", PhoneUtil.getLocalLanguage(context));
        String upgradeUrl = "https://api.update-host.example/getAppUpgradeInfo";
        return UrlManager.combinUrlParams(upgradeUrl, params);
    }

    /**
     * Values for the os parameter; getUpdateUrl always sends ANDROID.
     */
    public class OS {
        public static final String ANDROID = "Android";
        public static final String IOS = "iOS";
    }

    public class UpdateState {
        public static final int IDEL = 0;

        public static final int CHECKING = 1;

        public static final int CHECKED = 2;
    }

    public class Status {
        public static final int NEW_VERSION = 1;

        public static final int CANCEL_NEW_VERSION = 2;

    }

    public class RemindType {
        public static final int NORMAL_UPGRADE = 0;

        public static final int FORCE_UPGRADE = 1;
    }


}
