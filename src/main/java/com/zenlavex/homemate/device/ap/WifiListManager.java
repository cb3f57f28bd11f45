/*
 * Keeps two Wi-Fi lists for display: networks reported by the device (addWifi) and the phone's own
 * scan results (updateScanResults). Device networks are deduplicated by ssid, keeping the
 * strongest rssi, and sorted strongest first. Phone results are split into a 5 GHz list and one
 * list for the other bands. getWifiListData flattens the list chosen by mode, placing Section
 * headers before it and before the 5 GHz results. The one registered listener is pushed that
 * flattened list after every addWifi and every non-empty updateScanResults.
 */
package com.zenlavex.homemate.device.ap;

import android.net.wifi.ScanResult;

import com.zenlavex.homemate.ap.ApConstant;
import com.zenlavex.homemate.device.thirdDevice.ap.Section;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 负责wifi列表的UI更新处理
 */
public class WifiListManager {
    public static final int TYPE_DEVICE=0;
    public static final int TYPE_SCAN=1;
    /**
     * Parallel to wifis: holds each accepted device ssid once, so addWifi can tell new names from
     * known ones.
     */
    private List<String> ssids;
    private List<EntityWifi> wifis;
    private List<ScanResult> scanResults;
    /**
     * Kept apart and shown under their own section in every mode.
     */
    private List<ScanResult> fiveGhzResults;
    /**
     * Substring filters rather than exact names; the first comes from ApConstant.
     */
    private List<String> ignoredSsids;

    private ApConfigManager.WifiListCallback listener;
    /**
     * Stored along with the listener and used for every push.
     */
    private int mode;



    public WifiListManager(){
        ssids = new ArrayList<>();
        wifis = new ArrayList<>();
        scanResults=new ArrayList<>();
        fiveGhzResults=new ArrayList<>();
        ignoredSsids=new ArrayList<>();
        ignoredSsids.add(ApConstant.AP_OTHER_DEFAULT_SSID);
        ignoredSsids.add("alink_ZENLAVEX");
    }


    /**
     * Both bounds are exclusive: 5180 is true, while 2412 and exactly 4900 are false.
     */
    public static boolean isFiveGhzFrequency(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }

    public static boolean isFiveGhz(ScanResult scanResult) {
        if (scanResult != null) {
            return isFiveGhzFrequency(scanResult.frequency);
        }
        return false;
    }

    /**
     * Sorts in place by rssi, strongest first, so -40 comes before -70. Collections.sort is
     * stable, so equal values keep their insertion order.
     */
    private void sortWifis(List<EntityWifi> wifiList) {
        if (!CollectionUtil.isEmptyCollection(wifiList)) {
            Collections.sort(wifiList, new Comparator<EntityWifi>() {
                @Override
                public int compare(EntityWifi o1, EntityWifi o2) {
                    if (o1.getRssi() > o2.getRssi()) {
                        return -1;
                    } else if (o1.getRssi() < o2.getRssi()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    /**
     * Same strongest-first ordering by level, in place.
     */
    private void sortScanResults(List<ScanResult> scanResultList) {
        if (!CollectionUtil.isEmptyCollection(scanResultList)) {
            Collections.sort(scanResultList, new Comparator<ScanResult>() {
                @Override
                public int compare(ScanResult o1, ScanResult o2) {
                    if (o1.level > o2.level) {
                        return -1;
                    } else if (o1.level < o2.level) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    /**
     * entityWifi must be non-null. With "Home" stored at -70, a new "Home" at -50 replaces it at
     * its index and re-sorts, while one at -80 leaves it as it is. An unseen ssid is appended.
     * Ignored or null ssids are skipped, but the listener still gets the current list on every
     * call.
     */
    public void addWifi(EntityWifi entityWifi) {
        String ssid = entityWifi.getSsid();
        if (ssid != null && !isIgnoredSsid(ssid)) {
            boolean b = ssids.contains(ssid);
            int rssi = entityWifi.getRssi();
            int index = -1;
            for (int i = 0; i < wifis.size(); i++) {
                EntityWifi wifi = wifis.get(i);
                if (wifi.getSsid().equals(entityWifi.getSsid())) {
                    if (rssi <= wifi.getRssi()) {
                        break;
                    } else {
                        index = i;
                        break;
                    }
                }
            }
            if (!b) {
                MyLogger.commLog().d("addEntityWifi()-rssi:" + rssi + "ssid" + ssid + " index:" + index);
                wifis.add(entityWifi);
                ssids.add(ssid);
                sortWifis(wifis);
            } else {
                // index stays -1 when the stored entry is as strong or stronger, so an equal rssi
                // keeps the old entry.
                if (index >= 0 && index < wifis.size()) {
                    wifis.remove(index);
                    wifis.add(index, entityWifi);
                    sortWifis(wifis);
                }
            }
        }
        if (listener != null) {
            listener.onWifiListUpdated(getWifiListData(mode));
        }

    }


    /**
     * Leaves listener and mode alone, so the registration survives a reset.
     */
    public void clear() {
        if (ssids != null) {
            ssids.clear();
        }
        if (wifis != null) {
            wifis.clear();
        }
        if (scanResults != null) {
            scanResults.clear();
        }
        if (fiveGhzResults != null) {
            fiveGhzResults.clear();
        }
    }

    /**
     * Empty ssids count as ignored, and an ssid containing any filter text anywhere in it is
     * dropped.
     */
    public boolean isIgnoredSsid(String ssid) {
        if (!StringUtil2.isEmpty(ssid)) {
            for (String filter : ignoredSsids) {
                if (ssid.contains(filter)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * With TYPE_DEVICE, two device networks and one 5 GHz result, this gives [Section(0), w1, w2,
     * Section(1), r]. The 5 GHz part is added in both modes, and an unknown mode gives only that
     * part. Scan lists are sorted in place on each call.
     */
    public ArrayList<Object>getWifiListData(int mode) {
        ArrayList<Object> data=new ArrayList<>();
        if(mode==TYPE_DEVICE){
            if(!CollectionUtil.isEmptyCollection(wifis)){
                MyLogger.wulog().i("获取设备上传的WiFi列表 列表长度"+wifis.size());
                data.add(new Section(0));
                data.addAll(wifis);
            }
        }else if(mode==TYPE_SCAN){
            if(!CollectionUtil.isEmptyCollection(scanResults)){
                sortScanResults(scanResults);
                data.add(new Section(0));
                data.addAll(scanResults);
            }
        }
        if (CollectionUtil.isEmptyCollection(fiveGhzResults)) {
            return data;
        }
        sortScanResults(fiveGhzResults);
        data.add(new Section(1));
        data.addAll(fiveGhzResults);
        return data;
    }

    /**
     * Exact, case-sensitive match against device networks only; phone scan results are not
     * searched, and a null ssid matches nothing.
     */
    public boolean containsSsid(String ssid) {
        if (!CollectionUtil.isEmptyCollection(wifis)) {
            for (EntityWifi wifi : wifis) {
                if (wifi.getSsid().equals(ssid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mode and listener are replaced together, so only one consumer is served at a time.
     */
    public void setListener(int mode,ApConfigManager.WifiListCallback listener) {
        this.mode=mode;
        this.listener = listener;
    }

    /**
     * A list that CollectionUtil reports empty changes nothing and notifies no one. Otherwise both
     * phone lists are rebuilt: 5 GHz results are kept as they arrive, duplicates included, while
     * the other bands keep one entry per SSID, the strongest.
     */
    public void updateScanResults(List<ScanResult> resultList){
        if (!CollectionUtil.isEmptyCollection(resultList)) {
            fiveGhzResults.clear();
            scanResults.clear();
            for (ScanResult result : resultList) {
                if (!isIgnoredSsid(result.SSID)) {
                    if (isFiveGhz(result)) {
                        fiveGhzResults.add(result);
                    } else {
                        int index = -1;
                        boolean found = false;
                        for (int i = 0; i < scanResults.size(); i++) {
                            ScanResult scanResult = scanResults.get(i);
                            if (result.SSID.equals(scanResult.SSID)) {
                                found = true;
                                // only an entry whose stored level is lower gets replaced
                                if (scanResult.level < result.level) {
                                    index = i;
                                }
                                break;
                            }
                        }
                        if (!found) {
                            scanResults.add(result);
                        } else if (index != -1) {
                            scanResults.remove(index);
                            scanResults.add(index, result);
                        }
                    }
                }
            }
            if (listener != null) {
                listener.onWifiListUpdated(getWifiListData(mode));
            }
        }
    }

}
