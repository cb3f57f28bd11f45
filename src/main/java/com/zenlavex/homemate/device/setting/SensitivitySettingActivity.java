/*
 * Lets the user view and change a device's "detection_sensitivity" setting with a seek bar and
 * send it to the device. onCreate reads the Device from the intent, creates one
 * DeviceCommandSender, and calls loadSetting, which takes the stored setting from DeviceSettingDao
 * or builds a new integer one at 0, then places the seek bar. Dragging only relabels the value;
 * nothing is sent until the navigation bar's right button calls saveSensitivity. That method
 * writes the progress into the shared setting object and sends it. Success returns RESULT_OK and
 * closes the screen, and failure shows an error toast.
 */
package com.zenlavex.homemate.device.setting;

import app.callback.ResultListener;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeviceCommandSender;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;

/**
 * 灵敏度设置
 */
public class SensitivitySettingActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.bind in onCreate, so these views are null before that call.
     */
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.seekbarVolume)
    SeekBar seekBar;
    @BindView(R.id.tvVolume)
    TextView tvVolume;
    private Device device;
    private ArrayList<TextView> levelTextViews = new ArrayList<>();
    /**
     * The setting row being edited. loadSetting loads or creates it, and saveSensitivity changes
     * and sends it, so loadSetting must run before any save.
     */
    private DeviceSetting setting;
    /**
     * One sender is reused for every save. Its pending requests are stopped before each new
     * listener is set.
     */
    private DeviceCommandSender settingModel;

    @Override
    public void onBarRightClick(View v) {
        // Saves the seek bar's current position, which can differ from the value stored when the
        // screen opened.
        saveSensitivity(seekBar.getProgress());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensitivity_setting);
        ButterKnife.bind(this);
        // The "device" extra is required, because loadSetting reads its id and uid without a null
        // check.
        device = (Device) getIntent().getSerializableExtra("device");
        settingModel = new DeviceCommandSender(mAppContext);
        // Runs before the change listener is attached, so the initial setProgress does not reach
        // onProgressChanged.
        loadSetting();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MyLogger.ylog().i("onProgressChanged: " + progress);
                // Only the label follows the drag; the value is saved only by the bar button.
                tvVolume.setText(getString(R.string.sensitivity) + ": " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void loadSetting() {
        DeviceSettingDao deviceSettingDao = DeviceSettingDao.getInstance();
        // Looked up by device id plus the fixed param id.
        setting = deviceSettingDao.findSetting(device.getDeviceId(), "detection_sensitivity");
        // Default shown when there is no stored row or its value is empty.
        int level = 0;
        // A new row is only built in memory here. It reaches the device only if the user saves.
        if (setting == null) {
            setting = new DeviceSetting();
            setting.setUid(device.getUid());
            setting.setDeviceId(device.getDeviceId());
            setting.setParamId("detection_sensitivity");
            setting.setParamType(DeviceSetting.ParmType.INT.ordinal());
            setting.setParamValue(String.valueOf(level));
            setting.setOnlyToServer(false);
        }
        // The current user name is applied to both a found row and a new one.
        setting.setUserName(userName);
        if (setting != null) {
            String levelStr = setting.getParamValue();
            // An empty value keeps level 0. A non-numeric value makes parseInt throw
            // NumberFormatException.
            if (StringUtil2.isNotEmpty(levelStr)) {
                level = Integer.parseInt(setting.getParamValue());
            }
        }
        // For example, a stored "3" gives the label "<sensitivity>: 3" and seek bar position 3.
        tvVolume.setText(getString(R.string.sensitivity) + ": " + level);
        seekBar.setProgress(level);
    }

    private void updateTextColors(int selectedIndex) {
        for (int i = 0; i < levelTextViews.size(); i++) {
            if (i == selectedIndex) {
                levelTextViews.get(i).setTextColor(getResources().getColor(R.color.color_FFA522));
            } else {
                levelTextViews.get(i).setTextColor(getResources().getColor(R.color.color_898989));
            }
        }
    }

    public void saveSensitivity(final int progress) {
        // The spinner stays until the result listener cancels it.
        navigationBar.showLoadProgressBar();
        // The in-memory setting takes the new value before sending. After a failed send it still
        // holds that value.
        setting.setParamValue(progress + "");
        tvVolume.setText(getString(R.string.sensitivity) + ": " + progress);
        // Stops any request still pending on this sender before its listener is replaced.
        BaseRequest2.stopRequests(settingModel);
        settingModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent result) {
                navigationBar.cancelLoadProgressBar(true);
                BaseRequest2.stopRequests(settingModel);
                if (result.isSuccess()) {
                    // Success reports RESULT_OK to the caller and closes the screen.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // No error toast is shown when ClickUtil.isFastClick() returns true.
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // Clears any current toast before the error message is shown.
                    ToastUtil.resetToast();
                    ToastUtil.showErrorToast(result.getResult());
                }
            }
        });
        settingModel.sendDeviceSetting(setting);
    }
}
