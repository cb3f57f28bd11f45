/*
 * Shows one on/off setting for a device and sends changes to it. A serializable intent extra,
 * either a SwitchProperty or a SwitchPropertyMap, supplies the key. That key picks the title and
 * explanation text, and it decides whether a change is sent on each toggle or only through a Save
 * button in the navigation bar. Toggles go out through DeviceControlCommands, and Save goes out
 * through DeviceSettingModel. Both callbacks end in handleResult, which stores the pending
 * propertyStatus on success or flips the switch back on failure. refreshSwitch reads the current
 * state from local data at start and on every refresh event, using lastValue and manualValue so
 * that a pushed update does not undo a recent manual toggle.
 */
package com.zenlavex.homemate.device.smartlock;

import app.callback.ResultListener;
import app.ble.protocol.DeviceHelper2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.zenlavex.homemate.data.om.SwitchProperty;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.data.om.set.SwitchPropertyMap;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.DialogHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.Serializable;
import java.util.List;

public class ObjectModelSwitchActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate and used by every send and lookup below; it is never
     * reassigned.
     */
    private Device device;
    private DeviceControlCommands controlCommands;
    private DeviceSettingModel settingModel;
    /**
     * At most one of these two is assigned in onCreate, chosen by the runtime type of the intent
     * extra.
     */
    private SwitchProperty switchProperty;
    private SwitchPropertyMap switchPropertyMap;
    private CustomizeDialog errorDialog;
    /**
     * Pending status for the shown property. Only the fallback branch of refreshSwitch assigns it.
     * A new value is written into it just before a request is sent, and DevicePropertyStatusDao
     * stores it only when handleResult sees success.
     */
    private DevicePropertyStatus propertyStatus;
    /**
     * Holds "true" or "false". Null means refreshSwitch has not run yet, so its first call applies
     * the stored value without any check.
     */
    private String lastValue = null;//记录自动刷新前控件值
    /**
     * Only the device type 300 toggle path sets this, and nothing in this class resets it, so once
     * set it stays non-empty for the life of the activity.
     */
    private String manualValue = null; //记录最后一次手动操作控件的值

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;

    @BindView(R.id.switchChildLock)
    CustomItemView switchChildLock;

    @BindView(R.id.ll_child_lock)
    LinearLayout llChildLock;

    @BindView(R.id.tv_alarm_explain)
    TextView tvAlarmExplain;

    /**
     * Returns the key of whichever property object onCreate received. The SwitchProperty is used
     * when it exists, and otherwise the map's object key.
     */
    String getPropertyKey() {
        if (switchProperty != null) {
            return switchProperty.getKey();
        } else {
            return switchPropertyMap.getObjectKey();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.common_background), true);
        setContentView(R.layout.activity_object_model_switch_setting);
        ButterKnife.bind(this);
        // Without this extra the activity finishes at once and none of the setup below runs.
        Serializable object_model_property_key = getIntent().getSerializableExtra("object_model_property_key");
        if (object_model_property_key != null) {
            //重新赋值属性数据
            if (object_model_property_key instanceof SwitchProperty) {
                switchProperty = (SwitchProperty) object_model_property_key;
            } else if (object_model_property_key instanceof SwitchPropertyMap) {
                switchPropertyMap = (SwitchPropertyMap) object_model_property_key;
            }
            device = (Device) getIntent().getSerializableExtra("device");
            // Created once and kept, so handleResult can check isShowing and avoid opening a
            // second error dialog.
            errorDialog = new CustomizeDialog(ObjectModelSwitchActivity.this);
            // Results of direct control commands, the per-toggle path, reach handleResult with
            // isSetting false.
            controlCommands = new DeviceControlCommands() {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                    MyLogger.ylog().i("onControlDeviceResult: ");
                    handleResult(controlResult.errorCode, controlResult.uid, controlResult.deviceId, false);
                }
            };
            settingModel = new DeviceSettingModel(ObjectModelSwitchActivity.this);
            // Results of the Save request. The device id comes from this activity's device rather
            // than from the event, and isSetting true adds the offline-success toast for isT5ById
            // devices.
            settingModel.setEventDataListener(new ResultListener() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    MyLogger.ylog().i("onResultReturn: " + event);
                    handleResult(event.getResult(), event.getUid(), device.getDeviceId(), true);
                }
            });
            //根据传入的不同类型属性对应显示不同的标题，提示语
            if (PropertyRegistry.WATER_LOCK.getKey().equals(getPropertyKey())) {
                navigationBar.setCenterTitleText(StringUtils.getString(R.string.water_lock));
                switchChildLock.setLeftText(StringUtils.getString(R.string.water_lock));
                llChildLock.setVisibility(View.VISIBLE);
            } else if (PropertyRegistry.CHILD_LOCK.getKey().equals(getPropertyKey())) {
                //使用布局默认标题
            } else if (PropertyRegistry.UNCLOSED_ALARM.getKey().equals(getPropertyKey())) {
                navigationBar.setCenterTitleText(StringUtils.getString(R.string.lock_unclosed_alarm));
                switchChildLock.setLeftText(StringUtils.getString(R.string.lock_unclosed_alarm));
                tvAlarmExplain.setVisibility(View.VISIBLE);
                // The tip string gets the number 1 as its single format argument.
                tvAlarmExplain.setText(String.format(getString(R.string.lock_s2_unclosed_alarm_tip), 1));
            } else if (PropertyRegistry.STAY_ALARM.getKey().equals(getPropertyKey())) {
                navigationBar.setCenterTitleText(StringUtils.getString(R.string.stay_alarm));
                switchChildLock.setLeftText(StringUtils.getString(R.string.stay_alarm));
                tvAlarmExplain.setVisibility(View.VISIBLE);
                tvAlarmExplain.setText(R.string.stay_alarm_explain);
            } else if (PropertyRegistry.LOCK_SWITCH.getKey().equals(getPropertyKey())) {
                //使用布局默认标题
            } else if (PropertyRegistry.NOTIFY_SOUND.getKey().equals(getPropertyKey()) || PropertyRegistry.NO_LOCK_INSIDE.getKey().equals(getPropertyKey())) {
                String centerTitle = StringUtils.getString(R.string.notify_sound);
                String tips = StringUtils.getString(R.string.notify_sound_tips);
                if (PropertyRegistry.NO_LOCK_INSIDE.getKey().equals(getPropertyKey())) {
                    centerTitle = StringUtils.getString(R.string.lock_no_lock_inside);
                    tips = StringUtils.getString(R.string.lock_no_lock_inside_tips);
                }
                navigationBar.setCenterTitleText(centerTitle);
                switchChildLock.setLeftText(centerTitle);
                tvAlarmExplain.setVisibility(View.VISIBLE);
                tvAlarmExplain.setText(tips);
                navigationBar.setRightText(StringUtils.getString(R.string.save), getResources().getColor(R.color.color_yellow_f18f00));
                navigationBar.setBarRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The spinner stays until handleResult cancels it.
                        navigationBar.showLoadProgressBar();
                        // The value comes from the switch's checked state when Save is pressed,
                        // not from the last toggle event.
                        String valueStr = switchProperty.getValueStr(switchChildLock.isChecked());
                        // Written before the request so that handleResult can store it if the
                        // request succeeds.
                        if (propertyStatus != null) {
                            propertyStatus.setValue(valueStr);
                        }
                        settingModel.sendRequest(device.getUid(),
                                userName, device.getDeviceId(), getPropertyKey(),
                                DeviceSetting.getParamType(DeviceSetting.ParmType.TEXT),
                                valueStr, false, null, false);
                    }
                });
            } else if (ObjectModelPropertyMap.doorLockUnclosedAlarmCfg.getObjectKey().equals(getPropertyKey())) {
                ObjectModelPropertyMap.doorLockUnclosedAlarmCfg.isOn(device.getDeviceId());
                String centerTitle = StringUtils.getString(R.string.lock_unclosed_alarm);
                navigationBar.setCenterTitleText(centerTitle);
                switchChildLock.setLeftText(centerTitle);
                tvAlarmExplain.setVisibility(View.VISIBLE);
                tvAlarmExplain.setText(String.format(getString(R.string.lock_s2_unclosed_alarm_tip), 1));
            }


            // Routing depends on the device. Type 300 sends an object-model switch, except for the
            // two Save-button keys. Sub-device range devices send generated on/off properties. All
            // other devices send a plain on or off.
            switchChildLock.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                @Override
                public void onSwitchButtonOnOff(SwitchButton button, View view, boolean on) {
                    if (device.getDeviceType() == 300) {
                        if (PropertyRegistry.NOTIFY_SOUND.getKey().equals(getPropertyKey()) || PropertyRegistry.NO_LOCK_INSIDE.getKey().equals(getPropertyKey())) {
                            //由保存按钮提交
                        } else {
                            navigationBar.showLoadProgressBar();
                            if (propertyStatus != null) {
                                propertyStatus.setValue(switchProperty.getValueStr(on));
                            }
                            controlCommands.objectModelSwitch(device.getUid(), device.getDeviceId(), switchProperty, on);
                        }
                        //记录最后一次手动操作的值
                        ObjectModelSwitchActivity.this.manualValue = on + "";
                    } else if (ProductManager.isSubDeviceRangeDevice(device)) {
                        // This branch ignores which property is shown and always sends the door
                        // lock unclosed alarm configuration.
                        controlCommands.sendProperty(device, ObjectModelPropertyMap.doorLockUnclosedAlarmCfg.generateOnOffProperties(on));
                    } else {
                        // Reads isChecked rather than the on argument of the callback.
                        if (switchChildLock.isChecked()) {
                            controlCommands.on(device.getUid(), device.getDeviceId());
                        } else {
                            controlCommands.off(device.getUid(), device.getDeviceId());
                        }
                    }
                }
            });
            // Initial sync. With lastValue still null, this call always sets the switch.
            refreshSwitch();
        } else {
            finish();
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        // Every refresh event re-reads local state, and refreshSwitch decides whether the switch
        // may change.
        super.onRefresh(event);
        MyLogger.ylog().i("onRefresh: ");
        refreshSwitch();
    }

    /**
     * Shared end point for both request paths. A result of 0 counts as success; any other value
     * counts as failure.
     */
    private void handleResult(int result, String uid, String deviceId, boolean isSetting) {
        navigationBar.cancelLoadProgressBar();
        if (result == 0) {
            if (propertyStatus != null) {
                // Stored only after success, so a failed request leaves the stored state
                // unchanged.
                DevicePropertyStatusDao.getInstance().saveValue(propertyStatus);
            }
            ToastUtil.showToast(R.string.save_success);
            // The caller sees RESULT_OK, but this screen closes itself here only for isT5ById
            // devices.
            setResult(RESULT_OK);

            if (ProductManager.getInstance().isT5ById(deviceId)) {
                if (isSetting) {
                    ToastUtil.showToast(R.string.lock_offline_set_success_tips);
                }
                finish();
            }
        } else {
            if (!PropertyRegistry.NOTIFY_SOUND.getKey().equals(getPropertyKey())) {
                // The switch has already moved when the request fails, so inverting isChecked puts
                // it back. NOTIFY_SOUND is the only key left as it is.
                switchChildLock.setRightCheck(!switchChildLock.isChecked());
            }
            // Codes 10322 and 8 on isSub400ById devices open the lock control error dialog, unless
            // it is already showing. Any other failure shows a toast for the code.
            if (ProductManager.getInstance().isSub400ById(deviceId) && (result == 10322 || result == 8)) {
                if (!errorDialog.isShowing()) {
                    DialogHelper.showLockControlErrorDialog(errorDialog, this);
                }
            } else {
                ToastUtil.showErrorToast(result);
            }
        }
    }

    /**
     * Works out isOpen from one of three sources, then applies it to the switch unless a recent
     * manual toggle must be kept.
     */
    private void refreshSwitch() {
        boolean isOpen = false;
        // For isSub401 devices whose firmware does not need an update, only NOTIFY_SOUND and
        // NO_LOCK_INSIDE are read from DeviceSettingDao, each falling back to its default when no
        // row exists. Every other key stays false.
        if (ProductManager.getInstance().isSub401(device) && !DeviceHelper2.needsFirmwareUpdate(device, LockSettingFragment.FIRMWARE_MIN_VERSION_S2, LockSettingFragment.FIRMWARE_MIN_VERSION_S2_EXT)) {
            //先查询本地保存的开关设置
            if (PropertyRegistry.NOTIFY_SOUND.getKey().equals(getPropertyKey())) {
                DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), PropertyRegistry.NOTIFY_SOUND.getKey());
                if (deviceSetting != null) {
                    isOpen = deviceSetting.isEnable();
                } else {
                    isOpen = PropertyRegistry.NOTIFY_SOUND.getDefaultValue();
                }
            } else if (PropertyRegistry.NO_LOCK_INSIDE.getKey().equals(getPropertyKey())) {
                DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), PropertyRegistry.NO_LOCK_INSIDE.getKey());
                if (deviceSetting != null) {
                    isOpen = deviceSetting.isEnable();
                } else {
                    isOpen = PropertyRegistry.NO_LOCK_INSIDE.getDefaultValue();
                }
            }
        } else if (device.getDeviceType() == 522) {
            if (ObjectModelPropertyMap.doorLockUnclosedAlarmCfg.getObjectKey().equals(getPropertyKey())) {
                isOpen = ObjectModelPropertyMap.doorLockUnclosedAlarmCfg.isOn(device.getDeviceId());
            } else {
                if (PropertyRegistry.STAY_ALARM.getKey().equals(getPropertyKey())) {
                    String valueStr = PropertyRegistry.STAY_ALARM.getValueStr(true);
                    isOpen = StringUtil2.isEqual(valueStr, PropertyRegistry.STAY_ALARM.getValueOn());
                }
            }
        } else {
            // All other devices look the property up among the statuses stored for this device id.
            List<DevicePropertyStatus> allByDeviceId = DevicePropertyStatusDao.getInstance().listByDeviceId(device.getDeviceId());
            propertyStatus = PropertyRegistry.getPropertyStatus(switchProperty, allByDeviceId);
            // When no row is stored, a new status is built with a default: on for NOTIFY_SOUND and
            // off for every other key. It is not saved here.
            if (propertyStatus == null) {
                propertyStatus = new DevicePropertyStatus();
                propertyStatus.setDeviceId(device.getDeviceId());
                propertyStatus.setProperty(getPropertyKey());
                if (PropertyRegistry.NOTIFY_SOUND.getKey().equals(getPropertyKey())) {
                    propertyStatus.setValue(switchProperty.getValueOn());
                } else {
                    propertyStatus.setValue(switchProperty.getValueOff());
                }
            }
            isOpen = PropertyRegistry.isSwitchOn(switchProperty, propertyStatus);
        }
        MyLogger.ylog().i("refreshSwitch: " + lastValue + ", " + isOpen + ", " + manualValue);
        if (lastValue == null) {
            //第一次初始化控件，赋值
            lastValue = isOpen + "";
        } else {
            // Example: lastValue is "false" and the user toggles on. A refresh that still reads
            // false matches lastValue and returns, so the switch keeps the user's choice. A later
            // refresh that reads true differs, so lastValue becomes "true" and the switch is set.
            if (!TextUtils.isEmpty(manualValue) && (isOpen + "").equals(lastValue)) {
                //上次是手动操作，拦截属性变更推送
                return;
            }
            if (!lastValue.equals(isOpen + "")) {
                lastValue = isOpen + "";
            }
        }
        // Reached on the first call and whenever the check above did not return early.
        switchChildLock.setRightCheck(isOpen);
    }
}
