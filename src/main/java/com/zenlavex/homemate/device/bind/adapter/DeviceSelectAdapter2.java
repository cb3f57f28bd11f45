/*
 * Lists devices for single selection, showing each device's name and the full floor-and-room name
 * of its room. A themed check icon appears on the row whose id equals the selected id. The room
 * text is resolved per row from FloorRoomUtil for the current family at bind time, while the
 * constructor and setDevices also load a room-name map from RoomDao and log it. Changing the list
 * or the selection triggers a notify so rows rebind.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import app.theme.ThemeDrawables;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备选择适配器，显示设备所在房间的全称
 *
 * @module 设备
 */
public class DeviceSelectAdapter2 extends BaseAdapter {

    private static final String TAG = "u";
    /**
     * 选择设备列表
     */
    private List<Device> devices;
    /**
     * Compared with each row's device id in getView. Null or empty means no row shows the check.
     */
    private String selectedDeviceId;
    private LayoutInflater inflater;
    private RoomDao deviceDao;
    private final String defaultRoomName;
    //楼层和房间信息
    private Map<String, String> floorRoomNames = new HashMap<>();

    public DeviceSelectAdapter2(Context context, List<Device> devices, String defaultDeviceId) {
        this.devices = devices;
        this.selectedDeviceId = defaultDeviceId;
        inflater = LayoutInflater.from(context);
        deviceDao = RoomDao.getInstance();
        defaultRoomName = context.getString(R.string.floor_default_room);
        initRooms2(devices);
    }

    private void initRooms2(List<Device> devices) {
        // Looks up room names for these devices within the current family, so the map follows each
        // new list.
        this.floorRoomNames = deviceDao.getRoomNameMapByDevices(devices, FamilyHelper.getCurrentFamilyId());
        MyLogger.commLog().d("initRooms()-mFloorNameAndRoomNames:" + floorRoomNames);
    }

    /**
     * 更新设备列表
     *
     * @param devices
     */
    public void setDevices(List<Device> devices) {
        this.devices = devices;
        initRooms2(devices);
        notifyDataSetChanged();
    }

    /**
     * @param deviceId
     */
    public void setSelectedDeviceId(String deviceId) {
        this.selectedDeviceId = deviceId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list or an out-of-range position returns null instead of throwing.
        return devices == null || position >= devices.size() ? null : devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_device, parent, false);
            viewHolder = new DeviceViewHolder();
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.deviceName_tv);
            viewHolder.roomView = (TextView) convertView
                    .findViewById(R.id.room_tv);
            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.ivDevice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeviceViewHolder) convertView.getTag();
        }
        // The background is set on every bind, so recycled rows keep the item selector.
        convertView.setBackgroundResource(R.drawable.item_selector);
        Device device = devices.get(position);
        String deviceId = device.getDeviceId();
        // Resolved on each bind from the device's room id and the family that is current at that
        // moment.
        String roomName2 = FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId());

        // TextUtils.isEmpty rules out a null selection before equals is called.
        if (!TextUtils.isEmpty(selectedDeviceId) && selectedDeviceId.equals(deviceId)) {
            Drawable checkedIconDrawable = ContextCompat.getDrawable(ViHomeApplication.getContext(), R.drawable.icon_device_choiced);
            ThemeDrawables.getInstance().getTopicDrawable(checkedIconDrawable);
            viewHolder.iconView.setImageDrawable(checkedIconDrawable);
        } else {
            // Resource id 0 clears the image, so a recycled row that was checked loses its icon.
            viewHolder.iconView.setImageResource(0);
        }
        // The device is tagged on both the icon and the row, so a handler on either one can find
        // it.
        viewHolder.iconView.setTag(R.id.tag_device, device);
        viewHolder.nameView.setText(device.getDeviceName());
        viewHolder.roomView.setText(roomName2);
        convertView.setTag(R.id.tag_device, device);
        // The room's full name, not the device name, becomes the accessibility description.
        convertView.setContentDescription(roomName2);
        return convertView;
    }

    class DeviceViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private TextView roomView;
    }
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Skipping null keeps the base observable from throwing.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
