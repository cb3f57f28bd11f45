/*
 * Holds process-wide SDK configuration, mostly in public static fields that other classes read and
 * write directly. The two init overloads record the context and either the appkey and secret, or a
 * partner id together with init type 1. The singleton instance carries only the init type and the
 * multi-login flag. A static URL table is looked up by "appKey:urlType" keys.
 */
package com.fenrofen.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;

public class FenrofenSmartSdk {
    public final static String ttid = "a";

    private static Context mContext;
    private static FenrofenSmartSdk mInstance;

    /**
     * Keys have the form "appKey:urlType", which matches what getServerUrl formats.
     */
    private static HashMap<String, String> mUrlServerHash = new HashMap();
    private boolean isSupportMultiLogin;
    private int mInitType = 0; // 0 意味着是使用AppKey初始化的，1意味着是直接给过来的合作方ID

    public static boolean DEBUG = true;
    public static String mAppKey, mAppSecret;
    /**
     * Kept as a string. isSupportMultiLogin compares it with "1" and "137".
     */
    public static String partnerId = "-1";//合作方id

    public static String apiServer = "";
    public static String logServer = "";
    public static String logServerNew = "";
    public static String logConfig = "";
    public static String audioServer = ""; //语音服务器域名
    public static int supportClient = 0;
    public static int pushPriority = 0;
    public static String fenrofenPlatOpenApiServer = "";//open平台域名
    public static String fenrofenPlatDomain = "";  //平台的mqtt域名
    public static String fenrofenPlatSignature = "";   //签名信息
    public static String fenrofenPlatAccessId = "";    //云控制访问id
    public static String fenrofenPlatAccessKey = "";   //云控制访问key
    public static int aliIotEnable = 0;    //1开启阿里云，0未开启阿里云
    public static String ossPath = "";  //图片路径的前缀
    public static String fenrofenMqttHost = ""; //mqttc长连接地址

    public static String fenrofenMqttPort = ""; //mqttc长连接端口号
    public static String fenrofenMqttSignature = ""; //mqttc签名信息
    public static String fenrofenMqttHostCustomer = ""; //定制的mqttc长连接地址

    public static String fenrofenMqttSignatureCustomer = ""; //定制的mqttc签名信息

    public static int devVersionCache = 2 * 60 * 60;    //设置销毁版本号信息缓存时间
    public static boolean isOffsiteLogin = false;   //是否是异地账号登录
    public static boolean isSupportFenrofenIot = true; //表示是否支持IoT平台

    // netty的配置
    static {
        // These system properties are set once, when this class is first loaded. Netty reads them
        // when its own classes initialize, so they apply only if that happens afterwards.
        System.setProperty("io.netty.allocator.type", "pooled");
        System.setProperty("io.netty.noUnsafe", "true");
    }

    public static Context getContext() {
        return mContext;
    }

    public static FenrofenSmartSdk getInstance() {
        if (mInstance == null) {
            synchronized (FenrofenSmartSdk.class) {
                if (mInstance == null) {
                    mInstance = new FenrofenSmartSdk();
                }
            }
        }
        return mInstance;
    }

    /**
     * 使用合作方ID初始化
     *
     * @param application
     * @param partner
     */
    public static void init(Context application, int partner) {
        // Partner-id init leaves mAppKey and mAppSecret as they were and marks the init type as 1.
        mContext = application;
        partnerId = String.valueOf(partner);
        FenrofenSmartSdk.getInstance().setInitType(1);
    }

    /**
     * appkey以及app秘钥 初始化方法
     *
     * @param application
     * @param appkey
     * @param appSecrect
     */
    public static void init(Context application, String appkey, String appSecrect) {
        // Appkey init does not touch the init type, so it stays 0 unless partner init ran earlier.
        mContext = application;
        mAppKey = appkey;
        mAppSecret = appSecrect;
    }


    /**
     * 开启/关闭日志打印
     */
    public static void setDebugMode(boolean debug) {
        DEBUG = debug;
    }

    public void setInitType(int initType) {
        this.mInitType = initType;
    }

    /**
     * 返回SDK初始化的类型
     *
     * @return 0 意味着是使用AppKey初始化的，1意味着是直接给过来的合作方ID
     */
    public int getInitType() {
        return this.mInitType;
    }

    public static void addUserServerUrl(String appKey, String requestUrl, String responseUrl) {
    }

    public static void destroy() {
    }

    /**
     * 获取url表
     */
    public HashMap<String, String> getServerHash() {
        // The table is recreated on demand if it is ever null, so callers always get a non-null
        // map.
        if (mUrlServerHash == null) {
            mUrlServerHash = new HashMap<>();
        }
        return mUrlServerHash;
    }

    /**
     * 根据appKey和url类型获取url
     *
     * @param appKey
     * @param urlType
     * @return 没有url表时返回null
     */
    public String getServerUrl(String appKey, String urlType) {
        if (mUrlServerHash != null) {
            // For example, appKey "k1" and urlType "api" look up the key "k1:api"; a missing entry
            // returns null. Locale.CHINA has no effect on %s formatting.
            return mUrlServerHash.get(String.format(Locale.CHINA, "%s:%s", appKey, urlType));
        }
        return null;
    }

    /**
     * 是否支持多个客户端同时登录
     *
     * @return
     */
    public boolean isSupportMultiLogin() {
        // True when the flag is set or the partner id is "1" or "137". For example, partnerId
        // "137" gives true even with the flag false.
        return this.isSupportMultiLogin || partnerId.equals("1") || partnerId.equals("137");
    }

    /**
     * 设置sdk 是否是支持多客户端登录的。
     *
     * @param flag
     */
    public void setSupportMultiLogin(boolean flag) {
        this.isSupportMultiLogin = flag;
    }
}
