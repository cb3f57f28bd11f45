/*
 * Shows the button settings screen for a MixPad-type panel as three rows. The screen reads the
 * device's key configuration, maps each key number to the subtitle, panel, name, detail, arrow and
 * color views of one row, and lets the base select-key activity draw and refresh them. It
 * registers for property reports in onCreate and unregisters in onDestroy. Each report rereads the
 * key information and redraws the existing rows.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import app.callback.DeviceStatusListener;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.bind.BaseSelectKeyNoActivity;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.KeySetColorView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.HashMap;

public class MixPadAirKeySetActivity extends BaseSelectKeyNoActivity implements DeviceStatusListener {
    /**
     * Fills the six inherited maps that the base activity uses to find a row's views by key
     * number. Each row pairs two text views: row 1 uses panel_tv1 for the name and panel_tv2 for
     * the detail, row 2 uses panel_tv3 and panel_tv4, and row 3 uses panel_tv5 and panel_tv6.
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
        // All six maps are recreated here, so a second call leaves no stale key from an earlier
        // mapping.
        subTitleViews = new HashMap<>(3);
        keyViews = new HashMap<>();
        nameViews = new HashMap<>();
        detailViews = new HashMap<>();
        arrowViews = new HashMap<>();
        colorViews = new HashMap<>();
        //对于518或1018，外层直接把每个key对应的名字等做好；
        //对于其他，按绑定按键的顺序对应
        if (ProductManager.getInstance().isType518Sub1018(device)) {
            // For this device type the keys are always 1, 2 and 3, independent of remoteBinds.
            subTitleViews.put(1, tv_subtitle1);
            subTitleViews.put(2, tv_subtitle2);
            subTitleViews.put(3, tv_subtitle3);
            keyViews.put(1, panelView1);
            keyViews.put(2, panelView2);
            keyViews.put(3, panelView3);
            nameViews.put(1, panel_tv1);
            nameViews.put(2, panel_tv3);
            nameViews.put(3, panel_tv5);
            detailViews.put(1, panel_tv2);
            detailViews.put(2, panel_tv4);
            detailViews.put(3, panel_tv6);
            arrowViews.put(1, arrowView1);
            arrowViews.put(2, arrowView2);
            arrowViews.put(3, arrowView3);
            colorViews.put(1, colorView1);
            colorViews.put(2, colorView2);
            colorViews.put(3, colorView3);
            return;
        }
        // Rows follow position in remoteBinds, not the key number. For example, binds with keys 5
        // and 7 put key 5 on row 1 and key 7 on row 2, and row 3 stays unmapped. A bind past the
        // third position gets no row. A repeated key number overwrites the earlier row. If
        // remoteBinds is empty, all the maps stay empty.
        for (int i = 0; i < remoteBinds.size(); i++) {
            RemoteBind remoteBind = remoteBinds.valueAt(i);
            if (i == 0) {
                subTitleViews.put(remoteBind.getKeyNo(), tv_subtitle1);
                keyViews.put(remoteBind.getKeyNo(), panelView1);
                nameViews.put(remoteBind.getKeyNo(), panel_tv1);
                detailViews.put(remoteBind.getKeyNo(), panel_tv2);
                arrowViews.put(remoteBind.getKeyNo(), arrowView1);
                colorViews.put(remoteBind.getKeyNo(), colorView1);
            } else if (i == 1) {
                subTitleViews.put(remoteBind.getKeyNo(), tv_subtitle2);
                keyViews.put(remoteBind.getKeyNo(), panelView2);
                nameViews.put(remoteBind.getKeyNo(), panel_tv3);
                detailViews.put(remoteBind.getKeyNo(), panel_tv4);
                arrowViews.put(remoteBind.getKeyNo(), arrowView2);
                colorViews.put(remoteBind.getKeyNo(), colorView2);
            } else if (i == 2) {
                subTitleViews.put(remoteBind.getKeyNo(), tv_subtitle3);
                keyViews.put(remoteBind.getKeyNo(), panelView3);
                nameViews.put(remoteBind.getKeyNo(), panel_tv5);
                detailViews.put(remoteBind.getKeyNo(), panel_tv6);
                arrowViews.put(remoteBind.getKeyNo(), arrowView3);
                colorViews.put(remoteBind.getKeyNo(), colorView3);
            }
        }
    }

    /**
     * The device, status and payload arguments are not read. Any report reloads the key info and
     * redraws through the maps already built, which are not rebuilt here.
     */
    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        MyLogger.hzqLog().d("MixPadAirKeySetActivity-> onNewPropertyReport, refresh key info");
        initObjectModelKeyInfo();
        refreshKeyViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain every id that initKeyViews looks up.
        setContentView(R.layout.activity_mixpad_air_set_key);
        // The rows follow the keys of the device's key configuration, read before the views are
        // mapped, as a status report reads it before the redraw.
        initObjectModelKeyInfo();
        initKeyViews();
        NavigationBar bar = findViewById(R.id.nbTitle);
        bar.setRightImageViewVisibility(View.GONE);
        // Only this exact extra value switches the title to key selection and sets the inherited
        // isMixPad flag. A missing or different value keeps the button-settings title.
        String value = getIntent().getStringExtra("mixpad_voice_call_bind_key");
        if (StringUtil2.isEqual(value, "mixpad_voice_call_bind_value")) {
            bar.setCenterTitleText(getString(R.string.select_key));
            isMixPad = true;
        } else {
            bar.setCenterTitleText(getString(R.string.device_set_button));
        }
        // Paired with the unregister in onDestroy, so reports stop reaching this activity once it
        // is gone.
        PropertyReportManager.getInstance(this).registerNewPropertyReport2(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PropertyReportManager.getInstance(this).unregisterNewPropertyReport(this);
    }
}
