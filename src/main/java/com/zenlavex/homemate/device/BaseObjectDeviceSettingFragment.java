/*
 * Base settings screen for object-model devices. It sends property writes and events through one
 * DeviceControlCommands callback, which is built in onCreate and dropped in onDestroy, so every
 * send method does nothing outside that window. Replies are told apart by whether the returned
 * data holds the onoffPowerdownMemory key. If it does, the reply answers setPowerDownMemory. If it
 * does not and the reply succeeded, it is handled as a removal of the device: the device is
 * deleted locally, widgets, views and the main screen are told, and an incremental update follows.
 * Subclasses use setPowerDownMemory and isPowerDownMemoryEnabled, and may override
 * onPowerDownMemoryError.
 */
package com.zenlavex.homemate.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.om.set.BasePropertyMap;
import com.zenlavex.homemate.data.om.set.EnumPropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.data.om.set.SwitchPropertyMap;
import com.zenlavex.homemate.data.om.set.event.EnumEventMap;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.incrementalupdate.IncrementalUpdateManager;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class BaseObjectDeviceSettingFragment extends BaseFragment {
    /**
     * 第一次添加设备
     */
    protected boolean firstEditDevice;

    protected DeviceControlCommands controller;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData(getArguments());
        // Read after setData so both come from the same arguments; when the flag is absent it is
        // false. It decides what a successful delete does: finish this activity with a result, or
        // stay and notify listeners.
        firstEditDevice = getArguments().getBoolean("first_edit_device", false);
        // Built here so controller exists before any send method can run.
        initControlCallback();
    }


    private void initControlCallback() {
        controller = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                // Replies that arrive while isFragmentWork() is false are ignored entirely,
                // including the dialog dismissal.
                if (isFragmentWork()) {
                    ((BaseActivity) getActivity()).dismissDialog();
                    int errorCode = result.errorCode;
                    if (errorCode == 0) {
                        // Whether this key is in the returned data is the only thing that
                        // separates a power-down-memory reply from a delete reply.
                        if (result.pluseData.has(ObjectModelPropertyMap.onoffPowerdownMemory.getKey())) {
                            MyLogger.wlog().i("设置断电记忆成功");
                        } else {
                            // Local removal runs before either branch, so both the first-edit path
                            // and the normal path act on a device already gone from local data.
                            DeviceTypeUtil.deleteDevice(mContext, BaseObjectDeviceSettingFragment.this.device);
                            if (firstEditDevice) {
                                ToastUtil.showToastWithDuration(R.string.disable_device_suc_msg, 0);
                                Intent intent = new Intent();
                                intent.putExtra("result_disable_device_id", BaseObjectDeviceSettingFragment.this.device.getDeviceId());
                                // Result code -1000, with the removed id under
                                // result_disable_device_id, tells the screen that started this one
                                // which newly added device was disabled.
                                getActivity().setResult(-1000, intent);
                                getActivity().finish();
                            } else {
                                ToastUtil.showToastWithDuration(R.string.device_delete_success, 0);
                                // 更新桌面插件
                                EventBus.getDefault().post(new WidgetUpdateEvent(0));
                                // 更新设备
                                ViewEvent.postViewEvent("device");
                                FragmentActivity activity = getActivity();
                                // Only a BaseDeviceSettingActivity host is told of the deletion.
                                if (activity instanceof BaseDeviceSettingActivity) {
                                    ((BaseDeviceSettingActivity) activity).onDeviceDeleted();
                                }
                            }
                            // 主界面在栈中时，通知其更新活跃设备
                            Activity activity = ActivityStackManager.getInstance().getSecondActivity();
                            if (activity != null) {
                                String className = activity.getClass().getName();
                                // Compares exact class names, so the active-device update runs
                                // only when the activity from getSecondActivity is MainActivity
                                // itself, not a subclass.
                                if (MainActivity.class.getName().equals(className)) {
                                    ActivityTool.updateActiveDevice(BaseObjectDeviceSettingFragment.this.device, 0);
                                }
                            }

                            // 增量更新设备
                            IncrementalUpdateManager.getInstance().incrementalUpdate(false, null, null);
                        }
                    } else {
                        // Every nonzero code shows an error toast. A failed power-down-memory
                        // write also calls onPowerDownMemoryError, which subclasses can override.
                        ToastUtil.showErrorToast(errorCode);
                        if (result.pluseData.has(ObjectModelPropertyMap.onoffPowerdownMemory.getKey())) {
                            onPowerDownMemoryError();
                        }
                    }
                }
            }
        };
    }

    /**
     * Asks an object-model device to leave the family; BaseDeviceSettingActivity calls this from its
     * delete dialog. The reply, which has no onoffPowerdownMemory key, is handled above as a delete.
     */
    public void deleteObjectDevice() {
        if (device != null && controller != null) {
            EnumEventMap deleteEvent = new EnumEventMap("deviceDelete");
            controller.sendCmdEvent(device, deleteEvent.getKey(), deleteEvent.generateCmdJson("delete"));
        }
    }

    /**
     * Empty by default; called only when a power-down-memory write returns a nonzero error code.
     */
    protected void onPowerDownMemoryError() {

    }


    /**
     * 设置断电记忆
     */
    protected void setPowerDownMemory(boolean memory) {
        if (device != null && controller != null) {
            ((BaseActivity) getActivity()).showDialog();
            BasePropertyMap basePropertyMap = new EnumPropertyMap(ObjectModelPropertyMap.onoffPowerdownMemory.getKey(), "powerdownMemory");
            // true sends "memory" and false sends "off"; isPowerDownMemoryEnabled treats only
            // "memory" as on.
            String value = memory ? "memory" : "off";
            JSONObject map = basePropertyMap.generateProperties(value);
            controller.sendProperty(device, basePropertyMap.getKey(), map);
        }
    }


    /**
     * 下发指令，关闭 MixPad 的空调/地暖配置
     */

    public void sendMixPadAirConfig() {
        if (device != null && controller != null) {
            ((BaseActivity) getActivity()).showDialog();
            // Sub-device type 451 gives "enableAC", 481 gives "enableFloorHeating", and any other
            // type gives an empty key.
            String subDeviceKey = getSubDeviceKey(device.getSubDeviceType());

            SwitchPropertyMap basePropertyMap = new SwitchPropertyMap("mixpadAirConfig", subDeviceKey);

            // The switch-off goes to the latest special device found by this device's uid, not to
            // this device.
            Device mixPadAirDevice =
                    DeviceDao2.getInstance().findLatestSpecialDevice(device.getUid());
            if (mixPadAirDevice != null) {
                JSONObject map = basePropertyMap.getOffProperties();
                controller.sendProperty(mixPadAirDevice, basePropertyMap.getKey(), map);
            } else {
                ((BaseActivity) getActivity()).dismissDialog();
                // No command was sent and no reply will come, so the dialog shown above is closed
                // here.
                MyLogger.wlog().w("mixPadAirDevice is null ; device.getDeviceId=" + device
                        .getDeviceId());
            }

        } else {
            MyLogger.wlog().e("controlDevice is" + controller + "; device is " + device);
        }
    }

    private String getSubDeviceKey(int subDeviceType) {
        String key = "";
        switch (subDeviceType) {
            case 451:
                key = "enableAC";
                break;
            case 481:
                key = "enableFloorHeating";
                break;
        }
        return key;
    }

    public BaseDeviceSettingActivity getDeviceSettingActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseDeviceSettingActivity) {
            return (BaseDeviceSettingActivity) activity;
        }
        return null;
    }


    /**
     * Reads the cached property for this device id instead of asking the device. Returns false
     * when device is null or the value is anything but "memory", such as "off" or missing.
     */
    protected boolean isPowerDownMemoryEnabled() {
        if (device != null) {
            EnumPropertyMap basePropertyMap = new EnumPropertyMap(ObjectModelPropertyMap.onoffPowerdownMemory.getKey(), "powerdownMemory");
            Object object = basePropertyMap.getObjectValue(device.getDeviceId());

            return StringUtil2.isEqual(object, "memory");
        }
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once controller is null, the null checks in the send methods skip any call made after
        // destruction.
        controller = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        final BaseDeviceSettingActivity deviceSettingActivity = getDeviceSettingActivity();
        if (deviceSettingActivity != null) {
            // Clears the host's sub-setting flag each time this fragment becomes visible again.
            deviceSettingActivity.setSubSettingShown(false);
        }
    }
}
