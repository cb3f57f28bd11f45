/*
 * Shows a failure screen with one button. Pressing it releases the quick-connect BLE manager and
 * reports RESULT_OK to the caller. It then restarts the Wi-Fi connection flow in
 * MixpadDConectWifiActivity, passing the same ble_mac, uid and deviceType extras that onCreate
 * read.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;

public class GetWifiFailActivity extends BaseActivity {

    private String bleMac = "";
    private String uid;
    private String deviceType;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        QuicklyConnectBleManager.getInstance().release();
        // The result is set before finish so that it reaches whichever activity started this one
        // for a result.
        setResult(RESULT_OK);
        Intent intent = new Intent(this, MixpadDConectWifiActivity.class);
        intent.putExtra("ble_mac", bleMac);
        intent.putExtra("uid", uid);
        intent.putExtra("deviceType", deviceType);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_wifi_fail);
        // getStringExtra gives null when the extra is absent, so the empty default of bleMac does
        // not survive a missing extra.
        bleMac = getIntent().getStringExtra("ble_mac");
        uid = getIntent().getStringExtra("uid");
        deviceType = getIntent().getStringExtra("deviceType");
        AppCompatTextView save = findViewById(R.id.save);
        save.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }
}
