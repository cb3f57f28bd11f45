/*
 * Refreshes the shown network on each resume and pre-fills the password remembered for it. On the
 * next button, the password is checked against the network's security type, saved, and the link
 * screen is started. That screen receives the incoming intent's extras plus the SSID and password.
 */
package com.zenlavex.homemate.device.ys;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.velravik.ScanAndLinkVelravikCameraActivity;
import com.zenlavex.homemate.device.velravik.VelravikDeviceUtils;
import com.zenlavex.homemate.device.velravik.WifiUtils;
import com.zenlavex.homemate.sharedPreferences.WifiPasswordPrefs;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 第四页：输入摄像头要连接的WiFi密码
 */
public class YsAdd4Activity extends BaseActivity {
    /**
     * Wi-Fi step of a wireless camera add: shows the Wi-Fi the phone is on, takes its password and
     * hands both to ScanAndLinkVelravikCameraActivity, which sends them to the camera and binds it.
     * Every extra YsAdd1Activity passed (device id, scheme, product type) goes on with them.
     */
    private NavigationBar navigationBar;
    private TextView ssidTextView;
    private EditText passwordEditText;
    private Button nextButton;

    /**
     * The SSID shown last. It is compared on every resume so the password field is refilled only
     * when the network really changed, which keeps whatever the user typed for the same network.
     */
    private String ssid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ys4);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        ssidTextView = (TextView) findViewById(R.id.ssidTextView);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        nextButton = (Button) findViewById(R.id.nextButton);
        // The activity itself is the click listener. onClick passes every click to BaseActivity
        // first and then checks for nextButton.
        nextButton.setOnClickListener(this);
        String deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        // Falls back to a model name derived from the add_device_scheme extra when the caller
        // passed no type name.
        if (TextUtils.isEmpty(deviceTypeName)) {
            deviceTypeName = VelravikDeviceUtils.getModelName(this, getIntent().getStringExtra("add_device_scheme"));
        }
        navigationBar.setCenterTitleText(getString(R.string.add) + deviceTypeName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user may have switched Wi-Fi in the system settings meanwhile.
        String currentSsid = NetworkUtil.getWifiSsid(mAppContext);
        // On the first resume ssid is still null, so any current SSID differs from it and the
        // fields get filled.
        if (!currentSsid.equals(ssid)) {
            ssid = currentSsid;
            ssidTextView.setText(ssid);
            String savedPassword = WifiPasswordPrefs.getWifiPassword(this, ssid);
            passwordEditText.setText(savedPassword == null ? "" : savedPassword);
            // Puts the cursor after the pre-filled password so further typing appends to it.
            passwordEditText.setSelection(passwordEditText.length());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.nextButton) {
            startLink();
        }
    }

    private void startLink() {
        // Checks run in order: Wi-Fi connection, then SSID, then password. The first one that
        // fails shows a toast and stops.
        if (!NetworkUtil.isWifiConnected(mAppContext)) {
            ToastUtil.showToast(R.string.camera_connect_tip);
            return;
        }
        if (TextUtils.isEmpty(ssid)) {
            ToastUtil.showToast(R.string.ap_config_ssid_empty);
            return;
        }
        String password = passwordEditText.getText().toString();
        String capabilities = WifiUtils.getWifiCapabilities(
                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE), ssid);
        // An open network needs no password; WEP keys may be 5 characters, WPA ones at least 8.
        boolean open = capabilities != null && !capabilities.contains("WEP") && !capabilities.contains("PSK")
                && !capabilities.contains("EAP");
        // A null capabilities string counts as secured, so it falls under the 8-character minimum.
        if (!open) {
            // For example, "[WEP]" gives 5, so a 5-character key passes. "[WPA2-PSK-CCMP]" gives
            // 8, so "abc12" is rejected.
            int minLength = capabilities != null && capabilities.contains("WEP") ? 5 : 8;
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showToast(R.string.wifi_password_not_null);
                return;
            }
            if (password.length() < minLength) {
                ToastUtil.showToast(R.string.ap_config_check_psw_length);
                return;
            }
        }
        // Saved before leaving, so the next resume on this SSID pre-fills it. An open network
        // saves its text even if that text is empty.
        WifiPasswordPrefs.saveWifiPassword(this, ssid, password);
        // Copying the incoming intent carries over all its extras, and setClass changes only the
        // target screen.
        Intent intent = new Intent(getIntent());
        intent.setClass(this, ScanAndLinkVelravikCameraActivity.class);
        intent.putExtra(ScanAndLinkVelravikCameraActivity.SSID_KEY, ssid);
        intent.putExtra(ScanAndLinkVelravikCameraActivity.PASSWORD_KEY, password);
        startActivity(intent);
    }
}
