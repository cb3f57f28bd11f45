/*
 * Fills the rows of a device binding list. Each row shows a device's icon, name, a status line and
 * its room name. Room names come from a map that is rebuilt whenever the list is replaced, through
 * the constructor, setDevices or setDevicesAndFilter. A device with no entry in that map falls
 * back to the default room text. Status is read from DeviceStatusDao for each row, and roomFilter
 * decides whether the room line is shown at all. Row views are recycled through a holder kept as
 * the view's tag.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Context;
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
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindDeviceAdapter extends BaseAdapter {
    private List<Device> devices;
    /**
     * The adapter's own device. For hub-type-150 rows, its status drives the status line instead
     * of the row device's status.
     */
    private Device device;
    private Context context;
    /**
     * Maps room id to room name. It is replaced on every list update and read only through
     * getRoomName.
     */
    private Map<String, String> roomNameMap = new HashMap<>();
    private final String defaultRoomName;
    /**
     * Only the exact value "allRoom" makes the room line visible; any other value, including null,
     * hides it.
     */
    private String roomFilter;

    public BindDeviceAdapter(Context context, Device device, List<Device> devices, String roomFilter) {
        this.device = device;
        this.devices = devices;
        this.context = context;
        this.defaultRoomName = context.getString(R.string.floor_default_room);
        this.roomFilter = roomFilter;
        // 更新 roomNameMap
        updateRoomMap(devices);
    }

    /**
     * Looks the id up in roomNameMap and falls back to the localized default room name, so a
     * device whose room id has no entry still gets a label.
     */
    private String getRoomName(String roomId) {
        String roomName = defaultRoomName; // 默认房间名称
        if (roomNameMap.containsKey(roomId)) {
            roomName = roomNameMap.get(roomId);
        }
        return roomName;
    }

    private void updateRoomMap(List<Device> devices) {
        roomNameMap = FloorRoomUtil.getRoomNamesForDevices(devices);
    }

    /**
     * Replaces the list and rebuilds the room map before notifying, so getView never resolves
     * names against the old list. The current room filter is kept.
     */
    public void setDevices(List<Device> devices) {
        this.devices = devices;
        updateRoomMap(devices);
        notifyDataSetChanged();
    }

    /**
     * Works like setDevices but also replaces the room filter, so the room line's visibility can
     * change in the same refresh.
     */
    public void setDevicesAndFilter(List<Device> devices, String roomFilter) {
        this.roomFilter = roomFilter;
        this.devices = devices;
        updateRoomMap(devices);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, because every setter assigns it without a check.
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
        BindDeviceViewHolder holder;
        // A new row inflates the layout once and caches its four views in a holder. A recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            holder = new BindDeviceViewHolder();
            view = View.inflate(parent.getContext(), R.layout.item_bind_device_info, null);
            holder.setIcon((ImageView) view.findViewById(R.id.iv_device_icon));
            holder.setName((TextView) view.findViewById(R.id.tv_device_name));
            holder.setOnline((TextView) view.findViewById(R.id.tv_device_online));
            holder.setRoomInfo((TextView) view.findViewById(R.id.tv_floor_room_info));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (BindDeviceViewHolder) view.getTag();
        }

        Device device = devices.get(position);
        Resources resources = parent.getContext().getResources();
        Drawable drawable = resources.getDrawable(DeviceDescUtils.getDeviceIcon(device, false, true));
        holder.getIcon().setImageDrawable(drawable);

        DeviceStatus deviceStatus = null;
        // Hub-type-150 rows take their status from the adapter's own device rather than from the
        // row device.
        if (ProductManager.isHubType150(device)) {
            deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(this.device);
        } else {
            deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
        }

        // With no status, alpha, text colour and status text are reset, so a recycled row does not
        // keep the previous row's values.
        if (deviceStatus != null) {
            // Sleepable device types get awake/asleep wording and all others get online/offline.
            // Online rows are fully opaque; offline rows draw name, room and icon at 0.3 alpha.
            String status = DeviceDescUtils.isSleepableDevice(device.getDeviceType())
                    ? (deviceStatus.isOnline() ? context.getResources().getString(R.string.remote_awaken) : context.getResources().getString(R.string.remote_sleep))
                    : (deviceStatus.isOnline() ? context.getResources().getString(R.string.host_online) : context.getResources().getString(R.string.host_offline));
            holder.online.setText(status);
            holder.getName().setAlpha(deviceStatus.isOnline() ? 1.0f : 0.3f);
            holder.getRoomInfo().setAlpha(deviceStatus.isOnline() ? 1.0f : 0.3f);
            holder.getIcon().setAlpha(deviceStatus.isOnline() ? 1.0f : 0.3f);
            holder.getName().setTextColor(context.getResources().getColor(R.color.font_common_black_4a4a4a));
            holder.getRoomInfo().setTextColor(context.getResources().getColor(R.color.font_common_black_4a4a4a));
        } else {
            holder.online.setText("");
            holder.getName().setAlpha(1.0f);
            holder.getRoomInfo().setAlpha(1.0f);
            holder.getIcon().setAlpha(1.0f);
            holder.getName().setTextColor(context.getResources().getColor(R.color.font_common_black_4a4a4a));
            holder.getRoomInfo().setTextColor(context.getResources().getColor(R.color.font_common_black_4a4a4a));
        }

        // Visibility is set on every bind so a recycled row picks up the current filter.
        if ("allRoom".equals(roomFilter)) {
            holder.getRoomInfo().setVisibility(View.VISIBLE);
        } else {
            holder.getRoomInfo().setVisibility(View.GONE);
        }

        if (!ProductManager.isHubById(context, device.getUid())) {
            ProductManager.isMixpadById(context, device.getUid());
        }
        if (device.getDeviceType() == 93) {
            device.getSubDeviceType();
        }
        holder.getName().setText(device.getDeviceName());

        holder.getRoomInfo().setText(getRoomName(device.getRoomId()));
        // Stores the row's Device under tag_device, separate from the holder tag, so code holding
        // the row view can read the device back.
        view.setTag(R.id.tag_device, device);
        return view;
    }

    class BindDeviceViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView online;

        private TextView roomInfo;

        public ImageView getIcon() {
            return icon;
        }

        public TextView getName() {
            return name;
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

        public void setOnline(TextView online) {
            this.online = online;
        }

        public void setRoomInfo(TextView roomInfo) {
            this.roomInfo = roomInfo;
        }
    }
}
