/*
 * Caches server and gateway addresses in the "ViHome_SPF" preferences file: a global DNS host, a
 * best server IP and the current IDC host, plus a per-family main URL, server host, album host,
 * gateway IP and gateway port. Per-family keys join the family id with a fixed prefix or suffix
 * and no separator. Getters return null when the context or id is missing, or a fixed default for
 * the DNS host, best IP and port. Savers ignore empty input, so a blank value never overwrites a
 * stored one. Some methods lock on the interned literal "ViHome_SPF", which is one shared monitor,
 * while the per-family URL and host methods read and write without it; replaceHost rewrites
 * request URLs using HostCache and the stored main URL.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerUrls;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.searchgateway.data.HubIpCache;

/**
 * Data storage host.
 * 把以下数据保存在sharedPreferences中:
 * 数据中心服务器地址;
 * 网关IP;
 * <p/>
 */
public class HostPreferences {

    private static final String TAG = "b0";
    private static final String GATEWAY_IP_SUFFIX = "gatewayIp";
    private static final String GATEWAY_PORT_SUFFIX = "gatewayPort";
    private static final String DNS_DOMMAIN_HOST_KEY = "dnsDommainHost";
    private static final String SERVER_IP_KEY = "ZenlavexServerIp";
    private static final String CURRENT_IDC_SERVER_HOST_KEY = "CURRENT_IDC_SERVER_HOST";
    private static final String RECORD_DNS_KEY = "HomeMate_RECORD_DNS";


    /**
     * 获取当前最佳idc的域名
     *
     * @param context
     * @return
     */
    public static String  getCurrentIdcServerHost(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return preferences.getString(CURRENT_IDC_SERVER_HOST_KEY, null);
    }

    /**
     * 获取最佳的dns服务器的域名
     * @return
     * @param context
     */
    public static String getDnsHost(Context context) {
        if (context == null) {
            // Falls back to the application context before giving up, so callers without a context
            // still get the stored host.
            context = ViHomeApplication.getAppContext();
            MyLogger.commLog().w("getDNSHost()-context is null,reobtain from application:" + context);
        }
        if (context == null) {
            return null;
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // This default applies when saveDnsHost has never stored a host.
            return preferences.getString(getDnsDomainHostKey(), "main-server.example");
        }
    }


    private static String getDnsDomainHostKey() {
        return DNS_DOMMAIN_HOST_KEY;
    }


    /**
     * 获取家庭时光相册服务器地址
     *
     * @param context
     * @param familyId
     * @return
     */
    public static String getFamilyAlbumHost(Context context, String familyId) {
        if (context == null || TextUtils.isEmpty(familyId)) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return preferences.getString(familyAlbumHostKey(familyId), null);
    }

    private static String familyAlbumHostKey(String familyId) {
        return "familyAlbumHost_" + familyId;
    }

    /**
     * 获取网关IP.
     *
     * @param context  上下文环境.
     * @param familyId 家庭ID
     * @return
     */
    public static String getGatewayIp(Context context, String familyId) {
        MyLogger.commLog().d("uid=" + familyId);
        if (context == null) {
            context = ViHomeApplication.getAppContext();
            MyLogger.commLog().w("context is null,reobtain from application:" + context);
        }
        if (context == null || StringUtil2.isEmpty(familyId)) {
            return null;
        }
        // The live hub IP cache wins; the stored value is used only when the cache has none.
        String ip = HubIpCache.getHubIp(context, familyId);
        if (StringUtil2.isEmpty(ip)) {
            MyLogger.kLog().w("Could not get ip from IpCache");
            synchronized ("ViHome_SPF") {
                SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
                // The key is the family id plus "gatewayIp" with no separator, e.g. "f1gatewayIp".
                String key = concatKey(familyId, GATEWAY_IP_SUFFIX);
                return preferences.getString(key, null);
            }
        } else {
            return ip;
        }
    }

    /**
     * 获取网关端口号.
     *
     * @param context
     * @param familyId 家庭ID
     * @return
     */
    public static int getGatewayPort(Context context, String familyId) {
        if (context == null || StringUtil2.isEmpty(familyId)) {
            // Invalid arguments yield 10260, while a valid family with no stored port yields 10002
            // below; the two defaults differ.
            return 10260;
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            String key = concatKey(familyId, GATEWAY_PORT_SUFFIX);
            return preferences.getInt(key, 10002);
        }
    }

    /**
     * 使用familyId和suffix组成新的字符串.
     *
     * @param familyId
     * @param suffix
     * @return
     */
    private static String concatKey(String familyId, String suffix) {
        return familyId + suffix;
    }

    /**
     * Public so that other code can build the same key; for example, "f1" gives "mainUrl_f1".
     */
    public static String mainUrlKey(String familyId) {
        return "mainUrl_" + familyId;
    }


    /**
     * 获取最优的服务器IP地址
     *
     * @return
     */
    public static String getServerBestIpValue() {
        // Uses only the application context; a null context returns the same default as a missing
        // entry.
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return "main-server.example";
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            return preferences.getString(getServerBestIpKey(), "main-server.example");
        }
    }


    private static String getServerBestIpKey() {
        return "ZenlavexServerBestIP";
    }


    /**
     * 获取用此的数据中心主服务器地址
     *
     * @param context
     * @param familyId
     * @return
     */
    public static String getMainUrl(Context context, String familyId) {
        if (context == null || TextUtils.isEmpty(familyId)) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return preferences.getString(mainUrlKey(familyId), null);
    }

    /**
     * 获取用此的数据中心服务器地址
     *
     * @param context
     * @param familyId 家庭ID
     * @return
     */
    public static String getServerHost(Context context, String familyId) {
        if (context == null || TextUtils.isEmpty(familyId)) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return preferences.getString(serverHostKey(familyId), null);
    }

    private static String serverHostKey(String familyId) {
        return "serverHost_" + familyId;
    }


    /**
     * 将url中的域名替换成当前域名
     *
     * @param url
     * @return
     */
    public static String replaceHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The branches are exclusive: a URL containing the main host never gets the open-api
            // rewrite.
            if (url.contains("main-server.example")) {
                String host = HostCache.getCurrentHost();
                if (!TextUtils.isEmpty(host) && !ServerUrls.isNumericHost(host) && !NetworkUtil.isIpv6(host)) {
                    url = url.replace("main-server.example", host);
                }
            } else if (url.contains("open-api")) {
                Context context = ViHomeApplication.getAppContext();
                String userName = UserAccountPreferences.getLastLoginUserName(context);
                // The main URL is looked up by the last logged-in user name; a value "x" turns
                // "open-api.example" into "open-api-x".
                String mainUrl = HostCache.getMainUrl2(context, userName);
                if (!TextUtils.isEmpty(mainUrl)) {
                    url = url.replace("open-api.example", "open-api-" + mainUrl);
                }
            }
        }
        return url;
    }

    /**
     * 保存idc的host
     *
     * @param context
     * @param serverHost
     */
    public static void saveCurrentIdcServerHost(Context context, String serverHost) {
        if (context == null) {
            return;
        }
        // Empty hosts are ignored, so a stored IDC host is never blanked.
        if (TextUtils.isEmpty(serverHost)) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(CURRENT_IDC_SERVER_HOST_KEY, serverHost);
        editor.commit();
    }

    /**
     * 保存最后一次使用的DNS的地址.
     *
     * @param context
     * @param host    DNS地址.
     */
    public static void saveDnsHost(Context context, String host) {
        MyLogger.commLog().d("saveDNSHost()-host=" + host);
        if (context == null) {
            // Same application-context fallback as getDnsHost.
            context = ViHomeApplication.getAppContext();
            MyLogger.commLog().w("saveDNSHost()-context is null,reobtain from application:" + context);
        }
        if (context == null || StringUtil2.isEmpty(host)) {
            return;
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            editor.putString(getDnsDomainHostKey(), host);
            editor.commit();
        }
    }

    /**
     * 保存 家庭时光相册服务器地址
     *
     * @param context
     * @param familyId
     * @param familyAlbumHost
     */
    public static void saveFamilyAlbumHost(Context context, String familyId, String familyAlbumHost) {
        if (context == null || TextUtils.isEmpty(familyId) || TextUtils.isEmpty(familyAlbumHost)) {
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(familyAlbumHostKey(familyId), familyAlbumHost);
        editor.commit();
    }


    /**
     * 保存服务器的IP.
     *
     * @param ip 服务器的ip
     */
    public static void saveServerBestIp(String ip) {
        MyLogger.commLog().d("saveServerHost()-ip=" + ip);
        // The context comes only from the application, so this works without a caller context.
        Context context = ViHomeApplication.getAppContext();
        if (context == null || StringUtil2.isEmpty(ip)) {
            return;
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            editor.putString(getServerBestIpKey(), ip);
            editor.commit();
        }
    }

    /**
     * 保存用户的数据中心主服务器地址
     *
     * @param context
     * @param familyId
     * @param mainUrl
     */
    public static void saveMainUrl(Context context, String familyId, String mainUrl) {
        if (context == null || TextUtils.isEmpty(familyId) || TextUtils.isEmpty(mainUrl)) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(mainUrlKey(familyId), mainUrl);
        editor.commit();
    }

    /**
     * 保存用户的数据中心服务器地址
     *
     * @param context
     * @param familyId 家庭ID
     * @param host     服务器地址
     */
    public static void saveServerHost(Context context, String familyId, String host) {
        if (context == null || TextUtils.isEmpty(familyId) || TextUtils.isEmpty(host)) {
            return;
        }
        // Counterpart of getServerHost, using the same "serverHost_" key.
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(serverHostKey(familyId), host);
        editor.commit();
    }

    //========================= names the callers use for the methods above =========================

    public static String getHost(Context context, String familyId) {
        // Same as getServerHost: null on a missing context or id.
        return getServerHost(context, familyId);
    }

    public static void saveHost(Context context, String familyId, String host) {
        saveServerHost(context, familyId, host);
    }

    public static String getFamilyAlbumPicHost(Context context, String familyId) {
        return getFamilyAlbumHost(context, familyId);
    }

    public static void saveFamilyPicHost(Context context, String familyId, String host) {
        saveFamilyAlbumHost(context, familyId, host);
    }

    /**
     * Same key as mainUrlKey, e.g. "mainUrl_f1".
     */
    public static String getMainUrlKey(String familyId) {
        return mainUrlKey(familyId);
    }
}
