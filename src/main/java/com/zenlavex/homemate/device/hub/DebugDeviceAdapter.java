/*
 * Lists devices for a debug screen. Each row shows the device icon at a fixed half opacity, its
 * name, a plain online/offline word and a room label joined with the device id. Status comes from
 * DeviceStatusDao and the room from RoomDao. When no room is found, RoomUtil and the current
 * family id choose between two fallback labels. Rows are recycled through a holder kept as the
 * view tag, and updateDevices swaps in a new list.
 */
package com.zenlavex.homemate.device.hub;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.RoomUtil;

import java.util.List;

public class DebugDeviceAdapter extends BaseAdapter {
    private List<Device> devices;

    public DebugDeviceAdapter(List<Device> devices) {
        this.devices = devices;
    }

    /**
     * A null list is ignored and the current rows stay, so getCount keeps working as long as the
     * constructor received a non-null list.
     */
    public void updateDevices(List<Device> devices) {
        if (devices != null) {
            this.devices = devices;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        DebugDeviceViewHolder holder;
        if (convertView == null) {
            holder = new DebugDeviceViewHolder();
            view = View.inflate(parent.getContext(), R.layout.item_debug_device_info, null);
            holder.setIcon((ImageView) view.findViewById(R.id.iv_device_icon));
            holder.setName((TextView) view.findViewById(R.id.tv_device_name));
            holder.setStatus((TextView) view.findViewById(R.id.tv_device_online));
            holder.setRoomInfo((TextView) view.findViewById(R.id.tv_floor_room_info));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DebugDeviceViewHolder) view.getTag();
        }

        Device device = devices.get(position);
        Resources resources = parent.getContext().getResources();
        Drawable drawable = resources.getDrawable(DeviceDescUtils.getDeviceIcon(device, false));
        holder.getIcon().setImageDrawable(drawable);
        // Alpha is fixed at 0.5 for every row, whatever the device status.
        holder.getIcon().setAlpha(0.5f);
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
        String status = "";
        // With no status record, the row shows a fixed fallback message instead of online or
        // offline.
        if (deviceStatus != null) {
            status = deviceStatus.isOnline() ? "online" : "offline";
        } else {
            status = "获取不到deviceStatus";
        }

        holder.getName().setText(device.getDeviceName());
        holder.getStatus().setText(status);
        String roomName = "";
        Room room = RoomDao.getInstance().getRoom(device.getRoomId());
        if (room != null) {
            roomName = room.getRoomName();
        } else {
            // With no room record, the membership check against the current family picks one of
            // the two fixed fallback labels.
            boolean defaultDevice = RoomUtil.isDeviceInRoom(device.getRoomId(), FamilyHelper.getCurrentFamilyId());
            if (defaultDevice) {
                roomName = "默认房间";
            } else {
                roomName = "找不到房间";
            }
        }
        // Joins the room name and device id with a bar, so room "Kitchen" and id "d01" give
        // "Kitchen|d01".
        holder.getRoomInfo().setText(roomName + "|" + device.getDeviceId());
        view.setTag(R.id.tag_device, device);
        return view;
    }

    class DebugDeviceViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView status;

        private TextView roomInfo;

        public ImageView getIcon() {
            return icon;
        }

        public TextView getName() {
            return name;
        }

        public TextView getStatus() {
            return status;
        }

        public TextView getRoomInfo() {
            return roomInfo;
        }

        public void setIcon(ImageView icon) {
            this.icon = icon;
        }

        public void setName(TextView name) {
            this.name = name;
        }

        public void setStatus(TextView status) {
            this.status = status;
        }

        public void setRoomInfo(TextView roomInfo) {
            this.roomInfo = roomInfo;
        }
    }
}
