/*
 * Shows an illuminance sensor's current level on a three-level bar and a 24-hour chart in a
 * fragment. The bar is filled from the stored status on resume and from live status callbacks. The
 * chart fragment reports its loading state back, and a handler turns that into a delayed progress
 * spinner in the navigation bar.
 */
package com.zenlavex.homemate.device.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ThreeLevelView;

/**
 * 光照度模块
*/
public class LightSensorActivity extends BaseControlActivity implements View.OnClickListener, Chart24DataFragment.LoadingListener{
	private static final String TAG = "TemperatureAndHumidityActivity";
	private NavigationBar navigationBar;
	private ThreeLevelView levelBar;

	private DeviceStatusDao deviceStatusDao;
	private DeviceStatus deviceStatus;
	private int showLoadingWhat = 1;
	private int hideLoadingWhat = 2;
	/**
	 * A "show" message is sent with a delay and a "hide" message right away; hide removes any
	 * pending show, so loads that finish within the delay never show the spinner.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == showLoadingWhat) {
				if (null != navigationBar) {
					navigationBar.showLoadProgressBar();
				}
			} else if (msg.what == hideLoadingWhat) {
				handler.removeMessages(showLoadingWhat);
				if (null != navigationBar) {
					navigationBar.cancelLoadProgressBar();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_light_sensor);
		deviceStatusDao = DeviceStatusDao.getInstance();
		// Stored status read once at creation; initChart uses it to fill the bar before any live
		// update arrives.
		deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);

		findViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Pending spinner messages are dropped so they do not reach views after the activity
			// is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}

	private void findViews(){
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		levelBar = (ThreeLevelView) findViewById(R.id.levelBar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(null != device){
			deviceName = device.getDeviceName();
			navigationBar.setCenterTitleText(deviceName);
		}
		// Runs on every resume, so the chart fragment is replaced and its data reloaded each time
		// the page returns.
		initChart();
	}

	@Override
	public void onBarRightClick(View view) {
		Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
		intent.putExtra("device", device);
		startActivity(intent);
	}

	/**
	 * 更新UI
	 */
	@Override
	public void onDeviceStatusChanged(String deviceId, int statusType, int value1, int value2, int value3, int value4, int brightnessMax, PayloadData payloadData) {
		if(isFinishingOrDestroyed()) {
			return;
		}
		// Callbacks for other devices are ignored.
		if (device != null && device.getDeviceId().equals(deviceId)) {
			deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
			// Readings above 1000 are capped: 1500 shows as 1000, while 640 shows as it is.
			int barLevel = value1 > 1000 ? 1000 : value1;
			levelBar.setProgress(barLevel);
			deviceStatusDao.updateStatus(deviceStatus);
		}
	}

	private void initChart() {
		if (deviceStatus != null) {
			int value1 = deviceStatus.getValue1();
			int barLevel = value1 > 1000 ? 1000 : value1;
			levelBar.setProgress(barLevel);
		}

		Chart24DataFragment fragment = new Chart24DataFragment();
		fragment.setLoadingListener(this);
		Bundle args = new Bundle();
		args.putSerializable("device", device);
		// Data type 5 selects which series the chart fragment loads.
		args.putInt("dataType", 5);
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.chart_container, fragment).commit();
	}

	/**
	 * 图表数据加载回调
	 */
	@Override
	public void onLoadingChanged(boolean isStart) {
		if (isStart) {
			// The spinner appears only if loading is still running one second later.
			handler.sendEmptyMessageDelayed(showLoadingWhat, 1000);
		} else {
			handler.sendEmptyMessage(hideLoadingWhat);
		}
	}
}
