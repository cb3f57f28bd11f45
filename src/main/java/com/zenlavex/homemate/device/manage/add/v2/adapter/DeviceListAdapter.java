/*
 * Shows a list of devices in a RecyclerView, one row per entry in devices, each with an icon, a
 * display name, a floor and room label and a settings button. Every row uses SubDevicesViewHolder,
 * which looks up the row device's extAddr in subDevices and, when it finds it, fills a child
 * RecyclerView with a new nested DeviceListAdapter holding that list. Clicks come only from the
 * settings button. A click in a nested row reaches the outer adapter's listener with the outer
 * row's position. addDevice and the two remove methods change only subDevices, never devices.
 */
package com.zenlavex.homemate.device.manage.add.v2.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

    /**
     * Host rows in display order; getItemCount and onBindViewHolder index this list directly.
     */
    public List<Device> devices = new ArrayList<>();

    /**
     * 以主设备 extAddr 为键的子设备列表
     */
    public HashMap<String, List<Device>> subDevices = new HashMap<>();

    OnItemClickListener listener;


    /**
     * Rebuilds the location label on every bind by reading the current family's rooms from
     * RoomDao. The device's own room is used when its roomId is a key of the map. Otherwise the
     * first visible room in the map's iteration order stands in. When neither exists,
     * getFloorRoomName is called with no room, floor or multi-floor values set.
     */
    private String buildFloorRoomName(Device device) {
        String familyId = FamilyHelper.getCurrentFamilyId();
        Map<String, RoomItem> roomItemsByFamily = RoomDao.getInstance().getRoomItemsByFamily(familyId);
        RoomItem firstVisibleRoom = null;
        // The search skips room items whose getRoom() is null and stops at the first room that
        // RoomUtil reports as visible.
        for (Map.Entry<String, RoomItem> item : roomItemsByFamily.entrySet()) {
            RoomItem roomItem = item.getValue();
            Room room = roomItem.getRoom();
            if (room != null) {
                if (RoomUtil.isRoomVisible(room, familyId)) {
                    firstVisibleRoom = roomItem;
                    //只取第一个可见房间
                    break;
                }
            }
        }

        DeviceItem deviceItem = new DeviceItem();
        deviceItem.setDevice(device);

        RoomItem roomItem = null;
        String roomId = device.getRoomId();
        // Example: a device whose roomId is a key in the map takes that room's names even if the
        // room is not visible; a roomId absent from the map falls back to the first visible room.
        if (roomItemsByFamily.containsKey(roomId)) {
            //设备所属的房间
            roomItem = roomItemsByFamily.get(roomId);
        } else if (firstVisibleRoom != null) {
            //家庭下第一个可见的房间
            roomItem = firstVisibleRoom;
        }

        if (roomItem != null) {
            deviceItem.setMultiFloors(roomItem.isMultiFloors());
            Room oldRoom = roomItem.getRoom();
            // A RoomItem without a Room still supplies its floor name and multi-floor flag; only
            // the room name is left unset.
            if (oldRoom != null) {
                deviceItem.setRoomName(oldRoom.getRoomName());
            }
            deviceItem.setFloorName(roomItem.getFloorName());
        }

        return deviceItem.getFloorRoomName();
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Top-level and nested rows share the same layout and holder, so nested rows also carry a
        // child RecyclerView. It stays hidden because a nested adapter starts with an empty
        // subDevices map.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_devices_with_sub_devices, parent, false);
        return new SubDevicesViewHolder(view);
    }

    /**
     * Groups the device under its own extAddr and creates the list the first time that key is
     * seen. Later devices with the same key are appended, with no duplicate check.
     * notifyDataSetChanged rebinds every row so each host rebuilds its nested list. Null input is
     * ignored.
     */
    public void addDevice(Device device) {
        if (device == null) return;

        List<Device> subDeviceList = null;
        if (!subDevices.containsKey(device.getExtAddr())) {
            subDeviceList = new ArrayList<>();
            subDevices.put(device.getExtAddr(), subDeviceList);
        } else {
            subDeviceList = subDevices.get(device.getExtAddr());
        }

        subDeviceList.add(device);
        notifyDataSetChanged();
    }

    /**
     * Counts each host once, plus every sub-device stored under its extAddr; lists under keys that
     * match no host are not counted. Example: hosts A and B, with three sub-devices under A and
     * none under B, give 2 + 3 = 5.
     */
    public int getDeviceCount() {
        int count = 0;
        for (Device hostDevice : devices) {
            count++;
            if (subDevices.containsKey(hostDevice.getExtAddr())) {
                List<Device> list = subDevices.get(hostDevice.getExtAddr());
                if (list != null) {
                    count += subDevices.get(hostDevice.getExtAddr()).size();
                }
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        // Only hosts are rows here; sub-devices appear inside their host's nested list.
        return devices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        Device device = devices.get(position);
        // bindDevice runs first so the holder stores the device for clicks and, in
        // SubDevicesViewHolder, rebuilds the nested list.
        holder.bindDevice(device);

        int deviceType = device.getDeviceType();
        holder.icon.setImageResource(DeviceDescUtils.getDeviceIcon(device, true));

        String deviceName = device.getDeviceName();
        deviceName = DeviceTypeUtil.translateSceneName(deviceType, deviceName);

        // translateSceneName may replace the stored name; when the result is blank, the row shows
        // the string resource for the device type.
        if (StringUtil2.isBlank(deviceName)) {
            holder.name.setText(DeviceDescUtils.getDeviceTypeStringId(deviceType));
        } else {
            holder.name.setText(deviceName);
        }

        // For device type 140 and for models matched by ProductManager, the settings button is
        // removed. Because it is the only clickable view, these rows send no clicks.
        if (device.getDeviceType() == 140
                || ProductManager.isModelB74(device.getModel())
                || ProductManager.isTypeMatch(device.getModel(), device.getDeviceType())) {
            holder.settings.setVisibility(View.GONE);
        } else {
            holder.settings.setVisibility(View.VISIBLE);
        }
        holder.local.setText(buildFloorRoomName(device));
    }

    /**
     * Removes the first sub-device under the host's extAddr whose id matches subDeviceId, ignoring
     * case. Breaking right after list.remove keeps the iterator from advancing over the changed
     * list. A null subDeviceId matches nothing.
     */
    public void removeDevice(Device hostDevice, String subDeviceId) {
        if (subDevices.containsKey(hostDevice.getExtAddr())) {
            List<Device> list = subDevices.get(hostDevice.getExtAddr());
            if (list != null) {
                Iterator<Device> iterator = list.iterator();
                while (iterator.hasNext()) {
                    Device subDevice = iterator.next();
                    if (subDevice.getDeviceId().equalsIgnoreCase(subDeviceId)) {
                        list.remove(subDevice);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Searches every host's list and removes only the first case-insensitive id match across all
     * of them. Returning at once keeps the iterator off the changed list.
     */
    public void removeDeviceById(String deviceId) {
        if (deviceId == null) return;

        for (List<Device> items : subDevices.values()) {
            Iterator<Device> iterator = items.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                if (device.getDeviceId().equalsIgnoreCase(deviceId)) {
                    items.remove(device);
                    return;
                }
            }
        }
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;
        TextView name;
        TextView local;
        TextView settings;
        private Device device;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivDevice);
            name = itemView.findViewById(R.id.tvDeviceName);
            local = itemView.findViewById(R.id.tvDeviceLocal);
            settings = itemView.findViewById(R.id.tvDeviceSettings);
            settings.setOnClickListener(this);
        }

        public void bindDevice(Device device) {
            this.device = device;
        }

        @Override
        public void onClick(View v) {
            // device is null until the first bind; getBindingAdapterPosition gives the row's
            // current position in this adapter.
            if (device != null && listener != null) {
                listener.onItemClick(DeviceListAdapter.this, getBindingAdapterPosition(), device);
            }
        }
    }

    class SubDevicesViewHolder extends DeviceViewHolder {

        DeviceListAdapter nestedAdapter;
        RecyclerView subRecycler;

        public SubDevicesViewHolder(@NonNull View itemView) {
            super(itemView);
            subRecycler = itemView.findViewById(R.id.rvMixSwitchDevices);
        }

        /**
         * A new nested adapter is built on every call, so a recycled row never keeps the previous
         * host's sub-devices. The nested list is copied with addAll, so later edits to subDevices
         * show only after another bind or refresh.
         */
        private void bindSubDevices(List<Device> subDevices) {
            nestedAdapter = new DeviceListAdapter();
            nestedAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(DeviceListAdapter adapter, int position, Device device) {
                    // 子设备的点击以外层条目的位置转发给外层监听
                    DeviceListAdapter outerAdapter = getOuterAdapter();
                    if (outerAdapter.listener != null) {
                        // The position is the outer row's, not the sub-device's index in the
                        // nested list; the device is the sub-device itself.
                        outerAdapter.listener.onItemClick(outerAdapter, getBindingAdapterPosition(), device);
                    }
                }
            });
            nestedAdapter.devices.addAll(subDevices);
            subRecycler.setAdapter(nestedAdapter);
        }

        @Override
        public void bindDevice(Device device) {
            super.bindDevice(device);
            // A host with no entry in subDevices gets its child list hidden, so a recycled row
            // does not keep showing another host's list.
            if (subDevices.containsKey(device.getExtAddr())) {
                List<Device> devices = subDevices.get(device.getExtAddr());
                if (devices != null) {
                    bindSubDevices(devices);
                }
                subRecycler.setVisibility(View.VISIBLE);
            } else {
                subRecycler.setVisibility(View.GONE);
            }
        }

        public void refreshSubDevices(List<Device> list) {
            bindSubDevices(list);
        }

        /**
         * The nested listener runs inside the nested adapter's callback, so it needs this to reach
         * the adapter that created the holder.
         */
        final DeviceListAdapter getOuterAdapter() {
            return DeviceListAdapter.this;
        }

    }

    public interface OnItemClickListener {

        void onItemClick(DeviceListAdapter adapter, int position, Device device);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
