/*
 * Shows a list of SimpleDevice rows in a RecyclerView, each with the device name and a location
 * line built from its floor and room names, and reports row taps to a registered listener as the
 * row position. Every row uses the same layout and holder. setOnDeviceClickListener must run
 * before the first tap, because the click path calls the listener directly.
 */
package com.zenlavex.homemate.user.family.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.SimpleDevice;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

public class AuthRightsRequestAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it directly, so the
     * caller must not leave it null.
     */
    private List<SimpleDevice> devices;
    private Context context;
    private final int viewType = 1;
    private final int viewTypeAlt = 2;
    private OnDeviceClickListener listener;

    public interface OnDeviceClickListener {
        void onItemClick(int position);
    }

    public AuthRightsRequestAdapter(Context context, List<SimpleDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType argument is ignored, so every row gets this layout; attachToRoot is false
        // because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_auth_rights_request, parent, false);
        return new DeviceViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SimpleDevice device = devices.get(position);
        DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
        viewHolder.deviceNameView.setText(device.getDeviceName());
        viewHolder.roomView.setText(buildLocationText(device));
        // The lambda captures the position at bind time, and that index into devices is what the
        // listener receives.
        viewHolder.itemView.getRootView().setOnClickListener(view -> onRowClick(position, view));
    }

    /**
     * Joins floor and room with a space, skipping empty parts: floor "1F" and room "Kitchen" give
     * "1F Kitchen", floor only gives "1F " with its trailing space, and neither gives "".
     */
    String buildLocationText(SimpleDevice device) {
        StringBuffer buffer = new StringBuffer();
        if (StringUtil2.isNotEmpty(device.getFloorName())) {
            buffer.append(device.getFloorName());
            buffer.append(" ");
        }
        if (StringUtil2.isNotEmpty(device.getRoomName())) {
            buffer.append(device.getRoomName());
        }
        return buffer.toString();
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {


        public TextView deviceNameView;
        public TextView roomView;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceNameView = itemView.findViewById(R.id.tvDeviceName);
            roomView = itemView.findViewById(R.id.room_tv);
        }

    }

    /**
     * The clicked view is not used; only the position is passed on.
     */
    private void onRowClick(int position, View view) {
        listener.onItemClick(position);
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }
}
