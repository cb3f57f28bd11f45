/*
 * Base of the API classes: holds the shared static context and the SDK start-up calls.
 * initHomeMateSDK must run first, from Application.onCreate, because it replaces the class-load
 * context with the application context. That context is used by the user-name lookup, setDebugMode
 * and startVicenterService. initHomeMateSDK also brings up logging, caches, sockets, the database,
 * reporters, the image cache and the Volley queue.
 */
package com.zenlavex.homemate.api;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.common.client.VolleyRequestQueue;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.LogSwitch;
import com.zenlavex.homemate.common.lib.log.LogcatHelper;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.data.Conf;
import com.zenlavex.homemate.model.OOReport;
import com.zenlavex.homemate.model.PropertyReport;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.socket.UdpMinaSocket;
import com.zenlavex.homemate.util.HMImageUtil;

import java.io.IOException;

/**
 * Zenlavex Api
 */
public class ZenlavexApi {

    /**
     * Initial value taken when the class loads. initHomeMateSDK overwrites it, but subclasses that
     * declare their own context field do not see the change.
     */
    protected static Context context = ViHomeApplication.getContext();

    protected static String getUserName() {
        return UserCache.getCurrentUserName(context);
    }

    /**
     * 1、必须在使用前调用该方法;
     * 2、在Application的onCreate()中调用;
     *
     * @param application Application
     */
    public static void initHomeMateSDK(Application application) {
        if (application == null) {
            throw new NullPointerException("application is null.");
        }
        // Both the application's static context and this field are set before any component below
        // is initialised, since those components are given this context.
        ViHomeApplication.context = application.getApplicationContext();
        context = application.getApplicationContext();
        MyLogger.setContext(context);
        BaseCache.setContext(context);

        long start = System.currentTimeMillis();

        MyLogger.commLog().d();

        //Socket
        MinaSocket.initSocket();
        UdpMinaSocket.initUdpMinaSocket();


        //Init DB
        BaseDao.initDB(context);

        //HMReporter
        OOReport.getInstance(context).ressetContext(context);
        PropertyReport.getInstance(context);

        //Image
        try {
            // checkCallingOrSelfPermission returns 0, PackageManager.PERMISSION_GRANTED, when the
            // permission is held. Only then is the image cache configured; otherwise an error is
            // logged and start-up continues.
            int result = application.checkCallingOrSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
            if (result == 0) {
                HMImageUtil.setImageCacheConfig(context);
            } else {
                MyLogger.kLog().e("Cound not get read SDCard permission");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        //Init Volley
        VolleyRequestQueue.getInstance().init(context);

        // Reports how long initialisation took, measured from the timestamp taken after the
        // contexts were set.
        MyLogger.kLog().i("Cost " + (System.currentTimeMillis() - start) + "ms");

    }

    /**
     * SDK运行模式,开发模式还是产品模式
     *
     * @param isDebug          true为开发模式;false为产品模式
     * @param isCollectSDdkLog 是否收集日志,仅当isDebug为true时有效
     */
    public static void setDebugMode(boolean isDebug, boolean isCollectSDdkLog) {
        Conf.MODE_RELEASE = !isDebug;
        LogSwitch.setPrintLogAtRelease(isDebug);
        if (isDebug) {
            MyLogger.setIsCollectLog(true);
        }
        // Logcat collection starts only when both flags are true; isCollectSDdkLog alone has no
        // effect.
        if (isDebug && isCollectSDdkLog) {
            LogcatHelper.getInstance(context).start();
        }
    }

    /**
     * 启动ViCenterService.
     */
    public static void startVicenterService() {
        Intent intent = new Intent(context, ViCenterService.class);
        // The extras mark this start as coming from the app.
        intent.putExtra("startApp", true);
        intent.putExtra("intentSourcce", "startApp");//Service启动源
        context.startService(intent);
    }

}
