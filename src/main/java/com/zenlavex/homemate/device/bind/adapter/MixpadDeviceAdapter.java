/*
 * RecyclerView adapter that lists devices by name and room and highlights the one whose uid
 * matches the selection. Taps are reported to a DeviceSelectListener along with the shown room and
 * name text. Room names come from a map that FloorRoomUtil builds for the current list.
 * updateDevices replaces the list, rebuilds that map and redraws. setDevices and setSelectedUid
 * only store values, so rows change only when they are next rebound.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.bind.DeviceSelectListener;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixpadDeviceAdapter extends RecyclerView.Adapter<MixpadDeviceAdapter.DeviceViewHolder> {
    private String defaultRoomName;
    private DeviceSelectListener listener;
    /**
     * The constructor replaces this empty map with the one built for its list.
     */
    private Map<String, String> roomNames = new HashMap<>();
    private List<Device> devices;
    private String selectedUid; // 当前选中的设备 ID

    public MixpadDeviceAdapter(Context context, List<Device> data, DeviceSelectListener listener) {
        defaultRoomName = context.getString(R.string.floor_default_room);
        this.listener = listener;
        setDevices(data);
        // Room names are looked up here from the constructor list; updateDevices refreshes this
        // map.
        loadRoomNames(data);
    }

    /**
     * Replaces the whole map, so rooms of devices no longer listed are dropped.
     */
    private void loadRoomNames(List<Device> data) {
        roomNames = FloorRoomUtil.getRoomNamesForDevices(data);
    }

    @Override
    public int getItemCount() {
        // devices is never null, because setDevices substitutes an empty list.
        return devices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        Device device = devices.get(position);
        DeviceViewHolder.getNameView(holder).setText(device.getDeviceName());
        // Passes the default room name together with the device's room id and the map; the
        // returned text is what the row shows.
        String roomName = FloorRoomUtil.getNameOrDefault(defaultRoomName, device.getRoomId(), roomNames);
        DeviceViewHolder.getRoomView(holder).setText(roomName);
        // Only the last row hides its divider; e.g. with 3 devices, position 2 is GONE and
        // positions 0 and 1 are VISIBLE.
        if (position == devices.size() - 1) {
            DeviceViewHolder.getLineView(holder).setVisibility(View.GONE);
        } else {
            DeviceViewHolder.getLineView(holder).setVisibility(View.VISIBLE);
        }

        // 判断当前 item 是否为选中项
        if (selectedUid == null) {
            DeviceViewHolder.getRoomView(holder).setSelected(false);
            DeviceViewHolder.getNameView(holder).setSelected(false);
        } else if (selectedUid.equals(device.getUid())) {
            DeviceViewHolder.getRoomView(holder).setSelected(true);
            DeviceViewHolder.getNameView(holder).setSelected(true);
        } else {
            DeviceViewHolder.getRoomView(holder).setSelected(false);
            DeviceViewHolder.getNameView(holder).setSelected(false);
        }
        // Read back after setText, so the listener gets exactly the room and name strings shown in
        // this row.
        final String tvLoc = DeviceViewHolder.getRoomView(holder).getText().toString();
        final String tvName = DeviceViewHolder.getNameView(holder).getText().toString();
        // A new listener is set on every bind, so a recycled holder reports the device it now
        // shows, not an earlier one.
        DeviceViewHolder.getRootView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCallTargetChosen(device, tvLoc, tvName);
                }
            }
        });
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bind_voice_call_mixpad, parent, false);
        return new DeviceViewHolder(view);
    }

    /**
     * Holds the four views of one row, looked up once when the holder is created.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {

        private View lineView;
        private RelativeLayout rootView;
        private TextView roomView;
        private TextView nameView;


        public DeviceViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.root_view);
            roomView = view.findViewById(R.id.tv_mixpad_room);
            nameView = view.findViewById(R.id.tv_mixpad_name);
            lineView = view.findViewById(R.id.line);

        }

        static View getLineView(DeviceViewHolder holder) {
            return holder.lineView;
        }

        static TextView getNameView(DeviceViewHolder holder) {
            return holder.nameView;
        }

        static TextView getRoomView(DeviceViewHolder holder) {
            return holder.roomView;
        }

        static RelativeLayout getRootView(DeviceViewHolder holder) {
            return holder.rootView;
        }
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void updateDevices(List<Device> data) {
        setDevices(data);
        // Loads names from this.devices, so a null argument yields the empty list rather than
        // null.
        loadRoomNames(this.devices);
        notifyDataSetChanged();
    }

    public void setDevices(List<Device> devices) {
        // Null is replaced by an empty list so getItemCount and onBindViewHolder never see null.
        if (devices == null) {
            this.devices = new ArrayList<>();
        } else {
            this.devices = devices;
        }
    }

    // 设置当前选中的设备 ID
    public void setSelectedUid(String selectedUid) {
        // No redraw is triggered here; the highlight changes only when rows are rebound.
        this.selectedUid = selectedUid;
    }
}
