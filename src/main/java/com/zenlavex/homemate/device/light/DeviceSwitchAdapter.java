/*
 * Binds a list of devices to rows that show each device's name and either an on/off switch or an
 * offline label, depending on its status. Statuses come from a map keyed by device id, which is
 * filled the first time a row binds, from DeviceStatusDao or else a default status. Toggling a
 * switch writes value1 on the cached status and reports the device to the DeviceCallback listener.
 * Both setters replace null with an empty collection, so binding and counting never see null.
 */
package com.zenlavex.homemate.device.light;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSwitchAdapter extends RecyclerView.Adapter<DeviceSwitchAdapter.DeviceViewHolder> {

    // 数据：设备列表 + 状态表
    private List<Device> devices;
    /**
     * Kept by reference: the adapter reads from and inserts into the same map the caller passed,
     * unless null was given.
     */
    private Map<String, DeviceStatus> statusMap;

    // 回调：开关变化
    private DeviceCallback listener;

    // 构造函数：初始化数据
    public DeviceSwitchAdapter(List<Device> devices, Map<String, DeviceStatus> statusMap) {
        this.setDevices(devices);
        this.setStatusMap(statusMap);
    }

    /**
     * Called when the switch is turned off; sets value1 to 1 on the status object in the map and
     * reports the device through onDeviceRemoved. Nothing here persists the change.
     */
    private void setOnState(Device device, DeviceStatus deviceStatus) {
        if (device != null) {
            deviceStatus.setValue1(1);
            if (listener != null) {
                listener.onDeviceRemoved(device);
            }
        }
    }

    /**
     * Called when the switch is turned on; sets value1 to 0 and reports the device through
     * onDeviceAdded.
     */
    private void setOffState(Device device, DeviceStatus deviceStatus) {
        if (device != null) {
            deviceStatus.setValue1(0);
            if (listener != null) {
                listener.onDeviceAdded(device);
            }
        }
    }
    // 1. 创建 ViewHolder（绑定 group_member_item 布局）
    @androidx.annotation.NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_member_item, parent, false);
        return new DeviceViewHolder(view);
    }

    // 2. 绑定数据到视图：名称、开关状态、监听
    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull DeviceViewHolder holder, int position) {
        // 1. 获取当前项的设备信息
        Device device = devices.get(position);
        if (device == null) return;

        // 2. 显示设备名称
        holder.nameText.setText(device.getDeviceName());

        // 3. 获取设备状态
        DeviceStatus deviceStatus = statusMap.get(device.getDeviceId());
        // Lookup order is map, then DeviceStatusDao, then a default from DeviceTypeUtil; whatever
        // is found is cached by device id, so later binds skip the DAO.
        if(deviceStatus == null){
            deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
            if (deviceStatus == null) {
                deviceStatus = DeviceTypeUtil.createDefaultStatus(device);
            }
            if (deviceStatus != null)
                statusMap.put(device.getDeviceId(), deviceStatus);
        }
        // Offline rows hide the switch entirely, so their state cannot be toggled from the list.
        if (deviceStatus.isOnline()) {
            holder.switchButton.setVisibility(View.VISIBLE);
            holder.offlineText.setVisibility(View.GONE);

            // The shown on state comes from isOpen, not from value1.
            holder.switchButton.setIsOn(deviceStatus.isOpen());
        } else {
            holder.switchButton.setVisibility(View.GONE);
            holder.offlineText.setVisibility(View.VISIBLE);
        }
        // 4. 设置开关点击事件
        holder.switchButton.setOnSwitchButtonOnOffListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean isChecked) {
                // Reads the map again at click time instead of using the status found during
                // binding, so a status replaced in the map after binding is the one that gets
                // updated.
                DeviceStatus deviceStatus = statusMap.get(device.getDeviceId());
                if (deviceStatus != null) {
                    // 开关打开（true）→ value1=0
                    if (isChecked) {
                        setOffState(device,deviceStatus);

                    } else {
                        // 开关关闭（false）→ value1=1
                        setOnState(device,deviceStatus);
                    }

                }
            }
        });

    }

    // 4. 返回数据数量
    @Override
    public int getItemCount() {
        return devices.size();
    }

    // 5. ViewHolder内部类（绑定group_member_item的控件）
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, offlineText;//设备名称，离线显示
        SwitchButton switchButton;

        public DeviceViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            // 绑定控件（对应group_member_item的id）
            nameText = itemView.findViewById(R.id.tv_device_name);
            offlineText = itemView.findViewById(R.id.tv_offLine);
            switchButton = itemView.findViewById(R.id.sb_on_off);
        }
    }

    // 外部调用：设置设备回调
    public void setListener(DeviceCallback listener) {
        this.listener = listener;
    }

    // 设置设备列表
    public void setDevices(List<Device> devices) {
        // An empty list stands in for null, so getItemCount and onBindViewHolder never fail on a
        // null list; the given list is kept by reference, and this does not notify the
        // RecyclerView.
        if(devices == null) {
            devices = new ArrayList<>();
        }
        this.devices = devices;
    }
    public void setStatusMap(Map<String, DeviceStatus> statusMap) {
        // Same null handling as setDevices; the map is not copied.
        if(statusMap == null) {
            statusMap = new HashMap<>();
        }
        this.statusMap = statusMap;
    }
}
