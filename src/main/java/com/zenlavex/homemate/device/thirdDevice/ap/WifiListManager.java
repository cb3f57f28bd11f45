/*
 * Keeps the networks offered for provisioning in three lists: networks reported by the device
 * (deduplicated by SSID), phone 2.4 GHz scan results, and phone 5 GHz scan results. Entries whose
 * SSID contains a blacklist entry are filtered out on every insert. buildWifiList flattens one
 * primary list plus the 5 GHz list into rows with Section headers. After addEntityWifi2, and after
 * updateScanResults when given results, the rebuilt list is pushed to the listener registered
 * through setWifiListListener, using its list type.
 */
package com.zenlavex.homemate.device.thirdDevice.ap;

import android.net.wifi.ScanResult;

import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiListManager {

    /**
     * 列表类型
     */
    public static final int TYPE_DEVICE_LIST = 0;
    public static final int TYPE_PHONE_SCAN = 1;

    /**
     * Holds the same SSIDs as deviceWifis, so addEntityWifi2 can detect a duplicate without
     * walking the entries.
     */
    private List<String> deviceSsids = new ArrayList<>();
    private List<EntityWifi> deviceWifis = new ArrayList<>();
    private List<ScanResult> scanResults = new ArrayList<>();
    /**
     * Kept apart from scanResults and never deduplicated; buildWifiList appends it under
     * Section(1) for either list type.
     */
    private List<ScanResult> fiveGhzResults = new ArrayList<>();//5G列表
    /**
     * Matched as substrings, not whole names, by isIgnoredSsid.
     */
    private List<String> ssidBlacklist = new ArrayList<>(); //需要去掉的Wi-Fi
    /**
     * The list type that buildWifiList uses whenever a change is pushed to the listener.
     */
    private int listType;
    private ApConfigManager.WifiListListener listener;

    public WifiListManager() {
        ssidBlacklist.add(ApConstants.AP_SSID);
        ssidBlacklist.add("alink_ZENLAVEX");
    }

    /**
     * 是否为5G频率
     */
    public static boolean isFiveGhzFrequency(int frequency) {
        // Both bounds are exclusive and the value is in MHz: 5180 counts, while 2437 and exactly
        // 4900 do not.
        return frequency > 4900 && frequency < 5900;
    }

    public static boolean isFiveGhz(ScanResult result) {
        if (result != null) {
            return isFiveGhzFrequency(result.frequency);
        }
        return false;
    }

    /**
     * 排序Wifi列表按照rssi从高到低
     */
    private void sortEntityWifis(List<EntityWifi> entities) {
        if (!CollectionUtils.isEmptyCollection(entities)) {
            Collections.sort(entities, new Comparator<EntityWifi>() {
                @Override
                public int compare(EntityWifi a, EntityWifi b) {
                    // Sorts from strongest to weakest; equal values return 0, so Collections.sort
                    // keeps their insertion order.
                    if (a.getRssi() > b.getRssi()) {
                        return -1;
                    }
                    if (a.getRssi() < b.getRssi()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * 排序Wifi列表按照rssi从高到低
     */
    private void sortScanResults(List<ScanResult> scanResults) {
        if (!CollectionUtils.isEmptyCollection(scanResults)) {
            Collections.sort(scanResults, new Comparator<ScanResult>() {
                @Override
                public int compare(ScanResult a, ScanResult b) {
                    if (a.level > b.level) {
                        return -1;
                    }
                    if (a.level < b.level) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * A new SSID is appended and the list re-sorted. A repeat replaces the stored entry only when
     * its rssi is higher: with Home stored at 40, a Home at 55 replaces it, and one at 30 changes
     * nothing.
     */
    public void addEntityWifi2(EntityWifi wifi) {
        final String ssid = wifi.getSsid();
        if (ssid != null && !isIgnoredSsid(ssid)) {
            boolean had = deviceSsids.contains(ssid);
            final int rssi = wifi.getRssi();
            int replace = -1;
            for (int i = 0; i < deviceWifis.size(); i++) {
                EntityWifi item = deviceWifis.get(i);
                if (item.getSsid().equals(wifi.getSsid())) {
                    if (rssi > item.getRssi()) {
                        replace = i; // 如果信号强度大，用新的wifi替代旧的wifi
                    }
                    break;
                }
            }
            //如果已经存在,则判断信号强度,大的做显示
            if (!had) {
                MyLogger.commLog().d("addEntityWifi()-rssi:" + rssi + "ssid" + ssid + " index:" + replace);
                deviceWifis.add(wifi);
                deviceSsids.add(ssid);
                sortEntityWifis(deviceWifis);
            } else {
                if (replace >= 0 && replace < deviceWifis.size()) {
                    deviceWifis.remove(replace);
                    deviceWifis.add(replace, wifi);
                    sortEntityWifis(deviceWifis);
                }
            }
        }
        // The listener is called even when the SSID was null or ignored and nothing changed.
        if (listener != null) {
            listener.onWifiListChanged(buildWifiList(listType));
        }
    }

    /**
     * 清除所有数据
     */
    public void clearAll() {
        // The list type and the listener are kept, so later updates still reach the same callback.
        if (deviceSsids != null) {
            deviceSsids.clear();
        }
        if (deviceWifis != null) {
            deviceWifis.clear();
        }
        if (scanResults != null) {
            scanResults.clear();
        }
        if (fiveGhzResults != null) {
            fiveGhzResults.clear();
        }
    }

    public boolean isIgnoredSsid(String scanResult) {
        if (!StringUtil2.isEmpty(scanResult)) {
            for (String filter : ssidBlacklist) {
                if (scanResult.contains(filter)) {
                    return true;
                }
            }
            return false;
        }
        // A null or empty SSID counts as ignored, so such entries never enter any list.
        return true;
    }

    public ArrayList<Object> buildWifiList(int type) {
        ArrayList<Object> wifiList = new ArrayList<Object>();
        // The primary section appears only when the chosen list has entries, while the 5 GHz
        // section is added in either case. A fresh list is returned each call, though scan lists
        // are sorted in place.
        if (type == TYPE_DEVICE_LIST && !CollectionUtils.isEmptyCollection(deviceWifis)) {
            MyLogger.wulog().i("获取设备上传的WiFi列表 列表长度" + deviceWifis.size());
            wifiList.add(new Section(0));
            wifiList.addAll(deviceWifis);
        } else if (type == TYPE_PHONE_SCAN && !CollectionUtils.isEmptyCollection(scanResults)) {
            sortScanResults(scanResults);
            wifiList.add(new Section(0));
            wifiList.addAll(scanResults);
        }

        if (!CollectionUtils.isEmptyCollection(fiveGhzResults)) {
            sortScanResults(fiveGhzResults);
            wifiList.add(new Section(1));
            wifiList.addAll(fiveGhzResults);
        }
        return wifiList;
    }

    /**
     * 是否在设备上传的WiFi列表中
     */
    public boolean containsSsid(String ssid) {
        if (!CollectionUtils.isEmptyCollection(deviceWifis)) {
            for (EntityWifi entityWifi : deviceWifis) {
                // Checks only the device-reported list; a null ssid never matches.
                if (entityWifi.getSsid().equals(ssid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置列表类型和列表回调
     *
     * @param type     列表类型
     * @param listener 刷新列表回调
     */
    public void setWifiListListener(int type, ApConfigManager.WifiListListener listener) {
        listType = type;
        this.listener = listener;
    }

    public void updateScanResults(List<ScanResult> results) {
        // Empty input keeps the old lists and sends no callback. Otherwise both scan lists are
        // rebuilt: 2.4 GHz duplicates keep the position of the first one seen, holding the
        // strongest level, so -60 followed by -50 for the same SSID leaves -50 there. Sorting
        // happens later, in buildWifiList.
        if (!CollectionUtils.isEmptyCollection(results)) {
            fiveGhzResults.clear();
            scanResults.clear();
            final int length = results.size();
            for (int i = 0; i < length; i++) {
                ScanResult result = results.get(i);
                if (isIgnoredSsid(result.SSID)) {
                    continue;
                }
                if (isFiveGhz(result)) {
                    fiveGhzResults.add(result);
                    continue;
                }
                boolean found = false; //列表中是否已有同名wifi
                int replace = -1;
                for (int j = 0; j < scanResults.size(); j++) {
                    ScanResult item = scanResults.get(j);
                    if (result.SSID.equals(item.SSID)) {
                        found = true;
                        // 新的信号更强时替换已有的同名wifi
                        if (result.level > item.level) {
                            replace = j;
                        }
                        break;
                    }
                }
                //不存在同名wifi就直接添加
                if (!found) {
                    scanResults.add(result);
                } else {
                    //如果替换位置合法就替换
                    if (replace != -1) {
                        scanResults.remove(replace);
                        scanResults.add(replace, result);
                    }
                }
            }
            if (listener != null) {
                listener.onWifiListChanged(buildWifiList(listType));
            }
        }
    }


}
