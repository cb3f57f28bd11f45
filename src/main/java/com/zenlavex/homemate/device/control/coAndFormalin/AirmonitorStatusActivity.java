/*
 * Shows the latest air reading for one device: PM2.5 plus, when ProductManager.isFlag2Type129 is
 * true, a CO2 value, along with temperature, humidity and a gradient background taken from the
 * computed level. onCreate binds the views and sets hasCo2. hasCo2 then decides both the layout
 * and whether readings are matched by uid alone or by uid plus deviceId. onResume shows a grey
 * offline view when the stored status says offline; otherwise it renders the last stored
 * SensorData through showSensorData. Live reports arriving in onEventMainThread go through the
 * same renderer. The history row and the bar's right button open other screens, passing the same
 * device.
 */
package com.zenlavex.homemate.device.control.coAndFormalin;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.device.sensor.SensorGroupLevel;
import com.zenlavex.homemate.device.sensor.SensorLevel;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.util.AirQualityUtils;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class AirmonitorStatusActivity extends BaseActivity{

	private LinearLayout backgroundLayout;
	private ImageView levelImage;
	private TextView valueText;
	private TextView levelText;
	private TextView updateTimeText;
	private TextView co2ValueText;
	private TextView temperatureText;
	private TextView temperatureLevelText;
	private TextView humidityText;
	private TextView humidityLevelText;
	
	private NavigationBar navigationBar;
	
	private Device device;
	
	private RelativeLayout historyLayout;
    
    private SensorDataLastDao sensorDataLastDao;
	
	private Typeface typeface;
	private View lineView;
	private LinearLayout co2Layout;
	private boolean hasCo2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airmonitor_sensor);
        StatusBarHelper.setStatusBarColorAndDark(this, this.getResources().getColor(R.color.tran), false);
        // A translucent status bar lets the content draw beneath it, so the root layout gets top
        // padding equal to the status bar height.
        if (isTranslucentStatusBar()){
        	int statusBarHeight = StatusBarHelper.getStatusBarHeight(this);
        	LinearLayout llBg = (LinearLayout) findViewById(R.id.llBg);
        	llBg.setPaddingRelative(0,statusBarHeight,0,0);
        }
		backgroundLayout = (LinearLayout) findViewById(R.id.llBg);
		updateTimeText = (TextView) findViewById(R.id.tvUpdateTime);
		levelImage = (ImageView) findViewById(R.id.ivLevel);
		valueText = (TextView) findViewById(R.id.tvValue);
		levelText = (TextView) findViewById(R.id.tvLevel);
		temperatureText = (TextView) findViewById(R.id.tvTem);
		temperatureLevelText = (TextView) findViewById(R.id.tvTemLevel);
		humidityText = (TextView) findViewById(R.id.tvHum);
		humidityLevelText = (TextView) findViewById(R.id.tvHumLevel);
		lineView = findViewById(R.id.line);
		co2Layout = (LinearLayout) findViewById(R.id.llCoTwoLayout);
		co2ValueText = (TextView) findViewById(R.id.tvCoTwoValue);
		historyLayout = (RelativeLayout) findViewById(R.id.historyLayout);

		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);

		// Every later lookup, the CO2 check and both launched screens depend on this serialized
		// extra.
		device = ((Device) getIntent().getSerializableExtra(
				"device"));
		historyLayout.setOnClickListener(this);
		typeface = Typeface.createFromAsset(this.getAssets(), "Oswald-Regular.ttf");
		valueText.setTypeface(typeface);
		co2ValueText.setTypeface(typeface);
		temperatureText.setTypeface(typeface);
		humidityText.setTypeface(typeface);
		
		// This flag is fixed for the activity's lifetime and is read again by the event filter,
		// the renderer and onResume.
		hasCo2 = ProductManager.isFlag2Type129(device);
		if(hasCo2){
			lineView.setVisibility(View.VISIBLE);
			co2Layout.setVisibility(View.VISIBLE);
		}else{
			// With the CO2 block hidden, the wifi block is centred in its parent instead; the cast
			// requires its parent to be a RelativeLayout.
			LinearLayout wifiLayout = (LinearLayout) findViewById(R.id.llWifiLayout);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)wifiLayout.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_IN_PARENT);  
			wifiLayout.setLayoutParams(params);
		}
	}
	

	/**
	 * With CO2, a report is shown only when both uid and deviceId are non-null and match the
	 * device; without CO2, the uid alone is compared.
	 */
	public void onEventMainThread(SensorDataReportEvent event) {

		if (event != null && event.getSensorData() != null && device!= null) {
			SensorData data = event.getSensorData();
			if(hasCo2){
				if (data.getUid() != null && data.getDeviceId() != null && 
						data.getUid().equals(device.getUid()) && data.getDeviceId().equals(device.getDeviceId())) {
					showSensorData(data);
				}
			}else{
				if (data.getUid().equals(device.getUid())) {
					showSensorData(data);
				}
			}
		}
	}

	/**
	 * Paints a grey top-left to bottom-right gradient, shows the offline icon and text, and puts
	 * "--" placeholders in temperature and humidity.
	 */
	private void showOfflineView() {
		
		int[] mColorArray = new int[]{getResources().getColor(R.color.color_A1A1A1), getResources().getColor(R.color.color_686868)};
		// Any IndexOutOfBoundsException while building the gradient is swallowed, leaving the
		// previous background in place.
		try{
		StatusBarHelper.setStatusBarColorAndDark(this, mColorArray[0], false);
		GradientDrawable mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, mColorArray);
		mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		backgroundLayout.setBackgroundDrawable(mGradientDrawable);
		}catch (IndexOutOfBoundsException e){
			
		}
		levelImage.setImageResource(R.drawable.icon_level_offline);
		levelText.setTextColor(getResources().getColor(R.color.color_68ffffff));
		levelText.setText(R.string.scene_linkage_device_offline);
		temperatureLevelText.setText("");
		temperatureText.setText("--");
		humidityLevelText.setText("");
		humidityText.setText("--");
		updateTimeText.setText("");

	}

	/**
	 * Grey colours and the offline icon are set first as a fallback, so null data or a null level
	 * still ends with a grey background.
	 */
	private void showSensorData(SensorData sensorData) {

		int[] mColorArray = new int[]{getResources().getColor(R.color.color_A1A1A1), getResources().getColor(R.color.color_686868)};
		
		levelImage.setImageResource(R.drawable.icon_level_offline);
		if (sensorData != null) {

			// The timestamp is in seconds; the L suffix makes the product a long, so a seconds
			// value does not overflow int when scaled to milliseconds.
			updateTimeText.setText(this.getResources().getString(
					R.string.update_time,
					TimeFormatUtil.formatTime(sensorData
							.getTimestamp() * 1000L, "yyyy-MM-dd HH:mm")));
			// Temperature arrives in tenths of a degree, e.g. 253 becomes 25.3f; the first
			// argument selects which AirQualityUtils level table applies.
			SensorLevel stPm25Levell = AirQualityUtils.getSensorLevel(3, (float)sensorData.getTemperature()/(float)10);
			SensorLevel stWetLevelInfo = AirQualityUtils.getSensorLevel(4, sensorData.getHumidity());
			
			if (hasCo2) {
				// The group level combines PM2.5 and CO2; its value[0] goes to the main number and
				// value[1] to the CO2 number.
				SensorGroupLevel sensorGroupLevel = AirQualityUtils.getAirGroupLevel(sensorData.getPm25(), sensorData.getCo2());
				if(sensorGroupLevel != null){
					int[] value = sensorGroupLevel.getValue();
					String extraDesc = sensorGroupLevel.getExtraDesc();
					
					valueText.setText(value[0] + "");
					co2ValueText.setText(value[1] + "");
					levelText.setTextColor(getResources().getColor(R.color.white));
					// The level text is the description followed by ",extra" only when extraDesc
					// is non-empty.
					levelText.setText(sensorGroupLevel.getLevelDesc()
							+ (StringUtil2.isEmpty(extraDesc) ? "" : ("," + extraDesc)));
					levelImage.setImageResource(sensorGroupLevel.getLevelImgId());
					// A copy of the level's colours replaces the grey fallback for the gradient
					// built below.
					mColorArray = sensorGroupLevel.getColorArray().clone();
				}
				
			}else{
				SensorLevel sensorLevel = AirQualityUtils.getSensorLevel(10, sensorData.getPm25());
				if(sensorLevel != null){
					String extraDesc = sensorLevel.getExtraDesc();
					
					valueText.setText( sensorLevel.getValue() + "");
					levelText.setTextColor(getResources().getColor(R.color.white));
					levelText.setText(sensorLevel.getLevelDesc()
							+ (StringUtil2.isEmpty(extraDesc) ? "" : ("," + extraDesc)));
					levelImage.setImageResource(sensorLevel.getLevelImgId());
					mColorArray = sensorLevel.getColorArray().clone();
				}
			}
			
			
			if(stPm25Levell != null){
				int value = stPm25Levell.getValue();
				String desc = stPm25Levell.getLevelDesc();
				// When the unit preference check returns false, the level's rounded integer is
				// converted, e.g. 25 becomes 77, and shown with the alternate unit suffix;
				// otherwise it is shown with ℃.
				if(!SensorUnitPrefs.isSensorUnit(getString(R.string.conditioner_temperature_unit),
	                    getString(R.string.conditioner_temperature_unit))){
	                value = ConvertUtil.celsiusToFahrenheit(value);
	                temperatureText.setText(value + getString(R.string.conditioner_temperature_unit1));
	            }else{
	            	temperatureText.setText(value+"℃");
	            }
				temperatureLevelText.setText(desc);
			}
			
			if(stWetLevelInfo != null){
				int value = stWetLevelInfo.getValue();
				String desc = stWetLevelInfo.getLevelDesc();
				humidityText.setText(value + "%");
				humidityLevelText.setText(desc);
			}

		}
		// Runs for both null and non-null data, so the background always matches whichever colour
		// array was chosen above.
		try{
		GradientDrawable mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, mColorArray);
		mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		backgroundLayout.setBackgroundDrawable(mGradientDrawable);
		}catch (IndexOutOfBoundsException e){
			
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only an existing status that reports offline triggers the offline view; a missing status
		// falls through to the stored-data path.
		if (device != null) {
			navigationBar.setCenterTitleText(device.getDeviceName());
			DeviceStatus deviceStatus = DeviceStatusDao.getInstance()
					.selectDeviceStatus(device);
			if (deviceStatus != null && !deviceStatus.isOnline()) {
				showOfflineView();
			} else {
				// The lookup key mirrors the event filter: uid plus deviceId with CO2, uid alone
				// without; a null result still reaches showSensorData, which handles it.
				sensorDataLastDao = new SensorDataLastDao();
				SensorData data ;
				if(hasCo2){
					data = sensorDataLastDao.selectSensorData(device.getUid(),device.getDeviceId());
				}else{
					data = sensorDataLastDao.selectSensorDataByUid(device.getUid());
				}
				showSensorData(data);
			}
			
		}
	}

	@Override
	protected boolean userDefaultStatusBar() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.historyLayout:
			Intent intent = new Intent(this, SensorStatusRecordActivity.class);
			intent.putExtra("device", device);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Request code for the settings screen started from the navigation bar's right button.
	 */
	private static final int REQUEST_CODE_SETTING = 1;
	
	@Override
	public void onBarRightClick(View view) {
		Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
		intent.putExtra("device", device);
		startActivityForResult(intent,REQUEST_CODE_SETTING);
	}
}
