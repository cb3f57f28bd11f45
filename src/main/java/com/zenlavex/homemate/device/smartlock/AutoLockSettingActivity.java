/*
 * Lets the user switch a smart lock's auto-lock on or off, pick a delay from a fixed list, and
 * send the result to the device. onCreate reads the device from the intent and builds the popup
 * labels from delayValues. It also wires a DeviceSettingModel whose callback saves the value
 * locally and closes the screen on success, then calls refreshData to load the stored delay. The
 * popup and the switch both edit the shared delayTime, and the navigation bar's right button sends
 * whatever delayTime holds at that moment.
 */
package com.zenlavex.homemate.device.smartlock;

import app.callback.ResultListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ble.protocol.DeviceHelper2;

import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.data.om.IntProperty;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.popup.SinglePopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 智能锁 - 自动关锁设置界面
 */
public class AutoLockSettingActivity extends BaseActivity {
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.switchAutoLock)
    CustomItemView switchAutoLock;
    @BindView(R.id.autoLockDelay)
    CustomItemView autoLockDelay;
    private Device device;
    private DeviceSettingModel controller;
    /**
     * Pending delay in seconds that will be sent; any value of zero or below means auto-lock is
     * off, and -1 is what the off switch writes.
     */
    private int delayTime = -1;
    /**
     * Stays at -999 until the switch is toggled; once set, refreshData treats the on-screen value
     * as a user edit and keeps it if the stored delay has not changed.
     */
    private int savedDelayTime = -999;
    /**
     * The delay last read from storage; -999 means refreshData has not run yet.
     */
    private int initialDelayTime = -999;
    /**
     * Delay choices in seconds; delayLabels holds their display text at the same indexes, so a
     * picked label maps back to its value through indexOf.
     */
    private int[] delayValues = new int[]{30, 60, 300, 600, 900};
    private List<String> delayLabels = new ArrayList<>();
    /**
     * Only set on the property-status path of refreshData, so the success callback writes the new
     * value locally only for devices read that way.
     */
    private DevicePropertyStatus deviceStatus;

    /**
     * Formats seconds for display: zero or less gives an empty string, and 60 or more is shown in
     * whole minutes by integer division (300 gives 5, 90 gives 1). Smaller values such as 30 are
     * shown in seconds.
     */
    public static String convertDelayTime(int delayTime) {
        MyLogger.ylog().i("convertDelayTime: " + delayTime);
        if (delayTime <= 0) {
            return "";
        }
        if (delayTime >= 60) {
            return String.format(Locale.ENGLISH, StringUtils.getString(R.string.alarm_delay_time), delayTime / 60);
        }
        return String.format(Locale.ENGLISH, StringUtils.getString(R.string.bind_select_delay_time), delayTime);
    }

    private void refreshData() {
        int delay;
        // Devices for which isSub401 is true and whose firmware does not need an update keep the
        // delay as a device setting; all others read it from the property status list.
        if (ProductManager.getInstance().isSub401(device) && !DeviceHelper2.needsFirmwareUpdate(device, LockSettingFragment.FIRMWARE_MIN_VERSION_S2, LockSettingFragment.FIRMWARE_MIN_VERSION_S2_EXT)) {
            DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), PropertyRegistry.AUTO_LOCK.getKey());
            if (setting == null || TextUtils.isEmpty(setting.getParamValue())) {
                delay = PropertyRegistry.AUTO_LOCK.getDefault();
            } else {
                // A non-numeric stored value makes Integer.parseInt throw NumberFormatException.
                delay = Integer.parseInt(setting.getParamValue());
            }
        } else {
            List<DevicePropertyStatus> statusList = DevicePropertyStatusDao.getInstance().listByDeviceId(device.getDeviceId());
            MyLogger.ylog().i("refreshData: " + statusList.toString());
            IntProperty.AutoLock autoLock = PropertyRegistry.AUTO_LOCK;
            deviceStatus = PropertyRegistry.findPropertyStatus(autoLock, statusList);
            // With no stored status, a record holding the property's default is built so the
            // success callback can later save it.
            if (deviceStatus == null) {
                deviceStatus = new DevicePropertyStatus();
                deviceStatus.setDeviceId(device.getDeviceId());
                deviceStatus.setProperty(autoLock.getKey());
                deviceStatus.setValue("" + autoLock.getDefault());
            }
            delay = PropertyRegistry.getIntValue(autoLock, deviceStatus);
        }
        // The first run records the loaded delay. On later runs, if the user has toggled the
        // switch and storage still matches, the method returns early so the pending edit is not
        // overwritten.
        if (-999 == initialDelayTime) {
            initialDelayTime = delay;
        } else if (-999 != savedDelayTime && delay == initialDelayTime) {
            return;
        } else {
            if (initialDelayTime != delay) {
                initialDelayTime = delay;
            }
        }
        delayTime = delay;
        MyLogger.ylog().i("refreshData: " + delayTime);
        // Any positive delay counts as enabled; when it is off, the delay row is hidden and its
        // text cleared.
        boolean check = delayTime > 0;
        switchAutoLock.setRightCheck(check);
        String delayTimeNote = convertDelayTime(delayTime);
        autoLockDelay.setRightText(check ? delayTimeNote : "");
        autoLockDelay.setVisibility(check ? View.VISIBLE : View.GONE);
        switchAutoLock.setBottomLine(check);
    }

    private void sendAutoLockSetting() {
        navigationBar.showLoadProgressBar();
        // Stops any earlier result processing on the model before a new request is sent.
        controller.stopProcessResult();
        // The delay goes out as an integer-typed string, so a switched-off lock sends -1.
        controller.sendRequest(device.getUid(), userName, device.getDeviceId(),
                PropertyRegistry.AUTO_LOCK.getKey(), DeviceSetting.getParamType(DeviceSetting.ParmType.INT), "" + delayTime, false, null, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_lock_setting);
        ButterKnife.bind(this);
        device = (Device) getIntent().getSerializableExtra("device");
        delayLabels.clear();
        for (int value : delayValues) {
            delayLabels.add(convertDelayTime(value));
        }

        controller = new DeviceSettingModel(this);
        controller.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                navigationBar.cancelLoadProgressBar();
                MyLogger.ylog().i("onControlDeviceResult: " + event.getResult());
                navigationBar.cancelLoadProgressBar();
                // A result of 0 means success: the local status is updated when one exists, a
                // toast is shown and the screen closes. Other codes show an error toast and keep
                // the screen open.
                if (event.getResult() == 0) {
                    MyLogger.ylog().i("onControlDeviceResult: " + delayTime);
                    if (deviceStatus != null) {
                        deviceStatus.setValue(delayTime);
                        DevicePropertyStatusDao.getInstance().saveValue(deviceStatus);
                    }
                    ToastUtil.showToast(R.string.lock_offline_set_success_tips);
                    finish();
                } else {
                    ToastUtil.showErrorToast(event.getResult());
                }
            }
        });

        navigationBar.setRightTextClickable(true);
        navigationBar.setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAutoLockSetting();
            }
        });
        autoLockDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SinglePopup popup = new SinglePopup(AutoLockSettingActivity.this, new SinglePopup.ITimeListener() {
                    @Override
                    public void onTempSelect(String mString) {
                        int index = delayLabels.indexOf(mString);
                        MyLogger.ylog().i("onTempSelect: " + mString + ", " + index);
                        // Empty or unlisted labels are ignored, so delayTime only takes values
                        // from delayValues on this path.
                        if (TextUtils.isEmpty(mString) || index < 0) {
                            return;
                        }
                        MyLogger.ylog().i("onTempSelect: old -> " + delayTime);
                        delayTime = delayValues[index];
                        MyLogger.ylog().i("onTempSelect: new -> " + delayTime);
                        autoLockDelay.setRightText(mString);
                        switchAutoLock.setRightCheck(true);
                    }

                    @Override
                    public void onCancle() {
                    }
                });
                popup.showView(StringUtils.getString(R.string.tv_bind_delay), delayLabels);
                String selectText;
                // When off, the popup preselects the first option (30 seconds). Otherwise the
                // label is rebuilt from delayTime, and it matches a list entry only if delayTime
                // is one of delayValues.
                if (delayTime <= 0) {
                    selectText = delayLabels.get(0);
                } else {
                    selectText = convertDelayTime(delayTime);
                }
                MyLogger.ylog().i("onClick: " + selectText);
                popup.setSelectText(selectText);
            }
        });
        switchAutoLock.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean onOff) {
                // Turning on keeps an existing positive delay. With none, the cached last delay is
                // reused if it is one of the options, else the first option is used, so a cached
                // 120 becomes 30.
                if (onOff) {
                    if (delayTime <= 0) {
                        int lastTime = SmartLockCache.getInstance().getAutoCloseDelayTime(device.getDeviceId());
                        // 是否在可选列表中
                        boolean inList = false;
                        for (int i : delayValues) {
                            if (i == lastTime) {
                                inList = true;
                                delayTime = lastTime;
                                break;
                            }
                        }
                        if (!inList) {
                            delayTime = delayValues[0];
                        }
                    }
                } else {
                    delayTime = -1;
                }
                // Records that the user changed the switch, which makes later refreshData calls
                // keep this value.
                savedDelayTime = delayTime;
                MyLogger.ylog().i("onSwitchButtonOnOff: " + onOff + ", " + delayTime);
                autoLockDelay.setRightText(convertDelayTime(delayTime));
                autoLockDelay.setVisibility(onOff ? View.VISIBLE : View.GONE);
                switchAutoLock.setBottomLine(onOff);
            }
        });

        // Loads the stored delay only after all listeners are wired; this first call fills
        // initialDelayTime.
        refreshData();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
    }
}
