package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.KeySetColorView;

/**
 * 情景按键专用的选择页面
 * The seven-key panel's page: the six-key page on the seven-key layout, whose keys 1 to 6 carry the
 * six-key page's ids, with key 7 added to the per-key maps.
 */
public class DeviceSetSevenKeySceneActivity extends DeviceSetSixKeySceneActivity {

    @Override
    protected int getPanelLayoutId() {
        return R.layout.activity_device_set_seven_key_scene;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Key 7 takes tv13 as its name and tv14 as its detail, as key n takes tv(2n-1) and tv(2n).
        keyViews.put(Integer.valueOf(7), this.findViewById(R.id.panel_v7));
        nameViews.put(Integer.valueOf(7), (TextView) this.findViewById(R.id.panel_tv13));
        detailViews.put(Integer.valueOf(7), (TextView) this.findViewById(R.id.panel_tv14));
        arrowViews.put(Integer.valueOf(7), this.findViewById(R.id.layoutView7));
        colorViews.put(Integer.valueOf(7), (KeySetColorView) this.findViewById(R.id.colorView7));
    }
}
