/*
 * Shows the device reset instructions. The back button returns to the quick connect fail tips, and
 * the reset button reopens device adding on tab index 2. Both paths finish this activity.
 */
package com.zenlavex.homemate.matter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuickConnectFailTipsActivity;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class DeviceResetWizardActivity extends BaseActivity {
    /**
     * Read from the incoming intent and passed to QuickConnectFailTipsActivity under the same key.
     */
    private String extraIsMatterDevice = "if_matter_device";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_reset_wizard);
        boolean isMatterDevice = getIntent().getBooleanExtra(extraIsMatterDevice, false);

        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        // Back passes the Matter flag it received, defaulting to false, on to the fail tips
        // screen, then finishes.
        navigationBar.setBarLeftListener(v -> startQuickConnectFailTips(isMatterDevice, v));

        findViewById(R.id.btnResetDevice).setOnClickListener(v -> openAddDevice(v));
    }

    private void startQuickConnectFailTips(boolean isMatterDevice, View view) {
        Intent intent = new Intent(this, QuickConnectFailTipsActivity.class);
        intent.putExtra(extraIsMatterDevice, isMatterDevice);
        startActivity(intent);
        finish();
    }

    private void openAddDevice(View view) {
        Intent intent = new Intent();
        // Opens the add screen at tab index 2 and finishes this activity, so it is not left in the
        // back stack.
        intent.putExtra(NewDeviceAddActivity.initShowTabIndexKey, 2);
        ActivityNavigator.startIntentAndFinish(DeviceResetWizardActivity.this, NewDeviceAddActivity.class, intent);
    }
}
