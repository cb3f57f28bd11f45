/*
 * Static helpers used across the app: they query Android system services and the PackageManager
 * for foreground state, running services, installed packages, version info, memory and the signing
 * certificate, and they send app-wide signals through EventBus posts, broadcasts and service
 * stops. Several methods read state that other code stores in the cache classes, such as the
 * background start time, the cached app version and the current user, so their results depend on
 * what was last saved there. Most lookups catch their exceptions, log them and return a fallback
 * such as false, -1, an empty string or null rather than throwing. getSerial is synchronized, so
 * concurrent callers draw and check serials one at a time.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.UserManager;
import com.zenlavex.homemate.core.serial.SerialManage;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.data.Conf;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.model.heartbeat.HeartbeatHelper;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.service.MoonService;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.sharedPreferences.AppCache;
import com.zenlavex.homemate.sharedPreferences.TimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;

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

public class AppTool {

    /**
     * @return is Android SDK Target O
     */
    public static boolean isAndroidSdkTargetO() {
        // Returns true unconditionally, whatever device or build the app runs on.
        return true;
    }

    public static boolean isReleaseApp() {
        // The result is just the value of Conf.MODE_RELEASE; nothing is checked at run time.
        return Conf.MODE_RELEASE;
    }

    /**
     * @return UUID without mid strike
     */
    public static String getUUID() {
        // A random UUID string has five hyphen-separated groups of 8-4-4-4-12 hex digits, so
        // joining them gives a 32-character hex string.
        String[] keys = UUID.randomUUID().toString().split("-");
        StringBuffer sb = new StringBuffer();
        for (String k : keys) {
            sb.append(k);
        }
        return sb.toString();
    }

    /**
     * 获取app的source标识
     *
     * @return
     */
    public static String getSource(Context context) {

        // The context argument is not used; the value comes straight from Constant.SOURCE.
        return Constant.SOURCE;

    }

    /**
     * Get apps source identity of the url.
     *
     * @return
     */
    public static String getUrlSource() {
        // Same value as getSource, lower-cased with the default locale.
        return Constant.SOURCE.toLowerCase();
    }

    /**
     * 获取应用程序名称
     */
    public static String getApplicationName(Context context) {
        String applicationName;
        try {
            // Any failure in this lookup, including a missing package or a label that is not a
            // String and fails the cast, falls back to Constant.SOURCE.
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            applicationName = Constant.SOURCE;
        }
        return applicationName;
    }

    /**
     * 当前用户在线且被踢出的时候通知MainAcitivity回到主界面
     */
    public static void notifyMainToGoToLoginActivity() {
        MyLogger.kLog().d("Notice MainActivity go to LoginActivity");
        // Posts a MainEvent built with true on the default EventBus and returns at once; whatever
        // reacts does so in that bus's subscribers.
        EventBus.getDefault().post(new MainEvent(true));
    }

    /**
     * 判断app切到前台时，是否登出
     *
     * @return true-登出，要回到登录界面；false-不用登出。
     */
    public static boolean isLoginWhenAppToForeground() {
        boolean isLogin = false;
        long bgTime = TimeCache.getStartBackgroundTime(ViHomeApplication.getAppContext());
        // A stored background time of zero or less means there is nothing to measure, so the
        // result stays false.
        if (bgTime > 0) {
            // Converted to seconds because the stored background time is compared in seconds.
            long curTime = System.currentTimeMillis()/1000;
            long dTime = curTime - bgTime;
            String userId = UserCache.getCurrentUserId(ViHomeApplication.getAppContext());
            MyLogger.commLog().d("app在后台停留时间:" + dTime + "s,app上一次回到后台的时间:" + bgTime + "s,,userId:" + userId);
            // && binds tighter than ||, so logout happens after more than 180 s away with an
            // expired heartbeat, or after at least 1800 s away regardless. E.g. 200 s with an
            // expired heartbeat gives true, 1000 s with a live one gives false, and 1800 s gives
            // true.
            if (dTime > 180 && HeartbeatHelper.isHeartbeatExpired(userId) || dTime >= 30 * 60) {
                isLogin = true;
            }
        }
        return isLogin;
    }

    /**
     * app切到前台时，是否心跳了
     *
     * @return true-登出，要回到登录界面；false-不用登出。
     */
    public static boolean isHeartbeatWhenAppToForeground() {
        boolean isLogin = false;
        long bgTime = TimeCache.getStartBackgroundTime(ViHomeApplication.getAppContext());
        if (bgTime > 0) {
            long curTime = System.currentTimeMillis()/1000;
            long dTime = curTime - bgTime;
            MyLogger.commLog().d("isHeartbeatWhenAppToForeground()-dTime:" + dTime + "s,bgTime:" + bgTime + "s");
            // More than 300 s in the background returns true; e.g. 301 s gives true, exactly 300 s
            // gives false.
            if (dTime > 5 * 60) {
                isLogin = true;
            }
        }
        return isLogin;
    }

    /**
     * 开始心跳：通知ViCenterService启动心跳定时器，按周期发送（不立即发送），与登录成功后启动心跳相同。
     *
     * @param context
     */
    public static void startHeartbeart(Context context) {
        HeartbeatHelper.sendHeartbeatNow(context, false);
    }

    /**
     * app是否运行于前台
     *
     * @param context
     * @return true: app运行在前台
     * false: app运行在后台
     */
    public static boolean isAppOnForeground(Context context) {

        // First asks the in-package ActivityManager singleton; the system process list is scanned
        // only when that says the app is not in front.
        boolean isOnFore = ActivityManager.getInstance().isAppOnForeground();

        if (!isOnFore) {
            try {
                android.app.ActivityManager activityManager = (android.app.ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                String packageName = context.getApplicationContext().getPackageName();

                List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
                if (appProcesses != null) {
                    // A match needs a process named exactly like the package with importance
                    // FOREGROUND or VISIBLE; the first such entry ends the scan.
                    for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                        // The name of the process that this object is associated
                        // with.
                        if (appProcess != null && !TextUtils.isEmpty(appProcess.processName) && appProcess.processName.equals(packageName)
                                && (appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)) {
                            isOnFore = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            } catch (Error error) {
                error.printStackTrace();
            }
        }

        MyLogger.kLog().d("App is on foreground :" + isOnFore);
        return isOnFore;
    }

    /**
     * 获取当前进程名
     *
     * @return 进程名
     */
    public static String getProcessName() {
        String processName = null;

        // 读取当前进程名
        BufferedReader mBufferedReader = null;
        try {
            // readLine returns the whole NUL-separated cmdline content, and trim strips leading
            // and trailing NUL bytes because they fall below U+0020.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            mBufferedReader = new BufferedReader(new FileReader(file));

            processName = mBufferedReader.readLine().trim();

            mBufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            // Any failure, including an empty file where readLine returns null and trim then
            // throws, yields null.
            processName = null;
        }
        return processName;
    }

    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        android.app.ActivityManager am = (android.app.ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the most recent task and compares its top activity's fully qualified class
        // name with className exactly.
        List<android.app.ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            MyLogger.commLog().d("isForeground() - 顶层类名：" + cpn.getClassName() + " 当前类名：" + className);
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFirstLaunchApp(Context context) {
        // A cached version of -1 is taken to mean that no version has been stored yet.
        return AppCache.getAppVersion(context) == -1;
    }

    public static boolean isUpdatedApp(Context context) {
        // True when the installed versionCode is greater than the cached one; e.g. cached 40 and
        // installed 41 gives true, equal values give false.
        return AppCache.getAppVersion(context) < getAppVersionCode(context);
    }

    /**
     * 获取数据校验code值
     *
     * @param buf 需要编码的内容
     * @return CRC32 编码后的校验值
     */
    public static String getCrc32(byte[] buf) {

        String result;
        // A null buffer gives null rather than a checksum.
        if (buf == null) {
            result = null;
        } else {
            CRC32 crc32 = new CRC32();
            crc32.update(buf);
            // A CRC32 value fits in 32 bits, so its hex form has one to eight digits, and the loop
            // left-pads it with zeros to exactly eight; e.g. 0x1A2B becomes "00001A2B". An empty
            // buffer has CRC 0 and gives "00000000".
            String crc = Long.toHexString(crc32.getValue()).toUpperCase();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0, length = 8 - crc.length(); i < length; i++) {
                stringBuffer.append("0");
            }
            stringBuffer.append(crc);
            result = stringBuffer.toString();
        }
        return result;
    }

    public static String getPhoneCompany() {
        return android.os.Build.MANUFACTURER;

    }

    public static String getPhoneModel() {
        return android.os.Build.MODEL;

    }

    /**
     * 生成1-0x7fffffff的序列值
     *
     * @return
     */
    public synchronized static long getSerial() {
        // Up to five random draws are made, and the first serial that SerialManage does not report
        // as contained is kept. If all five are contained, the fifth draw is returned anyway.
        long serial = 0;
        SerialManage serialManage = SerialManage.getInstance();
        for (int i = 0; i < 5; i++) {
            try {
                // Sleeps 1 ms before each draw; an interruption is ignored and the draw goes
                // ahead.
                Thread.sleep(1);
            } catch (InterruptedException e) {

            }
            int max_value = Integer.MAX_VALUE;
            // Math.random() is in [0,1), so the product plus 1.0 lies in [1, MAX_VALUE+1), and the
            // int cast caps it at MAX_VALUE, giving 1..0x7fffffff. E.g. 0.5 gives 1073741824.5,
            // which becomes 1073741824.
            serial = (int) (Math.random() * max_value + 1.0);
            if (!serialManage.isContain((int) serial)) {
                break;
            }
            MyLogger.commLog().e("getSerial()-3min内使用过serial:" + serial);
        }
        return serial;
    }

    /**
     * 获取当前应用的版本号
     *
     * @param context 上下文
     * @return -1, 异常
     */
    public static int getAppVersionCode(Context context) {
        PackageManager manager;
        PackageInfo info = null;
        try {
            manager = context.getPackageManager();
            // Only NameNotFoundException is caught here; info then stays null and -1 is returned.
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return info != null ? info.versionCode : -1;
    }

    /**
     * 获取当前应用的版本号
     *
     * @param context 上下文
     * @return -1, 异常
     */
    public static int getAppVersionCode(Context context, String packageName) {
        PackageManager manager;
        PackageInfo info = null;
        try {
            manager = context.getPackageManager();
            // Same lookup for an arbitrary package name, giving -1 when that package is not
            // installed.
            info = manager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return info != null ? info.versionCode : -1;
    }

    public static void initApp(Context context) {
        BaseDao.initDB(context.getApplicationContext());
    }

    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isWork = false;
        // A null context or empty name is logged and returns false without querying the system.
        if (context != null && !TextUtils.isEmpty(serviceName)) {
            android.app.ActivityManager myManager = (android.app.ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<android.app.ActivityManager.RunningServiceInfo> myList = myManager
                    .getRunningServices(Integer.MAX_VALUE);
            if (myList == null) {
                return isWork;
            } else
                try {
                    int count = myList.size();
                    for (int i = 0; i < count; i++) {
                        android.app.ActivityManager.RunningServiceInfo runningServiceInfo = myList.get(i);
                        String mName = runningServiceInfo.service.getClassName().toString();
                        // serviceName must be the full class name, because it is compared exactly
                        // with ComponentName.getClassName().
                        if (mName.equals(serviceName)) {
                            isWork = true;
                            break;
                        }
                    }
                    myList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
        } else {
            MyLogger.commLog().e("isServiceRunning()-context:" + context + ",serviceName:" + serviceName);
        }
        return isWork;
    }

    /**
     * 停止服务
     *
     * @param context
     */
    public static void stopService( Context context) {
        if (context != null) {
            context.stopService(new Intent(context, ViCenterService.class));
            // The push service is addressed by its class-name string from ServiceLauncher instead
            // of a class literal.
            context.stopService(new Intent().setClassName(context, ServiceLauncher.INFO_PUSH_SERVICE));
            context.stopService(new Intent(context, MoonService.class));
        }
    }

    public static boolean isStopService(Context context) {
        // True when context is null or UserManager reports no logged-in user; the context is used
        // for nothing else.
        return (context == null || !UserManager.getInstance(context).isLogined());
    }

    public static void exitApp(Context context) {

        // Exiting only stops the three services; no activity is finished here.
        stopService(context);
    }

    public static void doubleClickExitApp(Context context) {
        MyLogger.commLog().d();
        if (context != null) {
            // Sends the "viCenter_action" broadcast with doubleClickExitApp=true through
            // BroadcastUtil; a null context sends nothing.
            Intent intent = new Intent("viCenter_action");
            intent.putExtra("doubleClickExitApp", true);
            BroadcastUtil.sendBroadcast(context, intent);
        }
    }

    public static void getUserFamilyInfo(Context context) {
        if (context != null) {
            // Same action as doubleClickExitApp, differing only in the extra key set to true.
            Intent intent = new Intent("viCenter_action");
            intent.putExtra("getUserFamilyInfo", true);
            BroadcastUtil.sendBroadcast(context, intent);
        } else {
            MyLogger.kLog().w("context is null.");
        }
    }

    /**
     * 获取当前app的版本名称
     *
     * @param context
     * @return 当前app的版本名称
     */
    public static String getAppVersionName(Context context) {
        String appVersionName = "";
        PackageInfo pkInfo = null;
        try {
            PackageManager pkManager = context.getPackageManager();
            if (pkManager != null) {
                pkInfo = pkManager.getPackageInfo(context.getPackageName(), 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // Any caught failure, or a null PackageManager, leaves pkInfo null and gives an empty
        // string.
        appVersionName = (pkInfo == null) ? "" : pkInfo.versionName;
        return appVersionName;
    }

    /**
     * 判断是否为pk版本
     *
     * @param protocolType
     * @return
     */
    public static boolean isPk(String protocolType) {
        boolean pk = false;
        // Case-sensitive: only the exact string "pk" matches, and null gives false.
        if ("pk".equals(protocolType)) {
            pk = true;
        }
        return pk;
    }

    public static boolean isPkByCmd(int cmd) {
        // True only for the command values 0 and 0x56.
        return cmd == 0 || 0x56 == cmd;
    }

    /**
     * 获取屏幕宽高，px
     *
     * @return
     */
    public static int[] getScreenPixels(Activity act) {

        DisplayMetrics displaysMetrics = new DisplayMetrics();
        // Reads the default display's metrics and returns them as {width, height} in pixels.
        act.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        int screenWidth = displaysMetrics.widthPixels;
        int screenHeight = displaysMetrics.heightPixels;
        return new int[]{screenWidth, screenHeight};
    }

    public static boolean isAuthCodeOk(String authCode) {
        // Only the code's length is logged, never its value.
        MyLogger.commLog().d("isAuthCodeOk authCode length:" + (authCode == null ? 0 : authCode.length()));
        // Valid means non-empty with exactly four characters; e.g. "1234" gives true and "123"
        // gives false.
        return !StringUtil.isEmpty(authCode) && authCode.length() == 4;
    }

    /**
     * 安装apk
     *
     * @param file
     */
    public static void installApk(Context context, File file) {
        // A missing file is ignored and no activity is started.
        if (file.exists()) {
            // 转换file为URI
            Intent intent = new Intent();
            // 执行动作
            // 执行的数据类型
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N (API 24) the read-URI grant flag is added as well.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * 手机是否安装微信
     *
     * @param context
     * @return
     */
    public static boolean isWechatInstalled(Context context) {
        return AppTool.isAppInstalled(context, "com.tencent.mm");
    }

    /**
     * 手机是否安装微博
     *
     * @param context
     * @return
     */
    public static boolean isSinaInstalled(Context context) {
        return AppTool.isAppInstalled(context, "com.sina.weibo");
    }

    /**
     * 手机是否安装qq
     *
     * @param context
     * @return
     */
    public static boolean isQQInstalled(Context context) {
        return AppTool.isAppInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * 手机是否安装taobao
     *
     * @param context
     * @return
     */
    public static boolean isTaobaoInstalled(Context context) {
        return AppTool.isAppInstalled(context, "com.alibaba.ailabs.tg");
    }

    /**
     * 手机是否安装colourLife
     *
     * @param context
     * @return
     */
    public static boolean isColourLifeInstalled(Context context) {
        return AppTool.isAppInstalled(context, "cn.net.cyberway");
    }

    /**
     * 手机是否安装该应用
     *
     * @param context
     * @param packagename
     * @return
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo = null;
        try {
            // Any exception or Error during the lookup leaves packageInfo null, so the result is
            // false.
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            MyLogger.kLog().w("Phone not install " + packagename);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        } catch (Error error) {
            error.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * @param context
     * @return true: 系统内存已满
     */
    public static boolean isLowMemory(Context context) {
        boolean lowMemory = false;
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // Reports the system's lowMemory flag; false if the lookup throws.
            lowMemory = mi.lowMemory;
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return lowMemory;
    }

    /**
     * 模拟点击home键
     */
    public static void goDesktop(Context context) {
        try {
            // Any failure to start the home intent, such as no matching activity, is logged and
            // swallowed.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(home);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 通知首页显示加载动画
     */
    public static void showHomeProgressView() {
        // Posts code 9, which pairs with code 10 in hideHomeProgresView; what each code does is up
        // to the subscribers.
        EventBus.getDefault().post(new MainEvent(9));
    }

    public static void hideHomeProgresView() {
        EventBus.getDefault().post(new MainEvent(10));
    }

    public static boolean isScreenOff(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Returns the keyguard's restricted-input state; false when no KeyguardManager is
        // available.
        boolean inKeyguardRestrictedInputMode = mKeyguardManager != null ? mKeyguardManager.inKeyguardRestrictedInputMode() : false;

        return  inKeyguardRestrictedInputMode;
    }

    public static boolean isHomeMate(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        // The package name is compared case-insensitively with the fixed id.
        if (packageName != null && packageName.equalsIgnoreCase("com.zenlavex.homemate")) {
            return true;
        }
        return false;
    }

    public static boolean isHomeMateBySource() {
        return StringUtil.isTextEqual("ZhiJia365", Constant.SOURCE);
    }

    public static boolean isMixPadBySource() {
        return StringUtil.isTextEqual("MixPad", Constant.SOURCE);
    }

    /**
     * 获取应用签名
     *
     * @param context
     * @return
     */
    public static String getAppSHA1(Context context) {
        try {
            // Only the first signing certificate is hashed.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // 签名信息
            byte[] cert = packageInfo.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString =new StringBuffer();
            for (int j = 0; j < publicKey.length; j++) {
                // Masking with 0xFF turns negative bytes into 0..255, and each byte becomes two
                // upper-case hex digits plus a colon; e.g. bytes 0x0A, 0xF3 give "0A:F3:". The
                // trailing colon is cut off below.
                String appendString = Integer.toHexString(0xFF & publicKey[j]).toUpperCase(Locale.US);
                if(appendString.length()==1) hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result=hexString.toString();
            return result.substring(0,result.length()-1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // A missing package or an unavailable SHA1 algorithm leads to null.
        return null;

    }
    public static String getAppMemory(Context context) {
        // Runtime byte counts are divided by 1024*1024 to give megabytes; e.g. 268435456 bytes
        // gives 256.0. The context argument is not used.
        float maxMemory = (float) (Runtime.getRuntime().maxMemory() * 1.0/(1024 * 1024));
        float totalMemory = (float) (Runtime.getRuntime().totalMemory() * 1.0/(1024 * 1024));
        float freeMemory = (float) (Runtime.getRuntime().freeMemory() * 1.0/(1024 * 1024));
        StringBuffer stringBuffer = new StringBuffer();
        // The three labelled values are appended without separators, e.g.
        // "maxMemory:256.0totalMemory:...".
        stringBuffer.append("maxMemory:").append(maxMemory);
        stringBuffer.append("totalMemory:").append(totalMemory);
        stringBuffer.append("freeMemory:").append(freeMemory);
        return stringBuffer.toString();
    }


}
