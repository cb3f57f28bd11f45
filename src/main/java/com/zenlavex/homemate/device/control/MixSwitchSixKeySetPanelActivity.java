/*
 * Shows a six-key mixed switch as six rows and keeps them in step with the device. onCreate
 * inflates the layout, fills the per-key view maps held in superclass fields, sets the title from
 * the passed device and registers this activity for new property reports, and onDestroy
 * unregisters it. onResume replaces the title with the stored name of the bound device in the
 * current family when one is found. Each status report reloads the key info and then redraws the
 * rows, and the right bar button calls openDeviceSetting.
 */
package com.zenlavex.homemate.device.control;

import app.callback.DeviceStatusListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.bind.BaseSelectKeyNoActivity;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.view.KeySetColorView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.HashMap;

public class MixSwitchSixKeySetPanelActivity extends BaseSelectKeyNoActivity implements DeviceStatusListener {

    /**
     * Builds five maps keyed by key number 1 to 6, each holding one view of that key's row. Name
     * and detail labels alternate in the layout: key n uses panel_tv(2n-1) as its name and
     * panel_tv(2n) as its detail, so key 4 takes panel_tv7 and panel_tv8. The maps are created new
     * on each call, so a second call replaces the earlier entries instead of adding to them.
     */
    private void initPanelViews() {
        View panelV1 = findViewById(R.id.panel_v1);
        View panelV2 = findViewById(R.id.panel_v2);
        View panelV3 = findViewById(R.id.panel_v3);
        View panelV4 = findViewById(R.id.panel_v4);
        View panelV5 = findViewById(R.id.panel_v5);
        View panelV6 = findViewById(R.id.panel_v6);
        TextView panelTv1 = (TextView) findViewById(R.id.panel_tv1);
        TextView panelTv2 = (TextView) findViewById(R.id.panel_tv2);
        TextView panelTv3 = (TextView) findViewById(R.id.panel_tv3);
        TextView panelTv4 = (TextView) findViewById(R.id.panel_tv4);
        TextView panelTv5 = (TextView) findViewById(R.id.panel_tv5);
        TextView panelTv6 = (TextView) findViewById(R.id.panel_tv6);
        TextView panelTv7 = (TextView) findViewById(R.id.panel_tv7);
        TextView panelTv8 = (TextView) findViewById(R.id.panel_tv8);
        TextView panelTv9 = (TextView) findViewById(R.id.panel_tv9);
        TextView panelTv10 = (TextView) findViewById(R.id.panel_tv10);
        TextView panelTv11 = (TextView) findViewById(R.id.panel_tv11);
        TextView panelTv12 = (TextView) findViewById(R.id.panel_tv12);
        View layoutView1 = findViewById(R.id.layoutView1);
        View layoutView2 = findViewById(R.id.layoutView2);
        View layoutView3 = findViewById(R.id.layoutView3);
        View layoutView4 = findViewById(R.id.layoutView4);
        View layoutView5 = findViewById(R.id.layoutView5);
        View layoutView6 = findViewById(R.id.layoutView6);
        KeySetColorView colorView1 = (KeySetColorView) findViewById(R.id.colorView1);
        KeySetColorView colorView2 = (KeySetColorView) findViewById(R.id.colorView2);
        KeySetColorView colorView3 = (KeySetColorView) findViewById(R.id.colorView3);
        KeySetColorView colorView4 = (KeySetColorView) findViewById(R.id.colorView4);
        KeySetColorView colorView5 = (KeySetColorView) findViewById(R.id.colorView5);
        KeySetColorView colorView6 = (KeySetColorView) findViewById(R.id.colorView6);

        keyViews = new HashMap<>();
        nameViews = new HashMap<>();
        detailViews = new HashMap<>();
        arrowViews = new HashMap<>();
        colorViews = new HashMap<>();

        keyViews.put(1, panelV1);
        keyViews.put(2, panelV2);
        keyViews.put(3, panelV3);
        keyViews.put(4, panelV4);
        keyViews.put(5, panelV5);
        keyViews.put(6, panelV6);

        nameViews.put(1, panelTv1);
        nameViews.put(2, panelTv3);
        nameViews.put(3, panelTv5);
        nameViews.put(4, panelTv7);
        nameViews.put(5, panelTv9);
        nameViews.put(6, panelTv11);

        detailViews.put(1, panelTv2);
        detailViews.put(2, panelTv4);
        detailViews.put(3, panelTv6);
        detailViews.put(4, panelTv8);
        detailViews.put(5, panelTv10);
        detailViews.put(6, panelTv12);

        arrowViews.put(1, layoutView1);
        arrowViews.put(2, layoutView2);
        arrowViews.put(3, layoutView3);
        arrowViews.put(4, layoutView4);
        arrowViews.put(5, layoutView5);
        arrowViews.put(6, layoutView6);

        colorViews.put(1, colorView1);
        colorViews.put(2, colorView2);
        colorViews.put(3, colorView3);
        colorViews.put(4, colorView4);
        colorViews.put(5, colorView5);
        colorViews.put(6, colorView6);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initPanelViews, because every findViewById there searches
        // this layout.
        setContentView(R.layout.activity_device_set_mixswitch_sixkey);
        initPanelViews();
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        // The title is set only when a device is present; with no device, neither this step nor
        // onResume changes it.
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
        // Registration comes after the maps are filled, so a report handled through it works on
        // complete maps; onDestroy removes this registration.
        DeviceStatusManager.getInstance(this).registerNewPropertyReport2(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceStatusManager.getInstance(this).unregisterNewPropertyReport(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looks up the bound device again by the current family id and device id, so a name stored
        // since onCreate shows when the activity resumes. A missing record or an empty stored name
        // keeps the current title.
        if (device != null) {
            Device dbDevice = DeviceDao2.getInstance().findFirstBound(FamilyHelper.getCurrentFamilyId(), device.getDeviceId());
            if (dbDevice != null && !TextUtils.isEmpty(dbDevice.getDeviceName())) {
                navigationBar.setCenterTitleText(dbDevice.getDeviceName());
            }
        }
    }

    @Override
    public void onBarRightClick(View v) {
        // The right bar button goes to the inherited openDeviceSetting action; the next onResume
        // then reloads the title from the stored device.
        openDeviceSetting();
    }


    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        MyLogger.hzqLog().d("MixPadAirKeySetActivity-> onNewPropertyReport, refresh key info");
        initObjectModelKeyInfo();
        refreshKeyViews();
    }
}
