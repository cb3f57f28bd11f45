/*
 * Lists Wi-Fi networks for the user to pick one and returns the choice to the caller as an
 * activity result. The list comes from the "wifiList" intent extra in onResume, with entries named
 * "HomeMate_AP" removed. It is replaced whenever ApConfigManager reports a refresh through
 * onWifiListUpdated, and the navigation bar's right button asks for that refresh. Entries are
 * EntityWifi or ScanResult objects, and tapping a weak network shows a warning the first time
 * before the choice is accepted.
 */
package com.zenlavex.homemate.device.ap;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.ap.v2.ApConfigV2Activity;
import com.zenlavex.homemate.device.manage.adapter.WifiListAdapter2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApSelectWifiActivity extends BaseActivity implements ApConfigManager.WifiListCallback {

    /**
     * WIFI weak signal warning line
     */
    private static final int WEAK_SIGNAL_RSSI = 25;
    /**
     * Same list that is handed to the adapter, so a tapped adapter position indexes straight into
     * it. It holds both EntityWifi and ScanResult entries.
     */
    private List<Object> wifiList = new ArrayList<Object>();
    private NavigationBar navigationBar;

    private ApConfigManager wifiManager;

    private WifiListAdapter2 wifiAdapter;
    /**
     * SSID of the last weak network the user was warned about; tapping that same SSID again goes
     * through without a second warning.
     */
    private String checkedSsid;

    private List<Object> filteredWifiList = new ArrayList<>();

    /**
     * Read from the launching intent and passed on with every refresh request.
     */
    private boolean needStrengthCheck;

    @Override
    public void onWifiListUpdated(ArrayList<Object> wifiList) {
        // Keeps the current selection highlighted across refreshes, then replaces the stored list
        // so item clicks read the new entries.
        wifiAdapter.setItems(wifiList, wifiAdapter.getSelectedSsid());
        this.wifiList = wifiList;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The right bar button is the view registered with this listener in onCreate, and it
        // triggers the refresh.
        if (id == R.id.right_tv) {
            if (wifiManager != null) {
                wifiManager.refreshWifiList(ApSelectWifiActivity.this, needStrengthCheck);
            }
        }
    }

    /**
     * Returns the SSID for either entry type, or an empty string for null or any other type.
     */
    private String getSsid2(Object object) {
        String key = "";
        if (object instanceof EntityWifi) {
            key = ((EntityWifi) object).getSsid();
        } else if (object instanceof ScanResult) {
            key = ((ScanResult) object).SSID;
        }
        return key;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_wifi_list);
        wifiManager = ApConfigManager.getInstance();
        wifiAdapter = new WifiListAdapter2(this);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar_wifi_list);
        navigationBar.setBarRightListener(this);
        ListView wifiListView = (ListView) findViewById(R.id.wifiListView);
        wifiListView.setAdapter(wifiAdapter);
        // false when the caller does not set the quick-connect extra.
        needStrengthCheck = getIntent().getBooleanExtra(ApConfigV2Activity.EXTRA_KEY_QUICKLY_CONNECT, false);

        wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows at or after the adapter's invalid-section position are ignored, and -1
                // means there is no such section. With index 5, rows 0 to 4 can be chosen; with
                // -1, every row can.
                int index = wifiAdapter.findInvalidSectionPosition();
                if (position < index || index == -1) {
                    Intent intent = new Intent();
                    Object object = wifiList.get(position);
                    String ssid = "";
                    boolean needCheck = false;
                    if (object != null) {
                        if (object instanceof EntityWifi) {
                            EntityWifi wifi = (EntityWifi) object;
                            ssid = wifi.getSsid();
                            // For EntityWifi, any RSSI below WEAK_SIGNAL_RSSI (25) counts as weak.
                            needCheck = wifi.getRssi() < WEAK_SIGNAL_RSSI;

                            // "parameter" tells the caller which type the "wifi" extra holds: 1
                            // for EntityWifi, 0 for ScanResult.
                            intent.putExtra("parameter", 1);
                            intent.putExtra("wifi", wifi);
                        } else if (object instanceof ScanResult) {
                            ScanResult wifi = (ScanResult) object;
                            ssid = wifi.SSID;
                            // A ScanResult level is in dBm, so -75 counts as weak and -65 does
                            // not.
                            needCheck = wifi.level < -70;

                            intent.putExtra("parameter", 0);
                            intent.putExtra("wifi", wifi);
                        }
                    }

                    // Warns once per SSID. Tapping weak network A records A, shows the dialog and
                    // returns without a result, and tapping A again passes. Tapping weak network B
                    // then records B and warns again.
                    if (needCheck) {

                        if (StringUtil2.isEmpty(checkedSsid) || !checkedSsid.equals(ssid)) {
                            checkedSsid = ssid;
                            showWeakSignalDialog();
                            return;

                        }
                    }
                    // A null entry or an unknown type still returns RESULT_OK, with an intent that
                    // carries no extras.
                    setResult(RESULT_OK, intent);

                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wifiManager != null) {
            // Calls refreshWifiList with null in place of this activity and with the strength
            // check turned off.
            wifiManager.refreshWifiList(null, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again on every resume, so the preselected SSID follows the intent's
        // "checkedWifi" extra.
        String checkedWifi = getIntent().getStringExtra("checkedWifi");
        wifiAdapter.setSelectedSsid(checkedWifi);
        Serializable extra = getIntent().getSerializableExtra("wifiList");
        //TODO 此处排除了HomeMateAP,如果需要包含在内,请修改此处
        if (extra != null) {
            // Unchecked cast of the extra. Entries are removed through the iterator, which avoids
            // a ConcurrentModificationException while looping over the list.
            wifiList = (List<Object>) extra;

            final Iterator<Object> iterator = wifiList.iterator();
            while (iterator.hasNext()) {
                final Object next = iterator.next();
                if (next instanceof EntityWifi) {
                    if ("HomeMate_AP".equals(((EntityWifi) next).getSsid())) {
                        iterator.remove();
                    }
                } else if (next instanceof ScanResult) {
                    if ("HomeMate_AP".equals(((ScanResult) next).SSID)) {
                        iterator.remove();
                    }
                }
            }
            wifiAdapter.setItems(wifiList, wifiAdapter.getSelectedSsid());
        }
    }

    private void showWeakSignalDialog() {
        // Dialog with a single acknowledge button; no result is set until the user taps the same
        // SSID again.
        new CustomizeDialog(this).showSingleKnowBtnDialog(getString(R.string.ap_config_wifi_weak_sinal));
    }
}
