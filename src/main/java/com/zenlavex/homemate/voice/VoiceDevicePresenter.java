package com.zenlavex.homemate.voice;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.otherdevice.OtherDeviceActivity;
import com.zenlavex.homemate.model.control.ControlDevice;
import com.zenlavex.homemate.security.SecurityDeviceUtils;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.voice.adapters.VoiceAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Devices of one voice answer (a device bubble). The devices are split into home devices (one
 * row each), security sensors (one row each) and other devices (one merged row, as on the home
 * page). Row clicks open the device, switch clicks turn it on or off through the ControlDevice
 * shared by the voice page.
 */
public class VoiceDevicePresenter implements View.OnClickListener {
    /**
     * OtherDeviceActivity's "uset_type" for a given device list instead of a room.
     */
    private static final int OTHER_DEVICE_LIST_USE = 1;

    private VoiceDeviceContract.IDeviceView iDeviceView;
    private Context context;
    private String familyId;
    private List<Device> devices;
    private List<Device> homeDevices = new ArrayList<>();
    private List<Device> securityDevices = new ArrayList<>();
    private List<Device> otherDevices = new ArrayList<>();
    private Map<String, DeviceStatus> deviceStatusMap = new HashMap<>();
    private List<String> deviceIds = new ArrayList<>();
    private ControlDevice controlDevice;
    private Set<String> controllingDevices;

    public VoiceDevicePresenter(VoiceDeviceContract.IDeviceView iDeviceView, Context context, String familyId, List<Device> devices) {
        this.iDeviceView = iDeviceView;
        this.context = context;
        this.familyId = familyId;
        this.devices = devices == null ? new ArrayList<Device>() : devices;
    }

    /**
     * The control object and the set of devices being controlled are shared by every bubble, so
     * one control result frees the device in all of them.
     */
    public void setControlDevice(ControlDevice controlDevice, Set<String> controllingDevices) {
        this.controlDevice = controlDevice;
        this.controllingDevices = controllingDevices;
    }

    public void initDevices() {
        homeDevices = new ArrayList<>();
        securityDevices = new ArrayList<>();
        otherDevices = new ArrayList<>();
        int[] otherTypes = DeviceTypeUtil.getTypeArray(11);
        for (Device device : devices) {
            if (device == null) {
                continue;
            }
            int type = device.getDeviceType();
            if (contains(otherTypes, type)) {
                otherDevices.add(device);
            } else if (SecurityDeviceUtils.mapSensorType(type) != 0) {
                securityDevices.add(device);
            } else {
                homeDevices.add(device);
            }
        }
        List<Device> rowDevices = new ArrayList<>(homeDevices);
        rowDevices.addAll(securityDevices);
        deviceIds.clear();
        deviceStatusMap = DeviceStatusDao.getInstance().getDeviceStatuses(rowDevices, deviceIds);
        MyLogger.sLog().d("familyId:" + familyId + ",home:" + homeDevices.size() + ",security:" + securityDevices.size() + ",other:" + otherDevices.size());
        if (iDeviceView != null) {
            iDeviceView.onDeviceInit(homeDevices, otherDevices, deviceStatusMap, false);
        }
    }

    private static boolean contains(int[] types, int type) {
        for (int t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    public List<Device> getHomeDevices() {
        return homeDevices;
    }

    public List<Device> getSecurityDevices() {
        return securityDevices;
    }

    public List<Device> getOtherDevices() {
        return otherDevices;
    }

    public Set<String> getControllingDevices() {
        return controllingDevices;
    }

    public Map<String, DeviceStatus> getDeviceStatusMap() {
        return deviceStatusMap;
    }

    /**
     * @return row of the device among this bubble's home and security devices, -1 if absent
     */
    public int getDevicePostion(Device device) {
        return device == null ? -1 : deviceIds.indexOf(device.getDeviceId());
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.btnAdd) {
            // 添加频道: the channel list is kept on the device's own control page.
            Object tag = v.getTag();
            if (tag instanceof VoiceData && ((VoiceData) tag).getDevice() != null) {
                ActivityTool.jumpControl(context, ((VoiceData) tag).getDevice());
            }
            return;
        }
        Object tag = v.getTag(R.id.device);
        Device device = tag instanceof Device ? (Device) tag : null;
        if (viewId == R.id.switchButton) {
            onSwitchClick(device);
            return;
        }
        Object typeTag = v.getTag(R.id.voice_item_type);
        int type = typeTag instanceof Integer ? (Integer) typeTag : 0;
        if (type == VoiceAdapter.OTHER_ITEM) {
            Intent intent = new Intent(context, OtherDeviceActivity.class);
            intent.putExtra("uset_type", OTHER_DEVICE_LIST_USE);
            intent.putExtra("devices", new ArrayList<>(otherDevices));
            context.startActivity(intent);
        } else if (device != null) {
            // A device deleted meanwhile is reported and the list refreshed instead of opened.
            if (DeviceDao.getInstance().getDevice(device.getDeviceId()) == null) {
                ToastUtil.toastError(26);
                if (iDeviceView != null) {
                    iDeviceView.onRefreshDeviceList();
                }
                return;
            }
            ActivityTool.jumpControl(context, device);
        }
    }

    /**
     * Turns the device off when its value1 is 0 (on), else on. A device already being controlled
     * is left alone until its control result arrives.
     */
    private void onSwitchClick(Device device) {
        if (device == null || controlDevice == null || controllingDevices == null) {
            return;
        }
        String deviceId = device.getDeviceId();
        if (controllingDevices.contains(deviceId)) {
            return;
        }
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().selDeviceStatus(device);
        if (deviceStatus == null) {
            deviceStatus = deviceStatusMap.get(deviceId);
        }
        if (deviceStatus == null) {
            return;
        }
        if (!deviceStatus.isOnline() && ProductManager.isWifiDevice(device)) {
            if (iDeviceView != null) {
                iDeviceView.onToast(context.getString(R.string.device_offline));
            }
            return;
        }
        if (deviceStatus.getValue1() == 0) {
            controlDevice.off(device.getUid(), deviceId);
        } else {
            controlDevice.on(device.getUid(), deviceId);
        }
        controllingDevices.add(deviceId);
        if (iDeviceView != null) {
            iDeviceView.onRefreshDeviceStatus(getDevicePostion(device));
            iDeviceView.onControlDevice(device);
        }
    }
}
