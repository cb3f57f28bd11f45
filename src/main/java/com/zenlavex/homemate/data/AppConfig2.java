/*
 * Holds app-wide constants and public static switches, and decides whether the user is online and
 * whether cloud services can be used. isOnlineMode reads the user's data-center code through
 * AccountUtils, using the application context. isCloudReady requires three things: the region
 * check, online mode, and either the build check or featureFlagM. canUseCloud only delegates to
 * isCloudReady. The flags are plain static fields that any caller reads and writes directly, so a
 * change made in one place is what every later check in the process sees.
 */
package com.zenlavex.homemate.data;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.AccountUtils;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CommonUtil2;

public class AppConfig2 {

    /** 空字符串 */
    public static final String EMPTY_TEXT = "";

    /** true */
    public static final boolean FLAG_TRUE = true;

    /** false */
    public static final boolean FLAG_FALSE = false;

    public static final int MAX_ITEMS = 40;

    /**
     * 功能开关F
     */
    public static boolean featureFlagF = false;

    /**
     * 功能开关G
     */
    public static boolean featureFlagG = false;

    /**
     * 功能开关H
     * 默认true
     */
    public static boolean featureFlagH = true;

    /**
     * 功能开关I
     * 默认false
     */
    public static boolean featureFlagI = false;

    /**
     * 功能开关J
     */
    public static boolean featureFlagJ = false;


    /**
     * 功能开关K
     */
    public static boolean featureFlagK = false;

    /**
     * 功能开关L
     */
    public static boolean featureFlagL = false;

    /**
     * Has no initializer, so it starts false, as every static boolean does.
     */
    public static boolean sessionFlag;

    /**
     * 数据库加密开关，默认加密(false)
     */
    public static boolean dbEncryptionDisabled = false;


    /**
     * 功能开关M，参与判断云服务是否可用
     */
    public static boolean featureFlagM = false;

    /**
     * 功能开关N
     */
    public static boolean featureFlagN = false;


    /**
     * 模式Flag
     */
    public static class ModeFlags {
        /**
         * 本地: 0
         */
        public static final int ZERO = 0;
        /**
         * 外网: 1
         */
        public static final int ONE = 1;
    }


    /**
     * 根据用户所属数据中心判断是否在线模式
     */
    public static boolean isOnlineMode() {
        // Starts false, so any data-center code outside the three accepted values reports offline.
        boolean online = false;
        int mode = AccountUtils.getUserIdc(ViHomeApplication.getAppContext());
        // Only these three exact codes count as online; every other value, including
        // ModeFlags.ZERO, falls through.
        if (mode == 1 || mode == 902 || mode == 901) {
            online = true;
        }
        return online;
    }


    public static boolean isFeatureEnabled() {
        // Reads featureFlagL directly and applies no other condition.
        return featureFlagL;
    }

    /**
     * 是否可以使用云服务
     * @return
     */
    public static boolean canUseCloud(){
        return isCloudReady();
    }


    /*
       云库服务是否已经准备好
      */
    public static boolean isCloudReady() {
        // The && operators short-circuit from left to right. The account lookup in isOnlineMode
        // runs only after the region check passes, and featureFlagM is read only when the build
        // check is false.
        return CommonUtil2.isChineseOrTaiwan() && isOnlineMode() && (AppUtils.isZhiJiaBuild() || AppConfig2.featureFlagM);
    }

    /**
     * 版本号
     */
    public static class VersionCodes {

        public static final String VERSION_NAME_2_3_0 = "2.3.0";

        public static final int VERSION_2_3_0 = 23000300;

        public static final int VERSION_3_5_3 = 30500300;


        public static final int VERSION_4_0_1 = 40001301;

        public static final int VERSION_4_0_2 = 40000200;

        public static final int VERSION_4_1_2 = 40100200;

        public static final String VERSION_NAME_4_2_0_300 = "4.2.0.300";

        public static final int VERSION_4_9_1 = 40911310;

        public static final int VERSION_5_1_2_303 = 50102303;

        public static final String VERSION_NAME_2_4_0 = "2.4.0";

        public static final String VERSION_NAME_2_5_0 = "2.5.0";
    }

    /**
     * Build switches the screens read: a release build, no tracing, debug views hidden, no test or
     * developer mode. isRelease is set when the app starts.
     */
    public static boolean isRelease = true;
    public static boolean traceEnabled = false;
    public static boolean debugMode = false;
    public static boolean devMode = false;
    public static boolean isTestMode = false;
    public static boolean hideDebugViews = true;
    public static boolean voiceTipDisabled = false;

    /**
     * This build is not the Google Play one.
     */
    public static boolean isGooglePlay() {
        // A constant false, so any branch guarded by this call is never taken in this build.
        return false;
    }
}
