/*
 * Tells the user to join the device's AP hotspot and shows its name, with a shortcut to the system
 * Wi-Fi settings. The page closes with result code REQUEST_WIFI_SETTINGS once
 * WifiHelper.isConnectedTo reports the phone is on ssid. That check runs on every onResume, and
 * again on each Wi-Fi CONNECTED event after the user returns from settings and a NetChangeReceiver
 * is registered. For the "socket/coco" scheme a fixed SSID and label replace the "default_ssid"
 * extra.
 */
package com.zenlavex.homemate.device.thirdDevice.ap;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.NetChangeReceiver;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 按提示操作，可以直接进入系统WiFi设置
 */
public class TdConfigTipsActivity extends BaseActivity implements
		NetChangeReceiver.NetChangeListener {

	private static final String TAG = "com.zenlavex.homemate.device.thirdDevice.ap.TdConfigTipsActivity";
	/**
	 * Used both as the request code for the settings screen and as the result code this page
	 * returns on success.
	 */
	public final static int REQUEST_WIFI_SETTINGS = 1;
	/**
	 * 设备AP热点的名称
	 */
	private String ssid;

	private NavigationBar titleBar;
	private TextView apNameText;
	private Button goSettingButton;
	private TextView appNameText;
	private ImageView logoImage;

	private String deviceNameTitle;
	/**
	 * 配置的scheme
	 */
	private String addDeviceScheme;
	private String deviceTypeName;

	/**
	 * 网络配置变化的接收器
	 * 
	 */
	private NetChangeReceiver netChangeReceiver;

	/**
	 * 检查是否已经连接到设备的AP
	 */
	private void checkWifiConnected() {
		new WifiHelper(this);
		// A static check against the current ssid, so it follows the override set in onCreate for
		// the coco scheme.
		boolean isConnected = WifiHelper.isConnectedTo(ssid);
		if (isConnected) {// 连接到AP配置设备，将此页面结束

			// The receiver is dropped before finishing so no further network events call back into
			// a closing page.
			unregisterNetReceiver();
			Intent intent = new Intent();
			// The caller sees REQUEST_WIFI_SETTINGS as the result code, with an empty intent, only
			// when the AP connection was confirmed.
			setResult(REQUEST_WIFI_SETTINGS, intent);
			finish();
		}
	}

	/**
	 * 注册监听组件
	 */
	private void registerNetReceiver() {
		// Unregistering first means returning from settings more than once leaves one receiver,
		// not a growing set.
		unregisterNetReceiver();
		netChangeReceiver = new NetChangeReceiver(this);
		netChangeReceiver.register(this);
	}

	/**
	 * 取消注册监听组件
	 */
	private void unregisterNetReceiver() {
		if (netChangeReceiver != null) {
			netChangeReceiver.unregister();
			netChangeReceiver = null;
		}
	}

	@Override
	public void onWifiLost() {
	}

	@Override
	public void onNetworkChanged(NetworkInfo netWorkInfo) {
		if (netWorkInfo != null) {
			if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				NetworkInfo.State wifiState = netWorkInfo.getState();
				// Only Wi-Fi moving to CONNECTED triggers a check; other states and network types
				// are ignored.
				if (wifiState == NetworkInfo.State.CONNECTED) {
					checkWifiConnected();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_WIFI_SETTINGS: {
			// Listening starts only after the user comes back from settings, and covers a
			// connection that finishes after onResume has already checked.
			registerNetReceiver();
		}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onBarLeftClick(View v) {
		onBackPressed();
		super.onBarLeftClick(v);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.btnGoSetting || id == R.id.llNextStep) {
			try {
				// Failures here, such as no activity handling the settings action, are logged and
				// swallowed, so the page stays as it is.
				Intent intent = new Intent(
						android.provider.Settings.ACTION_WIFI_SETTINGS);
				startActivityForResult(intent, REQUEST_WIFI_SETTINGS);
			} catch (Exception e) {
				e.printStackTrace();
				MyLogger.commLog().e(e);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ap_config1_tips_activity);

		Intent intent = getIntent();
		deviceNameTitle = intent.getStringExtra("deviceNameTitle");

		addDeviceScheme = intent.getStringExtra("add_device_scheme");
		ssid = getIntent().getStringExtra("default_ssid");
		if (addDeviceScheme == null) {
			addDeviceScheme = "";
		}
		deviceTypeName = intent.getStringExtra("deviceTypeName");

		if (deviceTypeName == null) {
			deviceTypeName = "";
		}

		titleBar = (NavigationBar) findViewById(R.id.navigationBar);
		goSettingButton = (Button) findViewById(R.id.btnGoSetting);
		goSettingButton.setOnClickListener(this);
		apNameText = (TextView) findViewById(R.id.tvApName);
		appNameText = (TextView) findViewById(R.id.tvAppName);

		String appNameLat = String.format(
				mContext.getString(R.string.comeback_app),
				mContext.getResources().getString(R.string.app_name));
		appNameText.setText(appNameLat);
		if (deviceNameTitle != null) {
			titleBar.setCenterTitleText(deviceNameTitle);
		}
		logoImage = (ImageView) findViewById(R.id.ivApplog);
		logoImage.setImageResource(R.drawable.app_logo);
		// This scheme replaces ssid, so both the shown name and the connection check use the fixed
		// value.
		if (addDeviceScheme.equals("socket/coco")) {
			// 使用特殊的ssid
			ssid = "alink_ZENLAVEX";
			apNameText.setText(getString(R.string.coco_apname));
		} else {
			apNameText.setText(ssid);
		}
		findViewById(R.id.llNextStep).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterNetReceiver();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key-down here instead of passing it to the default
			// handling, so leaving the page relies on the title bar's left button.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Covers a user who connects to the AP and comes back by another route than the settings
		// result.
		checkWifiConnected();
	}
}
