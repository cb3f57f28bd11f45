/*
 * Holds the shared application context and the startup steps that the other API classes in this
 * package rely on. initApp must run first: it replaces the context captured at class load, passes
 * it to the logger and preferences helpers, opens the database and report managers, and sets up
 * image loading. The debug, server-type and service-start helpers then act on that global state.
 */
package com.zenlavex.homemate.api;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.model.ObtainServerHost;
import com.zenlavex.homemate.model.OOReportManager;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ImageUtils2;

import java.io.IOException;

import log.LogManager;

public class BaseApi {

    /**
     * Set when the class is first initialized and overwritten by initApp. Subclasses read it
     * through inheritance, so calls made before initApp use whatever context the application
     * returned at class load.
     */
    protected static Context appContext = ViHomeApplication.getContext();

    protected static String getUserId() {
        return UserAccountPreferences.getLastLoginUserName(appContext);
    }

    /**
     * APP初始化,在APP初始化时调用
     *
     * @param application
     */
    public static void initApp(Application application) {
        // Fails before any global context is touched, so a null application leaves earlier state
        // unchanged.
        if (application == null) {
            throw new NullPointerException("application is null.");
        }
        // Both copies of the context are set before the helpers below, because each of them is
        // handed appContext.
        ViHomeApplication.context = application.getApplicationContext();
        appContext = application.getApplicationContext();

        MyLogger.setContext(appContext);
        SharedPreferencesUtil.setContext(appContext);
        long currentTime = System.currentTimeMillis();
        MyLogger.commLog().d();
        //初始化数据库
        BaseDao2.getDatabase(appContext);
        // 初始化OO状态报告管理者
        OOReportManager.getInstance2(appContext).setContext(appContext);
        // 初始化属性状态报告管理者
        PropertyReportManager.getInstance(appContext);

        try {
            // Image loading is set up only when reading external storage is permitted. Otherwise
            // the denial is logged and startup continues. An IOException from the loader is
            // printed and does not abort initApp.
            if ((application.checkCallingOrSelfPermission("android.permission.READ_EXTERNAL_STORAGE")
                    == PackageManager.PERMISSION_GRANTED)) {
                ImageUtils2.initImageLoader(appContext);
            } else {
                MyLogger.kLog().e("Cound not get read SDCard permission");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        long cost = (System.currentTimeMillis() - currentTime);
        MyLogger.kLog().i("Cost " + cost + "ms");
    }

    /**
     * 开启debug模式
     *
     * @param isDebug           是否开启debug模式
     * @param isCollectLogInLan 是否开启收集log
     */
    public static void setDebugMode(boolean isDebug, boolean isCollectLogInLan) {
        AppConfig2.isRelease = !isDebug;
        // Only true changes log collection; a later call with false sets release mode but does not
        // switch collection back off.
        if (isDebug) {
            MyLogger.setIsCollectLog(true);
        }
        // LAN log collection needs both flags, so isCollectLogInLan on its own has no effect.
        if (isDebug && isCollectLogInLan) {
            LogManager.getInstance(ViHomeApplication.getContext()).open(isDebug);
        }
    }

    /**
     * 设置服务器类型
     *
     * @param type 服务器类型
     */
    public static void setServerType(ObtainServerHost.ServerType type) {
        ObtainServerHost.serverType = type;
    }

    /**
     * 启动中心服务
     */
    public static void startCenterService() {
        Context context = appContext;
        Intent intent = new Intent(context, ViCenterService.class);
        // Marks the start as an app launch; the extra keys must be spelled exactly as the service
        // reads them.
        intent.putExtra("startApp", true);
        intent.putExtra("intentSourcce", "startApp");
        context.startService(intent);

    }

}
