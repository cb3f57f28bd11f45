/*
 * Settings page for a single-key panel: it fills the key-1 entries of the view maps used by the
 * parent activity, then refreshes the key info whenever a property report arrives. The listener is
 * registered in onCreate and removed in onDestroy, so reports reach it only while the page exists.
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
import com.zenlavex.homemate.device.bind.BaseSelectKeyNoActivity;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.view.KeySetColorView;

import java.util.HashMap;

/**
 * 单键面板设置页面
 */
public class MixSwitchOneKeySetPanelActivity extends BaseSelectKeyNoActivity implements DeviceStatusListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_mixswitch_onekey);
        // The maps must be filled before any refresh, because refreshKeyViews works through them.
        initPanelViews();
        navigationBar = findViewById(R.id.nbTitle);
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
        // Registering here relies on the unregister call in onDestroy so the manager does not keep
        // this activity.
        PropertyReportManager.getInstance(MixSwitchOneKeySetPanelActivity.this).registerNewPropertyReport2(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PropertyReportManager.getInstance(MixSwitchOneKeySetPanelActivity.this).unregisterNewPropertyReport(this);
    }

    private void initPanelViews() {
        // Each map is keyed by key number; this panel has only key 1.
        keyViews = new HashMap<>();
        keyViews.put(1, findViewById(R.id.panel_v1));
        nameViews = new HashMap<>();
        nameViews.put(1, (TextView) findViewById(R.id.panel_tv1));
        detailViews = new HashMap<>();
        detailViews.put(1, (TextView) findViewById(R.id.panel_tv2));
        arrowViews = new HashMap<>();
        arrowViews.put(1, findViewById(R.id.layoutView1));
        colorViews = new HashMap<>();
        colorViews.put(1, (KeySetColorView) findViewById(R.id.colorView1));
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        MyLogger.hzqLog().d("MixPadAirKeySetActivity-> onNewPropertyReport, refresh key info");
        initObjectModelKeyInfo();
        refreshKeyViews();
    }

    @Override
    public void onBarRightClick(View v) {
        openDeviceSetting();
    }


}
