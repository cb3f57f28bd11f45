/*
 * Shows a three-key mixed switch as three rows whose key numbering depends on the model.
 * initPanelViews reads the device's flag from its description record. For certain models it maps
 * the rows in reverse, so panel_v1 is key 3; otherwise panel_v1 is key 1. onCreate inflates the
 * layout, fills the maps, sets the title and registers for property reports, which onDestroy
 * removes. Each report reloads the key info and redraws the rows.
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
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.HashMap;

public class MixSwitchThreeKeySetPanelActivity extends BaseSelectKeyNoActivity implements DeviceStatusListener {

    private void initPanelViews() {
        View panelV1 = findViewById(R.id.panel_v1);
        View panelV2 = findViewById(R.id.panel_v2);
        View panelV3 = findViewById(R.id.panel_v3);
        TextView panelTv1 = (TextView) findViewById(R.id.panel_tv1);
        TextView panelTv2 = (TextView) findViewById(R.id.panel_tv2);
        TextView panelTv3 = (TextView) findViewById(R.id.panel_tv3);
        TextView panelTv4 = (TextView) findViewById(R.id.panel_tv4);
        TextView panelTv5 = (TextView) findViewById(R.id.panel_tv5);
        TextView panelTv6 = (TextView) findViewById(R.id.panel_tv6);
        View layoutView1 = findViewById(R.id.layoutView1);
        View layoutView2 = findViewById(R.id.layoutView2);
        View layoutView3 = findViewById(R.id.layoutView3);
        KeySetColorView colorView1 = (KeySetColorView) findViewById(R.id.colorView1);
        KeySetColorView colorView2 = (KeySetColorView) findViewById(R.id.colorView2);
        KeySetColorView colorView3 = (KeySetColorView) findViewById(R.id.colorView3);

        // The maps are created new on each call, then filled in one of the two orders below.
        keyViews = new HashMap<>();
        nameViews = new HashMap<>();
        detailViews = new HashMap<>();
        arrowViews = new HashMap<>();
        colorViews = new HashMap<>();
        DeviceDescDao deviceDescDao = new DeviceDescDao();
        // Reads the model from device, so initPanelViews needs device to be set by the time
        // onCreate runs.
        int deviceFlag = deviceDescDao.getDeviceFlag(device.getModel());
        // these models number the keys in reverse order
        if (ProductManager.isModelE6d(device) ||
                ProductManager.isRoomModel(device) || deviceFlag == 6||
                ProductManager.getInstance().isModel68cdType(device)) {
            // In the reversed case, the first and fifth name labels are set to 3 and 1 to match
            // their new key numbers, and key 2 stays on the middle row either way. Example: with
            // flag 6, panel_v1 with panel_tv1 and panel_tv2 serves key 3, and panel_v3 serves key
            // 1.
            panelTv5.setText("1");

            panelTv1.setText("3");
            keyViews.put(3, panelV1);
            keyViews.put(2, panelV2);
            keyViews.put(1, panelV3);
            nameViews.put(3, panelTv1);
            nameViews.put(2, panelTv3);
            nameViews.put(1, panelTv5);
            detailViews.put(3, panelTv2);
            detailViews.put(2, panelTv4);
            detailViews.put(1, panelTv6);
            arrowViews.put(3, layoutView1);
            arrowViews.put(2, layoutView2);
            arrowViews.put(1, layoutView3);
            colorViews.put(3, colorView1);
            colorViews.put(2, colorView2);
            colorViews.put(1, colorView3);
        } else {//普通三键
            // Default order: key n uses panel_v n, with panel_tv(2n-1) as its name and
            // panel_tv(2n) as its detail, so key 3 takes panel_tv5 and panel_tv6.
            keyViews.put(1, panelV1);
            keyViews.put(2, panelV2);
            keyViews.put(3, panelV3);
            nameViews.put(1, panelTv1);
            nameViews.put(2, panelTv3);
            nameViews.put(3, panelTv5);
            detailViews.put(1, panelTv2);
            detailViews.put(2, panelTv4);
            detailViews.put(3, panelTv6);
            arrowViews.put(1, layoutView1);
            arrowViews.put(2, layoutView2);
            arrowViews.put(3, layoutView3);
            colorViews.put(1, colorView1);
            colorViews.put(2, colorView2);
            colorViews.put(3, colorView3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initPanelViews, whose findViewById lookups search it.
        setContentView(R.layout.activity_device_set_mixswitch_threekey);
        initPanelViews();
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
        // Registration happens once the maps are filled; onDestroy removes it.
        DeviceStatusManager.getInstance(this).registerNewPropertyReport2(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceStatusManager.getInstance(this).unregisterNewPropertyReport(this);
    }

    @Override
    public void onBarRightClick(View v) {
        openDeviceSetting();
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        MyLogger.hzqLog().d("MixPadAirKeySetActivity-> onNewPropertyReport, refresh key info");
        initObjectModelKeyInfo();
        refreshKeyViews();
    }
}
