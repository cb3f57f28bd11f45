/*
 * Shows a list of devices for binding to the magic cube, each row with the device's icon, name and
 * floor-and-room label. The room labels come from a map that FloorAndRoomUtil builds for the whole
 * device list. The constructor and refreshDevices both rebuild that map before any row is drawn,
 * and getView looks up each device's room id in it.
 */
package com.zenlavex.homemate.device.magiccube;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.roomfloor.util.FloorAndRoomUtil;
import com.zenlavex.homemate.util.DeviceTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绑定魔方的设备列表适配器
 * RemoteControlListAdapter
 */
public class RemoteControlListAdapter extends BaseAdapter {

    private List<Device> devices;
    /**
     * 楼层房间号与名字的映射
     */
    private Map<String/**roomId*/, String> mFloorNameAndRoomNames = new HashMap<>();
    /**
     * Label shown when a device's room id is not in the room map; it is read from resources once
     * for each adapter.
     */
    private final String ROOM_NOT_SET;

    public RemoteControlListAdapter(List<Device> devices) {
        this.devices = devices;
        ROOM_NOT_SET = ViHomeProApp.getContext().getString(R.string.floor_default_room);
        initRooms(devices);
    }

    /**
     * 初始化设备所属房间,用于显示
     */
    private void initRooms(List<Device> devices) {
        // Replaces the whole map rather than merging into it, so rooms of devices from an older
        // list do not linger.
        mFloorNameAndRoomNames = FloorAndRoomUtil.getFloorNameAndRoomNames(devices);
    }

    /**
     * 获取设备所属房间名称
     */
    private String getRoom(String roomId) {
        String name = ROOM_NOT_SET;
        // A room id missing from the map falls back to ROOM_NOT_SET. A null id also falls back,
        // unless the map holds a null key.
        if (mFloorNameAndRoomNames.containsKey(roomId)) {
            name = mFloorNameAndRoomNames.get(roomId);
        }
        return name;
    }

    public void refreshDevices(List<Device> devices) {
        this.devices = devices;
        // The map must be rebuilt before notifyDataSetChanged, or the redrawn rows would look up
        // rooms for the new devices in the old map.
        initRooms(devices);
        notifyDataSetChanged();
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_bind_device_info, null);
            holder.iv_device_icon = (ImageView) convertView.findViewById(R.id.iv_device_icon);
            holder.tv_device_name = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.tv_device_online = (TextView) convertView.findViewById(R.id.tv_device_online);
            holder.tv_floor_room_info = (TextView) convertView.findViewById(R.id.tv_floor_room_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Device device = devices.get(position);
        Drawable deviceIcon = parent.getContext().getResources().getDrawable(DeviceTool.getDeviceIcon(device,false));
        holder.iv_device_icon.setImageDrawable(deviceIcon);
        holder.tv_device_name.setText(device.getDeviceName());
        // Cleared on every bind so a recycled row never shows text left over from another device.
        holder.tv_device_online.setText("");
        //楼层房间信息
        holder.tv_floor_room_info.setText(getRoom(device.getRoomId()));
        // Stored under its own tag id so it sits beside the ViewHolder kept under the default tag;
        // code reading the row can get the bound device from it.
        convertView.setTag(R.id.tag_device,device);
        return convertView;
    }

    class ViewHolder {
        private ImageView iv_device_icon;
        private TextView tv_device_name;
        private TextView tv_device_online;
        private TextView tv_floor_room_info;
    }
}
