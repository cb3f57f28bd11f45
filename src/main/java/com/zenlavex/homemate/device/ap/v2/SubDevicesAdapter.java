/*
 * Lists devices, each row showing the device's icon, name and room, with an edit control that
 * passes the row's device to an OnDeviceClickListener. The constructor keeps the device list by
 * reference without copying it, so changes to it show only after the caller notifies the adapter.
 * Each holder remembers the device it last bound, and its click reports that device.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;

import java.util.List;

public class SubDevicesAdapter extends RecyclerView.Adapter<SubDevicesAdapter.SubDevicesHolder> {
    public interface OnDeviceClickListener{
        void onDeviceClick(Device device);
    }
    List<Device> devices;
    OnDeviceClickListener listener;

    public SubDevicesAdapter(List<Device> devices, OnDeviceClickListener listener) {
        this.devices = devices;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return devices != null ? devices.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull SubDevicesHolder holder, int position) {
        holder.bindDevice(devices.get(position));
    }

    @NonNull
    @Override
    public SubDevicesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_auto_generate_devices, parent, false);
        return new SubDevicesHolder(itemView);
    }

    class SubDevicesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tvSubDeviceName)
        TextView tvSubDeviceName;
        @BindView(R.id.ivSubDeviceIcon)
        ImageView ivSubDeviceIcon;
        @BindView(R.id.tvSubRoomName)
        TextView tvSubRoomName;
        Device device;

        public SubDevicesHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindDevice(Device d) {
            device = d;
            // A null entry hides its row and leaves device null, so clicks on it are ignored.
            if (d == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            // Visibility is set back explicitly because a recycled holder may have been hidden for
            // a null entry.
            itemView.setVisibility(View.VISIBLE);
            tvSubDeviceName.setText(d.getDeviceName());
            int iconRes = DeviceIconUtil.getDeviceIcon(d, false, true);
            ivSubDeviceIcon.setImageResource(iconRes);
            tvSubRoomName.setText(d.getRoomName());
        }

        @Override
        @OnClick(R.id.tvSubEditDevice)
        public void onClick(View view) {
            // The stored device is replaced on each bind, so a recycled holder reports the device
            // it currently shows.
            if (device != null && listener != null) {
                listener.onDeviceClick(device);
            }
        }
    }
}
