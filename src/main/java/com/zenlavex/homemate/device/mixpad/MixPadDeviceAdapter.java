/*
 * Shows a list of devices in a RecyclerView, one row per device with its icon, name and room name,
 * and reports taps on a row's set view to an OnDeviceClickListener. The room-name map is rebuilt
 * from the device list in both the constructor and refreshDevices, so the list and the map stay in
 * step for the room text.
 */
package com.zenlavex.homemate.device.mixpad;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.LineView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * desc:设备适配器
 */
public class MixPadDeviceAdapter extends RecyclerView.Adapter<MixPadDeviceAdapter.DeviceViewHolder> {

    /**
     * Never null after setDevices: a null or empty input becomes a new empty list, while a
     * non-empty list is held by reference.
     */
    private List<Device> devices; //展示的设备列表
    /**
     * Maps room id to room name and is looked up once per row; a device whose room is missing from
     * the map gets a null description.
     */
    private Map<String, String> roomNames;
    private OnDeviceClickListener listener;

    public MixPadDeviceAdapter(List<Device> devices, OnDeviceClickListener listener) {
        setDevices(devices);
        this.roomNames = FloorRoomUtil.getRoomNamesForDevices(devices);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        final Device device = devices.get(position);
        Drawable iconBg = ContextCompat.getDrawable(holder.itemView.getContext(), DeviceIconUtil.getDeviceIcon(device, true));
        String deviceName = device.getDeviceName();
        int deviceType = device.getDeviceType();

        // A blank device name falls back to the generic name for the device's type.
        if (StringUtil2.isEmpty(deviceName))
            holder.nameView.setText(DeviceTypeUtil2.getDeviceTypeName(deviceType));
        else
            holder.nameView.setText(deviceName);

        holder.iconView.setImageDrawable(iconBg);
        holder.descView.setText(roomNames.get(device.getRoomId()));

        // The divider is hidden on the last row only; rows are recycled, so the else branch must
        // set it back to visible.
        if (position == devices.size() - 1)
            holder.lineView.setVisibility(View.GONE);
        else
            holder.lineView.setVisibility(View.VISIBLE);

        // device is final so the click listener captures this row's device; the listener field is
        // checked for null at tap time, not at bind time.
        holder.setView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDeviceSelected(device);
            }
        });
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_mixpad_relay_list, parent, false);
        return new DeviceViewHolder(itemView);
    }

    /**
     * 更新数据
     */
    public void refreshDevices(List<Device> devices) {
        setDevices(devices);
        this.roomNames = FloorRoomUtil.getRoomNamesForDevices(devices);
        // notifyDataSetChanged redraws every row, since the whole list and the room map are
        // replaced together.
        notifyDataSetChanged();
    }

    public void setDevices(List<Device> devices) {
        if (CollectionUtil.isEmptyCollection(devices))
            this.devices = new ArrayList<Device>();
        else
            this.devices = devices;
    }

    /**
     * Finds the row's child views once, so onBindViewHolder does not search the layout on every
     * bind.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView descView;
        TextView setView;
        LineView lineView;


        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon_iv);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            setView = (TextView) itemView.findViewById(R.id.set_tv);
            lineView = (LineView) itemView.findViewById(R.id.lineView);
        }
    }


    /**
     * Called with the bound Device when that row's set view is tapped.
     */
    public interface OnDeviceClickListener {
        void onDeviceSelected(Device device);
    }
}
