/*
 * Shows a three-key mixed switch in the newer panel layout, mapping key numbers 1 to 3 to panel
 * rows 1 to 3 in order for every model, with no reversed case. onCreate inflates the layout, fills
 * the per-key maps held in superclass fields, and registers for property reports, which onDestroy
 * removes. Each report reloads the object-model keys and refreshes the bindings.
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
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.HashMap;

public class MixSwitchThreeKeySetPanelNewActivity extends BaseMixSwitchNewActivity implements DeviceStatusListener {

    /**
     * Binds the header views and builds the per-key maps. The locals are named by role: panel_tv1,
     * tv3 and tv5 are the name labels, and tv2, tv4 and tv6 are the action labels of keys 1 to 3.
     */
    private void initPanelViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        tipsView = (TextView) findViewById(R.id.device_name_tv);
        footerView = (TextView) findViewById(R.id.device_room_tv);
        View panelV1 = findViewById(R.id.panel_v1);
        View panelV2 = findViewById(R.id.panel_v2);
        View panelV3 = findViewById(R.id.panel_v3);
        TextView nameView1 = (TextView) findViewById(R.id.panel_tv1);
        TextView actionView1 = (TextView) findViewById(R.id.panel_tv2);
        TextView nameView2 = (TextView) findViewById(R.id.panel_tv3);
        TextView actionView2 = (TextView) findViewById(R.id.panel_tv4);
        TextView nameView3 = (TextView) findViewById(R.id.panel_tv5);
        TextView actionView3 = (TextView) findViewById(R.id.panel_tv6);
        View bindTypeView1 = findViewById(R.id.layoutView1);
        View bindTypeView2 = findViewById(R.id.layoutView2);
        View bindTypeView3 = findViewById(R.id.layoutView3);
        // The colorView ids serve as hint views and the outline ids as extra views, both held as
        // plain View.
        View hindView1 = findViewById(R.id.colorView1);
        View hindView2 = findViewById(R.id.colorView2);
        View hindView3 = findViewById(R.id.colorView3);
        View extraView1 = findViewById(R.id.outline1);
        View extraView2 = findViewById(R.id.outline2);
        View extraView3 = findViewById(R.id.outline3);

        // Each of these maps is created new on every call, and all share keys 1 to 3, so one
        // number finds every view of a row.
        keyRows = new HashMap<>();
        keyButtons = new HashMap<>();
        nameViews = new HashMap<>();
        actionViews = new HashMap<>();
        bindTypeViews = new HashMap<>();
        hintViews = new HashMap<>();
        extraViews = new HashMap<>();

        keyRows.put(1, panelV1);
        keyRows.put(2, panelV2);
        keyRows.put(3, panelV3);

        //click
        keyButtons.put(1, findViewById(R.id.layoutPanelV1));
        keyButtons.put(2, findViewById(R.id.layoutPanelV2));
        keyButtons.put(3, findViewById(R.id.layoutPanelV3));

        //room
        roomViews.put(1, (TextView) findViewById(R.id.panel_room1));
        // Room labels follow the same numbering, with panel_roomN for key N.
        roomViews.put(2, (TextView) findViewById(R.id.panel_room2));
        roomViews.put(3, (TextView) findViewById(R.id.panel_room3));

        //name
        nameViews.put(1, nameView1);
        nameViews.put(2, nameView2);
        nameViews.put(3, nameView3);

        //action
        actionViews.put(1, actionView1);
        actionViews.put(2, actionView2);
        actionViews.put(3, actionView3);

        //type
        bindTypeViews.put(1, bindTypeView1);
        bindTypeViews.put(2, bindTypeView2);
        bindTypeViews.put(3, bindTypeView3);

        //hint
        hintViews.put(1, hindView1);
        hintViews.put(2, hindView2);
        hintViews.put(3, hindView3);

        //outline
        extraViews.put(1, extraView1);
        extraViews.put(2, extraView2);
        extraViews.put(3, extraView3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initPanelViews, so its lookups find this layout's views.
        setContentView(R.layout.activity_set_mixswitch_new_threekey);
        initPanelViews();
        // Registration happens after the maps exist; onDestroy removes it.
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
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        MyLogger.hzqLog().d("MixPadAirKeySetActivity-> onNewPropertyReport, refresh key info");
        loadObjectModelKeys();
        refreshBindings();
    }
}
