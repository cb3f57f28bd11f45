/*
 * Shows the current reading of a single-value sensor, treating device type 22 as temperature and
 * 23 as humidity, with a 24-hour chart below it. onCreate loads the stored DeviceStatus for
 * deviceId, binds the views and styles them by type. Each status change reloads the status from
 * the DAO and refreshes the number. A UidEvent, which is posted when the unit setting changes,
 * re-reads the unit label and the value. onResume swaps in a new chart fragment, and that
 * fragment's loading callbacks drive the navigation-bar spinner through a handler that delays
 * showing it by one second.
 */
package com.zenlavex.homemate.device.control;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.UidEvent;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 温湿度控制界面
 */
public class TemperatureAndHumidityActivity extends BaseControlActivity implements View.OnClickListener, Chart24DataFragment.LoadingListener {

    private static final String TAG = TemperatureAndHumidityActivity.class.getSimpleName();

    //温度或湿度的图片ImageView
    private ImageView tmpImageView;

    private TextView contentTipText;

    private NavigationBar navigationBar;
    //当前温度或者湿度的值
    private TextView currentDataText;
    //当前温度或者湿度的单位
    private TextView currentUnitText;

    private DeviceStatus deviceStatus;
    private DeviceStatusDao deviceStatusDao;

    /**
     * 显示加载
     */
    private int showLoadingMessage = 1;
    /**
     * 隐藏加载
     */
    private int hideLoadingMessage = 2;

    /**
     * A Handler built without a Looper binds to the looper of the creating thread, which is the
     * main thread here, so its messages may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == showLoadingMessage) {
                if (navigationBar != null) {
                    navigationBar.showLoadProgressBar();
                }
            } else if (msg.what == hideLoadingMessage) {
                // Dropping the delayed show keeps quick loads invisible. If loading starts at 0 ms
                // and ends at 400 ms, the show queued for 1000 ms is removed and the spinner never
                // appears.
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
        tmpImageView = (ImageView) findViewById(R.id.tmpImage);
        contentTipText = (TextView) findViewById(R.id.contentTip);
        navigationBar = (NavigationBar) findViewById(R.id.navigationGreenBar);
        currentDataText = (TextView) findViewById(R.id.currentData);
        currentUnitText = (TextView) findViewById(R.id.currentUnit);
    }


    /**
     * Callers check that device is not null first. Type 22 is styled as temperature and 23 as
     * humidity; any other type keeps the layout defaults and only gets a value refresh.
     */
    private void updateDeviceViews() {
        if (device.getDeviceType() == 22) {//温度
            contentTipText.setText(getString(R.string.conditioner_current_temperature));
            tmpImageView.setImageResource(R.drawable.pic_temperature);
            currentDataText.setTextColor(getResources().getColor(R.color.yellow));
            currentUnitText.setTextColor(getResources().getColor(R.color.yellow));
            // The unit label comes from SensorUnitPrefs, which TemperatureUnitSetActivity writes.
            currentUnitText.setText(SensorUnitPrefs.getSensorUnit(getString(R.string.conditioner_temperature_unit)));//当前温度单位
        } else if (device.getDeviceType() == 23) {//湿度
            contentTipText.setText(getString(R.string.current_humidity));
            tmpImageView.setImageResource(R.drawable.pic_water);
            String fontColor = AppSettingUtil.getFontColor();
            // A saved app font colour takes precedence over green. Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse.
            if (!TextUtils.isEmpty(fontColor)) {
                currentDataText.setTextColor(Color.parseColor(fontColor));
                currentUnitText.setTextColor(Color.parseColor(fontColor));
            } else {
                currentDataText.setTextColor(getResources().getColor(R.color.green));
                currentUnitText.setTextColor(getResources().getColor(R.color.green));
            }
            currentUnitText.setText("%");//湿度单位
        }
        updateCurrentValue();

    }

    /**
     * Shows nothing until a status exists. Temperature is read from value1 and humidity from
     * value2, and each is passed through roundCentiToInt before display.
     */
    private void updateCurrentValue() {
        if (deviceStatus == null || device == null) {
            return;
        }
        if (device.getDeviceType() == 22) {
            // When the stored unit is not the first unit string, the value is rounded first and
            // then converted, so the Fahrenheit figure is computed from the already-rounded
            // integer.
            if (!SensorUnitPrefs.isSensorUnit(getString(R.string.conditioner_temperature_unit),
                    getString(R.string.conditioner_temperature_unit))) {//华氏度
                currentDataText.setText(ConvertUtil.celsiusToFahrenheit(ConvertUtil.roundCentiToInt(deviceStatus.getValue1())) + "");

            } else {
                currentDataText.setText(ConvertUtil.roundCentiToInt(deviceStatus.getValue1()) + "");
            }
        } else if (device.getDeviceType() == 23) {
            currentDataText.setText(ConvertUtil.roundCentiToInt(deviceStatus.getValue2()) + "");
        }
    }


    /**
     * The show message waits 1000 ms and the hide message is sent at once; the handler explains
     * how they cancel each other.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (isLoading) {
            handler.sendEmptyMessageDelayed(showLoadingMessage, 1000);
        } else {
            handler.sendEmptyMessage(hideLoadingMessage);
        }
    }

    /**
     * Reloads the status by the uid passed in rather than by deviceId, and ignores the other
     * arguments. Nothing runs once the activity is finishing or destroyed.
     */
    @Override
    public void onDeviceStatusChanged(String uid, int infraredType, int infraredSubType, int auxiliaryType, int hopeHoodType, int hopeHoodSubType, int hopeHoodValue, PayloadData payloadData) {
        MyLogger.kLog().d();
        if (isFinishingOrDestroyed()) {
            return;
        }
        deviceStatus = deviceStatusDao.getStatusByDeviceId(uid);
        updateCurrentValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temperature_and_humidity_activity);
        deviceStatusDao = DeviceStatusDao.getInstance();
        // This may be null when nothing is stored yet, which leaves the value blank until the
        // first status change arrives.
        deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
        loadLocalDevice = false;

        findViews();
        if (device != null) {
            updateDeviceViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any pending show and hide messages so that none reaches the navigation bar after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Only temperature sensors react here, because humidity is always shown with a fixed % unit.
     * device is dereferenced without a null check.
     */
    public void onEventMainThread(UidEvent event) {
        MyLogger.kLog().d(event);
        if (device.getDeviceType() == 22) {
            currentUnitText.setText(SensorUnitPrefs.getSensorUnit(getString(R.string.conditioner_temperature_unit)));
            updateCurrentValue();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            deviceName = device.getDeviceName();
            navigationBar.setCenterTitleText(deviceName);
            // A new fragment is built on every resume, and replace swaps out the previous one.
            // dataType is 6 for type 22 and 7 for any other type.
            Chart24DataFragment chart24DataFragment=new Chart24DataFragment();
            chart24DataFragment.setLoadingListener(this);
            int dataType = device.getDeviceType() == 22 ? 6 : 7;
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", device);
            bundle.putInt("dataType", dataType);
            chart24DataFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.chart_container, chart24DataFragment).commit();
        }
    }


}
