/*
 * Keeps Wi-Fi networks from two sources, entries reported by a device through addEntityWifi and
 * phone scan results through setScanResults, and builds a sectioned list from them. Both paths
 * drop networks whose SSID contains a filter substring, and phone results in the 5 GHz range are
 * set apart as a second section. Every addEntityWifi call and every non-empty scan batch pushes
 * getWifiList(refreshType) to the listener if one is set, so the listener and type must be set
 * first for updates to reach it. clearCahce empties the cached lists but keeps the filters and
 * listener.
 */
package com.zenlavex.homemate.device.ap;

import android.net.wifi.ScanResult;

import com.zenlavex.homemate.device.thirdDevice.ap.Section;

import com.zenlavex.homemate.ap.ApConstant;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ApEntityWifiHelper {
    /**
     * Holds the SSIDs already present in entityWifis, so addEntityWifi can tell a new network from
     * a repeat.
     */
    private List<String> ssidList = new ArrayList<>();
    private List<EntityWifi> entityWifis = new ArrayList<>();
    private List<ScanResult> scanResults = new ArrayList<>();
    private List<ScanResult> inValideWifi = new ArrayList<>();
    private List<String> filterSSIDS = new ArrayList<>();
    private ApConfigManager.OnRefreshWifiListener onRefreshWifiListener;
    public static final int FROM_DEVICE = 0;
    public static final int FROM_PHONE = 1;
    /**
     * Passed as fromType to getWifiList on each listener refresh, so it chooses which source fills
     * the first section.
     */
    private int refreshType;

    public ApEntityWifiHelper() {
        filterSSIDS.add(ApConstant.AP_OTHER_DEFAULT_SSID);
        filterSSIDS.add("alink_ZENLAVEX");
    }

    /**
     * The first section is Section(0) plus either the device list or the sorted phone list; the 5
     * GHz phone results follow under Section(1) for either type. An unknown fromType, or an empty
     * chosen list, yields only the 5 GHz part, possibly nothing.
     */
    public ArrayList<Object> getWifiList(int fromType) {
        ArrayList<Object> objects = new ArrayList<>();
        if (fromType == FROM_DEVICE && !CollectionUtils.isEmpty(entityWifis)) {
            MyLogger.wulog().i("获取设备上传的WiFi列表 列表长度" + entityWifis.size());
            Section validSection = new Section(0);
            objects.add(validSection);
            objects.addAll(entityWifis);
        } else if (fromType == FROM_PHONE && !CollectionUtils.isEmpty(scanResults)) {
            sortScanResult(scanResults);
            Section validSection = new Section(0);
            objects.add(validSection);
            objects.addAll(scanResults);
        }
        if (!CollectionUtils.isEmpty(inValideWifi)) {
            sortScanResult(inValideWifi);
            Section inValideSection = new Section(1);
            objects.add(inValideSection);
            objects.addAll(inValideWifi);
        }
        return objects;
    }

    public void setOnRefreshWifiListener(int refreshType, final ApConfigManager.OnRefreshWifiListener onRefreshWifiListener) {
        this.refreshType = refreshType;
        this.onRefreshWifiListener = onRefreshWifiListener;
    }

    private void sortScanResult(List<ScanResult> scanResults) {
        if (!CollectionUtils.isEmpty(scanResults)) {
            Collections.sort(scanResults, new Comparator<ScanResult>() {
                @Override
                public int compare(ScanResult lhs, ScanResult rhs) {
                    // Orders strongest first: levels -70, -50, -80 become -50, -70, -80.
                    return lhs.level > rhs.level ? -1 : lhs.level < rhs.level ? 1 : 0;
                }
            });
        }
    }

    public void setScanResults(List<ScanResult> scanResultList) {
        // An empty batch is ignored entirely: the old lists stay and no refresh is sent.
        if (!CollectionUtils.isEmpty(scanResultList)) {
            inValideWifi.clear();
            scanResults.clear();
            for (ScanResult scanResult : scanResultList) {
                if (containFilterSSIDS(scanResult.SSID)) {
                    continue;
                }
                if (isInValideWif(scanResult)) {
                    inValideWifi.add(scanResult);
                } else {
                    scanResults.add(scanResult);
                }
            }
            if (onRefreshWifiListener != null) {
                onRefreshWifiListener.refreshWifi(getWifiList(refreshType));
            }
        }
    }

    /**
     * A null result counts as not 5 GHz.
     */
    public static boolean isInValideWif(ScanResult scanResult) {
        return scanResult != null ? is5GHz(scanResult.frequency) : false;
    }

    public static boolean is5GHz(int freq) {
        // Both bounds are exclusive: 5180 MHz gives true and 2437 MHz gives false.
        return freq > 4900 && freq < 5900;
    }

    public boolean containFilterSSIDS(String ssid) {
        if (!StringUtil.isEmpty(ssid)) {
            for (String filterSSID : filterSSIDS) {
                // Matching is by substring, so any SSID that merely contains a filter entry is
                // dropped.
                if (ssid.contains(filterSSID)) {
                    return true;
                }
            }
            return false;
        }
        // 空的ssid也被过滤
        return true;
    }

    public boolean isContainSsid(String ssid) {
        if (!CollectionUtils.isEmpty(entityWifis)) {
            for (EntityWifi entityWifi : entityWifis) {
                // Exact, case-sensitive match against device-reported entries only; phone scan
                // results are not checked.
                if (entityWifi.getSsid().equals(ssid)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addEntityWifi(EntityWifi ew) {
        String ssid = ew.getSsid();
        // 过滤不需要的wifi名
        if (ssid != null && !containFilterSSIDS(ssid)) {
            int index = -1;
            boolean contains = ssidList.contains(ssid);
            int rssi = ew.getRssi();
            // Finds the first stored entry with the same SSID; index is set only if the new signal
            // is strictly stronger, e.g. stored -60 and new -55 gives its position, new -65 leaves
            // it at -1.
            for (int i = 0; i < entityWifis.size(); i++) {
                EntityWifi temp = entityWifis.get(i);
                if (temp.getSsid().equals(ew.getSsid())) {
                    if (rssi > temp.getRssi()) {
                        index = i;
                    }
                    break;
                }
            }
            // A new SSID is appended and recorded in ssidList so the two lists hold the same
            // names.
            if (!contains) {
                MyLogger.commLog().d("addEntityWifi()-rssi:" + rssi + "ssid" + ssid + " index:" + index);
                entityWifis.add(ew);
                ssidList.add(ssid);
                sortEntityWifi(entityWifis);
            } else {
                // An existing SSID is replaced in place only with a stronger signal, then the list
                // is re-sorted because the new rssi may move it.
                if (index >= 0 && index < entityWifis.size()) {
                    entityWifis.remove(index);
                    entityWifis.add(index, ew);
                    sortEntityWifi(entityWifis);
                }
            }
        }
        if (onRefreshWifiListener != null) {
            onRefreshWifiListener.refreshWifi(getWifiList(refreshType));
        }
    }

    private void sortEntityWifi(List<EntityWifi> entityWifis) {
        if (!CollectionUtils.isEmpty(entityWifis)) {
            Collections.sort(entityWifis, new Comparator<EntityWifi>() {
                @Override
                public int compare(EntityWifi lhs, EntityWifi rhs) {
                    // Same strongest-first ordering as for scan results, using rssi.
                    return lhs.getRssi() > rhs.getRssi() ? -1 : lhs.getRssi() < rhs.getRssi() ? 1 : 0;
                }
            });
        }
    }

    /**
     * Leaves filterSSIDS, the listener and refreshType untouched, and sends no refresh.
     */
    public void clearCahce() {
        if (ssidList != null) {
            ssidList.clear();
        }
        if (entityWifis != null) {
            entityWifis.clear();
        }
        if (scanResults != null) {
            scanResults.clear();
        }
        if (inValideWifi != null) {
            inValideWifi.clear();
        }
    }
}
