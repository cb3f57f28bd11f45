/*
 * Offers two ways to add a Velravik device, wired and wireless, and opens the screen for the
 * chosen one. onCreate reads the incoming extras once and shows the title and a connection tip for
 * the add scheme. onClick then forwards those values. The wired path builds a fresh intent, while
 * the wireless path retargets the incoming intent, so every extra it arrived with is passed on as
 * well.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 选择设备添加方式
 */
public class VelravikMatchActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private TextView wireSelectView, wirelessSelectView, tipsView;
    private Drawable wiredIcon;
    private Drawable wirelessIcon;
    private String deviceTypeName;
    private AppProductType productType;
    private String addScheme;
    /**
     * Only the wireless path forwards this id.
     */
    private String cameraDeviceId;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_select);
        cameraDeviceId = getIntent().getStringExtra("velravik_camera_deviceid_key");
        addScheme = getIntent().getStringExtra("add_device_scheme");
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        wireSelectView = (TextView) findViewById(R.id.wire_select_tv);
        wirelessSelectView = (TextView) findViewById(R.id.wireless_selct_tv);
        tipsView = (TextView) findViewById(R.id.tvConnectWifiTips);
        productType = (AppProductType) getIntent().getSerializableExtra("productType");
        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        // Avoids a title ending in the text null, which string concatenation would give for a null
        // name.
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        navigationBar.setCenterTitleText(getString(R.string.add) + deviceTypeName);
        tipsView.setText(VelravikDeviceUtils.getConnectTypeTip(ViHomeProApp.getStaticContext(),addScheme));

        wireSelectView.setOnClickListener(this);
        wirelessSelectView.setOnClickListener(this);

        wiredIcon = getResources().getDrawable(R.drawable.icon_wired);
        wirelessIcon = getResources().getDrawable(R.drawable.icon_wireless);
        // A drawable has empty bounds until they are set. These give each icon its minimum size.
        wiredIcon.setBounds(0, 0, wiredIcon.getMinimumWidth(), wiredIcon.getMinimumHeight());
        wirelessIcon.setBounds(0, 0, wirelessIcon.getMinimumWidth(), wirelessIcon.getMinimumHeight());
    }

    private void startWiredAdd() {
        Intent intent = new Intent(this, VelravikAddFirstLevelPageActivity.class);
        intent.putExtra("deviceTypeName", deviceTypeName);
        intent.putExtra("productType", productType);
        intent.putExtra("add_device_scheme", addScheme);
        // Tells the next screen which activity started it.
        intent.putExtra("activity_from", VelravikMatchActivity.class.getSimpleName());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wire_select_tv) {
            startWiredAdd();
            return;
        }
        if (v.getId() == R.id.wireless_selct_tv) {
            // Reuses the intent this activity received, so its other extras come along. The puts
            // below overwrite the same keys with the values read in onCreate, and deviceTypeName
            // is never null by then.
            Intent intent = getIntent();
            intent.setClass(this, YsAdd1Activity.class);
            intent.putExtra("velravik_camera_deviceid_key", cameraDeviceId);
            intent.putExtra("deviceTypeName", deviceTypeName);
            intent.putExtra("add_device_scheme", addScheme);
            intent.putExtra("productType", productType);
            startActivity(intent);
        }
    }
}
