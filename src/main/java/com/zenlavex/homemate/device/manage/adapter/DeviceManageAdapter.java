package com.zenlavex.homemate.device.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.LineView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * desc:添加设备时新入网的设备列表. Each row shows the icon, name and room of a device; its "set" button
 * goes to the click listener with the device under R.id.tag_device and the row under
 * R.id.tag_position (AddZigBeeActivity opens the device from there).
 */
public class DeviceManageAdapter extends RecyclerView.Adapter<DeviceManageAdapter.DeviceViewHolder> {

    private final Context context;
    private final View.OnClickListener onClickListener;
    private List<Device> devices;
    private Map<String, String> roomNames;

    public DeviceManageAdapter(Context context, List<Device> devices, View.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
        setDevices(devices);
    }

    /**
     * The list is kept by reference; room names are rebuilt and every row redrawn. Null becomes an
     * empty list.
     */
    public void setDevices(List<Device> devices) {
        if (CollectionUtil.isEmptyCollection(devices)) {
            this.devices = new ArrayList<Device>();
        } else {
            this.devices = devices;
        }
        this.roomNames = FloorRoomUtil.getRoomNamesForDevices(this.devices);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_mixpad_relay_list, parent, false);
        return new DeviceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        Device device = devices.get(position);
        String deviceName = device.getDeviceName();
        // Devices without a name fall back to the name of their device type.
        if (StringUtil2.isEmpty(deviceName)) {
            holder.nameView.setText(context.getString(DeviceDescUtils.getDeviceTypeStringId(device.getDeviceType())));
        } else {
            holder.nameView.setText(deviceName);
        }
        holder.iconView.setImageResource(DeviceIconUtil.getDeviceIcon(device, true));
        holder.descView.setText(roomNames.get(device.getRoomId()));
        // Only the last row hides its divider; recycled rows need both branches.
        holder.lineView.setVisibility(position == devices.size() - 1 ? View.GONE : View.VISIBLE);
        // The tags are set on every bind so a recycled row reports the device it now shows.
        holder.setView.setTag(R.id.tag_device, device);
        holder.setView.setTag(R.id.tag_position, position);
        holder.setView.setOnClickListener(onClickListener);
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView descView;
        TextView setView;
        LineView lineView;

        DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon_iv);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            setView = (TextView) itemView.findViewById(R.id.set_tv);
            lineView = (LineView) itemView.findViewById(R.id.lineView);
        }
    }
}
