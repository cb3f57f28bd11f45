/*
 * Sets up the settings screen for a four-key scene panel. Once the layout is inflated, it maps
 * each key number 1 to 4 to that key's panel view, name text, detail text, arrow layout and color
 * view, storing them in maps held by BaseSelectKeyNoActivity. It shows the device name as the
 * title when a device is present. The right bar button hands off to the inherited
 * openDeviceSetting.
 */
package com.zenlavex.homemate.device.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.bind.BaseSelectKeyNoActivity;
import com.zenlavex.homemate.view.KeySetColorView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc:四键场景面板设置界面
 */
public class DeviceSetFourKeySceneActivity extends BaseSelectKeyNoActivity {

    private void initPanelViews() {
        View panel_v1 = findViewById(R.id.panel_v1);
        View panel_v2 = findViewById(R.id.panel_v2);
        View panel_v3 = findViewById(R.id.panel_v3);
        View panel_v4 = findViewById(R.id.panel_v4);
        TextView panel_tv1 = (TextView) findViewById(R.id.panel_tv1);
        TextView panel_tv2 = (TextView) findViewById(R.id.panel_tv2);
        TextView panel_tv3 = (TextView) findViewById(R.id.panel_tv3);
        TextView panel_tv4 = (TextView) findViewById(R.id.panel_tv4);
        TextView panel_tv5 = (TextView) findViewById(R.id.panel_tv5);
        TextView panel_tv6 = (TextView) findViewById(R.id.panel_tv6);
        TextView panel_tv7 = (TextView) findViewById(R.id.panel_tv7);
        TextView panel_tv8 = (TextView) findViewById(R.id.panel_tv8);
        View layoutView1 = findViewById(R.id.layoutView1);
        View layoutView2 = findViewById(R.id.layoutView2);
        View layoutView3 = findViewById(R.id.layoutView3);
        View layoutView4 = findViewById(R.id.layoutView4);
        KeySetColorView colorView1 = (KeySetColorView) findViewById(R.id.colorView1);
        KeySetColorView colorView2 = (KeySetColorView) findViewById(R.id.colorView2);
        KeySetColorView colorView3 = (KeySetColorView) findViewById(R.id.colorView3);
        KeySetColorView colorView4 = (KeySetColorView) findViewById(R.id.colorView4);
        // Each map is created anew here, so calling this again replaces earlier entries. Keys 1 to
        // 4 line up across all five maps, so one key number reaches the views of the same physical
        // key.
        keyViews = new HashMap<>();
        nameViews = new HashMap<>();
        detailViews = new HashMap<>();
        arrowViews = new HashMap<>();
        colorViews = new HashMap<>();
        keyViews.put(1, panel_v1);
        keyViews.put(2, panel_v2);
        keyViews.put(3, panel_v3);
        keyViews.put(4, panel_v4);

        // The text views alternate per key: the odd ones (tv1, tv3, tv5, tv7) hold names and the
        // even ones hold details. For example, key 2 uses panel_tv3 as its name and panel_tv4 as
        // its detail.
        nameViews.put(1, panel_tv1);
        nameViews.put(2, panel_tv3);
        nameViews.put(3, panel_tv5);
        nameViews.put(4, panel_tv7);

        detailViews.put(1, panel_tv2);
        detailViews.put(2, panel_tv4);
        detailViews.put(3, panel_tv6);
        detailViews.put(4, panel_tv8);

        arrowViews.put(1, layoutView1);
        arrowViews.put(2, layoutView2);
        arrowViews.put(3, layoutView3);
        arrowViews.put(4, layoutView4);

        colorViews.put(1, colorView1);
        colorViews.put(2, colorView2);
        colorViews.put(3, colorView3);
        colorViews.put(4, colorView4);
    }

    @Override
    public void onBarRightClick(View view) {
        openDeviceSetting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initPanelViews, because findViewById only finds
        // these views once the layout is inflated.
        setContentView(R.layout.activity_device_set_four_key_scene);
        initPanelViews();

        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        // device belongs to the base class and is read after super.onCreate; when it is null, the
        // title keeps whatever the layout defines.
        if (device != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
    }
}
