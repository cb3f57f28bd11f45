/*
 * Lets the user set a lock's volume on a four-step seek bar. loadVolume reads the stored volume
 * property for the device passed in the intent, maps it to a 0-based bar position and highlights
 * the matching label. Moving the bar writes the 1-based value into the cached property status and
 * sends an object-model modify command. The control callback then either reads that value back,
 * persists it and sets RESULT_OK, or restores the bar to the last confirmed position and reports
 * the error.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.data.om.IntProperty;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DialogHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.ArrayList;
import java.util.List;

public class VolumeSettingActivity extends BaseActivity {
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.seekbarVolume)
    SeekBar seekBar;
    @BindView(R.id.volume_of_lock_value_one)
    TextView valueOne;
    @BindView(R.id.volume_of_lock_value_two)
    TextView valueTwo;
    @BindView(R.id.volume_of_lock_value_three)
    TextView valueThree;
    @BindView(R.id.volume_of_lock_value_foure)
    TextView valueFoue;
    private Device device;
    private DeviceControlCommands controlCallback;
    /**
     * The last confirmed 0-based bar position; a progress change equal to it sends no command.
     */
    private int currentVolume;
    private CustomizeDialog dialog;
    /**
     * Labels in step order, so a label's list index equals the bar progress it stands for.
     */
    private ArrayList<TextView> valueViews = new ArrayList<>();
    private DevicePropertyStatus propertyStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_setting);
        ButterKnife.bind(this);
        // The caller must supply the device under the "device" extra, since loadVolume
        // dereferences it.
        device = (Device) getIntent().getSerializableExtra("device");
        valueViews.add(valueOne);
        valueViews.add(valueTwo);
        valueViews.add(valueThree);
        valueViews.add(valueFoue);
        dialog = new CustomizeDialog(this);
        controlCallback =
                new DeviceControlCommands() {
                    @Override
                    public void onControlDeviceResult(
                            BaseControlDevice.ControlResult controlResult) {
                        MyLogger.ylog().i("onControlDeviceResult: ");
                        // The loading indicator shown by setVolumeLevel is dismissed on both
                        // success and failure.
                        navigationBar.cancelLoadProgressBar();
                        if (controlResult.errorCode == 0) {
                            // 控制成功
                            currentVolume = Math.max(PropertyRegistry.getIntValue(PropertyRegistry.VOLUME, propertyStatus) - 1, 0);
                            seekBar.setProgress(currentVolume);
                            highlightVolumeLabel(currentVolume);
                            DevicePropertyStatusDao.getInstance().updateDevicePropertyStatus(propertyStatus);
                            setResult(RESULT_OK);
                        } else {
                            // 控制失败
                            seekBar.setProgress(currentVolume);
                            // The bar has just been reset to currentVolume, so that progress
                            // change equals it and nothing is resent.
                            highlightVolumeLabel(currentVolume);
                            // Codes 10322 and 8 show the lock error dialog, skipped while it is
                            // already open; other codes raise a toast unless ClickUtil reports a
                            // fast repeat.
                            switch (controlResult.errorCode) {
                                case 10322:
                                case 8:
                                    if (!dialog.isShowing()) {
                                        DialogHelper.showLockControlErrorDialog(dialog,
                                                VolumeSettingActivity.this);
                                    }
                                    break;
                                default:
                                    if (!ClickUtil.isFastClick()) {
                                        ToastUtil.cancelToast();
                                        ToastUtil.toastError(controlResult.errorCode);
                                    }
                                    break;
                            }
                        }
                    }
                };
        // Runs before the listener is attached, so setting the initial progress sends no command.
        loadVolume();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MyLogger.ylog().i("onProgressChanged: " + (progress + 1));
                // Prevents programmatic resets to the confirmed position from being sent back to
                // the device.
                if (progress != currentVolume) {
                    // 跟当前音量改变时
                    setVolumeLevel(progress);
                    highlightVolumeLabel(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void loadVolume() {
        List<DevicePropertyStatus> propertyStatusList =
                DevicePropertyStatusDao.getInstance().selectDevicePropertyStatuses(device.getDeviceId());
        // 音量
        IntProperty.Volume propVolume = PropertyRegistry.VOLUME;
        propertyStatus = PropertyRegistry.findPropertyStatus(propVolume, propertyStatusList);
        int volume = PropertyRegistry.getIntValue(propVolume, propertyStatus);
        // The device stores 1-based levels and the bar is 0-based, so a stored 4 becomes 3 and
        // values of 1 or below give 0.
        seekBar.setProgress(Math.max(volume - 1, 0));
        // Read back from the bar, which clamps progress to its range, so currentVolume matches
        // what is shown.
        currentVolume = seekBar.getProgress();
        highlightVolumeLabel(currentVolume);
    }

    /**
     * Gives the label at index position the highlight colour and all others the plain colour; a
     * position outside 0 to 3 leaves every label plain.
     */
    private void highlightVolumeLabel(int position) {
        for (int i = 0; i < valueViews.size(); i++) {
            if (i == position) {
                valueViews.get(i).setTextColor(getResources().getColor(R.color.color_FFA522));
            } else {
                valueViews.get(i).setTextColor(getResources().getColor(R.color.color_898989));
            }
        }
    }

    /**
     * Only device type 300 is handled; for any other type nothing is sent, though the caller still
     * moves the label highlight. E.g. bar position 2 sends "3".
     */
    public void setVolumeLevel(int volume) {
        switch (device.getDeviceType()) {
            case 300:
                navigationBar.showLoadProgressBar();
                // 1开始
                propertyStatus.setValue(volume + 1 + "");
                controlCallback.objectModelModify(device.getUid(), device.getDeviceId(),
                        PropertyRegistry.VOLUME.getKey(), (volume + 1) + "");
                break;
        }
    }
}
