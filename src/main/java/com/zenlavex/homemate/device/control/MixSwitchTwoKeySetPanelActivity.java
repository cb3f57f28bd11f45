/*
 * Builds the settings screen for a two-key switch panel. onCreate inflates the layout, then
 * initPanelViews fills the inherited per-key maps (key view, name label, detail label, arrow
 * layout, color view), all keyed by key number 1 or 2. It then sets the title and registers for
 * property reports. Each status change reloads the key info and redraws the keys through inherited
 * methods that read those maps. Registration in onCreate is paired with unregistering in
 * onDestroy.
 */
package com.zenlavex.homemate.device.control;

import app.callback.DeviceStatusListener;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.device.bind.BaseSelectKeyNoActivity;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.view.KeySetColorView;

import java.util.HashMap;

public class MixSwitchTwoKeySetPanelActivity extends BaseSelectKeyNoActivity implements DeviceStatusListener {

    private void initPanelViews() {
        View panelV1 = findViewById(R.id.panel_v1);
        View panelV2 = findViewById(R.id.panel_v2);

        TextView panelTv1 = findViewById(R.id.panel_tv1);
        TextView panelTv2 = findViewById(R.id.panel_tv2);
        TextView panelTv3 = findViewById(R.id.panel_tv3);
        TextView panelTv4 = findViewById(R.id.panel_tv4);

        View layoutView1 = findViewById(R.id.layoutView1);
        View layoutView2 = findViewById(R.id.layoutView2);

        KeySetColorView colorView1 = findViewById(R.id.colorView1);
        KeySetColorView colorView2 = findViewById(R.id.colorView2);
        // Fresh maps are created on every call, so any earlier key-to-view mapping is dropped
        // rather than merged.
        keyViews = new HashMap<>();
        nameViews = new HashMap<>();
        detailViews = new HashMap<>();
        arrowViews = new HashMap<>();
        colorViews = new HashMap<>();
        DeviceDescDao deviceDescDao = new DeviceDescDao();
        // The flag is looked up by the device model; a value of 6 is one of the conditions that
        // selects the reversed mapping below.
        int flag = deviceDescDao.getDeviceFlag(device.getModel());
        // These models have the two keys in reversed order on the panel
        if (ProductManager.isModelE6d(device) || ProductManager.isRoomModel(device) || flag == 6||ProductManager.getInstance().isModel68cdType(device)) {
            // Example of the reversed case: the first view, panelV1, serves key 2 and its label
            // panelTv1 reads "2", so keyViews.get(1) returns panelV2, whose label panelTv3 reads
            // "1".
            panelTv3.setText("1");
            panelTv1.setText("2");
            keyViews.put(2, panelV1);
            keyViews.put(1, panelV2);
            nameViews.put(2, panelTv1);
            nameViews.put(1, panelTv3);
            detailViews.put(2, panelTv2);
            detailViews.put(1, panelTv4);
            arrowViews.put(2, layoutView1);
            arrowViews.put(1, layoutView2);
            colorViews.put(2, colorView1);
            colorViews.put(1, colorView2);
        } else {
            // Default case: key n uses the nth view of each pair, and the label texts stay as the
            // layout defines them.
            keyViews.put(1, panelV1);
            keyViews.put(2, panelV2);
            nameViews.put(1, panelTv1);
            nameViews.put(2, panelTv3);
            detailViews.put(1, panelTv2);
            detailViews.put(2, panelTv4);
            arrowViews.put(1, layoutView1);
            arrowViews.put(2, layoutView2);
            colorViews.put(1, colorView1);
            colorViews.put(2, colorView2);
        }
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        MyLogger.hzqLog().d("MixPadAirKeySetActivity-> onNewPropertyReport, refresh key info");
        // The key info is reloaded before the redraw so that refreshKeyViews paints the newly
        // reported values rather than the old ones.
        initObjectModelKeyInfo();
        refreshKeyViews();
    }

    @Override
    public void onBarRightClick(View view) {
        openDeviceSetting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initPanelViews, because its findViewById calls only
        // find views in the current content.
        setContentView(R.layout.activity_device_set_mixswitch_twokey);
        initPanelViews();
        navigationBar = findViewById(R.id.nbTitle);
        // The title is set only when a device is present; otherwise the bar keeps its layout
        // title.
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
        // From here on, reports arrive through onDeviceStatusChange until onDestroy unregisters
        // this same listener.
        DeviceStatusManager.getInstance(this).registerNewPropertyReport2(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceStatusManager.getInstance(this).unregisterNewPropertyReport(this);
    }
}
