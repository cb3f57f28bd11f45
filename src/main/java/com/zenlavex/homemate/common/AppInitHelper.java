package com.zenlavex.homemate.common;

import android.content.Context;

import com.zenlavex.homemate.api.MagicCubeApi;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppSettingDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.skin.SkinManager;

/**
 * App set-up that runs once the user agreed to the privacy terms, before the first screen is
 * skinned.
 */
public class AppInitHelper {

    private static boolean initialized;

    private AppInitHelper() {
    }

    /**
     * Only the first call does the work.
     */
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        Context appContext = context.getApplicationContext();
        MyLogger.setContext(appContext);
        // Title and check colours of this brand; views skinned later read them.
        SkinManager.init(appContext);
        // The IR library signs its requests with the app setting's key: the setting stored at the
        // last start serves until ViCenterService loads the server's.
        AppSetting appSetting = new AppSettingDao().findByFactoryAndPlatform(AppConstants.brandNameMutable, "Android");
        if (appSetting != null) {
            MagicCubeApi.init(appSetting.getXiaoFAuthority(), AppConstants.brandNameMutable);
        }
        MyLogger.kLog().i("App init done.");
    }
}
