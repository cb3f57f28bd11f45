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
public class DeviceSetSevenKeySceneActivity extends BaseSelectKeyNoActivity {


    //初始化七键面板的控件
    private void initPanelMaps() {

        // These views fill the base class's per-key maps, keyed by key number 1 to 7, as on the
        // six-key page. They come from the seven-key layout, so this runs only after
        // setContentView.
        View v1 = this.findViewById(R.id.panel_v1);
        View v2 = this.findViewById(R.id.panel_v2);
        View v3 = this.findViewById(R.id.panel_v3);
        View v4 = this.findViewById(R.id.panel_v4);
        View v5 = this.findViewById(R.id.panel_v5);
        View v6 = this.findViewById(R.id.panel_v6);
        View v7 = this.findViewById(R.id.panel_v7);
        TextView tv1 = (TextView) this.findViewById(R.id.panel_tv1);
        TextView tv2 = (TextView) this.findViewById(R.id.panel_tv2);
        TextView tv3 = (TextView) this.findViewById(R.id.panel_tv3);
        TextView tv4 = (TextView) this.findViewById(R.id.panel_tv4);
        TextView tv5 = (TextView) this.findViewById(R.id.panel_tv5);
        TextView tv6 = (TextView) this.findViewById(R.id.panel_tv6);
        TextView tv7 = (TextView) this.findViewById(R.id.panel_tv7);
        TextView tv8 = (TextView) this.findViewById(R.id.panel_tv8);
        TextView tv9 = (TextView) this.findViewById(R.id.panel_tv9);
        TextView tv10 = (TextView) this.findViewById(R.id.panel_tv10);
        TextView tv11 = (TextView) this.findViewById(R.id.panel_tv11);
        TextView tv12 = (TextView) this.findViewById(R.id.panel_tv12);
        TextView tv13 = (TextView) this.findViewById(R.id.panel_tv13);
        TextView tv14 = (TextView) this.findViewById(R.id.panel_tv14);
        View a1 = this.findViewById(R.id.layoutView1);
        View a2 = this.findViewById(R.id.layoutView2);
        View a3 = this.findViewById(R.id.layoutView3);
        View a4 = this.findViewById(R.id.layoutView4);
        View a5 = this.findViewById(R.id.layoutView5);
        View a6 = this.findViewById(R.id.layoutView6);
        View a7 = this.findViewById(R.id.layoutView7);
        KeySetColorView k1 = (KeySetColorView) this.findViewById(R.id.colorView1);
        KeySetColorView k2 = (KeySetColorView) this.findViewById(R.id.colorView2);
        KeySetColorView k3 = (KeySetColorView) this.findViewById(R.id.colorView3);
        KeySetColorView k4 = (KeySetColorView) this.findViewById(R.id.colorView4);
        KeySetColorView k5 = (KeySetColorView) this.findViewById(R.id.colorView5);
        KeySetColorView k6 = (KeySetColorView) this.findViewById(R.id.colorView6);
        KeySetColorView k7 = (KeySetColorView) this.findViewById(R.id.colorView7);

        keyViews = new HashMap();
        nameViews = new HashMap();
        detailViews = new HashMap();
        arrowViews = new HashMap();
        colorViews = new HashMap();
        keyViews.put(Integer.valueOf(1), v1);
        keyViews.put(Integer.valueOf(2), v2);
        keyViews.put(Integer.valueOf(3), v3);
        keyViews.put(Integer.valueOf(4), v4);
        keyViews.put(Integer.valueOf(5), v5);
        keyViews.put(Integer.valueOf(6), v6);
        keyViews.put(Integer.valueOf(7), v7);
        // Key n takes tv(2n-1) as its name and tv(2n) as its detail.
        nameViews.put(Integer.valueOf(1), tv1);
        nameViews.put(Integer.valueOf(2), tv3);
        nameViews.put(Integer.valueOf(3), tv5);
        nameViews.put(Integer.valueOf(4), tv7);
        nameViews.put(Integer.valueOf(5), tv9);
        nameViews.put(Integer.valueOf(6), tv11);
        nameViews.put(Integer.valueOf(7), tv13);
        detailViews.put(Integer.valueOf(1), tv2);
        detailViews.put(Integer.valueOf(2), tv4);
        detailViews.put(Integer.valueOf(3), tv6);
        detailViews.put(Integer.valueOf(4), tv8);
        detailViews.put(Integer.valueOf(5), tv10);
        detailViews.put(Integer.valueOf(6), tv12);
        detailViews.put(Integer.valueOf(7), tv14);
        arrowViews.put(Integer.valueOf(1), a1);
        arrowViews.put(Integer.valueOf(2), a2);
        arrowViews.put(Integer.valueOf(3), a3);
        arrowViews.put(Integer.valueOf(4), a4);
        arrowViews.put(Integer.valueOf(5), a5);
        arrowViews.put(Integer.valueOf(6), a6);
        arrowViews.put(Integer.valueOf(7), a7);
        colorViews.put(Integer.valueOf(1), k1);
        colorViews.put(Integer.valueOf(2), k2);
        colorViews.put(Integer.valueOf(3), k3);
        colorViews.put(Integer.valueOf(4), k4);
        colorViews.put(Integer.valueOf(5), k5);
        colorViews.put(Integer.valueOf(6), k6);
        colorViews.put(Integer.valueOf(7), k7);
    }

    @Override
    public void onBarRightClick(View view) {
        // The title bar's right button leads to the device settings.
        openDeviceSetting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_seven_key_scene);
        // Must run after setContentView, since the lookups need the inflated layout.
        initPanelMaps();
        NavigationBar navigationBar = this.navigationBar = (NavigationBar) this.findViewById(R.id.nb_title);
        if (this.device != null) {
            navigationBar.setCenterTitleText(this.device.getDeviceName());
        }
    }
}
