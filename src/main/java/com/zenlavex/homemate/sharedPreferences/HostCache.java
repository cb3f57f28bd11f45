/*
 * Stores network endpoints in the ViHome_SPF preference file: each gateway's LAN ip and port under
 * keys built from its uid, the cloud server host, a DNS host, a per-account server host and the
 * current IDC server host. getGatewayIp asks HubIpCache first and falls back to the ip written by
 * saveHost. saveDNSHost, getDNSHost and getGatewayIp replace a null Context with the application
 * context, saveServerHost and getServerHost always use it, and the other methods return early on
 * null. Gateway, DNS and server entries are accessed inside a lock on the "ViHome_SPF" literal;
 * the per-account and IDC methods take no lock.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.data.HubIpCache;

public class HostCache {

    private static final String TAG = HostCache.class.getSimpleName();
    /***
     * sharedPreferences存储的ip的key
     */
    private static final String IP = "gatewayIp";
    /***
     * sharedPreferences存储的端口的key
     */
    private static final String PORT = "gatewayPort";
    /**
     * sharedPreferences存储的当前服务器的IP的key
     */
    private static final String IP_SERVER = "ZenlavexServerIp";

    /**
     * sharedPreferences存储的当前服务器的HOST的key
     */
    private static final String DNS_HOST = "dnsDommainHost";


    /***
     * 保存homemate DNS域名
     * @param context
     * @param dnsHost
     */
    public static void saveDNSHost(Context context, String dnsHost) {
        MyLogger.commLog().d("saveDNSHost()-host=" + dnsHost);
        // The context is replaced before the guard below, so only a missing application context,
        // or an empty host, stops the save.
        if (context == null) {
            context = ViHomeApplication.getAppContext();
            MyLogger.commLog().w("saveDNSHost()-context is null,reobtain from application:" + context);
        }
        // An empty host is ignored, so a saved host is never replaced by a blank one.
        if (context == null || StringUtil.isEmpty(dnsHost)) {
            return;
        }
        // Java interns string literals, so every synchronized block on "ViHome_SPF" in the process
        // shares one monitor.
        synchronized ("ViHome_SPF") {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(getDNSHostKey(), dnsHost);
            edit.commit();
        }
    }


    /***
     * 获取homemate域名
     * @param context
     * @return
     */
    public static String getDNSHost(Context context) {
        String ret = null;
        if (context == null) {
            context = ViHomeApplication.getAppContext();
            MyLogger.commLog().w("getDNSHost()-context is null,reobtain from application:" + context);
        }
        if (context == null) {
            return ret;
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // When nothing has been saved the default "cloud.example" is returned; null comes back
            // only when no context can be found.
            ret = preferences.getString(getDNSHostKey(), "cloud.example");
        }
        return ret;
    }

    /***
     * 根据网关的uid获取网关的ip
     *
     * @param context
     * @param gatewayUid 网关的uid
     * @return
     */
    public static String getGatewayIp(Context context, String gatewayUid) {
        String ip = null;
        MyLogger.commLog().d("uid=" + gatewayUid);
        if (context == null) {
            context = ViHomeApplication.getAppContext();
            MyLogger.commLog().w("context is null,reobtain from application:" + context);
        }
        // Null is returned both for a missing context and for an empty uid.
        if (context == null || StringUtil.isEmpty(gatewayUid)) {
            return ip;
        }
        // An ip from HubIpCache takes precedence; only when it is empty is the stored ip read.
        ip = HubIpCache.getHubIp(context, gatewayUid);
        if (!StringUtil.isEmpty(ip)) {
            return ip;
        } else {
            MyLogger.kLog().w("Could not get ip from IpCache");
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // Example key: uid "abc" gives "abcgatewayIp"; null is returned if saveHost never
            // stored one.
            ip = preferences.getString(getKey(gatewayUid, IP), null);
        }
        return ip;
    }

    /***
     * 根据网关的uid获取网关的端口号
     *
     * @param context
     * @param gatewayUid
     * @return
     */
    public static int getGatewayPort(Context context, String gatewayUid) {
        // With a null context or empty uid the method returns 260 as set here; once the
        // preferences are read, a uid with no saved port yields 10001 instead.
        int port = 260;
        if (context == null || StringUtil.isEmpty(gatewayUid)) {
            return port;
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            port = preferences.getInt(getKey(gatewayUid, PORT), 10001);
        }
        return port;
    }

    /***
     * 保存homemate服务器IP
     *
     * @param ip
     */
    public static void saveServerHost(String ip) {
        MyLogger.commLog().d("saveServerHost()-ip=" + ip);
        // No context parameter exists here, so a missing application context silently skips the
        // save, as does an empty ip.
        Context context = ViHomeApplication.getAppContext();
        if (context == null || StringUtil.isEmpty(ip)) {
            return;
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(getServerKey(), ip);
            edit.commit();
        }
    }

    /***
     * 获取Homemate服务器ip
     * @return
     */
    public static String getServerHost() {
        // This default is returned unchanged when there is no application context, matching the
        // default used when nothing is stored.
        String ip = "cloud.example";
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            return ip;
        }
        synchronized ("ViHome_SPF") {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            ip = preferences.getString(getServerKey(), "cloud.example");
        }
        return ip;
    }

    /**
     * Keys are plain concatenation with no separator, e.g. uid "abc" with "gatewayPort" gives
     * "abcgatewayPort".
     */
    private static String getKey(String gatewayUid, String keyName) {
        return gatewayUid + keyName;
    }

    private static String getDNSHostKey() {
        return DNS_HOST;
    }


    private static String getServerKey() {
        // The key is "ZenlavexServerBestIP". Both saveServerHost and getServerHost must use it.
        return "ZenlavexServerBestIP";
    }


    // 保存账号的服务器地址
    public static void saveUserServerHost(Context context, String account, String serverHost) {
        // All three values are required; if any is missing nothing is written and an earlier host
        // for the account stays.
        if (context == null || TextUtils.isEmpty(account) || TextUtils.isEmpty(serverHost)) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(getUserServerHostKey(account), serverHost);
        edit.commit();
    }


    // 获取账号的服务器地址
    public static String getUserServerHost(Context context, String account) {
        String serverHost = null;
        if (context == null || TextUtils.isEmpty(account)) {
            return serverHost;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        // Read under "serverHost_" plus the account; null when this account was never saved.
        serverHost = preferences.getString(getUserServerHostKey(account), null);
        return serverHost;

    }

    private static String getUserServerHostKey(String account) {
        return "serverHost_" + account;
    }



    // 保存当前的IDC服务器地址
    private final static String CURRENT_IDC_SERVER_HOST = "CURRENT_IDC_SERVER_HOST";
    /**
     * One fixed key is used, so each save replaces the previous IDC host no matter which account
     * is logged in; an empty host is ignored.
     */
    public static void saveCurrentIDCServerHost(Context context, String serverHost) {
        if (context == null || TextUtils.isEmpty(serverHost)) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(CURRENT_IDC_SERVER_HOST, serverHost);
        edit.commit();
    }

    // 获取当前的IDC服务器地址
    public static String getCurrentIDCServerHost(Context context) {
        String serverHost = null;
        // A null context yields null, the same result as a host never saved.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            serverHost = preferences.getString(CURRENT_IDC_SERVER_HOST, null);
        }
        return serverHost;

    }


    /**
     * Saves the gateway's LAN address, read back by getGatewayIp and getGatewayPort. An empty uid
     * or ip saves nothing.
     */
    public static void saveHost(Context context, String gatewayUid, String ip, int port) {
        if (context == null || StringUtil.isEmpty(gatewayUid) || StringUtil.isEmpty(ip)) {
            return;
        }
        // Ip and port go through one editor and one commit, so they are persisted together.
        synchronized ("ViHome_SPF") {
            context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit()
                    .putString(getKey(gatewayUid, IP), ip)
                    .putInt(getKey(gatewayUid, PORT), port)
                    .commit();
        }
    }
}
