/*
 * Shows and edits a lock's remote-unlock switch and its active time window. onResume and refresh
 * events call refreshView, which loads the stored setting for the device id and caches it in
 * remoteUnlockConfig; if nothing is stored it falls back to the last shown setting and then to a
 * default. Turning the switch on saves at once, while turning it off first asks for confirmation.
 * Each save stamps the current time zone and DST offsets onto the cached setting and sends it to
 * the device as JSON. The result listener then hides the progress bar and reports any non-zero
 * result code.
 */
package com.zenlavex.homemate.device.smartlock;

import app.callback.ResultListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.StringUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.device.lock.RemoteUnlockSetting;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.Calendar;

public class RemoteUnLockSettingActivity extends BaseActivity {
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;

    @BindView(R.id.cvRemoteUnlockView)
    CustomItemView cvRemoteUnlockView;

    @BindView(R.id.cvRemoteDurationView)
    CustomItemView cvRemoteDurationView;
    @BindView(R.id.tvRemoteUnlockTips)
    AppCompatTextView tvRemoteUnlockTips;

    /**
     * Last setting shown by refreshView. saveRemoteUnlockSetting changes and sends this same
     * object, so refreshView must have run with a non-null device before any save.
     */
    private RemoteUnlockSetting remoteUnlockConfig;

    private DeviceSettingModel deviceControl;

    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_unlock_setting);
        ButterKnife.bind(this);
        // The device comes from the "device" serializable extra; when it is absent, refreshView
        // leaves the views untouched.
        device = (Device) getIntent().getSerializableExtra("device");
        deviceControl = new DeviceSettingModel(this);
        deviceControl.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                MyLogger.ylog().i("onControlDeviceResult: " + baseEvent.getResult());
                navigationBar.cancelLoadProgressBar();
                // A result of 0 means success; any other code is passed to the toast helper to
                // show an error.
                if (baseEvent.getResult() != 0) {
                    ToastUtil.showErrorToast(baseEvent.getResult());
                }
            }
        });
        cvRemoteUnlockView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton sb, View view, boolean isOn) {
                MyLogger.ylog().i("onSwitchButtonOnOff: ");
                if (!isOn) {
                    showCloseConfirmDialog();
                } else {
                    saveRemoteUnlockSetting(true);
                }
            }
        });

        cvRemoteDurationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the time window editor for the same device; onResume reloads the setting
                // on return, so the new range appears.
                Intent intent = new Intent(RemoteUnLockSettingActivity.this, ActiveTimeSettingActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });

    }

    private void showCloseConfirmDialog() {
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showTwoBtnCustomDialog(StringUtils.getString(R.string.remote_unlock_close_tips), ButtonTextStyle.CONFIRM_BTN,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The first button cancels: the switch was already flipped off by the
                        // user, so it is set back on and nothing is sent.
                        dialog.dismiss();
                        cvRemoteUnlockView.setRightCheck(true);
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // The second button confirms, and only then is "off" saved.
                        saveRemoteUnlockSetting(false);
                    }
                });
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        refreshView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshView();
    }

    private void refreshView() {
        if (device != null) {
            RemoteUnlockSetting setting = RemoteUnlockSetting.loadSetting(device.getDeviceId());
            MyLogger.ylog().i("refresh: " + (setting == null ? "null" : setting.toString()));
            // A stored setting wins; the cached one is used only when nothing is stored, and a
            // fresh default only when both are missing, so the views below never see null.
            if (setting == null && remoteUnlockConfig != null) {
                setting = remoteUnlockConfig;
            }
            if (setting == null) {
                setting = new RemoteUnlockSetting();
            }
            cvRemoteUnlockView.setRightCheck(setting.isOpen());
            // Start and end are joined as "start - end"; for example, 08:00 and 20:00 give "08:00
            // - 20:00".
            cvRemoteDurationView.setRightText(setting.getStartTime() + " - " + setting.getEndTime());
            // The duration row and the tips are shown only while remote unlock is open.
            cvRemoteDurationView.setVisibility(setting.isOpen() ? View.VISIBLE : View.GONE);
            tvRemoteUnlockTips.setVisibility(setting.isOpen() ?  View.VISIBLE : View.GONE);
            remoteUnlockConfig = setting;
        }
    }

    private void saveRemoteUnlockSetting(boolean open) {
        navigationBar.showLoadProgressBar();
        deviceControl.stopProcessResult();
        remoteUnlockConfig.setRemoteUnlockSetting(open ? "on" : "off");
        // Calendar gives both offsets in milliseconds, and dividing by 1000 turns them into
        // seconds. For example, UTC+8 gives 28800000 ms, which becomes 28800, and the DST offset
        // is 0 when daylight saving is not in effect.
        Calendar cal = Calendar.getInstance();
        //时区
        remoteUnlockConfig.setZoneOffset(cal.get(Calendar.ZONE_OFFSET) / 1000);
        //夏令时
        remoteUnlockConfig.setDstOffset(cal.get(Calendar.DST_OFFSET) / 1000);

        // The whole setting object is sent as JSON under the remote-control-switch property key,
        // and the outcome arrives through the listener set in onCreate.
        deviceControl.sendRequest(device.getUid(), userName, device.getDeviceId(),
                PropertyRegistry.REMOTE_CONTROL_SWITCH.getKey(),
                DeviceSetting.getParamType(DeviceSetting.ParmType.JSON),
                new Gson().toJson(remoteUnlockConfig), false, null, false);
    }
}
