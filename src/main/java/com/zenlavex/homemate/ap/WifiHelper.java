/*
 * Wraps Android's WifiManager for the AP pairing flow. Static helpers read the current connection
 * (SSID, gateway, IP, DHCP) through the application context, sort scan results and EntityWifi
 * entries by auth type, and decide whether the phone is on a given device network. Instance
 * methods use the WifiManager obtained in the constructor to scan, find an SSID by prefix and
 * BSSID, add, enable, remove and save networks, and toggle Wi-Fi. Connections that carry a cipher
 * type are passed to the WifiAutoConnectManager created with this helper, which also receives any
 * ApConnectCallback. Most instance methods fall back to false, null, an empty string or doing
 * nothing when the manager is null.
 */
package com.zenlavex.homemate.ap;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.WifiNetworkHelper;

import java.util.List;

public class WifiHelper {
    /**
     * Created in the constructor and given this helper. Every connect method that takes a cipher
     * type delegates to it.
     */
    private WifiAutoConnectManager autoConnectManager;

    public static final String EMPTY_SSID = "";
    /**
     * These auth names are returned by getAuthType and getAuthTypeOf, and connectWifi switches on
     * them.
     */
    public static final String AUTH_NONE = "NONE";
    public static final String AUTH_WEP = "WEP";
    public static final String AUTH_WPA = "WPA";
    public static final String AUTH_WPA2 = "WPA2";
    private static final String TAG = "i";
    /**
     * An all-zero BSSID is treated as having no real access point behind it, both by
     * getCurrentSsid and by findMatchingSsid.
     */
    private static final String NULL_BSSID = "00:00:00:00:00:00";
    private WifiManager wifiManager;

    public WifiHelper(Context context) {
        wifiManager = WifiNetworkHelper.getWifiManager(context);
        autoConnectManager = new WifiAutoConnectManager(context, wifiManager, this);
    }

    /**
     * isSecured treats these capability strings as open networks. Matching is exact after
     * trimming, so any extra token, such as a cipher, marks the network as secured.
     */
    public static final String CAPABILITY_ESS = "[ESS]";
    public static final String CAPABILITY_WPS_ESS = "[WPS][ESS]";
    public static final String CAPABILITY_ESS_WPS = "[ESS][WPS]";

    /**
     * A network already saved under the same quoted SSID is returned unchanged, and password and
     * type are ignored. For AUTH_WPA2 or any other type, none of the branches run, so only the
     * quoted SSID is set.
     */
    private WifiConfiguration buildConfiguration(String ssid, String password, String type) {
        MyLogger.sLog().d("SSID:" + ssid + " type:" + type);
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();


        wifiConfig.SSID = ApCodecUtils.quote(ssid);

        WifiConfiguration configuration = findConfiguredNetwork(ssid);
        if (configuration != null) {
            return configuration;
        }
        if (type.equals(AUTH_NONE)) {
            // An open network still gets an empty quoted WEP key in slot 0, with key management
            // NONE.
            wifiConfig.wepKeys[0] = "\"\"";
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.wepTxKeyIndex = 0;

        } else if (type.equals(AUTH_WEP)) {
            wifiConfig.hiddenSSID = true;
            wifiConfig.wepKeys[0] = ApCodecUtils.quote(password);
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.wepTxKeyIndex = 0;

        } else if (type.equals(AUTH_WPA)) {
            wifiConfig.preSharedKey = ApCodecUtils.quote(password);
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        }
        return wifiConfig;
    }

    public static DhcpInfo getDhcpInfo2() {
        // Uses the application context instead of an instance's manager, so the static helpers
        // need no WifiHelper object.
        WifiManager wifiManager = WifiNetworkHelper.getWifiManager(ViHomeApplication.getContext());
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        MyLogger.sLog().d("dhcpInfo:" + dhcpInfo);
        return dhcpInfo;
    }

    /**
     * 获取wifi网关
     *
     * @return 网关IP
     */
    public static String getGatewayIp() {
        DhcpInfo dhcpInfo = getDhcpInfo2();
        if (dhcpInfo != null) {
            // formatIpAddress turns the int gateway into a dotted string such as 192.168.4.1.
            // isConnectedTo rejects the result 0.0.0.0.
            String dhcpIp = Formatter.formatIpAddress(dhcpInfo.gateway);
            MyLogger.wulog().d("dhcpIp:" + dhcpIp);
            return dhcpIp;
        }
        return null;
    }

    /**
     * 获取wifi名称
     *
     * @return wifi名称
     */
    public static String getCurrentSsid() {
        // Returns null when there is no WifiInfo, and an empty string when the BSSID is null or
        // all zeros. Otherwise it returns the SSID without its surrounding quotes.
        WifiInfo wifiInfo = getConnectionInfo2();
        if (wifiInfo != null) {
            String bssid = wifiInfo.getBSSID(); //通过BSSID过滤没有连接wifi的情况下获取的SSID
            if (bssid == null || bssid.equals(NULL_BSSID)) {
                return "";
            }
            String ssid = wifiInfo.getSSID();
            ssid = ApCodecUtils.unquote(ssid);
            MyLogger.sLog().d("ssid:" + ssid);
            return ssid;
        }
        return null;
    }

    public static WifiInfo getConnectionInfo2() {
        WifiManager wifiManager = WifiNetworkHelper.getWifiManager(ViHomeApplication.getContext());
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        MyLogger.sLog().d("wifiInfo:" + wifiInfo);
        return wifiInfo;
    }

    /**
     * 获取加密方式
     *
     * @param result -
     * @return -
     */
    public static String getAuthType(ScanResult result) {
        // Checks run from strongest to weakest, so [WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS] gives WPA2
        // before the WPA check is reached. Only all-upper or all-lower spellings match, and
        // anything without WPA or WEP gives NONE.
        String capabilities = result.capabilities;
        if (capabilities.contains("WPA2") || capabilities.contains("wpa2")) {
            return AUTH_WPA2;
        }
        if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
            return AUTH_WPA;
        }
        if (capabilities.contains("WEP") || capabilities.contains("wep")) {
            return AUTH_WEP;
        }
        return AUTH_NONE;
    }

    /**
     * 获取加密方式
     *
     * @param entityWifi -
     * @return -
     */
    public static String getAuthTypeOf(EntityWifi entityWifi) {
        String auth = entityWifi.getAuth();
        String enc = entityWifi.getEnc();

        // NONE needs auth null or OPEN and enc null or NONE together. Any other combination
        // without WPA in auth falls through to WEP; for example, auth OPEN with enc WEP gives WEP.
        if (((auth == null || auth.equals("OPEN")) && (enc == null || enc.equals("NONE")))) {
            return AUTH_NONE;
        }
        if (auth != null && auth.contains("WPA2")) {
            return AUTH_WPA2;
        }
        if (auth != null && auth.contains("WPA")) {
            return AUTH_WPA;
        }
        return AUTH_WEP;
    }

    /**
     * 判断是否连接到指定wifi
     *
     * @param ssid wifi名称
     * @return 连接到指定wifi返回true,否则返回false;
     */
    public static boolean isConnectedTo(String ssid) {
        // A null or empty current SSID skips the name check, and the answer then rests on the
        // gateway alone. A non-empty SSID only has to contain ssid as a substring, so Device-1234
        // matches Device.
        String currentSsid = getCurrentSsid();
        if (!TextUtils.isEmpty(currentSsid) && !currentSsid.contains(ssid)) {
            return false;
        }
        String serverIp = getGatewayIp();
        Log.i(TAG, "====================认为已经连接成功了 serverIp " + serverIp);
        return serverIp != null && !serverIp.equals("0.0.0.0") && (serverIp.startsWith("172.31.254") || serverIp.startsWith("192.168") || serverIp.startsWith("10.0.0.1"));
    }

    /**
     * 判断是否是加密网络
     *
     * @param scanResult
     * @return false 开放网路；ture 加密网络
     */
    public static boolean isSecured(ScanResult scanResult) {
        // Null capabilities count as secured. An empty or whitespace-only string, or exactly one
        // of the three ESS and WPS strings, counts as open; [WPA2-PSK-CCMP][ESS] counts as
        // secured.
        String capabilities = scanResult.capabilities;
        if (capabilities != null) {
            capabilities = capabilities.trim();
            if (capabilities != null) {
                if (capabilities.equals("")
                        || capabilities.equals(CAPABILITY_ESS)
                        || capabilities.equals(CAPABILITY_WPS_ESS)
                        || capabilities.equals(CAPABILITY_ESS_WPS)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isOpenNetwork(EntityWifi entityWifi) {
        if (entityWifi == null) {
            return false;
        }
        String auth = entityWifi.getAuth();
        String enc = entityWifi.getEnc();
        // Unlike getAuthTypeOf, an auth of 0 is accepted as open here, and a null entity is
        // reported as not open.
        if ((auth == null || auth.equals("0") || auth.equals("OPEN"))
                && (enc == null || enc.equals("NONE"))) {
            return true;
        }

        return false;
    }

    public static boolean isEmptyAuth(String auth) {
        // The same null-or-0 test on auth that isOpenNetwork applies.
        return auth == null || auth.equals("0");
    }

    /**
     * 移除所有Wifi
     */
    public void removeAllNetworks() {
        if (wifiManager != null) {
            List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
            if (wifiConfigurations != null) {
                for (WifiConfiguration wifiConfiguration : wifiConfigurations) {
                    // The configuration is saved after each removal, not once at the end.
                    wifiManager.removeNetwork(wifiConfiguration.networkId);
                    wifiManager.saveConfiguration();
                }
            }
        }
    }

    public void removeWifiBySsid(String ssid) {
        if (wifiManager != null) {
            try {
                List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
                if (wifiConfigurations != null) {
                    for (WifiConfiguration wifiConfiguration : wifiConfigurations) {
                        String wifiSsid = wifiConfiguration.SSID;
                        boolean isEmpty = TextUtils.isEmpty(wifiSsid);
                        // We want only those non-empty SSIDs that equals to the one given (null is regarded as empty so we don't have to check separately)
                        if (!isEmpty && StringUtil2.normalize(wifiSsid).equals(StringUtil2.normalize(ssid))) {
                            boolean removeSucceeded = wifiManager.removeNetwork(wifiConfiguration.networkId);
                            MyLogger.wulog().i("removeWifiBySsid result=" + removeSucceeded);
                            wifiManager.saveConfiguration();
                        }
                    }

                }
            } catch (Exception e) {
                MyLogger.kLog().e(e);
            }
        }
    }

    public void saveWifiConfig() {
        if (wifiManager != null) {

            // Only logs whether the save succeeded; callers get no result.
            boolean saveSucceeded = wifiManager.saveConfiguration();
            if (saveSucceeded) {
                MyLogger.wulog().i("保存WiFi成功");
            } else {
                MyLogger.wulog().i("保存WiFi失败");
            }
        }
    }

    public List<ScanResult> startScanAndGetResults() {
        if (wifiManager != null) {
            wifiManager.startScan();
            // getScanResults returns the latest completed scan, which may be older than the scan
            // just started.
            return wifiManager.getScanResults();
        }
        return null;
    }

    /**
     * Returns an empty string for a null prefix, a null manager or no match. It returns the
     * literal "empty" when there are no results, or when the only result has an all-zero BSSID
     * (logged as disabled location permission). Otherwise it returns the unquoted SSID of the
     * first result that contains prefix.
     */
    public String findMatchingSsid(String prefix, String... bssid) {
        if (prefix == null) {
            return "";
        }

        if (wifiManager != null) {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults == null || scanResults.isEmpty()) {
                return "empty";
            }

            if (scanResults.size() == 1 && NULL_BSSID.equals(scanResults.get(0).BSSID)) {
                MyLogger.kLog().w("禁用定位权限扫描结果");
                return "empty";
            }

            for (ScanResult result : scanResults) {
                String resultSsid = result.SSID;
                if (resultSsid == null) {
                    continue;
                }
                MyLogger.sLog().d("ssid:" + resultSsid);
                resultSsid = ApCodecUtils.unquote(resultSsid);
                if (resultSsid.contains(prefix)) {
                    // Only bssid[0] is used, compared against the lower-cased scan BSSID, so it
                    // must be passed in lower case. A prefix match with a different BSSID is
                    // skipped and the search goes on.
                    if (bssid != null && bssid.length > 0) {
                        String scanBssid = result.BSSID;
                        scanBssid = scanBssid.toLowerCase();
                        MyLogger.sLog().d("bssid[0]=" + bssid[0] + "scanBssid:" + scanBssid);
                        if (scanBssid.equals(bssid[0])) {
                            return resultSsid;
                        } else {
                            continue;
                        }
                    }
                    return resultSsid;
                }
            }
        } else {
            Log.e(TAG, "scan fail");
        }
        return "";
    }

    public void startScan() {
        if (wifiManager != null) {
            wifiManager.startScan();
        }
    }

    public void connectOpenWifi(String ssid, ApConnectCallback callback) {
        MyLogger.sLog().i("ssid=" + ssid);
        // Does nothing for an empty ssid. Otherwise the callback is set before connecting without
        // a password, with false as the last argument where connectWifi passes true.
        if (autoConnectManager != null && !TextUtils.isEmpty(ssid)) {
            autoConnectManager.setConnectCallback(callback);
            autoConnectManager.connect(ssid, "", WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS, false);
        }
    }

    public void connectWifi(String ssid, String password, String auth) {
        MyLogger.sLog().i("ssid=" + ssid + " type=" + auth);

        if (autoConnectManager != null && !TextUtils.isEmpty(ssid)) {
            // An auth value outside the four constants matches no case, so no connection is
            // attempted.
            switch (auth) {
                case AUTH_NONE:
                    autoConnectManager.connect(ssid, password, WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS, true);
                    break;

                case AUTH_WEP:
                    autoConnectManager.connect(ssid, password, WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WEP, true);

                    break;

                case AUTH_WPA:
                    autoConnectManager.connect(ssid, password, WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA, true);

                    break;
                case AUTH_WPA2:
                    autoConnectManager.connect(ssid, password, WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA2, true);
                    break;
            }
        }
    }

    public void enableAutoConnect() {
        if (autoConnectManager != null) {
            autoConnectManager.enableAutoConnect();
        }
    }

    /**
     * 添加并连接Wifi
     *
     * @param ssid Wifi名
     */
    public boolean addAndConnectNetwork(String ssid) {
        //将配置好的特定WIFI密码信息添加,添加完成后默认是不激活状态,成功返回ID,否则为-1
        Log.i(TAG, "ssid:" + ssid);
        // Adds an open network at priority Integer.MAX_VALUE. If addNetwork fails it returns -1
        // and the result is false; otherwise the result reflects reconnect.
        if (wifiManager != null && !TextUtils.isEmpty(ssid)) {
            WifiConfiguration conf = new WifiConfiguration();
            conf.allowedAuthAlgorithms.clear();
            conf.allowedGroupCiphers.clear();
            conf.allowedKeyManagement.clear();
            conf.allowedPairwiseCiphers.clear();
            conf.allowedProtocols.clear();
            conf.SSID = ApCodecUtils.quote(ssid);
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            // The highest priority makes this network preferred over other saved networks when the
            // system chooses among them.
            conf.priority = Integer.MAX_VALUE;

            int networkId = wifiManager.addNetwork(conf);
            if (networkId == -1) {
                return false;
            }
            //参数2 - true允许断开其他连接;false不允许断开其他连接
            wifiManager.enableNetwork(networkId, true);
            // The result is the return value of reconnect, not confirmation that the network was
            // actually joined.
            return wifiManager.reconnect();
        }
        return false;
    }

    /**
     * 使用默认密码连接Wifi
     *
     * @param ssid 要连接的Wifi的ssid
     */
    public void connectWithDefaultPassword(String ssid) {
        if (wifiManager == null) {
            MyLogger.kLog().e("mWifiManager is null");
            return;
        }
        if (autoConnectManager != null) {
            // Connects as WPA2 with a fixed password literal. A null WifiManager is logged as an
            // error, while a missing auto-connect manager just does nothing.
            autoConnectManager.connect(ssid, "00000000000000000000", WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA2, true);
        }
    }

    /**
     * 连接到指定networkId的网络
     *
     * @param networkId networkId
     * @return 重连结果
     */
    public boolean connectNetworkById(int networkId) {
        MyLogger.sLog().d("networkId:" + networkId);
        boolean isReconnect = false;
        // reconnect is called only when enableNetwork succeeds; otherwise the result stays false.
        if (wifiManager != null && wifiManager.enableNetwork(networkId, true)) {
            isReconnect = wifiManager.reconnect();
        }
        return isReconnect;
    }

    /**
     * 判断当前网络是否开放网路
     *
     * @return false 网络有问题或加密网路；ture 开方网络
     */
    public boolean isCurrentNetworkOpen() {
        List<ScanResult> scanResults;
        WifiInfo wifiInfo = getConnectionInfo2();
        if (wifiInfo == null) {
            Log.i(TAG, "wifi not connected");
            return false;
        }
        // SSIDs of two characters or fewer, including an empty quoted name, return false. Longer
        // SSIDs lose their surrounding quotes so they compare equal to the plain SSIDs in scan
        // results.
        String currentSsid = wifiInfo.getSSID();
        if (currentSsid == null) {
            return false;
        } else if (currentSsid.length() > 2) {
            if (currentSsid.startsWith("\"") && currentSsid.endsWith("\"")) {
                currentSsid = currentSsid.substring(1, currentSsid.length() - 1);
            }
        } else {
            return false;
        }

        try {
            scanResults = wifiManager.getScanResults();
        } catch (SecurityException se) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (scanResults != null && scanResults.size() > 0) {
            try {
                // The network counts as open only when a scan result matches both the unquoted
                // SSID and the connected BSSID and isSecured returns false. Any throwable in the
                // loop ends in false.
                for (ScanResult scanResult : scanResults) {
                    if (scanResult.SSID.equals(currentSsid)) {
                        if (scanResult.BSSID.equals(wifiInfo.getBSSID())) {
                            return !isSecured(scanResult);
                        }
                    }
                }
            } catch (Throwable t) {
            }
        }

        return false;
    }

    /**
     * 断开wifi
     */
    public void disconnectWifi() {
        boolean isDisconnectWifi = false;
        if (wifiManager != null) {
            // The disconnect result is only logged; callers get no return value.
            isDisconnectWifi = wifiManager.disconnect();

        }

        MyLogger.sLog().d("isDisconnectWifi:" + isDisconnectWifi);
    }


    public void ensureWifiEnabled() {
        // Enables Wi-Fi only when it is off. The log records the requested state, not the result
        // of setWifiEnabled.
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
            MyLogger.sLog().d("isWifiEnabled:" + true);
        }
    }

    /**
     * 设置是否启动wifi
     *
     * @param isWifiEnabled true 启动WiFi;false 关闭WiFi
     * @return 成功，返回true
     */
    public boolean setWifiEnabled(boolean isWifiEnabled) {
        if (wifiManager != null) {
            boolean isWifiDo = wifiManager.setWifiEnabled(isWifiEnabled);
            MyLogger.sLog().d("isWifiEnabled:" + isWifiEnabled);
            MyLogger.sLog().d("isWifiEnabled result:" + isWifiDo);
            return isWifiDo;
        }
        return false;
    }


    public WifiConfiguration findConfiguredNetwork(String ssid) {
        if (wifiManager == null) {
            return null;
        }
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs == null) {
            return null;
        }
        // Saved SSIDs are compared with the quoted form of ssid, so ssid must be passed unquoted.
        // The first match is returned, and null when there is no manager, no list or no match.
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals(ApCodecUtils.quote(ssid))) {
                return existingConfig;
            }
        }
        return null;
    }

    public void removeWifiIfValid(String ssid) {
        // An ssid that StringUtil2.isEmpty reports as empty is ignored, so removeWifiBySsid never
        // runs for it.
        if (StringUtil2.isEmpty(ssid)) {
            return;
        }

        removeWifiBySsid(ssid);
    }

    public String getIpAddress() {
        WifiInfo wifiInfo = getConnectionInfo2();
        if (wifiInfo != null) {
            // formatIpAddress renders the int address from WifiInfo as a dotted IPv4 string.
            String ip = Formatter.formatIpAddress(wifiInfo.getIpAddress());
            MyLogger.sLog().d("ip:" + ip);
            return ip;
        }
        return null;
    }

    public boolean isWifiEnabling() {
        if (wifiManager != null) {
            switch (wifiManager.getWifiState()) {
                // ENABLING also counts as on, so true can come back before Wi-Fi is usable.
                case WifiManager.WIFI_STATE_ENABLING:
                case WifiManager.WIFI_STATE_ENABLED:
                    return true;
            }
        }
        return false;
    }

    public void stopAutoConnect() {
        if (autoConnectManager != null) {
            autoConnectManager.stopAutoConnect();
        }
    }

}
