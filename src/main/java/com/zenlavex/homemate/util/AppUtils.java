/*
 * Gathers static helpers that answer questions about the running app and device, and that trigger
 * a few app-wide actions. Package data comes from PackageManager, and failed lookups come back as
 * -1, an empty string, null or false instead of exceptions. Every installed-app check goes through
 * isAppInstalled. The background-duration checks read the last background time, in seconds, from
 * BackgroundTimePrefs and compare it with the wall clock. Other helpers hand work off through
 * EventBus MainEvent posts or "viCenter_action" broadcasts. generateSerial is the only
 * synchronized member; it locks on the class while drawing serials that SerialSendRecorder has not
 * recorded.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.model.login.LoginManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenlavex.homemate.application.ForegroundDetector;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.serial.SerialSendRecorder;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.sharedPreferences.BackgroundTimePrefs;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * 跟App相关的工具函数
 */
public class AppUtils {

    public static final int MAGIC_NUMBER = 40912200;

    /**
     * 获取版本号
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // When the app's own package is not found, the exception is only logged and the method
        // returns -1. isNewVersion compares the stored value against this result.
        if (packageInfo != null) {
            return packageInfo.versionCode;
        } else {
            return -1;
        }
    }

    /**
     * 获取指定包名App的版本号
     *
     * @param context
     * @param packageName
     * @return 未安装时返回-1
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // -1 means the package is not installed (the NameNotFoundException caught above). Any
        // other exception from the package manager still propagates to the caller.
        if (packageInfo != null) {
            return packageInfo.versionCode;
        } else {
            return -1;
        }
    }

    /**
     * 判断是否是第一次启动App
     *
     * @return
     */
    public static boolean isFirstRun(Context context) {
        // A value of -1 from AppPreferences.getAppData is taken to mean nothing has been stored
        // yet. shouldShowGuide builds on this.
        return AppPreferences.getAppData(context) == -1;
    }

    /**
     * 保存的版本号是否小于当前版本号
     *
     * @param context
     * @return
     */
    public static boolean isNewVersion(Context context) {
        // True when the stored value is below the current versionCode, e.g. stored 120 with 121
        // installed. On a first run the stored -1 is below any real version code, so the result is
        // also true. If the version lookup fails it returns -1, and a stored -1 then gives false
        // because -1 < -1 is false.
        return AppPreferences.getAppData(context) < getVersionCode(context);
    }

    /**
     * 系统是否支持通知渠道（Android 8.0 及以上）
     */
    public static boolean isSupported() {
        // Build.VERSION_CODES.O is API 26, and every newer release also passes.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * 判断某个Service服务是否在运行
     *
     * @param cxt         当前上下文
     * @param serviceName 要检查的服务名称
     * @return true-在运行，false-没有运行或运行异常
     */
    public static boolean isServiceRunning2(Context cxt, String serviceName) {
        // A null context or an empty name is logged and reported as not running, rather than
        // throwing.
        if (cxt == null || TextUtils.isEmpty(serviceName)) {
            MyLogger.commLog().e("isServiceRunning()-context:" + cxt + ",serviceName:" + serviceName);
            return false;
        }
        boolean isRunning = false;
        ActivityManager myManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        // Passing Integer.MAX_VALUE asks for the full list instead of a capped number of entries.
        List<ActivityManager.RunningServiceInfo> services = myManager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        int size = services.size();
        try {
            for (int i = 0; i < size; i++) {
                // The match is an exact, case-sensitive comparison with the service's fully
                // qualified class name, so a simple class name never matches.
                if (services.get(i).service.getClassName().toString().equals(serviceName)) {
                    isRunning = true;
                    break;
                }
            }
            // The list is cleared after the scan. If the scan throws, the exception is logged and
            // whatever isRunning held at that point is returned.
            services.clear();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

        return isRunning;
    }

    public static boolean isAppInForeground2(Context context) {
        boolean appOnForeground = false;
        // The context argument is not used; the answer comes entirely from the ForegroundDetector
        // singleton.
        appOnForeground = ForegroundDetector.get().isAppInForeground();
        MyLogger.kLog().d("App is on foreground :" + appOnForeground);
        return appOnForeground;
    }

    public static boolean isMainAppPackage(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        if (packageName != null) {
            // Compares the application package name with the main app's id, ignoring case. A null
            // package name yields false.
            return packageName.equalsIgnoreCase("com.zenlavex.homemate");
        }
        return false;
    }

    /**
     * 判断Activity是否位于栈顶
     *
     * @param context
     * @param className activity的类名
     * @return
     */
    public static boolean isActivityOnTop(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top activity of the single most recent task is examined. An activity lower in
        // that stack, or in another task, gives false.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

        if (taskInfo != null && taskInfo.size() > 0) {
            ComponentName componentInfo = taskInfo.get(0).topActivity;

            MyLogger.commLog().d("isForeground() - 顶层类名：" + componentInfo.getClassName() + " 当前类名：" + className);// 顶层类名与你的界面的类名

            // The comparison uses fully qualified class names and must match exactly.
            if (className.equals(componentInfo.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * from app 后台(脱离到后台)到达 app 前台时,是否需要立刻发送心跳包给服务器
     *
     * @return true-需要;  false-不需要
     */
    public static boolean isHeartbeatRequiredOnForeground() {
        boolean heartbeatRequired = false;
        Context context = ViHomeApplication.getAppContext();
        // The stored background time is in seconds. Zero or a negative value means it was never
        // recorded, and the method then returns false.
        final long bgTime = BackgroundTimePrefs.getLastBackgroundTime(context);
        if (bgTime > 0) {
            final long ntpTime = System.currentTimeMillis() / 1000;
            final long dTime = ntpTime - bgTime;
            MyLogger.commLog().d("isHeartbeatWhenAppToForeground()-dTime:" + dTime + "s,bgTime:" + bgTime + "s");
            // dTime is in seconds, so the test means strictly more than 300 s. Going to the
            // background at 1000 and returning at 1301 gives dTime 301 and true; exactly 300 s
            // gives false.
            if (dTime * 1000 > 300000L) {
                heartbeatRequired = true;
            }
        }

        return heartbeatRequired;
    }

    public static void stopCenterService(Context context) {
        // A null context is ignored without logging.
        if (context == null) {
            return;
        }
        context.stopService(new Intent(context, ViCenterService.class));
    }

    /**
     * @return true-超过半小时, false-没超过半小时, 或者bgTime无效/未设置
     */
    public static boolean isAppInBackgroundLongTime() {
        boolean isInBgLongTime = false;
        Context context = ViHomeApplication.getAppContext();
        final long bgTime = BackgroundTimePrefs.getLastBackgroundTime(context);
        // Uses the same seconds-based clock as isHeartbeatRequiredOnForeground, but the 30-minute
        // threshold is inclusive: 1800 s in the background already counts, 1799 s does not.
        if (bgTime > 0) {
            final long ntpTime = System.currentTimeMillis() / 1000;
            final long dTime = ntpTime - bgTime;
            MyLogger.commLog().d("app在后台停留时间:" + dTime + "s,"
                    + "app上一次回到后台的时间:" + bgTime + "s");
            if (dTime >= 30 * 60) { // 单位: 秒
                isInBgLongTime = true;
            }
        }

        return isInBgLongTime;
    }

    /**
     * 系统是否处于低内存状态
     *
     * @param context
     * @return
     */
    public static boolean isLowMemory(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            // getMemoryInfo fills the MemoryInfo object in place, and lowMemory is the system's
            // own verdict. Any failure, including a null context, is reported as not low.
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.lowMemory;
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return false;
        }
    }

    /**
     * 退出App,返回主界面.
     *
     * @param context
     */
    public static void exitApp(Context context) {
        MyLogger.commLog().d();
        if (context != null) {
            // Only sends the broadcast with the doubleClickExitApp extra; whoever receives
            // viCenter_action decides what happens next. A null context sends nothing.
            Intent intent = new Intent("viCenter_action");
            intent.putExtra("doubleClickExitApp", true);
            BroadcastUtils.sendBroadcast(context, intent);
        }
    }

    public static void postMainEventNine() {
        EventBus.getDefault().post(new MainEvent(9));
    }

    public static String getMemoryInfo(Context context) {
        // Each figure is converted from bytes to megabytes (divided by 1024 × 1024) as a float,
        // e.g. 268435456 bytes becomes 256.0.
        float maxLong = (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024));
        float totalMemory = (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024));
        float freeMemory = (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));
        StringBuffer sb = new StringBuffer();
        sb.append("maxMemory:").append(maxLong);
        sb.append("totalMemory:").append(totalMemory);
        // The three entries are appended with no separator between them, giving text such as
        // "maxMemory:256.0totalMemory:…".
        sb.append("freeMemory:").append(freeMemory);
        return sb.toString();
    }

    /**
     * 获取App签名的SHA1值,以冒号分隔的大写十六进制字符串
     *
     * @param context
     * @return 获取失败时返回null
     */
    public static String getSignatureSha1(Context context) {
        try {
            // Only the first signature of the package is hashed.
            byte[] signature = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signature);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xff maps a negative byte into 0..255, so -1 becomes 255 and then
                // "FF". A one-digit result gets a leading zero, so every byte takes exactly two
                // characters.
                String hex = Integer.toHexString(digest[i] & 0xff).toUpperCase(Locale.US);
                if (hex.length() == 1) {
                    sb.append("0");
                }
                sb.append(hex);
                sb.append(":");
            }
            String result = sb.toString();
            // Drops the trailing colon, so a 20-byte SHA-1 digest yields 59 characters: 20 pairs
            // plus 19 colons.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only after one of the two caught exceptions; any other exception propagates.
        return null;
    }

    /**
     * 判断App是否已经安装
     *
     * @param context
     * @param packageName com.zenlavex.homemate
     * @return
     */
    public static boolean isAppInstalled(Context context, final String packageName) {
        PackageInfo info = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flags 0 requests basic info only; all that matters is whether a PackageInfo comes
            // back.
            info = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            MyLogger.kLog().w("Phone not install " + packageName);
        } catch (final Exception e) {
            MyLogger.commLog().e(e);
        } catch (Error e) {
            // Errors are caught as well, so any Throwable from the lookup ends in false rather
            // than failing.
            e.printStackTrace();
        }
        return info != null;
    }

    /**
     * 手机是否安装qq
     *
     * @param context
     * @return
     */
    public static boolean isQqInstalled(Context context) {
        // This method and the five similar checks below are thin wrappers over isAppInstalled with
        // a fixed package name, and the same false-on-any-failure rule applies to each.
        return isAppInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * 手机是否安装微信
     *
     * @param context
     * @return
     */
    public static boolean isWechatInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    /**
     * 手机是否安装微博
     *
     * @param context
     * @return
     */
    public static boolean isWeiboInstalled(Context context) {
        return isAppInstalled(context, "com.sina.weibo");
    }

    /**
     * 手机是否安装支付宝app
     *
     * @param context
     * @return
     */
    public static boolean isAlipayInstalled(Context context) {
        return isAppInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isAilabsInstalled(Context context) {
        return isAppInstalled(context, "com.alibaba.ailabs.tg");
    }

    /**
     * 判断是否安装视科app
     *
     * @param context
     * @return
     */
    public static boolean isCyberwayInstalled(Context context) {
        return isAppInstalled(context, "cn.net.cyberway");
    }

    /**
     * 是否没有有效的登录
     *
     * @param context
     * @return context为null或没有有效登录->true
     */
    public static boolean isNotConnected(Context context) {
        // A null context counts as not connected, so shouldKillProcess also answers true for it.
        if (context == null) {
            return true;
        }

        if (LoginSessionManager.getInstance(context).hasValidLogin()) {
            return false;
        }

        return true;
    }

    /**
     * 双击退出app时是否直接结束进程: 没有有效登录时结束, 同MainActivity双击退出.
     *
     * @param context
     * @return 没有有效登录->true
     */
    public static boolean shouldKillProcess(Context context) {
        return isNotConnected(context);
    }

    /**
     * 是否需要显现引导: 非第一次启动且启动隐私标志为默认值.
     *
     * @param context
     * @return true表示需要显现引导.
     */
    public static boolean shouldShowGuide(Context context) {
        int flag = AppPreferences.getLaunchPrivacy();
        boolean isFirstRun = isFirstRun(context);
        // Both conditions are needed. On a first run no guide is shown even when the flag is 0,
        // and any non-zero privacy flag suppresses the guide.
        return !isFirstRun && flag == 0;
    }

    /**
     * 验证码是否有效(非空且长度为4)
     */
    public static boolean isAuthCodeValid(final String authCode) {
        MyLogger.commLog().d("isAuthCodeOk authCode length:" + authCode.length());
        // The length must be exactly 4, so "1234" passes while "123" and "12345" fail.
        if (StringUtil2.isBlankText(authCode) || authCode.length() != 4) {
            return false;
        }
        return true;
    }

    public static void notifyMainToLogin() {
        MyLogger.kLog().d("Notice MainActivity go to LoginActivity");
        EventBus.getDefault().post(new MainEvent(true));
    }

    /**
     * 获取版本名称
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // A null PackageManager leaves packageInfo null, which ends in an empty string, the
            // same as a failed lookup.
            if (packageManager != null) {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    /**
     * 获取应用名称
     *
     * @param context
     * @return 获取失败时返回默认厂商
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            // Any exception here, including one from the cast of the label to String, returns the
            // brand name from AppConstants.
            return (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(),
                    0));
        } catch (Exception e) {
            return AppConstants.brandNameMutable;
        }
    }

    /**
     * 初始化数据库.
     *
     * @param context
     */
    public static void initDatabase(Context context) {
        // Passes the application context, not the given one, to BaseDao2.getDatabase; the returned
        // value is not used.
        BaseDao2.getDatabase(context.getApplicationContext());
    }

    public static void postMainEventTen() {
        EventBus.getDefault().post(new MainEvent(10));

    }

    public static String getEmptyString() {
        return "";
    }

    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        String str = uuid.toString();
        // Splitting on "-" and joining the parts removes the four hyphens of the standard UUID
        // text, leaving 32 hex characters.
        String[] split = str.split("-");
        StringBuffer stringBuffer = new StringBuffer();
        for (String str1 : split) {
            stringBuffer.append(str1);
        }
        return stringBuffer.toString();
    }

    public static boolean isPkValue(String pp) {
        String pkType = "pk";
        // Because equals is called on the literal, a null argument returns false instead of
        // throwing.
        return pkType.equals(pp);
    }


    /**
     * 仅局域网模式: hubs are then reached over the LAN only. Stored as "local_only" in ViHome_SPF;
     * off by default and without a context.
     */
    public static boolean isLocalOnlyEnabled() {
        Context context = ViHomeApplication.getAppContext();
        // Reads the flag directly from the ViHome_SPF file instead of going through
        // AppPreferences.
        return context != null && context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getBoolean("local_only", false);
    }

    public static boolean isZhiJiaBuild() {
        return StringUtil2.isBrandMatch("ZhiJia365", AppConstants.brandNameMutable);
    }

    /**
     * 将字节数组的CRC32值以 8 位十六进制字符串返回, 如: 29CF399D.
     *
     * @param bytes 字节数组
     * @return 8 位十六进制字符串, 如: 29CF399D. 注意所有字母以大写形式返回, 输入参数为null时返回null
     */
    public static String getCrc32Hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        CRC32 crc32 = new CRC32();
        crc32.update(bytes);
        // getValue holds an unsigned 32-bit value in a long, so the hex text never exceeds 8
        // digits. Shorter results are left-padded with zeros, e.g. 0x1A2B becomes "00001A2B".
        String hex = Long.toHexString(crc32.getValue()).toUpperCase();
        StringBuffer sb = new StringBuffer();
        final int appendZeroNum = 8 - hex.length();
        for (int i = 0; i < appendZeroNum; i++) {
            sb.append("0");
        }
        sb.append(hex);
        return sb.toString();
    }

    /**
     * 获取默认厂商
     *
     * @return
     */
    public static String getDefaultValue(Context context) {
        // The context parameter is not used.
        return AppConstants.brandNameMutable;
    }

    /**
     * 获取默认小写厂商
     *
     * @return
     */
    public static String getLowerCaseValue() {
        return AppConstants.brandNameMutable.toLowerCase();
    }

    public static void requestFamilyInfo(Context context) {
        if (context != null) {
            // Sends getUserFamilyInfo on the same viCenter_action broadcast that exitApp uses. A
            // null context only logs a warning.
            Intent intent = new Intent("viCenter_action");
            intent.putExtra("getUserFamilyInfo", true);
            BroadcastUtils.sendBroadcast(context, intent);
        } else {
            MyLogger.kLog().w("context is null.");
        }
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static int[] getScreenSize(Activity activity) {
        int[] screenSize = new int[2];
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills metrics from the default display of the activity's window. Index 0 of the result
        // is the width and index 1 the height, both in pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenSize[0] = metrics.widthPixels;
        screenSize[1] = metrics.heightPixels;
        return screenSize;
    }

    /**
     * Return a Serial id
     *
     * @return
     */
    public synchronized static long generateSerial() {
        // Draws up to five random serials, sleeping 1 ms before each draw, and stops at the first
        // one SerialSendRecorder has not recorded. If all five have been recorded, the fifth is
        // returned anyway.
        long serial = 0;
        SerialSendRecorder sendRecorder = SerialSendRecorder.getInstance();
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
            // Math.random() lies in [0, 1), so the value before the cast lies in [1,
            // Integer.MAX_VALUE + 1). The int cast keeps it within 1..Integer.MAX_VALUE; for
            // example 0.5 gives 1073741824.
            serial = (int) (Integer.MAX_VALUE * Math.random() + 1);
            if (!sendRecorder.containsSendSerial(serial)) { // 不包含这个serial
                break;
            }
            MyLogger.commLog().e("getSerial()-3min内使用过serial:" + serial);
        }
        return serial;
    }

    public static String getProcessName() {
        try {
            // /proc/<pid>/cmdline holds the process name. readLine takes the first line, trim
            // strips the trailing NUL characters, and any failure returns null.
            File file = new File("/proc/" + android.os.Process.myPid() + "/"
                    + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 是否Google play市场
     *
     * @return
     */
    public static boolean isGooglePlay() {
        return true;
    }

    public static void goToHomeScreen(Context context) {
        try {
            // ACTION_MAIN with CATEGORY_HOME opens the launcher. Failures, such as a context that
            // cannot start the activity, are only logged.
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(homeIntent);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * MIX PAD适配
     */
    public static boolean isMixPadDevice() {
        return StringUtil2.isBrandMatch("MixPad", AppConstants.brandNameMutable);
    }

    /**
     * Q+版本 禁用掉不影响正常功能的模块的权限
     */
    public static boolean isQVersionAndPlus() {
        int targetSdkVersion = ViHomeApplication.getInstance().getApplicationInfo().targetSdkVersion;
        int currentSdkVersion = Build.VERSION.SDK_INT;
        boolean isQVersionAndPlus = false;
        // True on any release newer than Q, whatever the target. On Q itself it is true only when
        // targetSdkVersion is also at least Q: target 28 on a Q device gives false, target 29
        // gives true.
        if (currentSdkVersion > Build.VERSION_CODES.Q) {
            isQVersionAndPlus = true;
        } else if (targetSdkVersion >= Build.VERSION_CODES.Q && currentSdkVersion == Build.VERSION_CODES.Q) {
            isQVersionAndPlus = true;
        }
        return isQVersionAndPlus;
    }

    /**
     * 启用Scoped Storage
     *
     * @return
     */
    public static boolean isScopedStorageActive() {
        int targetSdkVersion = ViHomeApplication.getInstance().getApplicationInfo().targetSdkVersion;
        // Both the target SDK and the running release must be Q or later; isTargetSdk29Plus checks
        // only the target.
        return targetSdkVersion >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isDeviceLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            // A missing KeyguardManager is treated as unlocked.
            return keyguardManager.inKeyguardRestrictedInputMode();
        }
        return false;
    }

    public static boolean isFeatureEnabled() {
        return AppConfig2.featureFlagI;
    }

    /**
     * 是否特殊区号
     */
    public static boolean isSpecialCode(int countryCode) {
        // Only exact matches count; any other code, including 0, gives false.
        return countryCode == 12
                || countryCode == 542
                || countryCode == 543
                || countryCode == 544
                || countryCode == 545
                || countryCode == 702;

    }

    /**
     * 是否特殊区号 ，是否有两个特殊区号
     *
     * @param countryCode
     * @return
     */
    public static boolean isDefaultCode(int countryCode) {
        return countryCode == 0 || 86 == countryCode;
    }

    /**
     * 安装apk
     *
     * @param context
     * @param file
     */
    public static void installApk(final Context context, final File file) {
        // A missing file makes the method return silently without starting anything.
        if (!file.exists()) {
            return;
        }

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);

    }

    /**
     * The resource folder for this screen's density, e.g. "/xxhdpi"; server art lives under
     * sourceUrl + this folder.
     */
    public static String getSourceFolder() {
        // Each bucket is chosen by its lower bound: density 2.625 falls in xhdpi, 3.0 in xxhdpi,
        // and 1.0 or 1.3 in mdpi.
        float density = ViHomeApplication.getContext().getResources().getDisplayMetrics().density;
        String bucket;
        if (density >= 4.0f) {
            bucket = "xxxhdpi";
        } else if (density >= 3.0f) {
            bucket = "xxhdpi";
        } else if (density >= 2.0f) {
            bucket = "xhdpi";
        } else if (density >= 1.5f) {
            bucket = "hdpi";
        } else {
            bucket = "mdpi";
        }
        return "/" + bucket;
    }

    /**
     * The center (voice) tab is hidden when the build has voice and store switched off.
     */
    public static boolean isCenterTabHidden(Context context) {
        // The context is unused; the answer rests on CommonUtil2.isStoreAndVoiceEnabled alone.
        return !CommonUtil2.isStoreAndVoiceEnabled();
    }

    /**
     * Stops a login still in progress (timeout, queued results, pending requests) before logout.
     */
    public static void cancelLoginHelper(Context context) {
        LoginManager.getInstance(context).cancelLogin();
    }

    /**
     * The app's id as its servers know it: the application id (package name).
     */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    /**
     * Whether the app targets Android 10 (API 29) or later, where scoped storage applies.
     */
    public static boolean isTargetSdk29Plus() {
        // 29 is Build.VERSION_CODES.Q. Unlike isScopedStorageActive, this ignores the running
        // release.
        return ViHomeApplication.getContext().getApplicationInfo().targetSdkVersion >= 29;
    }
}
