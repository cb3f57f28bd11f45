/*
 * Shows and saves a light's default power-on state. The setting stored under
 * "power_on_default_state" selects one of two items when the screen opens. The visibility of the
 * two icons is the only record of the current choice. Saving reads that visibility, sends the
 * value through PowerStateSetter, and updates the local setting only after the device reports
 * success.
 */
package com.zenlavex.homemate.device.light;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 默认状态界面
 */
public class DefaultPowerStateActivity extends BaseActivity {

    private Device device;

    private NavigationBar navigationBar;
    private View powerOnItem;
    private View powerOffItem;
    private ImageView powerOnIcon;
    private ImageView powerOffIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_power_state);
        // Without a "device" extra the activity finishes before initView, so no views or listeners
        // are set up.
        device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            finish();
            return;
        }
        initView();
    }

    private void initView() {
        navigationBar = findViewById(R.id.nb);
        powerOnItem = findViewById(R.id.activity_default_power_state_item01);
        powerOnIcon = findViewById(R.id.activity_default_power_state_item01_btn);
        powerOffItem = findViewById(R.id.activity_default_power_state_item02);
        powerOffIcon = findViewById(R.id.activity_default_power_state_item02_btn);
        navigationBar.setRightText(getString(R.string.save), -1);
        navigationBar.setBarLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        navigationBar.setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDefaultPowerState();
            }
        });
        powerOnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePowerStateView(true);
            }
        });
        powerOffItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePowerStateView(false);
            }
        });

        // A missing setting shows "on". A stored value that converts to 0 shows "off". Any other
        // value shows "on", for example "2", which is the value this screen itself writes for
        // "on".
        DeviceSetting setting = DeviceSettingDao.getInstance().getSetting(device.getDeviceId(), "power_on_default_state");
        if (setting == null) {
            updatePowerStateView(true);
        } else {
            if (StringUtil.toInt(setting.getParamValue()) == 0) {
                updatePowerStateView(false);
            } else {
                updatePowerStateView(true);
            }
        }

    }

    /**
     * Exactly one icon is visible after each call, and saveDefaultPowerState relies on that to
     * decide what to send.
     */
    private void updatePowerStateView(boolean isPowerOn) {
        if (isPowerOn) {
            powerOnIcon.setVisibility(View.VISIBLE);
            powerOffIcon.setVisibility(View.GONE);
        } else {
            powerOnIcon.setVisibility(View.GONE);
            powerOffIcon.setVisibility(View.VISIBLE);
        }
    }

    private void saveDefaultPowerState() {
        navigationBar.showLoadProgressBar();
        int paramValue;
        // "On" is sent as 2 and "off" as 0. This matches the read rule in initView, where 0 means
        // off and any other number means on.
        if (powerOnIcon.getVisibility() == View.VISIBLE) {
            paramValue = 2;
        } else {
            paramValue = 0;
        }
        PowerStateSetter setter = new PowerStateSetter(this, device, paramValue, new PowerStateSetter.PowerStateCallback() {
            @Override
            public void onResult(boolean isSuccess, String info) {
                // The progress bar is hidden and the message shown for both outcomes. On failure
                // the screen stays open, so the user can retry.
                navigationBar.cancelLoadProgressBar();
                ToastUtil.showMessage(info);
                if (isSuccess) {
                    DeviceSetting setting = DeviceSettingDao.getInstance().getSetting(device.getDeviceId(), "power_on_default_state");
                    // The local setting is updated only if a row already exists. No row is created
                    // here, so the next visit would show the default "on" until the setting is
                    // stored elsewhere.
                    if (setting != null) {
                        setting.setParamValue(paramValue + "");
                        DeviceSettingDao.getInstance().updateSetting(setting);
                    }
                    finish();
                }
            }
        });
        // Nothing is sent until start is called. The result arrives through the callback above.
        setter.start();
    }
}
