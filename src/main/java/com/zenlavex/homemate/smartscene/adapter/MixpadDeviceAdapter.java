/*
 * Shows devices to pick from, each row with an icon, name and room name, and reports taps through
 * OnDeviceClickListener. The divider is hidden under the last row. The device list and a map of
 * room names are set together, in the constructor and in updateDevices. Binding reads each
 * device's room from that map by roomId and falls back to the default room text from resources.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *mixpad选择设备Adapter
 */

public class MixpadDeviceAdapter extends RecyclerView.Adapter<MixpadDeviceAdapter.MixpadDeviceViewHolder>{

    /**
     * Never null after setDevices, which swaps in an empty list for null. The caller's list is
     * kept by reference, not copied.
     */
    private List<Device> devices;
    private OnDeviceClickListener listener;
    /**
     * Room names are computed from the list in the constructor and again in updateDevices.
     */
    private Map<String, String> roomNames = new HashMap<>();
    private String defaultRoomName;

    public MixpadDeviceAdapter(Context context, List<Device> devices, OnDeviceClickListener listener) {
        this.defaultRoomName = context.getString(R.string.floor_default_room);
        this.listener = listener;
        // The room map is built from the argument as passed, which may be null, whereas
        // updateDevices builds it from the stored list.
        setDevices(devices);
        buildRoomNames(devices);
    }

    private void buildRoomNames(List<Device> devices) {
        roomNames = FloorRoomUtil.getRoomNamesForDevices(devices);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(MixpadDeviceViewHolder holder, int position) {
        final Device device = devices.get(position);
        MixpadDeviceViewHolder.getIcon(holder).setImageResource(DeviceIconUtil.getDeviceIconResId(device, false, true));
        MixpadDeviceViewHolder.getName(holder).setText(device.getDeviceName());
        MixpadDeviceViewHolder.getRoom(holder).setText(FloorRoomUtil.getNameOrDefault(defaultRoomName, device.getRoomId(), roomNames));
        // Only the last row hides its divider. The else branch matters because a recycled holder
        // may come from the last position.
        if (position == devices.size() - 1) {
            MixpadDeviceViewHolder.getLine(holder).setVisibility(View.GONE);
        } else {
            MixpadDeviceViewHolder.getLine(holder).setVisibility(View.VISIBLE);
        }
        // The device is captured at bind time, so a tap reports the device bound to this row.
        MixpadDeviceViewHolder.getRoot(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeviceClick(device);
                }
            }
        });
    }

    @Override
    public MixpadDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MixpadDeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mixpad_device, parent, false));
    }

    /**
     * Each holder looks up its views once, and other code reads them through static accessors that
     * take the holder.
     */
    class MixpadDeviceViewHolder extends RecyclerView.ViewHolder {

        public MixpadDeviceViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
            nameView = (TextView) itemView.findViewById(R.id.tv_mixpad_name);
            roomView = (TextView) itemView.findViewById(R.id.tv_mixpad_room);
            lineView = itemView.findViewById(R.id.line);
            iconView = (ImageView) itemView.findViewById(R.id.iv_mixpad_icon);
        }

        private RelativeLayout rootView;

        private TextView nameView;

        private TextView roomView;

        private View lineView;

        private ImageView iconView;

        static RelativeLayout getRoot(MixpadDeviceViewHolder holder) {
            return holder.rootView;
        }

        static View getLine(MixpadDeviceViewHolder holder) {
            return holder.lineView;
        }

        static ImageView getIcon(MixpadDeviceViewHolder holder) {
            return holder.iconView;
        }

        static TextView getRoom(MixpadDeviceViewHolder holder) {
            return holder.roomView;
        }

        static TextView getName(MixpadDeviceViewHolder holder) {
            return holder.nameView;
        }
    }

    /**
     * Room names are rebuilt after the list changes and before notifyDataSetChanged redraws the
     * rows that read them.
     */
    public void updateDevices(List<Device> devices) {
        setDevices(devices);
        buildRoomNames(this.devices);
        notifyDataSetChanged();
    }

    /**
     * Does not rebuild room names or notify the view; updateDevices does both.
     */
    public void setDevices(List<Device> devices) {
        if (devices == null) {
            this.devices = new ArrayList<>();
        } else {
            this.devices = devices;
        }
    }
}
