/*
 * Singleton that initializes two camera vendor SDKs, EZOpenSDK and Velravik. Each init method
 * first calls its matching check method. The check treats a non-null instance or context as
 * initialized and turns any exception into not initialized. Setup runs only when the check reports
 * false. The Velravik path sets the session to production mode and initializes the video and cloud
 * modules with the developer code. It then sets the thumbnail folder name and the IPCAM support
 * type, and records a success flag in VelravikInitCache.
 */
package com.zenlavex.homemate.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.constant.SupportType;
import com.velravik.video.comm.entity.ApiType;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.Velravik;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.util.VelravikInitCache;
import com.videogo.openapi.EZOpenSDK;

/**
 * 初始化各厂商的sdk管理类
 */
public class CameraInitSDK {
    /** 大拿开发者id */
    public static final String VELRAVIK_CODE = "YOUR_VELRAVIK_CODE";
    /** 单例 */
    private static CameraInitSDK instance = new CameraInitSDK();


    private CameraInitSDK() {
    }

    public static CameraInitSDK getInstance() {
        return instance;
    }

    /**
     * 初始化萤石sdk
     */
    public void initEZOpenSDK(Application application) {
        // Guarded so that a repeated call leaves an already initialized library untouched.
        if (!isEZSDKHadInit()) {
            //萤石sdk的初始化
            EZOpenSDK.initLib(application, Constant.EZ_APP_KEY, "");
        }
    }

    /**
     * 初始化大拿sdk
     */
    public void initVelravikSDK(Context application) {
        // 初始化
        if (!isSDKHadInit()) {
            MyLogger.wlog().i("--Velravik SDK init--");
            //设置debug模式,false为生产环境,true为开发环境
            DanaDevSession.setDebug(false);
            //初始化视频APIs，第三个参数为开发者id
            Velravik.initialize(application, ApiType.VIDEO, VELRAVIK_CODE);
            //初始化云存储APIs
            VelravikCloudModule.init(application, getVelravikBaseActivityCallBack(), ApiType.VIDEO, VELRAVIK_CODE);


            //设置缩略图文件夹路径名
            VelravikCloudModule.setFileMainDir("HomeMate");
            // The returned instance is not kept.
            VelravikCloudModule.getInstance();
            //设置sdk支持类型
            VelravikCloudModule.supportType = SupportType.IPCAM;
            // Runs last, so the flag is saved only if every call above returned without throwing.
            VelravikInitCache.saveVelravikInitFlag();//记录大拿初始化成功
        }
    }

    /**
     * Gives the cloud module a lifecycle callback whose five hooks all do nothing.
     */
    private com.velravik.cloud.activity.base.BaseActivity.OnBaseActivityCallback getVelravikBaseActivityCallBack() {
        com.velravik.cloud.activity.base.BaseActivity.OnBaseActivityCallback onBaseActivityCallback = new com.velravik.cloud.activity.base.BaseActivity.OnBaseActivityCallback() {
            @Override
            public void onResumeCallback(Activity activity) {
            }

            @Override
            public void onPauseCallback(Activity activity) {
            }

            @Override
            public void onStopCallback(Activity activity) {
            }

            @Override
            public void onDestroyCallback(Activity activity) {
            }

            @Override
            public void onCreateCallback(Activity activity) {
            }
        };
        return onBaseActivityCallback;
    }

    /**
     * Velravik having a context is taken as initialized. Any exception from the check reads as not
     * initialized instead of propagating.
     */
    public boolean isSDKHadInit() {
        boolean init = false;
        try {
            if (Velravik.getContext() != null) {
                init = true;
            }
        } catch (Exception e) {
            init = false;
        }

        return init;
    }

    /**
     * Mirrors isSDKHadInit for EZOpenSDK: a non-null getInstance counts as initialized, and any
     * exception counts as not initialized.
     */
    private boolean isEZSDKHadInit() {
        boolean init = false;
        try {
            if (EZOpenSDK.getInstance() != null) {
                init = true;
            }
        } catch (Exception e) {
            init = false;
        }

        return init;
    }

}
