package com.zenlavex.homemate.matter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.matter.NetworkCredentialsParcelable;
import com.zenlavex.matter.setuppayloadscanner.CHIPDeviceInfo;

import java.util.ArrayList;

/**
 * Matter 设备配网页面 (opened by ActivityNavigator for a scanned "MT:" code): first the Wi-Fi the
 * device is to join (ApConnectFragment), then the BLE connection and commissioning
 * (PairingFragment), which goes on to the add result or the failure tips itself.
 * Extras: "KEY_CHIP_DEVICE_INFO" (the scanned code), "KEY_BACK_TO_NEW_ADD_ACTIVITY" and
 * "KEY_BACK_TO_NEW_MATTER_DEVICE_ERROR" (where the failure tips lead back to), "KEY_BACK_D_ONE_PID".
 */
public class MatterConnectingActivity extends BaseActivity {
    public static final String KEY_CHIP_DEVICE_INFO = "KEY_CHIP_DEVICE_INFO";
    public static final String KEY_BACK_TO_NEW_ADD_ACTIVITY = "KEY_BACK_TO_NEW_ADD_ACTIVITY";
    public static final String KEY_BACK_TO_NEW_MATTER_DEVICE_ERROR = "KEY_BACK_TO_NEW_MATTER_DEVICE_ERROR";
    public static final String KEY_BACK_D_ONE_PID = "KEY_BACK_D_ONE_PID";

    private CHIPDeviceInfo deviceInfo;
    private boolean backToNewAdd;
    private boolean backToMatterError;
    private String pid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matter_connecting);
        deviceInfo = getIntent().getParcelableExtra(KEY_CHIP_DEVICE_INFO);
        backToNewAdd = getIntent().getBooleanExtra(KEY_BACK_TO_NEW_ADD_ACTIVITY, false);
        backToMatterError = getIntent().getBooleanExtra(KEY_BACK_TO_NEW_MATTER_DEVICE_ERROR, false);
        pid = getIntent().getStringExtra(KEY_BACK_D_ONE_PID);
        if (deviceInfo == null) {
            MyLogger.ylog().e("MatterConnectingActivity: no device info");
            finish();
            return;
        }
        // Restored fragments keep their own state; only a fresh start shows the Wi-Fi step.
        if (savedInstanceState == null) {
            showFragment(ApConnectFragment.newInstance(NetworkUtil.getWifiSsid(this), new ArrayList<Object>(),
                    new ApConnectFragment.CredentialsCallback() {
                        @Override
                        public void onCredentialsReady(NetworkCredentialsParcelable credentials) {
                            showPairing(credentials);
                        }
                    }));
        }
    }

    private void showPairing(NetworkCredentialsParcelable credentials) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        showFragment(PairingFragment.newInstance(credentials, deviceInfo, backToNewAdd, backToMatterError, pid,
                new PairingFragment.PairingResultListener() {
                    @Override
                    public void onPairingComplete(long nodeId) {
                        MyLogger.ylog().i("MatterConnectingActivity: commissioned node " + nodeId);
                    }
                }));
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChipPairingManager.getInstance().disconnectBle();
    }
}
