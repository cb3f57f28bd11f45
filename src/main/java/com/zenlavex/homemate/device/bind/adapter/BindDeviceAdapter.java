package com.zenlavex.homemate.device.bind.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选设备列表适配器（小组件选设备、成员设备权限）。Each row is a checkbox (R.id.cbDevice) for the
 * device, followed by one checkbox (R.id.cbSubDevice) per sub device found in deviceMap under the
 * device's extAddr. A checkbox is ticked when its device id is in the selected list.
 * <p>
 * A click goes to the listener (onMainDeviceClick / onSubDeviceClick) when needOtherOperate is set
 * or the listener intercepts it; the listener then updates its own selection and calls
 * updateData/refreshData. Otherwise the adapter toggles the device in the selected list itself
 * (only one device stays selected when multi-select is off).
 * <p>
 * Its nested DeviceActionListener is also what the binding lists (BindDeviceAdapter2,
 * DeviceBindAdapter) report to.
 */
public class BindDeviceAdapter extends BaseAdapter {

    public interface DeviceActionListener {
        /** A device row (or group row) was clicked. */
        default void onDeviceClick(View view, Device device) {
        }

        /** A sub-device row under a device (a key or channel of a multi-endpoint device) was clicked. */
        default void onDeviceButtonClick(View view, Device device) {
        }

        /** A row was long-pressed; true when the press is consumed. */
        default boolean onDeviceLongClick(View view, Device device) {
            return false;
        }

        /** Multi-select lists: true when the listener handles this device's click itself. */
        default boolean shouldInterceptClick(View view, Device device) {
            return isSelectable(view, device);
        }

        /** Multi-select lists: whether the device may be picked by the listener (same role as shouldInterceptClick). */
        default boolean isSelectable(View view, Device device) {
            return true;
        }

        /** Multi-select lists: the device's own checkbox row was clicked. */
        default void onMainDeviceClick(View view, Device device) {
        }

        /** Multi-select lists: a sub device's checkbox row was clicked. */
        default void onSubDeviceClick(View view, Device device) {
        }
    }

    /** When set, every click is handed to the listener. */
    public boolean needOtherOperate;

    private final Activity activity;
    private final DeviceActionListener listener;
    private final int selectType;
    private final String familyId;
    private List<Device> devices = new ArrayList<>();
    private List<Device> selectedDevices = new ArrayList<>();
    private List<DeviceStatus> deviceStatuses;
    private String roomId;
    private LinkedHashMap<String, List<Device>> deviceMap = new LinkedHashMap<>();
    private Map<String, String> roomNames = new HashMap<>();
    private boolean multiSelect = true;
    private boolean editMode;

    public BindDeviceAdapter(Activity activity, List<Device> devices, List<Device> selectedDevices,
                             List<DeviceStatus> deviceStatuses, String roomId,
                             LinkedHashMap<String, List<Device>> deviceMap, DeviceActionListener listener,
                             int selectType, String familyId) {
        this.activity = activity;
        this.listener = listener;
        this.selectType = selectType;
        this.familyId = familyId;
        setData(true, devices, selectedDevices, deviceStatuses, roomId, deviceMap);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /** In edit mode the checkboxes are hidden and rows are not selectable. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public List<Device> getSelectedDevices() {
        return selectedDevices;
    }

    /**
     * @param reload true when the device list itself was loaded anew (room names are looked up again)
     */
    public void updateData(boolean reload, List<Device> devices, List<Device> selectedDevices,
                           List<DeviceStatus> deviceStatuses, String roomId,
                           LinkedHashMap<String, List<Device>> deviceMap) {
        setData(reload, devices, selectedDevices, deviceStatuses, roomId, deviceMap);
        notifyDataSetChanged();
    }

    public void refreshData(boolean reload, List<Device> devices, List<Device> selectedDevices,
                            List<DeviceStatus> deviceStatuses, String roomId,
                            LinkedHashMap<String, List<Device>> deviceMap) {
        updateData(reload, devices, selectedDevices, deviceStatuses, roomId, deviceMap);
    }

    private void setData(boolean reload, List<Device> devices, List<Device> selectedDevices,
                         List<DeviceStatus> deviceStatuses, String roomId,
                         LinkedHashMap<String, List<Device>> deviceMap) {
        this.devices = devices != null ? devices : new ArrayList<Device>();
        this.selectedDevices = selectedDevices != null ? selectedDevices : new ArrayList<Device>();
        this.deviceStatuses = deviceStatuses;
        this.roomId = roomId;
        this.deviceMap = deviceMap != null ? deviceMap : new LinkedHashMap<String, List<Device>>();
        if (reload || roomNames.isEmpty()) {
            roomNames = FloorRoomUtil.getRoomNamesForDevices(this.devices);
        }
    }

    private boolean isSelected(Device device) {
        for (Device d : selectedDevices) {
            if (d.getDeviceId() != null && d.getDeviceId().equals(device.getDeviceId())) {
                return true;
            }
        }
        return false;
    }

    private void toggle(Device device) {
        if (isSelected(device)) {
            for (int i = selectedDevices.size() - 1; i >= 0; i--) {
                if (selectedDevices.get(i).getDeviceId().equals(device.getDeviceId())) {
                    selectedDevices.remove(i);
                }
            }
        } else {
            if (!multiSelect) {
                selectedDevices.clear();
            }
            selectedDevices.add(device);
        }
        notifyDataSetChanged();
    }

    private void onClick(View view, Device device, boolean sub) {
        if (editMode) {
            return;
        }
        if (listener != null && (needOtherOperate || listener.shouldInterceptClick(view, device))) {
            if (sub) {
                listener.onSubDeviceClick(view, device);
            } else {
                listener.onMainDeviceClick(view, device);
            }
        } else {
            toggle(device);
        }
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Device getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private String rowText(Device device) {
        String name = device.getDeviceName();
        // 全部房间时在名称后显示房间名
        if ("allRoom".equals(roomId)) {
            String roomName = roomNames.get(device.getRoomId());
            if (roomName != null && !roomName.isEmpty()) {
                name = name + "  " + roomName;
            }
        }
        return name;
    }

    private View makeRow(final Device device, int checkBoxId, String text, final boolean sub) {
        final LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        CheckBox checkBox = new CheckBox(activity);
        checkBox.setId(checkBoxId);
        checkBox.setText(text);
        checkBox.setChecked(isSelected(device));
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        checkBox.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        row.addView(checkBox);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindDeviceAdapter.this.onClick(row, device, sub);
            }
        });
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Device device = getItem(position);
        LinearLayout item = new LinearLayout(activity);
        item.setOrientation(LinearLayout.VERTICAL);
        item.addView(makeRow(device, R.id.cbDevice, rowText(device), false));
        List<Device> subDevices = device.getExtAddr() != null ? deviceMap.get(device.getExtAddr()) : null;
        if (subDevices != null) {
            for (Device subDevice : subDevices) {
                if (subDevice.getDeviceId() != null && subDevice.getDeviceId().equals(device.getDeviceId())) {
                    continue;
                }
                item.addView(makeRow(subDevice, R.id.cbSubDevice, subDevice.getDeviceName(), true));
            }
        }
        return item;
    }
}
