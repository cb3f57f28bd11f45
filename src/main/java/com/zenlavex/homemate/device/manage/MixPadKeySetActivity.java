/*
 * Screen for choosing one key of a six-key panel, filling the view maps inherited from
 * BaseSelectKeyNoActivity with each key's views, all keyed by the same six integer key numbers.
 * onCreate sets the layout, builds the maps, then checks an intent extra: only when it matches a
 * fixed value are the title changed to the key selection text and isMixPad set to true; otherwise
 * both keep whatever the base class set.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.bind.BaseSelectKeyNoActivity;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.KeySetColorView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.HashMap;

public class MixPadKeySetActivity extends BaseSelectKeyNoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_key_set);
        // Must run after setContentView, since every findViewById here looks up views in that
        // layout.
        initKeyViews();
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nar);
        String bindKey = this.getIntent().getStringExtra("mixpad_voice_call_bind_key");
        // For any other value, including a missing extra, the title and isMixPad are not touched
        // here.
        if (StringUtil2.isEqual(bindKey, "mixpad_voice_call_bind_value")) {
            navigationBar.setCenterTitleText(getString(R.string.select_key));
            isMixPad = true;
        }
    }

    /**
     * Layout slots 1 to 6 take key numbers 135, 132, 136, 133, 137, 134 in that order, so slot
     * order is not numeric order: slot 1 is key 135, and slot 2 is key 132.
     */
    private void initKeyViews() {
        TextView tvRoom1 = (TextView) findViewById(R.id.tv_room1);
        TextView tvRoom2 = (TextView) findViewById(R.id.tv_room2);
        TextView tvRoom3 = (TextView) findViewById(R.id.tv_room3);
        TextView tvRoom4 = (TextView) findViewById(R.id.tv_room4);
        TextView tvRoom5 = (TextView) findViewById(R.id.tv_room5);
        TextView tvRoom6 = (TextView) findViewById(R.id.tv_room6);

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

        // New maps replace anything the inherited fields held before; 6 is only an initial
        // capacity matching the six keys.
        subTitleViews = new HashMap<>(6);
        keyViews = new HashMap<>(6);
        nameViews = new HashMap<>(6);
        detailViews = new HashMap<>(6);
        arrowViews = new HashMap<>(6);
        colorViews = new HashMap<>(6);

        subTitleViews.put(135, tvRoom1);
        subTitleViews.put(132, tvRoom2);
        subTitleViews.put(136, tvRoom3);
        subTitleViews.put(133, tvRoom4);
        subTitleViews.put(137, tvRoom5);
        subTitleViews.put(134, tvRoom6);

        keyViews.put(135, panelV1);
        keyViews.put(132, panelV2);
        keyViews.put(136, panelV3);
        keyViews.put(133, panelV4);
        keyViews.put(137, panelV5);
        keyViews.put(134, panelV6);

        // Each key uses two panel text views, the odd-numbered one for its name and the next even
        // one for its detail; for example, key 132 in slot 2 gets panel_tv3 and panel_tv4.
        nameViews.put(135, panelTv1);
        nameViews.put(132, panelTv3);
        nameViews.put(136, panelTv5);
        nameViews.put(133, panelTv7);
        nameViews.put(137, panelTv9);
        nameViews.put(134, panelTv11);

        detailViews.put(135, panelTv2);
        detailViews.put(132, panelTv4);
        detailViews.put(136, panelTv6);
        detailViews.put(133, panelTv8);
        detailViews.put(137, panelTv10);
        detailViews.put(134, panelTv12);

        arrowViews.put(135, layoutView1);
        arrowViews.put(132, layoutView2);
        arrowViews.put(136, layoutView3);
        arrowViews.put(133, layoutView4);
        arrowViews.put(137, layoutView5);
        arrowViews.put(134, layoutView6);

        colorViews.put(135, colorView1);
        colorViews.put(132, colorView2);
        colorViews.put(136, colorView3);
        colorViews.put(133, colorView4);
        colorViews.put(137, colorView5);
        colorViews.put(134, colorView6);
    }
}
