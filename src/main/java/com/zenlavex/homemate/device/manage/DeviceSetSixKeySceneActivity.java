/*
 * Builds the key selection screen for a six-key scene panel. onCreate inflates the panel layout
 * and then fills five inherited maps, keyed by key number 1 to 6, with each key's body view, name
 * label, detail label, arrow layout and color indicator. Base-class code can then reach a key's
 * views by its number. The screen also titles the navigation bar with the device name and sends
 * right-bar taps to the device settings.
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
public class DeviceSetSixKeySceneActivity extends BaseSelectKeyNoActivity {


    //初始化六键面板的控件
    private void initPanelMaps() {

        // Every lookup here needs the layout that onCreate has already set; called earlier,
        // findViewById returns null and the maps would hold nulls.
        View v1 = this.findViewById(R.id.panel_v1);
        View v2 = this.findViewById(R.id.panel_v2);
        View v3 = this.findViewById(R.id.panel_v3);
        View v4 = this.findViewById(R.id.panel_v4);
        View v5 = this.findViewById(R.id.panel_v5);
        View v6 = this.findViewById(R.id.panel_v6);
        // Twelve labels serve six keys, two per key: an odd-numbered label and the even-numbered
        // one after it.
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
        View a1 = this.findViewById(R.id.layoutView1);
        View a2 = this.findViewById(R.id.layoutView2);
        View a3 = this.findViewById(R.id.layoutView3);
        View a4 = this.findViewById(R.id.layoutView4);
        View a5 = this.findViewById(R.id.layoutView5);
        View a6 = this.findViewById(R.id.layoutView6);
        KeySetColorView k1 = (KeySetColorView) this.findViewById(R.id.colorView1);
        KeySetColorView k2 = (KeySetColorView) this.findViewById(R.id.colorView2);
        KeySetColorView k3 = (KeySetColorView) this.findViewById(R.id.colorView3);
        KeySetColorView k4 = (KeySetColorView) this.findViewById(R.id.colorView4);
        KeySetColorView k5 = (KeySetColorView) this.findViewById(R.id.colorView5);
        KeySetColorView k6 = (KeySetColorView) this.findViewById(R.id.colorView6);

        // New maps replace any that were held before, so a second call drops old entries instead
        // of mixing them with new ones.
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
        // Key n takes label 2n-1 as its name, e.g. key 3 gets tv5.
        nameViews.put(Integer.valueOf(1), tv1);
        nameViews.put(Integer.valueOf(2), tv3);
        nameViews.put(Integer.valueOf(3), tv5);
        nameViews.put(Integer.valueOf(4), tv7);
        nameViews.put(Integer.valueOf(5), tv9);
        nameViews.put(Integer.valueOf(6), tv11);
        // Key n takes label 2n as its detail, e.g. key 3 gets tv6.
        detailViews.put(Integer.valueOf(1), tv2);
        detailViews.put(Integer.valueOf(2), tv4);
        detailViews.put(Integer.valueOf(3), tv6);
        detailViews.put(Integer.valueOf(4), tv8);
        detailViews.put(Integer.valueOf(5), tv10);
        detailViews.put(Integer.valueOf(6), tv12);
        // Arrow and color views map straight across: key n gets layoutViewn and colorViewn.
        arrowViews.put(Integer.valueOf(1), a1);
        arrowViews.put(Integer.valueOf(2), a2);
        arrowViews.put(Integer.valueOf(3), a3);
        arrowViews.put(Integer.valueOf(4), a4);
        arrowViews.put(Integer.valueOf(5), a5);
        arrowViews.put(Integer.valueOf(6), a6);
        colorViews.put(Integer.valueOf(1), k1);
        colorViews.put(Integer.valueOf(2), k2);
        colorViews.put(Integer.valueOf(3), k3);
        colorViews.put(Integer.valueOf(4), k4);
        colorViews.put(Integer.valueOf(5), k5);
        colorViews.put(Integer.valueOf(6), k6);
    }

    /**
     * The panel's layout: the six-key one here; a panel with other keys names its own.
     */
    protected int getPanelLayoutId() {
        return R.layout.activity_device_set_six_key_scene;
    }

    @Override
    public void onBarRightClick(View view) {
        // A tap on the right side of the bar goes to the inherited device-settings screen.
        openDeviceSetting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from getPanelLayoutId, so an override changes what is inflated. That
        // layout must still contain every id initPanelMaps and the title lookup use.
        setContentView(getPanelLayoutId());
        initPanelMaps();
        // The bar is kept both in the inherited navigationBar field and in a local. Without a
        // device, the title stays as the layout sets it.
        NavigationBar navigationBar = this.navigationBar = (NavigationBar) this.findViewById(R.id.nb_title);
        if (this.device != null) {
            navigationBar.setCenterTitleText(this.device.getDeviceName());
        }
    }
}
