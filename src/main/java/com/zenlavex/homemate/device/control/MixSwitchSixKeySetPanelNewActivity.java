/*
 * Shows a six-key mixed switch in the newer panel layout. Each key's row is split into a
 * container, a clickable area, room, name, action, bind type, hint and outline views. onCreate
 * inflates the layout, fills the per-key maps held in superclass fields, and registers for new
 * property reports, which onDestroy removes. Each report reloads the object-model keys and then
 * refreshes the bindings shown in the rows. Unlike the older six-key screen, this class sets no
 * title text itself, and its onResume only calls the superclass.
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

public class MixSwitchSixKeySetPanelNewActivity extends BaseMixSwitchNewActivity implements DeviceStatusListener {

    /**
     * Wires the header views, then maps key numbers 1 to 6 to each kind of row view. All maps
     * share the same keys, so one key number finds every view of a row. Key n uses panel_tv(2n-1)
     * for its name and panel_tv(2n) for its action, so key 6 takes panel_tv11 and panel_tv12.
     */
    private void initPanelViews() {
        // tipsView and footerView are bound to the device name and room labels in the layout
        // header.
        tipsView=(TextView)findViewById(R.id.device_name_tv);
        footerView=(TextView)findViewById(R.id.device_room_tv);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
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
        View bindTypeView1 = findViewById(R.id.layoutView1);
        View bindTypeView2 = findViewById(R.id.layoutView2);
        View bindTypeView3 = findViewById(R.id.layoutView3);
        View bindTypeView4 = findViewById(R.id.layoutView4);
        View bindTypeView5 = findViewById(R.id.layoutView5);
        View bindTypeView6 = findViewById(R.id.layoutView6);
        // The older six-key screen casts the colorView ids to KeySetColorView. Here they are kept
        // as plain View hint views, and the outline ids serve as the extra views.
        View hintView1 = findViewById(R.id.colorView1);
        View hintView2 = findViewById(R.id.colorView2);
        View hintView3 = findViewById(R.id.colorView3);
        View hintView4 = findViewById(R.id.colorView4);
        View hintView5 = findViewById(R.id.colorView5);
        View hintView6 = findViewById(R.id.colorView6);
        View extraView1 = findViewById(R.id.outline1);
        View extraView2 = findViewById(R.id.outline2);
        View extraView3 = findViewById(R.id.outline3);
        View extraView4 = findViewById(R.id.outline4);
        View extraView5 = findViewById(R.id.outline5);
        View extraView6 = findViewById(R.id.outline6);

        // keyRows holds each row's panel_v container, while keyButtons holds the separate
        // layoutPanelV area of the same key, so a row and its touch target are different views.
        keyRows = new HashMap<>();
        keyButtons = new HashMap<>();
        nameViews = new HashMap<>();
        actionViews = new HashMap<>();
        bindTypeViews = new HashMap<>();
        hintViews = new HashMap<>();
        extraViews = new HashMap<>();

        //key
        keyRows.put(1, panelV1);
        keyRows.put(2, panelV2);
        keyRows.put(3, panelV3);
        keyRows.put(4, panelV4);
        keyRows.put(5, panelV5);
        keyRows.put(6, panelV6);

        //click
        keyButtons.put(1, findViewById(R.id.layoutPanelV1));
        keyButtons.put(2, findViewById(R.id.layoutPanelV2));
        keyButtons.put(3, findViewById(R.id.layoutPanelV3));
        keyButtons.put(4, findViewById(R.id.layoutPanelV4));
        keyButtons.put(5, findViewById(R.id.layoutPanelV5));
        keyButtons.put(6, findViewById(R.id.layoutPanelV6));

        //room
        roomViews.put(1, (TextView) findViewById(R.id.panel_room1));
        // Room labels follow the same numbering, with panel_roomN for key N.
        roomViews.put(2, (TextView) findViewById(R.id.panel_room2));
        roomViews.put(3, (TextView) findViewById(R.id.panel_room3));
        roomViews.put(4, (TextView) findViewById(R.id.panel_room4));
        roomViews.put(5, (TextView) findViewById(R.id.panel_room5));
        roomViews.put(6, (TextView) findViewById(R.id.panel_room6));

        //name
        nameViews.put(1, panelTv1);
        nameViews.put(2, panelTv3);
        nameViews.put(3, panelTv5);
        nameViews.put(4, panelTv7);
        nameViews.put(5, panelTv9);
        nameViews.put(6, panelTv11);
        //action
        actionViews.put(1, panelTv2);
        actionViews.put(2, panelTv4);
        actionViews.put(3, panelTv6);
        actionViews.put(4, panelTv8);
        actionViews.put(5, panelTv10);
        actionViews.put(6, panelTv12);

        //type
        bindTypeViews.put(1, bindTypeView1);
        bindTypeViews.put(2, bindTypeView2);
        bindTypeViews.put(3, bindTypeView3);
        bindTypeViews.put(4, bindTypeView4);
        bindTypeViews.put(5, bindTypeView5);
        bindTypeViews.put(6, bindTypeView6);


        //hint
        hintViews.put(1, hintView1);
        hintViews.put(2, hintView2);
        hintViews.put(3, hintView3);
        hintViews.put(4, hintView4);
        hintViews.put(5, hintView5);
        hintViews.put(6, hintView6);

        //outline
        extraViews.put(1, extraView1);
        extraViews.put(2, extraView2);
        extraViews.put(3, extraView3);
        extraViews.put(4, extraView4);
        extraViews.put(5, extraView5);
        extraViews.put(6, extraView6);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initPanelViews, since every lookup there searches it.
        setContentView(R.layout.activity_set_mixswitch_new_sixkey);
        initPanelViews();
        // Registration comes after the maps are filled; onDestroy removes this listener again.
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
