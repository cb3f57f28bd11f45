/*
 * List adapter for scanned Wi-Fi networks. Each row shows the SSID, a check mark for the selected
 * SSID, a lock icon unless the network reports enc 1, and one of three signal icons chosen by
 * RSSI.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Context;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.lock.response.ScanSsidReport;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;

import java.util.List;

public class WifiScanAdapter extends CommonAdapter<ScanSsidReport> {

    /**
     * Higher RSSI values mean more bars: below 34 gives one, 34 to 66 gives two, and 67 or more
     * gives three. For example, 50 gives the second icon.
     */
    private static final int RSSI_LOW_LEVEL = 34;
    private static final int RSSI_MEDIUM_LEVEL = 67;

    private String selectedSsid;

    public WifiScanAdapter(Context context, List<ScanSsidReport> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, ScanSsidReport scanSsidReport) {
        String ssid = scanSsidReport.getSsid();
        holder.setText(R.id.tvName, ssid);
        // Uses equals, so nothing is checked while selectedSsid is null.
        if (selectedSsid != null && selectedSsid.equals(ssid)) {
            holder.setVisibility(R.id.ivChecked, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.ivChecked, View.INVISIBLE);
        }

        int enc = scanSsidReport.getEnc();
        // enc 1 hides the lock; every other value shows it.
        if (1 == enc) {
            holder.setVisibility(R.id.ivLock, View.GONE);
        } else {
            holder.setVisibility(R.id.ivLock, View.VISIBLE);
        }
        int rssi = scanSsidReport.getRssi();
        if (rssi < RSSI_LOW_LEVEL) {
            holder.setBackgroundResource(R.id.ivRssi, R.drawable.ap_wifi_rssi1);
        } else if (rssi < RSSI_MEDIUM_LEVEL) {
            holder.setBackgroundResource(R.id.ivRssi, R.drawable.ap_wifi_rssi2);
        } else {
            holder.setBackgroundResource(R.id.ivRssi, R.drawable.ap_wifi_rssi3);
        }
    }

    /**
     * Refreshes the list so the check mark moves to the new SSID.
     */
    public void setSelectedSsid(String selectedSsid) {
        this.selectedSsid = selectedSsid;
        notifyDataSetChanged();
    }
}
