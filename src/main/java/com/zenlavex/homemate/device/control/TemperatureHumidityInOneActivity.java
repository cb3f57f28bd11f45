/*
 * Shows temperature and humidity together for combined sensors, reading both figures from
 * ObjectModelPropertyMap by deviceId rather than from a stored DeviceStatus. onCreate binds the
 * views, sets the title and adds one 24-hour chart fragment. onResume sets the unit label, the
 * title and the values. Status-change callbacks and unit-change UidEvents both rerun the value
 * refresh. The chart's loading callbacks drive the navigation-bar spinner through a handler that
 * delays showing it by one second.
 */
package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.event.UidEvent;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.Locale;

public class TemperatureHumidityInOneActivity extends BaseControlActivity implements View.OnClickListener, Chart24DataFragment.LoadingListener {
    private static final String TAG = TemperatureHumidityInOneActivity.class.getSimpleName();
    private NavigationBar navigationBar;

    //当前温度的值
    private TextView currentTemperatureText;
    //当前温度的单位
    private TextView currentTemperatureUnitText;
    private TextView currentHumidityText;

    private DeviceStatusDao deviceStatusDao;

    private Chart24DataFragment chartFragment;

    /**
     * 显示加载
     */
    private int showLoadingMessage = 1;
    /**
     * 隐藏加载
     */
    private int hideLoadingMessage = 2;

    /**
     * Message code 1 shows the spinner, and code 2 removes any pending show and then hides it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == showLoadingMessage) {
                if (navigationBar != null) {
                    navigationBar.showLoadProgressBar();
                }
            } else if (msg.what == hideLoadingMessage) {
                // A load that finishes within the 1000 ms show delay never shows the spinner.
                this.removeMessages(showLoadingMessage);
                if (navigationBar != null) {
                    navigationBar.cancelLoadProgressBar();
                }
            }
        }
    };

    /**
     * 初始化view id
     */
    private void findViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationGreenBar);
        currentTemperatureText = (TextView) findViewById(R.id.currentTemperature);
        currentTemperatureUnitText = (TextView) findViewById(R.id.currentTemperatureUnit);
        currentHumidityText = (TextView) findViewById(R.id.currentHumidity);
    }


    /**
     * Only types 300, 555, 507 and 508 take their unit label from SensorUnitPrefs; other types
     * keep the label from the layout.
     */
    private void updateDeviceViews() {
        if (device.getDeviceType() == 300 || device.getDeviceType() == 555
                || device.getDeviceType() == 507 || device.getDeviceType() == 508) {
            currentTemperatureUnitText.setText(SensorUnitPrefs.getSensorUnit(getString(R.string.conditioner_temperature_unit)));//当前温度单位
        }
        deviceName=device.getDeviceName();
        navigationBar.setCenterTitleText(deviceName);
        updateCurrentValue();

    }

    /**
     * Temperature is read for every type, but only the types handled below display anything.
     */
    private void updateCurrentValue() {
        if (device == null) {
            return;
        }

        float temperature = ObjectModelPropertyMap.temperatureValueFloat.getObjectValue(deviceId);
        // Types 300 and 555 take this branch, and 507 and 508 take the next one.
        if(device.getDeviceType() == 300 || device.getDeviceType() == 555){
            if (!SensorUnitPrefs.isSensorUnit(getString(R.string.conditioner_temperature_unit),
                    getString(R.string.conditioner_temperature_unit))) {//华氏度
                // Fahrenheit mode converts the raw float with no prior rounding. Celsius mode
                // prints one decimal, so 23.46 shows as 23.5, and Locale.US keeps the separator a
                // dot.
                currentTemperatureText.setText(ConvertUtil.celsiusToFahrenheit(temperature) + "");

            } else {
                currentTemperatureText.setText(String.format(Locale.US, "%.1f", temperature));
            }

            float humidity = ObjectModelPropertyMap.humidityValueFloat.getObjectValue(deviceId);
            // Humidity is shown as a whole number through roundToInt.
            currentHumidityText.setText(ConvertUtil.roundToInt(humidity) + "");
        }else if (device.getDeviceType() == 555
                || device.getDeviceType() == 507
                || device.getDeviceType() == 508){
            // These types use 64 sp text. Temperature is printed to one decimal without consulting
            // the unit preference, and humidity shows the float's own string, such as 45.0.
            currentTemperatureText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 64);
            currentHumidityText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 64);
            //1位小数
            currentTemperatureText.setText(String.format(Locale.US, "%.1f", temperature));
            float humidity = ObjectModelPropertyMap.humidityValueFloat.getObjectValue(deviceId);
            currentHumidityText.setText(humidity + "");
        }
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (isLoading) {
            // The show message waits 1000 ms and the hide message is sent at once.
            handler.sendEmptyMessageDelayed(showLoadingMessage, 1000);
        } else {
            handler.sendEmptyMessage(hideLoadingMessage);
        }
    }

    /**
     * The arguments are ignored; both values are re-read from the property map by deviceId.
     */
    @Override
    public void onDeviceStatusChanged(String uid, int infraredType, int infraredSubType, int auxiliaryType, int hopeHoodType, int hopeHoodSubType, int hopeHoodValue, PayloadData payloadData) {
        MyLogger.ylog().d();
        if (isFinishingOrDestroyed()) {
            return;
        }
        updateCurrentValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temperature_humidity_in_one_activity);
        deviceStatusDao = DeviceStatusDao.getInstance();
        loadLocalDevice = false;

        findViews();
        if (device != null) {
            deviceName=device.getDeviceName();
            navigationBar.setCenterTitleText(deviceName);
            // chartFragment starts null on each new instance, so one fragment is added per
            // onCreate. It uses dataType 6, the code the single-sensor screen sends for type 22,
            // and it enables tab switching.
            if (chartFragment == null) {
                chartFragment = new Chart24DataFragment();
                chartFragment.setLoadingListener(this);
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", device);
                bundle.putInt("dataType", 6);
                bundle.putBoolean("key_tab_change_enable", true);

                chartFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.chart_container, chartFragment).commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any pending spinner messages so that none arrives after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Unlike updateDeviceViews, this sets the unit label for every device type before refreshing
     * the values.
     */
    public void onEventMainThread(UidEvent event) {
        MyLogger.ylog().d(event);
        currentTemperatureUnitText.setText(SensorUnitPrefs.getSensorUnit(getString(R.string.conditioner_temperature_unit)));
        updateCurrentValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title and values are refreshed on every resume, so they reflect changes made while
        // another screen was in front.
        if (device != null) {
            updateDeviceViews();
        }
    }


}
