/*
 * Adapts a list of devices to rows showing icon, name and room name. Room names are looked up once
 * per list through FloorRoomUtil and cached in a map, with the default room name used for unknown
 * room IDs. Each row view also carries its Device under tag_device, which is how click handlers
 * get the device, since getItem returns nothing.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HubDeviceAdapter extends BaseAdapter {

    private Context context; // 上下文
    private Map<String, String> roomNames = new HashMap<String, String>(); // 房间ID到房间名称的映射
    private List<Device> devices; // 设备列表
    private final String defaultRoomName;  // 默认名称
    public HubDeviceAdapter(Context context, List<Device> deviceList) {
        this.context = context;
        this.devices = deviceList;
        // Read once, so every unmapped room shares one label.
        defaultRoomName = context.getString(R.string.floor_default_room );
        loadRoomNames(deviceList);
    }

    // 加载房间名称
    private void loadRoomNames(List<Device> list) {
        // The map is replaced, not merged, so it matches the list it was built from.
        roomNames = FloorRoomUtil.getRoomNamesForDevices(list);
    }

    // 根据房间ID获取房间名称
    private String getRoomName(String roomId) {
        String roomName = defaultRoomName;
        // Uses containsKey rather than a null check: a room mapped to null yields null, while an
        // unmapped room yields the default name.
        if (roomNames.containsKey(roomId)) {
            roomName = roomNames.get(roomId);
        }
        return roomName;
    }
    // 设置数据到listView中
    public void setDevices(List<Device> devices) {
        // A null list is ignored and the old rows stay; otherwise the room map is rebuilt before
        // the list is swapped and the view refreshed.
        if (devices != null) {
            loadRoomNames(devices);
            this.devices = devices;
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        // The list given to the constructor must not be null.
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or ID is exposed; callers read the device from the row's tag_device tag instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    // 显示数据到各个View中
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Recycled rows reuse their holder from the plain tag; new rows are inflated once and
        // their views cached.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(),
                    R.layout.item_hub_list, null);

            //查找对应的ID
            holder.nameView=(TextView) convertView.findViewById(R.id.tv_hub_name);
            holder.roomView=(TextView) convertView.findViewById(R.id.tvRoomName);
            holder.iconView=(ImageView) convertView.findViewById(R.id.ivIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        Drawable icon = null;
        Device device = devices.get(position);
        // Security devices all share one list icon; other devices get a type-specific icon from
        // DeviceIconUtil.
        if (DeviceUtil.isSecurityDevice(device.getDeviceId())) {
            icon = ContextCompat.getDrawable(context, R.drawable.list_security);
        } else {
                icon = ContextCompat.getDrawable(context, DeviceIconUtil.getDeviceIcon(device, false, true));
        }
        holder.iconView.setImageDrawable(icon);

        holder.nameView.setText(device.getDeviceName());

        holder.roomView.setText(getRoomName(device.getRoomId()));

        // A keyed tag sits beside the holder tag, so a recycled row is re-tagged with the device
        // it now shows.
        convertView.setTag(R.id.tag_device,device);// 保存item对应的设备
        return convertView;
    }

    class ViewHolder
    {
        private TextView nameView;
        private TextView roomView;
        private ImageView iconView;
    }
}
