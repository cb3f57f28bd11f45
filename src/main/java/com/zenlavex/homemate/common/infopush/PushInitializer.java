/*
 * Sets up cloud push for the app. The constructor creates an FCM presenter by reflection, initPush
 * decides whether FCM is used and asks it for a token, and registerPushTokens logs out every
 * stored push token. initPush stops early when the user's data-center id is unknown, and it uses
 * FCM only when the server is not the China LAN server and the Play Services check reports
 * support.
 */
package com.zenlavex.homemate.common.infopush;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.LogoutModel;
import com.zenlavex.homemate.push.fcm.GooglePlayServiceChecker;
import com.zenlavex.homemate.sharedPreferences.AppNamePreferences;
import com.zenlavex.homemate.sharedPreferences.PushTokenPrefs;
import com.zenlavex.homemate.util.AccountUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ReflectUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 初始化云端推送
 */
public class PushInitializer {

    private Application application;
    /**
     * Created from its class name by reflection and only ever driven through ReflectUtil method
     * calls.
     */
    private Object fcmPresenter;
    private boolean thirdPushSupported;

    public PushInitializer(Application application) {
        this.application = application;
        fcmPresenter = ReflectUtil.newInstance(
                "com.zenlavex.homemate.push.fcm.FcmPushPresenter",
                new Class[]{Application.class}, new Object[]{application});
    }


    public void initPush() {
        boolean fcmSupported = false;
        thirdPushSupported = false;
        AppNamePreferences.setAppName(application.getResources().getString(R.string.app_name));
        int currentUserAreaIdc = AccountUtils.getUserIdc(application);
        MyLogger.kLog().d("Current user idc is " + currentUserAreaIdc);
        // -1 means the data-center id could not be read; no push service is set up, and the log
        // asks for a restart.
        if (currentUserAreaIdc == -1) {
            MyLogger.kLog().e("Fail to get current use idc,not support third push,pls restart app.");
            return;
        }
        if(!AccountUtils.isChinaLanServer(application)){
            try {
                // isSupportFcm is looked up as a static method, so invoke passes null as the
                // target; any reflection failure is printed and leaves fcmSupported false.
                Method method = GooglePlayServiceChecker.class.getMethod("isSupportFcm", Context.class);
                fcmSupported = (Boolean) method.invoke(null, application);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            if (fcmSupported) {
                ReflectUtil.invokeMethod(fcmPresenter, "getFcmToken");
            }
        }
    }


    /**
     * 清除之前已经登录的第三方token
     */
    public void registerPushTokens() {
        LogoutModel logoutModel=new LogoutModel() {
            @Override
            public void onLogoutResult(int errorCode, String errorMessage) {
                MyLogger.sLog().d("errorCode:" + errorCode + " errorMessage:" + errorMessage);
            }
        };
        String miuiToken = PushTokenPrefs.getMiuiToken();
        String huaweiToken = PushTokenPrefs.getHuaweiToken();
        String fcmToken=PushTokenPrefs.getFcmToken();
        String regId= CommonUtil2.getDeviceId(application);
        String token=CommonUtil2.getToken(application);
        // The current token is logged out first. Each stored vendor token and the device id are
        // then logged out only when non-empty and different from it, so none is sent again as a
        // copy of token; for example, if fcmToken equals token, only one logout is sent for that
        // value.
        if(!TextUtils.isEmpty(token)){
            logoutModel.logout(token);
        }
        if(!TextUtils.isEmpty(miuiToken)&&!StringUtil2.isEqual(token,miuiToken)){
            logoutModel.logout(miuiToken);
        }
        if(!TextUtils.isEmpty(huaweiToken)&&!StringUtil2.isEqual(token,huaweiToken)){
            logoutModel.logout(huaweiToken);
        }
        if(!TextUtils.isEmpty(fcmToken)&&!StringUtil2.isEqual(token,fcmToken)){
            logoutModel.logout(fcmToken);
        }
        if(!TextUtils.isEmpty(regId)&&!StringUtil2.isEqual(token,regId)){
            logoutModel.logout(regId);
        }
    }

}
