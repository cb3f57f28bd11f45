/*
 * Supplies list rows for a set of Device objects, each showing the device icon at half opacity,
 * its name, an empty online label and its room name. Room names are fetched once per list through
 * FloorRoomUtil and kept in a map keyed by room id, so getView only does a map lookup for each
 * row. Rows are recycled through a view holder stored as the view's plain tag, and the Device
 * itself is attached under a separate tag key. setDevices swaps the list, rebuilds the name map
 * and then notifies observers, in that order, so redrawn rows already see the new names.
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
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoAdapter extends BaseAdapter {

    /**
     * Must be non-null: getCount, getItem and getView dereference it without any check.
     */
    private List<Device> devices;
    // 缓存房间名称
    private Map<String, String> roomNames = new HashMap<>();
    // 默认房间名称
    private final String defaultRoom;

    public DeviceInfoAdapter(List<Device> devices) {
        this.devices = devices;
        defaultRoom = ViHomeProApp.getStaticContext().getString(R.string.floor_default_room);
        // 加载所有设备的房间名称
        loadRoomNames(devices);
    }

    /**
     * 根据房间ID获取房间名称
     * @param roomId 房间ID
     * @return 房间名称
     */
    private String getRoomName(String roomId) {
        // Ids missing from the map fall back to the localized default room label, while a key that
        // maps to null still returns null.
        String roomName = defaultRoom;
        if (roomNames.containsKey(roomId)) {
            roomName = roomNames.get(roomId);
        }
        return roomName;
    }

    /**
     * 加载设备的房间名称
     * @param devices 设备列表
     */
    private void loadRoomNames(List<Device> devices) {
        // 使用FloorRoomUtil工具类获取所有设备的房间名称
        roomNames = FloorRoomUtil.getRoomNamesForDevices(devices);
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
        // 更新房间名称缓存
        loadRoomNames(devices);
        // Runs after the map is rebuilt so rows redrawn by this notification read the new room
        // names.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setDevices.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DeviceViewHolder MViewHolder;
        // Only a fresh view is inflated and has its child views looked up; a recycled view reuses
        // the holder kept in its plain tag.
        if (view == null) {
            MViewHolder = new DeviceViewHolder();
            view = View.inflate(viewGroup.getContext(), R.layout.item_bind_device_info, null);
            MViewHolder.setIconView((ImageView) view.findViewById(R.id.iv_device_icon));
            MViewHolder.setNameView((TextView) view.findViewById(R.id.tv_device_name));
            MViewHolder.setOnlineView((TextView) view.findViewById(R.id.tv_device_online));
            MViewHolder.setRoomView((TextView) view.findViewById(R.id.tv_floor_room_info));
            view.setTag(MViewHolder);
        } else {
            MViewHolder = (DeviceViewHolder) view.getTag();
        }
        Device device = devices.get(i);
        Drawable iconDrawable = viewGroup.getContext().getResources().getDrawable(DeviceIconUtil.getDeviceIconResId(device, false));
        MViewHolder.getIconView().setImageDrawable(iconDrawable);
        // The icon is drawn at half opacity on every row, and the online label is cleared each
        // time so a recycled row never keeps text from an earlier device.
        MViewHolder.getIconView().setAlpha(0.5F);
        MViewHolder.getNameView().setText(device.getDeviceName());
        MViewHolder.getOnlineView().setText("");
        // 设置楼层和房间信息
        MViewHolder.getRoomView().setText(getRoomName(device.getRoomId()));
        // The keyed tag holds the Device next to the holder in the plain tag, so code that has
        // only the row view can read the device from it.
        view.setTag(R.id.tag_device, device);
        return view;
    }

    class DeviceViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView onlineView;
        private TextView roomView;

        public ImageView getIconView() {
            return iconView;
        }

        public void setIconView(ImageView iconView) {
            this.iconView = iconView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        public TextView getOnlineView() {
            return onlineView;
        }

        public void setOnlineView(TextView onlineView) {
            this.onlineView = onlineView;
        }
        
        public TextView getRoomView() {
            return roomView;
        }
        
        public void setRoomView(TextView roomView) {
            this.roomView = roomView;
        }
    }
}
