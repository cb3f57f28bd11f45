/*
 * Shows one switch for a device's "wakeup_nearby" setting and sends changes to the device named by
 * the "device" intent extra. The switch starts from the locally stored setting. Toggling it checks
 * that the device is online and shows the navigation bar's progress. It then either sends the
 * setting request directly, when ProductManager reports isQ1NonSpecial, or first sends a
 * MusicPowerCommand setOn and sends the request only when that returns result 0. Failures cancel
 * the progress, show a toast and re-read the stored setting so the switch goes back.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.model.music.MusicPowerCommand;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;

import app.callback.ResultListener;

/**
 用来设置就近唤醒功能
 */

public class MixPadWakeupNearbyActivity extends BaseActivity {

    @BindView(R.id.bar)
    NavigationBar bar;
    @BindView(R.id.civ_wake_up_nearby)
    CustomItemView civWakeupNearby;
    /**
     * Holds the most recent setting request; null until the first send, and replaced by a new
     * model on each send.
     */
    private DeviceSettingModel deviceSettingModel;
    /**
     * Stays null when the intent has no "device" extra, and then toggling the switch sends
     * nothing.
     */
    private Device device;
    /**
     * The switch listener calls setOn on this, and its callback decides whether the setting
     * request follows.
     */
    private MusicPowerCommand musicPowerCommand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_wake_up_nearby);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent.hasExtra("device")) {
            device = (Device) intent.getSerializableExtra("device");
        }
        bar = (NavigationBar) findViewById(R.id.bar);
        refreshWakeupNearbyState();
        initWakeupController();
    }

    private void initWakeupController() {
        musicPowerCommand = new MusicPowerCommand() {
            @Override
            public void onSetOnResult(int command, int result, int on) {
                super.onSetOnResult(command, result, on);
                // Only a zero result goes on to sendWakeupRequest with the returned on value, and
                // the progress bar is left showing; any other result ends the attempt here.
                if (result == 0) {
                    sendWakeupRequest(on);
                    return;
                }
                bar.cancelLoadProgressBar(true);
                ToastUtil.showMessage(getResources().getString(R.string.voice_initing));
                // The stored setting was not changed, so re-reading it turns the switch back to
                // its earlier position.
                refreshWakeupNearbyState();
            }
        };
    }

    private void refreshWakeupNearbyState() {
        // Off unless a stored value parses to a nonzero integer: "1" or "2" gives on, while "0",
        // "abc", a missing setting or a missing device give off.
        int wakeupNearbyState = 0;
        boolean isOn = false;
        if (device != null) {
            DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "wakeup_nearby");
            if (deviceSetting != null) {
                try {
                    wakeupNearbyState = Integer.valueOf(deviceSetting.getParamValue());
                } catch (NumberFormatException e) {
                    MyLogger.kLog().e(e);
                }
            } else {
                MyLogger.kLog().w("deviceSetting is null,could not get continuous Dialogue." + device);
            }
        } else {
            MyLogger.kLog().w("device is null,could not query continuous Dialogue.");
        }
        if (wakeupNearbyState != 0) {
            isOn = true;
        }
        civWakeupNearby.setRightCheck(isOn);
        civWakeupNearby.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean isOn) {
                setWakeupNearby(isOn);
            }
        });
    }

    private void setWakeupNearby(boolean isOn) {
        if (device != null) {
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
            // A missing status record counts as online; only a status that reports offline blocks
            // the change.
            boolean notOnline = false;
            if (deviceStatus != null) {
                notOnline = !deviceStatus.isOnline();
            }
            if (notOnline) {
                ToastUtil.showErrorToast(142);
                // Reloading the stored value undoes the user's toggle on screen.
                refreshWakeupNearbyState();
                return;
            }
            bar.showLoadProgressBar();
            // This branch skips the power command and sends 1 for on or 0 for off straight away.
            if (ProductManager.getInstance().isQ1NonSpecial(device)) {
                sendWakeupRequest(isOn ? 1 : 0);
            } else {
                // The reply comes back through onSetOnResult in initWakeupController.
                musicPowerCommand.setOn(device.getUid(), isOn ? 1 : 0);
            }
        }
    }

    /**
     * The online check runs again here because this method is also reached from the power
     * command's callback, some time after the toggle.
     */
    private void sendWakeupRequest(int wakeup) {
        if (device == null) {
            return;
        }
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
        boolean notOnline = false;
        if (deviceStatus != null) {
            notOnline = !deviceStatus.isOnline();
        }
        if (notOnline) {
            ToastUtil.showErrorToast(142);
            bar.cancelLoadProgressBar(true);
            refreshWakeupNearbyState();
            return;
        }
        bar.showLoadProgressBar();

        // Stops the previous model's requests before the field is replaced with a fresh model.
        BaseRequest2.stopRequests(deviceSettingModel);
        deviceSettingModel = new DeviceSettingModel(mAppContext);
        deviceSettingModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                bar.cancelLoadProgressBar(true);
                // Once a result arrives, the model is stopped. On success the switch keeps the
                // user's choice; on failure the error code is shown and the stored value is
                // reloaded.
                BaseRequest2.stopRequests(deviceSettingModel);
                if (event.isSuccess()) {
                    return;
                }
                ToastUtil.showErrorToast(event.getResult());
                refreshWakeupNearbyState();
            }
        });
        deviceSettingModel.setWakeupNearby(device.getUid(), userName, device.getDeviceId(), wakeup);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any outstanding setting request when the screen is destroyed; the field is still
        // null if no change was ever sent.
        BaseRequest2.stopRequests(deviceSettingModel);
    }
}
