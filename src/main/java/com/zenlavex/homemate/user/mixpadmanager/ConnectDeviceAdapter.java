/*
 * Lists devices in a RecyclerView in one of two modes. In edit mode each row shows a checkbox,
 * checked when the device's sub-device type is in checkedTypes, and a tap on the row is passed to
 * that checkbox. Otherwise the checkbox is hidden and the row shows the device's room name.
 * refreshDevices swaps the list, rebuilds the room-name map and redraws. setEditMode,
 * setCheckedTypes and setOnCheckedChangeListener only store values, so they must be called before
 * a refresh, or be followed by one, to reach rows already drawn.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConnectDeviceAdapter extends RecyclerView.Adapter<ConnectDeviceAdapter.ConnectDeviceViewHolder> {

    /**
     * Never null after construction, because setDevices swaps null for an empty list; a non-null
     * list is kept by reference.
     */
    private List<Device> devices;
    private Set<Integer> checkedTypes;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    /**
     * Maps a room id to its display name; starts empty, so every row shows the default room name
     * until updateRoomNames runs.
     */
    private Map<String, String> roomNames = new HashMap<>();

    private boolean editMode = false;
    private String defaultRoomName;

    public ConnectDeviceAdapter(List<Device> devices) {
        setDevices(devices);
        defaultRoomName= ViHomeProApp.getAppContext().getString(R.string.floor_default_room);
    }

    /**
     * Falls back to the default name for ids missing from the map: with {"r1" → "Kitchen"}, "r1"
     * gives "Kitchen" and "r2" gives the default.
     */
    private String roomNameOf(String roomId) {
        String roomName = defaultRoomName;
        if (roomNames.containsKey(roomId)) {
            roomName = roomNames.get(roomId);
        }
        return roomName;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * A null or empty list keeps the previous map instead of clearing it.
     */
    public void updateRoomNames(List<Device> devices){
        if (CollectionUtils.isNotEmptyCollection(devices)){
            roomNames= FloorRoomUtil.getRoomNamesForDevices(devices);
        }
    }
    @Override
    public void onBindViewHolder(@NonNull ConnectDeviceAdapter.ConnectDeviceViewHolder holder, int position) {
        Device device = devices.get(position);
        holder.nameView.setText(device.getDeviceName());


        holder.iconView.setImageResource(DeviceIconUtil.getDeviceIconResId(device, false, false));
        if (editMode) {
            holder.floorRoomView.setVisibility(View.GONE);
            // When checkedTypes is null or empty, setChecked is skipped and the checkbox keeps
            // whatever state the view already had.
            if (CollectionUtils.isNotEmptyCollection(checkedTypes)) {
                boolean isChecked = checkedTypes.contains(device.getSubDeviceType());
                holder.checkBox.setChecked(isChecked);
            }

            // The tag lets the one shared listener tell which device a toggled checkbox belongs
            // to.
            holder.checkBox.setTag(R.id.tag_device, device);
            holder.checkBox.setOnCheckedChangeListener(onCheckedChangeListener);

            // performClick toggles the checkbox, so a tap anywhere on the row fires the same
            // checked-change listener as a tap on the box.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.checkBox.performClick();
                }
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.floorRoomView.setVisibility(View.VISIBLE);
            holder.floorRoomView.setText(roomNameOf(device.getRoomId()));

        }
    }

    @NonNull
    @Override
    public ConnectDeviceAdapter.ConnectDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the item the parent's layout
        // params, and leaves attaching to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connect_device, parent, false);
        return new ConnectDeviceViewHolder(itemView);
    }

    class ConnectDeviceViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemLayout;
        ImageView iconView;
        CheckBox checkBox;
        TextView nameView;
        TextView floorRoomView;

        public ConnectDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_parent_layout);
            iconView = itemView.findViewById(R.id.iv_device_icon);
            checkBox = itemView.findViewById(R.id.check_box);
            nameView = itemView.findViewById(R.id.tv_device_name);
            floorRoomView=itemView.findViewById(R.id.tv_device_floor_room);

        }
    }


    /**
     * Does not notify the adapter; refreshDevices adds the room-name rebuild and the redraw.
     */
    public void setDevices(List<Device> devices) {
        if (devices == null) {
            this.devices = new ArrayList<>();
        } else {
            this.devices = devices;
        }
    }

    /**
     * Shows devices (null = none) with their room names.
     */
    public void refreshDevices(List<Device> devices) {
        setDevices(devices);
        updateRoomNames(this.devices);
        notifyDataSetChanged();
    }

    /**
     * Takes effect only on rows bound after the next notify.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setCheckedTypes(Set<Integer> checkedTypes) {
        this.checkedTypes = checkedTypes;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
}
