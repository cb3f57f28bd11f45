/*
 * Builds the newer two-key switch settings screen on top of BaseMixSwitchNewActivity. initViews
 * creates seven per-key maps and fills them, together with the inherited roomViews, so that key 1
 * always uses the first view of each pair and key 2 the second. When the screen is opened with a
 * "from" extra of "deviceManagerPage", the bar's left image becomes a back arrow. Each status
 * change reloads the object-model keys and then refreshes the bindings. Registration in onCreate
 * is paired with unregistering in onDestroy.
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
import com.zenlavex.homemate.util.DensityUtil2;

import java.util.HashMap;

public class MixSwitchTwoKeySetPanelNewActivity extends BaseMixSwitchNewActivity implements DeviceStatusListener {

    private TextView roomNameTv, deviceNameTv;

    private void initViews() {
        navigationBar = findViewById(R.id.nbTitle);
        deviceNameTv = findViewById(R.id.device_name_tv);
        roomNameTv = findViewById(R.id.device_room_tv);
        View panelV1 = findViewById(R.id.panel_v1);
        View panelV2 = findViewById(R.id.panel_v2);

        TextView panelTv1 = findViewById(R.id.panel_tv1);
        TextView panelTv2 = findViewById(R.id.panel_tv2);
        TextView panelTv3 = findViewById(R.id.panel_tv3);
        TextView panelTv4 = findViewById(R.id.panel_tv4);

        View layoutView1 = findViewById(R.id.layoutView1);
        View layoutView2 = findViewById(R.id.layoutView2);

        View colorView1 = findViewById(R.id.colorView1);
        View colorView2 = findViewById(R.id.colorView2);

        View outline1=findViewById(R.id.outline1);
        View outline2= findViewById(R.id.outline2);

        // These maps are replaced on every call, so views looked up by key always come from the
        // current layout.
        keyRows = new HashMap<>();
        keyButtons = new HashMap<>();
        nameViews = new HashMap<>();
        actionViews = new HashMap<>();
        bindTypeViews = new HashMap<>();
        hintViews = new HashMap<>();
        extraViews = new HashMap<>();

        // Unlike the older panel screen, there is no model check here: key numbers map to the
        // views in layout order.
        keyRows.put(1, panelV1);
        keyRows.put(2, panelV2);
        keyButtons.put(1, findViewById(R.id.layoutPanelV1));
        keyButtons.put(2, findViewById(R.id.layoutPanelV2));

        // roomViews is filled but not created in this method, so it must already be non-null when
        // initViews runs.
        roomViews.put(1, findViewById(R.id.panel_room1));
        roomViews.put(2, findViewById(R.id.panel_room2));

        nameViews.put(1, panelTv1);
        nameViews.put(2, panelTv3);
        actionViews.put(1, panelTv2);
        actionViews.put(2, panelTv4);
        bindTypeViews.put(1, layoutView1);
        bindTypeViews.put(2, layoutView2);
        hintViews.put(1, colorView1);
        hintViews.put(2, colorView2);
        extraViews.put(1,outline1);
        extraViews.put(2,outline2);
        String from = getIntent().getStringExtra("from");
        // Comparing in this order is null-safe: when the extra is absent, from is null and the
        // default left image is kept.
        if("deviceManagerPage".equals(from)){
            // The image is given a 12 dp value, converted to pixels for the current screen
            // density.
            navigationBar.setLeftImage(R.drawable.arrow_back,DensityUtil2.dpToPx(12));
        }

    }
    
    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        MyLogger.hzqLog().d("MixPadAirKeySetActivity-> onNewPropertyReport, refresh key info");
        // Keys are loaded before refreshBindings so that the refresh shows the newly reported
        // state.
        loadObjectModelKeys();
        refreshBindings();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_mixswitch_new_twokey);
        // initViews must run after setContentView, or every findViewById returns null.
        initViews();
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
}
