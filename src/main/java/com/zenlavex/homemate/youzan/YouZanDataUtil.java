package com.zenlavex.homemate.youzan;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.lang.reflect.Method;

/**
 * Keeps the YouZan mall session in step with the app's account. The mall lives in the optional
 * module com.zenlavex.homemate.youzanlib, reached by name as in ShopFragment; when that module is
 * not in the build, both calls only log.
 */
public class YouZanDataUtil {
    private static final String YOUZAN_UTIL = "com.zenlavex.homemate.youzanlib.YouZanUtil";

    /**
     * 登录有赞：同步当前账号的登录信息
     */
    public static void loginYouZan() {
        invokeYouZanUtil("sync");
    }

    /**
     * 退出有赞
     */
    public static void logoutYouZan() {
        invokeYouZanUtil("logoutYouZan");
    }

    private static void invokeYouZanUtil(String methodName) {
        try {
            Class<?> youZanUtil = Class.forName(YOUZAN_UTIL);
            Method method = youZanUtil.getMethod(methodName);
            method.invoke(null);
        } catch (Exception e) {
            MyLogger.wlog().w("YouZan " + methodName + " not done: " + e);
        }
    }
}
