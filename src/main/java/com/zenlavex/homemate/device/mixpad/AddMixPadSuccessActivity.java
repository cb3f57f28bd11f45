/*
 * Shows the "added successfully" screen for the device passed in as the "device" extra, with its
 * name and the theme's success icon. If no device is passed, the screen closes at once. The
 * setting button clears every page except this one and MainActivity. It records a "secondPage"
 * usage score unless the device's page is the generic setting activity, then opens that page and
 * closes itself. Back presses are ignored, so the button is the only way out.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.CommonDeviceControlDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;

public class AddMixPadSuccessActivity extends BaseActivity {

    private TextView tipText;
    private Button settingButton;
    private Device device;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back stack is cleared before the new page starts, so going back from the device page
        // lands on MainActivity.
        ActivityStackManager.getInstance().finishActivitiesExcept(AddMixPadSuccessActivity.class.getName(), MainActivity.class.getName());
        String deviceActivityName = DeviceDescUtils.getDeviceActivityName(device);
        // No score is recorded when the device's page is the generic setting activity.
        if (!BaseDeviceSettingActivity.class.getName().equals(deviceActivityName)) {
            new CommonDeviceControlDao().addDeviceScore(device.getDeviceId(), "secondPage");
        }
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClassName(this, deviceActivityName);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mixpad_success);
        tipText = findViewById(R.id.tv_tip);
        settingButton = findViewById(R.id.btn_to_setting);
        settingButton.setOnClickListener(this);

        device = (Device) getIntent().getSerializableExtra("device");
        MyLogger.kLog().d(device);
        if (device != null) {
            tipText.setText(String.format(getString(R.string.add_success), device.getDeviceName()));
            Drawable successIconDrawable = ThemeDrawables.getInstance().getSuccessIcon(mContext);
            // setCompoundDrawablesRelative draws using the drawable's own bounds, so the bounds
            // are set to its minimum size first.
            successIconDrawable.setBounds(0, 0, successIconDrawable.getMinimumWidth(), successIconDrawable.getMinimumHeight());
            tipText.setCompoundDrawablesRelative(null, successIconDrawable, null, null);
        } else {
            finish();
        }

    }


    /**
     * Left empty so that the hardware back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

}
