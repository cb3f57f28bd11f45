package com.zenlavex.homemate.device.manage;

import android.os.Bundle;

import com.zenlavex.homemate.R;

/**
 * 情景按键专用的选择页面
 * The five-key panel's page: the six-key page on the five-key layout, whose keys 1 to 5 carry the
 * six-key page's ids; the five-key layout has no key 6, so key 6 leaves the per-key maps.
 */
public class DeviceSetFiveKeySceneActivity extends DeviceSetSixKeySceneActivity {

    @Override
    protected int getPanelLayoutId() {
        return R.layout.activity_device_set_five_key_scene;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyViews.remove(Integer.valueOf(6));
        nameViews.remove(Integer.valueOf(6));
        detailViews.remove(Integer.valueOf(6));
        arrowViews.remove(Integer.valueOf(6));
        colorViews.remove(Integer.valueOf(6));
    }
}
