/*
 * Guides the user to join a device's Wi-Fi hotspot before setup continues. The target SSID comes
 * from the EXTRA_REQUEST_WIFI_SSID extra, from the "socket/coco" scheme, or otherwise from the
 * default. Its name is shown, and either button opens the system Wi-Fi settings for a result.
 * After returning from settings, a NetChangeReceiver is registered. Both onResume and each Wi-Fi
 * CONNECTED event check whether the phone is on the target network. On a match, the receiver is
 * released, the result is set to REQUEST_WIFI_SETTINGS and the screen finishes.
 */
package com.zenlavex.homemate.device.ap;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.NetChangeReceiver;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class ApConfig1TipsActivity extends BaseActivity implements
		NetChangeReceiver.NetChangeListener {

	private static final String TAG = ApConfig1TipsActivity.class.getName();

	/**
	 * Used both as the request code for the settings screen and as the result code that reports a
	 * successful connection.
	 */
	public static final int REQUEST_WIFI_SETTINGS = 1;

	private NavigationBar navBar;


	private ImageView logoView;
	private TextView apNameText;
	private TextView appNameText;
	private NetChangeReceiver netChangeReceiver;
	private Button goSettingButton;
	/**
	 * Intent extra key for the SSID the user must join.
	 */
	public static final String EXTRA_REQUEST_WIFI_SSID = "request_wifi_ssid";
	/**
	 * Target SSID; it stays the default unless a requested SSID or the "socket/coco" scheme
	 * replaces it.
	 */
	private String currentSsid = ApConstants.DEFAULT_SSID;

	private View step4Layout;
	private String deviceTypeName;
	private String deviceNameTitle;
	private String addDeviceScheme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ap_config1_tips_activity);
		Intent intent = getIntent();
		deviceNameTitle = intent.getStringExtra("deviceNameTitle");
		addDeviceScheme = intent.getStringExtra("add_device_scheme");
		// Null is replaced by empty so the later equals call on the scheme cannot throw.
		if (addDeviceScheme==null){
			addDeviceScheme = "";
		}
		deviceTypeName = intent.getStringExtra("deviceTypeName");
		if (deviceTypeName==null){
			deviceTypeName = "";
		}
		navBar = (NavigationBar) findViewById(R.id.navigationBar);
		goSettingButton = (Button) findViewById(R.id.btnGoSetting);
		goSettingButton.setOnClickListener(this);
		apNameText = (TextView) findViewById(R.id.tvApName);
		appNameText = (TextView) findViewById(R.id.tvAppName);
		// Fills the string's placeholder with the app's own name.
		appNameText.setText(String.format(mContext.getString(R.string.comeback_app), mContext.getResources().getString(R.string.app_name)));
		if(deviceNameTitle != null){
			navBar.setCenterTitleText(deviceNameTitle);
		}
		logoView = (ImageView) findViewById(R.id.ivApplog);
		logoView.setImageResource(R.drawable.app_logo);
		// 如果携带需要用户需要连接的wifi ssid.
		String requestWifiSsid = intent.getStringExtra(EXTRA_REQUEST_WIFI_SSID);
		if (!TextUtils.isEmpty(requestWifiSsid)) {
			// This exact SSID is shown by a localized name rather than its raw text.
			if (requestWifiSsid.equals("alink_ZENLAVEX")) {
				apNameText.setText(getString(R.string.coco_apname));
			} else {
				apNameText.setText(requestWifiSsid);
				
			}
			currentSsid = requestWifiSsid;
			step4Layout = findViewById(R.id.layoutStep4);
			// Step 4 is shown only for SSIDs containing "alink_ZENLAVEX" or equal to the default.
			// The layout is looked up only in this branch.
			step4Layout.setVisibility(currentSsid.contains("alink_ZENLAVEX")|| ApConstants.DEFAULT_SSID.equals(currentSsid) ? View.VISIBLE : View.GONE);
		}else {
			// With no requested SSID, the "socket/coco" scheme targets alink_ZENLAVEX. Every other
			// scheme keeps the default SSID.
			if(addDeviceScheme.equals("socket/coco")){
				currentSsid = "alink_ZENLAVEX";
				apNameText.setText(getString(R.string.coco_apname));
			}else {
				apNameText.setText(getString(R.string.wifi_apname));
				
			}
		}
		findViewById(R.id.llNextStep).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checking on every resume also catches a connection made while the settings screen was
		// open.
		checkApConnected();
	}

	@Override
	public void onWifiLost() {

	}

	@Override
	public void onNetworkChanged(NetworkInfo networkInfo) {
		// Null infos, other network types and other Wi-Fi states are ignored.
		if (networkInfo != null
				&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI
				&& networkInfo.getState() == NetworkInfo.State.CONNECTED) {
			checkApConnected();
		}
	}

	private void checkApConnected() {
		// 如果wifi连接为指定的ssid，则返回结果并关闭界面.
		new WifiHelper(this);
		// Hotspot SSIDs are matched by WifiHelper.isConnectedTo, while any other SSID must equal
		// the current one exactly, and an empty current SSID never matches.
		if (currentSsid.contains("alink_ZENLAVEX")
				|| ApConstants.DEFAULT_SSID.equals(currentSsid)) {
			if (WifiHelper.isConnectedTo(currentSsid)) {
				// The receiver is released before finishing so no further network events reach
				// this activity.
				unregisterNetReceiver();
				// An empty intent with this result code tells the caller the phone is on the
				// target network.
				setResult(REQUEST_WIFI_SETTINGS, new Intent());

				finish();
			}
		} else {
			String currentWiFiSsid = WifiHelper.getCurrentSsid();
			if (!TextUtils.isEmpty(currentWiFiSsid)
					&& currentWiFiSsid.equals(currentSsid)) {
				unregisterNetReceiver();
				setResult(REQUEST_WIFI_SETTINGS, new Intent());
				finish();
			}
		}
	}

	/**
	 * The null check makes repeat calls harmless, which matters because both success and onDestroy
	 * call this.
	 */
	private void unregisterNetReceiver() {
		if (netChangeReceiver != null) {
			netChangeReceiver.unregister();
			netChangeReceiver = null;
		}
	}

	private void registerNetReceiver() {
		// Any existing receiver is dropped first so that opening settings twice still leaves only
		// one registered.
		unregisterNetReceiver();
		netChangeReceiver = new NetChangeReceiver(ApConfig1TipsActivity.this);
		netChangeReceiver.register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterNetReceiver();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the settings request starts listening; resultCode is not checked.
		if (requestCode == REQUEST_WIFI_SETTINGS) {
			registerNetReceiver();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onBarLeftClick(View view) {
		onBackPressed();
		super.onBarLeftClick(view);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnGoSetting:
		// The button and the next-step row both open the system Wi-Fi settings.
		case R.id.llNextStep:
			// startActivityForResult throws if no activity handles the settings action; the
			// exception is logged and the screen stays.
			try {
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS); // 进入无线网络配置界面
				startActivityForResult(intent, REQUEST_WIFI_SETTINGS);
			} catch (Exception e) {
				e.printStackTrace();
				MyLogger.commLog().e(e);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key press, so the navigation bar's left button is the
		// way out.
		if (KeyEvent.KEYCODE_BACK == keyCode) {

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
