/*
 * Lists devices to choose from, each row showing the device name and its room name, in one of two
 * modes: mode 1 marks selected devices with an image, and mode 2 shows a checkbox that is checked
 * for selected devices. Room names come from a map that FloorRoomUtil builds from the device list,
 * with the context's default-room string passed as the fallback. A tap anywhere on a row reports
 * the device, its room name and its device name to the listener. Whether a device counts as
 * selected is decided by List.contains, so it depends on Device.equals.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.bind.DeviceSelectListener;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSelectAdapter extends BaseAdapter {
    private DeviceSelectListener listener;
    private List<Device> devices;
    private List<Device> selectedDevices;
    /**
     * Maps room IDs to names for getNameOrDefault. It is replaced as a whole whenever the device
     * list is rebuilt.
     */
    private Map<String, String> roomNames = new HashMap<>();
    private String defaultRoom;
    /**
     * Values other than 1 and 2 leave the marker and checkbox visibility as inflated, or as the
     * recycled row last set them.
     */
    private int mode = -1;

    public DeviceSelectAdapter(Context context, List<Device> devices, int mode, List<Device> selectedDevices) {
        // Read once here; the context itself is not kept.
        defaultRoom = context.getString(R.string.floor_default_room);
        this.mode = mode;
        setDevices(devices);
        setSelectedDevices(selectedDevices);
        // Room names are built here from the constructor's list. updateDevices rebuilds them.
        buildRoomNames(devices);
    }

    private void buildRoomNames(List<Device> devices) {
        roomNames = FloorRoomUtil.getRoomNamesForDevices(devices);
    }

    /**
     * setDevices runs first so that buildRoomNames reads the null-safe field; a null device list
     * gives an empty list and an empty room lookup input.
     */
    public void updateDevices(List<Device> devices, List<Device> selectedDevices) {
        setDevices(devices);
        setSelectedDevices(selectedDevices);
        buildRoomNames(this.devices);
        notifyDataSetChanged();
    }

    public void setListener(DeviceSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Null becomes an empty list, so getCount and getView never see null. Any other list is kept
     * by reference.
     */
    public void setDevices(List<Device> devices) {
        if (devices == null)
            this.devices = new ArrayList<>();
        else
            this.devices = devices;
    }

    /**
     * Null becomes an empty list, so contains() in getView is always callable.
     */
    public void setSelectedDevices(List<Device> selectedDevices) {
        if (selectedDevices == null)
            this.selectedDevices = new ArrayList<>();
        else
            this.selectedDevices = selectedDevices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceSelectViewHolder holder;
        if (convertView == null) {
            holder = new DeviceSelectViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_select_mixpad, null);
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.root_view);
            holder.roomView = (TextView) convertView.findViewById(R.id.tv_mixpad_room);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_mixpad_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.rbDevice);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbDevice);
            convertView.setTag(holder);
        } else {
            holder = (DeviceSelectViewHolder) convertView.getTag();
        }
        final Device device = devices.get(position);
        // Mode 1 shows the image marker only for selected devices and always hides the checkbox.
        if (mode == 1) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            if (selectedDevices.contains(device)) {
                // 当前的设备包含这个数据项
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        } else if (mode == 2) {
            holder.iconView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            if (selectedDevices.contains(device)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }
        holder.nameView.setText(device.getDeviceName());
        // Computed on each bind and captured as final, so the click handler reports the same room
        // text the row shows.
        final String roomName = FloorRoomUtil.getNameOrDefault(defaultRoom, device.getRoomId(), roomNames);
        holder.roomView.setText(roomName);
        // A new listener is set on every bind, replacing the one left on a recycled row, so a
        // click always reports this position's device.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until setListener has been called.
                if (listener != null) {
                    listener.onCallTargetChosen(device, roomName, device.getDeviceName());
                }
            }
        });
        return convertView;
    }

    class DeviceSelectViewHolder {
        LinearLayout rootView;
        TextView roomView;
        TextView nameView;
        ImageView iconView;
        CheckBox checkBox;
    }
}
