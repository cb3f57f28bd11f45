/*
 * Backs a list of devices to bind; each row shows an icon, name, online text and a floor/room
 * line. Rows are recycled through a ViewHolder, and getView sets every text colour and icon tint
 * on each call so a recycled row never keeps another device's grey state. The room map is rebuilt
 * from the device list in the constructor and in refreshDevices. The room line is shown only while
 * the current room id is "allRoom".
 */
package com.zenlavex.homemate.device.hub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.roomfloor.util.FloorAndRoomUtil;
import com.zenlavex.homemate.skin.util.DrawableColorUtil;
import com.zenlavex.homemate.util.DeviceTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceBindListAdapter extends BaseAdapter {

    private List<Device> devices;
    private Context mContext;
    private Map<String, String> mFloorNameAndRoomNames = new HashMap<>();
    private final String ROOM_NOT_SET;
    /**
     * Compared with "allRoom" in getView; any other value, including null, hides the room line.
     */
    private String mCurrentRoomId;

    public DeviceBindListAdapter(Context context, List<Device> devices, String currentRoomId) {
        this.devices = devices;
        mContext = context;
        ROOM_NOT_SET = context.getString(R.string.floor_default_room);
        mCurrentRoomId = currentRoomId;
        initRooms(devices);
    }

    private void initRooms(List<Device> devices) {
        mFloorNameAndRoomNames = FloorAndRoomUtil.getFloorNameAndRoomNames(devices);
    }

    /**
     * Room ids with no entry in the map fall back to the default-room string.
     */
    private String getRoom(String roomId) {
        String name = ROOM_NOT_SET;
        if (mFloorNameAndRoomNames.containsKey(roomId)) {
            name = mFloorNameAndRoomNames.get(roomId);
        }
        return name;
    }

    /**
     * The room id and list are stored and the map rebuilt before notifying, so the redraw sees all
     * three together.
     */
    public void refreshDevices(List<Device> devices, String currentRoomId) {
        mCurrentRoomId = currentRoomId;
        this.devices = devices;
        initRooms(devices);
        notifyDataSetChanged();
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
        ViewHolder holder = null;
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
        // The plain icon is set first; the filterImageDrawable calls below each pass the same icon
        // resource with a tint colour.
        Drawable deviceIcon = parent.getContext().getResources().getDrawable(DeviceTool.getDeviceIcon(device, false));
        holder.iv_device_icon.setImageDrawable(deviceIcon);
        // With no status row the device gets the dark text and #6A6A6A tint, and its online text
        // stays empty.
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().selRealDeviceStatus(device);
        String onLineStatus = "";
        if (deviceStatus != null) {
            // Device type 16 uses the awake/sleep wording and other types the online/offline
            // wording; the text is blanked further down unless a ProductManager hub check matches.
            if (device.getDeviceType() == 16) {
                if (deviceStatus.isOnline()) {
                    onLineStatus = (mContext.getResources().getString(R.string.remote_awaken));
                } else {
                    onLineStatus = (mContext.getResources().getString(R.string.remote_sleep));
                }
            } else {
                if (deviceStatus.isOnline()) {
                    onLineStatus = (mContext.getResources().getString(R.string.host_online));
                } else {
                    onLineStatus = (mContext.getResources().getString(R.string.host_offline));
                }
            }

            // Only offline devices that pass either ProductManager hub check are greyed, with text
            // in font_white_gray and the icon tinted #DBDBDB. Everything else gets the dark text
            // and the #6A6A6A tint.
            if (!deviceStatus.isOnline() && (ProductManager.isEmberHub(mContext, device.getUid()) || ProductManager.isMixPadHub(mContext, device.getUid()))) {
                holder.tv_device_name.setTextColor(mContext.getResources().getColor(R.color.font_white_gray));
                holder.tv_device_online.setTextColor(mContext.getResources().getColor(R.color.font_white_gray));
                holder.tv_floor_room_info.setTextColor(mContext.getResources().getColor(R.color.font_white_gray));
                DrawableColorUtil.getInstance().filterImageDrawable(mContext, holder.iv_device_icon, DeviceTool.getDeviceIcon(device, false), "#DBDBDB");
            } else {
                holder.tv_device_name.setTextColor(mContext.getResources().getColor(R.color.font_common_black_4a4a4a));
                holder.tv_device_online.setTextColor(mContext.getResources().getColor(R.color.font_common_black_4a4a4a));
                holder.tv_floor_room_info.setTextColor(mContext.getResources().getColor(R.color.font_common_black_4a4a4a));
                DrawableColorUtil.getInstance().filterImageDrawable(mContext, holder.iv_device_icon, DeviceTool.getDeviceIcon(device, false), "#6A6A6A");
            }
        } else {
            holder.tv_device_name.setTextColor(mContext.getResources().getColor(R.color.font_common_black_4a4a4a));
            holder.tv_device_online.setTextColor(mContext.getResources().getColor(R.color.font_common_black_4a4a4a));
            holder.tv_floor_room_info.setTextColor(mContext.getResources().getColor(R.color.font_common_black_4a4a4a));
            DrawableColorUtil.getInstance().filterImageDrawable(mContext, holder.iv_device_icon, DeviceTool.getDeviceIcon(device, false), "#6A6A6A");
        }

        // Only the "allRoom" view shows the room line; any other current room id hides it with
        // GONE, so it takes no space.
        if ("allRoom".equals(mCurrentRoomId)) {
            holder.tv_floor_room_info.setVisibility(View.VISIBLE);
        } else {
            holder.tv_floor_room_info.setVisibility(View.GONE);
        }
        // The online text is kept only when one of the two hub checks matches; for any other
        // device the status computed above is shown as empty.
        if (!ProductManager.isEmberHub(mContext, device.getUid()) && !ProductManager.isMixPadHub(mContext, device.getUid())) {
            onLineStatus = "";
        }

        holder.tv_device_name.setText(device.getDeviceName());
        holder.tv_device_online.setText(onLineStatus);
        holder.tv_floor_room_info.setText(getRoom(device.getRoomId()));

        // This keyed tag sits beside the ViewHolder tag, letting code holding the row view recover
        // its Device with getTag(R.id.tag_device).
        convertView.setTag(R.id.tag_device, device);
        return convertView;
    }

    class ViewHolder {
        private TextView tv_device_name;
        private TextView tv_device_online;
        private TextView tv_floor_room_info;
        private ImageView iv_device_icon;
    }
}
