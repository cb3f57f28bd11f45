/*
 * Shows the button settings screen for a GGL panel with three rows. Each row is tied to a fixed
 * key number: 132, 133 or 134. Only the key-to-view maps are built here. The inherited base
 * activity draws the rows and handles selection, and the intent decides the title and whether the
 * screen is in selection mode.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.bind.BaseSelectKeyNoActivity;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.KeySetColorView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.HashMap;

/**
 * GGL面板的按键设置页
 */
public class MixPadGGLKeySetActivity extends BaseSelectKeyNoActivity {
    /**
     * Fills the inherited maps that the base activity uses to find a row's views by key number.
     * The keys are fixed and do not depend on the bound remotes.
     */
    private void initKeyViews() {
        TextView tv_subtitle1 = findViewById(R.id.tv_room1);
        TextView tv_subtitle2 = findViewById(R.id.tv_room2);
        TextView tv_subtitle3 = findViewById(R.id.tv_room3);
        View panelView1 = findViewById(R.id.panel_v1);
        View panelView2 = findViewById(R.id.panel_v2);
        View panelView3 = findViewById(R.id.panel_v3);
        TextView panel_tv1 = findViewById(R.id.panel_tv1);
        TextView panel_tv2 = findViewById(R.id.panel_tv2);
        TextView panel_tv3 = findViewById(R.id.panel_tv3);
        TextView panel_tv4 = findViewById(R.id.panel_tv4);
        TextView panel_tv5 = findViewById(R.id.panel_tv5);
        TextView panel_tv6 = findViewById(R.id.panel_tv6);
        View arrowView1 = findViewById(R.id.layoutView1);
        View arrowView2 = findViewById(R.id.layoutView2);
        View arrowView3 = findViewById(R.id.layoutView3);
        KeySetColorView colorView1 = findViewById(R.id.colorView1);
        KeySetColorView colorView2 = findViewById(R.id.colorView2);
        KeySetColorView colorView3 = findViewById(R.id.colorView3);
        // The maps are recreated on each call, so no entry from an earlier mapping survives.
        subTitleViews = new HashMap<>(3);
        keyViews = new HashMap<>();
        nameViews = new HashMap<>();
        detailViews = new HashMap<>();
        arrowViews = new HashMap<>();
        colorViews = new HashMap<>();
        // Row order follows key order. For example, key 133 maps to row 2 with subtitle tv_room2,
        // name panel_tv3 and detail panel_tv4. A key other than these three has no views in any
        // map.
        subTitleViews.put(Integer.valueOf(132), tv_subtitle1);
        subTitleViews.put(Integer.valueOf(133), tv_subtitle2);
        subTitleViews.put(Integer.valueOf(134), tv_subtitle3);
        keyViews.put(Integer.valueOf(132), panelView1);
        keyViews.put(Integer.valueOf(133), panelView2);
        keyViews.put(Integer.valueOf(134), panelView3);
        nameViews.put(Integer.valueOf(132), panel_tv1);
        // The names take the odd-numbered text views and the details take the even-numbered ones,
        // one pair per row.
        nameViews.put(Integer.valueOf(133), panel_tv3);
        nameViews.put(Integer.valueOf(134), panel_tv5);
        detailViews.put(Integer.valueOf(132), panel_tv2);
        detailViews.put(Integer.valueOf(133), panel_tv4);
        detailViews.put(Integer.valueOf(134), panel_tv6);
        arrowViews.put(Integer.valueOf(132), arrowView1);
        arrowViews.put(Integer.valueOf(133), arrowView2);
        arrowViews.put(Integer.valueOf(134), arrowView3);
        colorViews.put(Integer.valueOf(132), colorView1);
        colorViews.put(Integer.valueOf(133), colorView2);
        colorViews.put(Integer.valueOf(134), colorView3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain every id looked up in initKeyViews.
        setContentView(R.layout.activity_device_set_scene);
        // The key views are mapped straight after the content is set and before the title is
        // configured.
        initKeyViews();
        NavigationBar bar = findViewById(R.id.nbTitle);
        bar.setRightImageViewVisibility(View.GONE);
        // Only this exact extra value sets the key-selection title and the inherited isMixPad
        // flag. Any other value shows the button-settings title.
        String value = getIntent().getStringExtra("mixpad_voice_call_bind_key");
        if (StringUtil2.isEqual(value, "mixpad_voice_call_bind_value")) {
            bar.setCenterTitleText(getString(R.string.select_key));
            isMixPad = true;
        } else {
            bar.setCenterTitleText(getString(R.string.device_set_button));
        }
    }
}
