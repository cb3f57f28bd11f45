/*
 * Backs a list view of devices, one row per device showing an icon, the device name and its room
 * name. The constructor and freshData both rebuild a room-id-to-name map from the same list that
 * getView reads, so names always come from the current list. getView recycles row views through a
 * ViewHolder stored as each row's plain tag.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.roomfloor.util.FloorAndRoomUtil;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.DeviceTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllDeviceListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Device> devices;
    private Map<String, String> mFloorNameAndRoomNames = new HashMap<>();
    /**
     * Fallback label from R.string.floor_default_room, shown for any device whose room id has no
     * entry in the map.
     */
    private final String ROOM_NOT_SET;

    public AllDeviceListAdapter(Context context, List<Device> devices) {
        mContext = context;
        this.devices = devices;
        ROOM_NOT_SET = context.getString(R.string.floor_default_room);
        freshRooms(devices);
    }

    /**
     * The map is rebuilt from the whole list on each call and replaces the previous one rather
     * than being merged into it.
     */
    private void freshRooms(List<Device> devices) {
        mFloorNameAndRoomNames = FloorAndRoomUtil.getFloorNameAndRoomNames(devices);
    }

    /**
     * A null list is ignored and the adapter keeps its previous devices; otherwise the room map is
     * rebuilt before the list is swapped and the view is asked to redraw.
     */
    public void freshData(List<Device> devices) {
        if (devices != null) {
            freshRooms(devices);
            this.devices = devices;
            notifyDataSetChanged();
        }
    }

    /**
     * Room ids with no entry in the map, whether absent or unknown, yield ROOM_NOT_SET.
     */
    private String getRoom(String roomId) {
        String name = ROOM_NOT_SET;
        if (mFloorNameAndRoomNames.containsKey(roomId)) {
            name = mFloorNameAndRoomNames.get(roomId);
        }
        return name;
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
        // A recycled row already carries its ViewHolder as its plain tag, so findViewById runs
        // only once per inflated row.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_hub_list, null);
            holder.tv_hub_name = (TextView) convertView.findViewById(R.id.tv_hub_name);
            holder.tvRoomName = (TextView) convertView.findViewById(R.id.tvRoomName);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Device device = devices.get(position);

        Drawable deviceIcon;
        // Security devices, checked by device id, get one fixed list_security drawable instead of
        // the per-device icon from DeviceTool.
        if (BindTool.isSecurity(device.getDeviceId())) {
            deviceIcon = ContextCompat.getDrawable(mContext, R.drawable.list_security);
        } else {
            deviceIcon = ContextCompat.getDrawable(mContext, DeviceTool.getDeviceIcon(device, false));
        }
        holder.ivIcon.setImageDrawable(deviceIcon);
        holder.tv_hub_name.setText(device.getDeviceName());
        holder.tvRoomName.setText(getRoom(device.getRoomId()));


        // This keyed tag sits beside the ViewHolder tag, so code holding the row view can recover
        // its Device with getTag(R.id.tag_device).
        convertView.setTag(R.id.tag_device, device);
        return convertView;
    }

    class ViewHolder {
        private TextView tv_hub_name;
        private TextView tvRoomName;
        private ImageView ivIcon;

    }
}
