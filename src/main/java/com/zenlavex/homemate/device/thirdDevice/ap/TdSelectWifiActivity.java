/*
 * Shows the networks the user can pick for the device and returns the chosen one to the calling
 * Activity. The initial list comes from the launching intent, with hotspot entries filtered out;
 * the navigation bar's right button asks ApConfigManager for a fresh scan, which arrives through
 * onWifiListChanged. A tap returns the entry in a result intent, unless its signal is weak, in
 * which case a warning is shown and only a second tap on the same network goes through. The
 * listener is detached in onDestroy.
 */
package com.zenlavex.homemate.device.thirdDevice.ap;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.manage.adapter.WifiListAdapter2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TdSelectWifiActivity extends BaseActivity implements ApConfigManager.WifiListListener {

    /**
     * Compared against EntityWifi.getRssi() for device-reported networks; phone scan results use
     * their own dBm cutoff.
     */
    private static final int WEAK_RSSI_THRESHOLD = 25;
    private WifiListAdapter2 wifiAdapter;
    /**
     * Must stay in step with the adapter's rows, since a click index is looked up here; both are
     * replaced together.
     */
    private List<Object> wifiList = new ArrayList<>();
    private NavigationBar navigationBar;
    private ApConfigManager apConfigManager;
    private String selectedSsid;

    @Override
    public void onWifiListChanged(ArrayList<Object> wifiList) {
        // Keeps the user's current selection marked while the rows are swapped for the refreshed
        // list.
        this.wifiList = wifiList;
        wifiAdapter.setItems(wifiList, wifiAdapter.getSelectedSsid());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.right_tv) {
            if (apConfigManager != null) {
                // Registers this Activity as the listener, so the refreshed list comes back
                // through onWifiListChanged.
                apConfigManager.refreshWifiList(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_wifi_list);
        apConfigManager = ApConfigManager.getInstance();
        wifiAdapter = new WifiListAdapter2(this);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar_wifi_list);
        navigationBar.setBarRightListener(this);
        ListView wifiListView = (ListView) findViewById(R.id.wifiListView);
        wifiListView.setAdapter(wifiAdapter);
        wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps at or after the position reported by findInvalidSectionPosition are
                // ignored; -1 means there is no such position, and every row is accepted.
                int scanResultStartPos =  wifiAdapter.findInvalidSectionPosition();
                if (position < scanResultStartPos || scanResultStartPos == -1) {
                    Intent intent = new Intent();
                    Object tempWifiObj = wifiList.get(position);
                    String tempSsid = "";
                    boolean isLowerThanSafe = false;
                    if (tempWifiObj != null && tempWifiObj instanceof EntityWifi) {
                        EntityWifi clickWifi = (EntityWifi) tempWifiObj;
                        tempSsid = clickWifi.getSsid();
                        // parameter 1 marks a device-reported EntityWifi, and 0 marks a phone
                        // ScanResult, so the caller knows which type "wifi" holds.
                        isLowerThanSafe = clickWifi.getRssi() < WEAK_RSSI_THRESHOLD;
                        intent.putExtra("parameter", 1);
                        intent.putExtra("wifi", clickWifi);
                    } else if (tempWifiObj != null && tempWifiObj instanceof ScanResult) {
                        ScanResult clickWifi = (ScanResult) tempWifiObj;
                        tempSsid = clickWifi.SSID;
                        // ScanResult.level is in dBm, so for example -75 counts as weak and -60
                        // does not.
                        isLowerThanSafe = clickWifi.level < -70;
                        intent.putExtra("parameter", 0);
                        intent.putExtra("wifi", clickWifi);
                    }
                    //判断用户是否第二次尝试
                    boolean isSecondTry = false;
                    // The first tap on a weak network records its SSID and shows a warning;
                    // tapping the same network again passes. For example, weak A gives a warning,
                    // A again returns A, and weak B then warns again. Taps on strong networks
                    // leave selectedSsid unchanged.
                    if(isLowerThanSafe) {
                        if (StringUtil2.isEmpty(selectedSsid)
                                || !selectedSsid.equals(tempSsid)) {
                            isSecondTry = false;
                            selectedSsid = tempSsid;
                        } else {
                            isSecondTry = true;
                        }
                    }
                    if (isLowerThanSafe && !isSecondTry) {
                        showWeakSignalWarning();
                        return;
                    }
                    // A row that is neither type, such as a Section header, ends the screen with
                    // an intent that has no extras.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        });
    }

    /**
     * 展示弱信号警告弹框
     */
    private void showWeakSignalWarning() {
        CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.showSingleKnowBtnDialog(getString(R.string.ap_config_wifi_weak_sinal));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (apConfigManager != null) {
            // Passing null detaches the list listener, so the manager stops calling back into this
            // destroyed Activity.
            apConfigManager.refreshWifiList(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and re-reads the launching intent, so it replaces any list
        // delivered by an earlier refresh.
        String checkedWifi = getIntent().getStringExtra("checkedWifi");
        wifiAdapter.setSelectedSsid(checkedWifi);
        Serializable serial = getIntent().getSerializableExtra("wifiList");
        if (serial != null) {
            wifiList = (List<Object>) serial;
            //去掉热点
            Iterator<Object> iterator = wifiList.iterator();
            while (iterator.hasNext()) {
                Object tempObj = iterator.next();
                if(tempObj instanceof EntityWifi) {
                    EntityWifi entityWifi = (EntityWifi) tempObj;
                    final String ssid = entityWifi.getSsid();
                    // Entries with exactly this SSID are removed whichever type holds them, while
                    // Section headers stay in the list.
                    if("HomeMate_AP".equals(ssid)) {
                        iterator.remove();
                    }
                } else if(tempObj instanceof ScanResult) {
                    ScanResult entityWifi = (ScanResult) tempObj;
                    final String ssid = entityWifi.SSID;
                    if("HomeMate_AP".equals(ssid)) {
                        iterator.remove();
                    }
                } else if(tempObj instanceof Section) {
                    // 分组标题保留
                }
            }
            wifiAdapter.setItems(wifiList, wifiAdapter.getSelectedSsid());
        }
    }
}
