/*
 * Key selection screen for a two-key scene panel, built the same way as the six-key one. onCreate
 * sets the two-key layout and fills the inherited key, name, detail, arrow and color maps for keys
 * 1 and 2. It then titles the navigation bar with the device name, and right-bar taps open the
 * device settings.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.bind.BaseSelectKeyNoActivity;
import com.zenlavex.homemate.view.KeySetColorView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.HashMap;

/**
 * 情景按键专用的选择页面
 */
public class DeviceSetTwoKeySceneActivity extends BaseSelectKeyNoActivity {



    //初始化双键面板的控件
    private void initPanelMaps() {

        // These lookups resolve only after setContentView has inflated the two-key layout.
        View v1 = this.findViewById(R.id.panel_v1);
        View v2 = this.findViewById(R.id.panel_v2);

        TextView tv1 = (TextView) this.findViewById(R.id.panel_tv1);
        TextView tv2 = (TextView) this.findViewById(R.id.panel_tv2);
        TextView tv3 = (TextView) this.findViewById(R.id.panel_tv3);
        TextView tv4 = (TextView) this.findViewById(R.id.panel_tv4);

        View a1 = this.findViewById(R.id.layoutView1);
        View a2 = this.findViewById(R.id.layoutView2);
        KeySetColorView k1 = (KeySetColorView) this.findViewById(R.id.colorView1);
        KeySetColorView k2 = (KeySetColorView) this.findViewById(R.id.colorView2);


        // Only keys 1 and 2 are mapped, so a lookup for any higher key number gets null from these
        // maps.
        keyViews = new HashMap();
        nameViews = new HashMap();
        detailViews = new HashMap();
        arrowViews = new HashMap();
        colorViews = new HashMap();
        keyViews.put(Integer.valueOf(1), v1);
        keyViews.put(Integer.valueOf(2), v2);

        // Labels pair up per key: key 1 uses tv1 for its name and tv2 for its detail, and key 2
        // uses tv3 and tv4.
        nameViews.put(Integer.valueOf(1), tv1);
        nameViews.put(Integer.valueOf(2), tv3);
        detailViews.put(Integer.valueOf(1), tv2);
        detailViews.put(Integer.valueOf(2), tv4);
        arrowViews.put(Integer.valueOf(1), a1);
        arrowViews.put(Integer.valueOf(2), a2);
        colorViews.put(Integer.valueOf(1), k1);
        colorViews.put(Integer.valueOf(2), k2);
    }

    @Override
    public void onBarRightClick(View view) {
        // The right bar button opens the inherited device-settings screen.
        openDeviceSetting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is fixed here rather than taken from an overridable method, and it must be
        // set before initPanelMaps runs.
        setContentView(R.layout.activity_device_set_two_key_scene);
        initPanelMaps();

        //设置标题
        NavigationBar navigationBar = this.navigationBar = (NavigationBar) this.findViewById(R.id
                .nbTitle);
        // This layout's bar id is nbTitle, not nb_title as on the six-key screen. Without a
        // device, the title is left as the layout sets it.
        if (this.device != null) {
            navigationBar.setCenterTitleText(this.device.getDeviceName());
        }

    }
}
