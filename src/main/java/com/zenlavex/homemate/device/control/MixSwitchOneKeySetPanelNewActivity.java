/*
 * Newer settings page for a single-key panel: it registers the key-1 row, button, room, name,
 * action, bind-type, hint and extra views with the parent activity, then reloads and redraws
 * bindings whenever a property report arrives. The listener lives from onCreate to onDestroy. When
 * opened from the device manager page, the navigation bar shows a back arrow.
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
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.util.DensityUtil2;

import java.util.HashMap;

/**
 * 单键面板设置页面
 */
public class MixSwitchOneKeySetPanelNewActivity extends BaseMixSwitchNewActivity implements DeviceStatusListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_mixswitch_new_onekey);
        initPanelViews();
        PropertyReportManager.getInstance(MixSwitchOneKeySetPanelNewActivity.this).registerNewPropertyReport2(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PropertyReportManager.getInstance(MixSwitchOneKeySetPanelNewActivity.this).unregisterNewPropertyReport(this);
    }

    private void initPanelViews() {
        tipsView = findViewById(R.id.device_name_tv);
        footerView = findViewById(R.id.device_room_tv);
        navigationBar = findViewById(R.id.nbTitle);

        View roomRowView = null;
        TextView roomButton = null;
        TextView nameButton = null;
        TextView actionButton = null;
        View bindButton = null;
        View colorButton = null;
        View outlineView = null;

        // Every map is keyed by key number, and only key 1 exists on this panel.
        keyRows = new HashMap<>();
        keyRows.put(1, (roomRowView = findViewById(R.id.panel_v1)));
        keyButtons = new HashMap<>();
        keyButtons.put(1, findViewById(R.id.layoutPanelV1));
        // roomViews is not created here, so it must already exist before this method runs.
        roomViews.put(1, (roomButton = findViewById(R.id.panel_room1)));
        nameViews = new HashMap<>();
        nameViews.put(1, (nameButton = findViewById(R.id.panel_tv1)));
        actionViews = new HashMap<>();
        actionViews.put(1, (actionButton = findViewById(R.id.panel_tv2)));
        bindTypeViews = new HashMap<>();
        bindTypeViews.put(1, (bindButton = findViewById(R.id.layoutView1)));
        hintViews = new HashMap<>();
        hintViews.put(1, (colorButton = findViewById(R.id.colorView1)));
        extraViews = new HashMap<>();
        extraViews.put(1, (outlineView = findViewById(R.id.outline1)));

        // The "from" extra decides the left icon; a missing extra leaves the default.
        if ("deviceManagerPage".equals(getIntent().getStringExtra("from"))) {
            // The back arrow is drawn at 12dp, converted to pixels for the current screen density.
            navigationBar.setLeftImage(R.drawable.arrow_back, DensityUtil2.dp2px(12));
        }
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        MyLogger.hzqLog().d("MixPadAirKeySetActivity-> onNewPropertyReport, refresh key info");
        loadObjectModelKeys();
        refreshBindings();
    }


}
