/*
 * Builds the list of newly added devices, one row per device. Each row shows a colored tip with
 * how many devices were created, the device icon, name and room, and a nested list of the device's
 * generated sub devices. The hosting fragment owns the device list passed in and fills
 * subDevicesMap itself before asking for a redraw; the adapter only reads the map when a row is
 * bound. Taps on a row's edit control and taps on nested sub devices go to the same listener.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.text.Html;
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

import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.util.DeviceIconUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.theme.ThemeDrawables;

public class BindWithAutoLampAdapter extends RecyclerView.Adapter<BindWithAutoLampAdapter.DevicesHolder> {
    /**
     * Shared with the caller, not copied: the fragment replaces entries in this list and then
     * notifies the adapter.
     */
    List<Device> devices;
    /**
     * Keyed by the parent device's id; a device with no entry is shown with no sub devices.
     */
    Map<String, List<Device>> subDevicesMap = new HashMap<>();
    SubDevicesAdapter.OnDeviceClickListener listener;

    public BindWithAutoLampAdapter(List<Device> devices, SubDevicesAdapter.OnDeviceClickListener listener) {
        this.devices = devices;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BindWithAutoLampAdapter.DevicesHolder holder, int position) {
        holder.bindDevice(devices.get(position));
    }

    @NonNull
    @Override
    public BindWithAutoLampAdapter.DevicesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BindWithAutoLampAdapter.DevicesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_auto_generate_sub_device, parent, false));
    }

    /**
     * Non-static so each holder can read the adapter's subDevicesMap and listener directly.
     */
    class DevicesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tvAddAndGenerateTips)
        TextView tvAddAndGenerateTips;
        @BindView(R.id.ivDeviceIcon)
        ImageView ivDeviceIcon;
        @BindView(R.id.tvDeviceName)
        TextView tvDeviceName;
        @BindView(R.id.tvRoomName)
        TextView tvRoomName;
        @BindView(R.id.rvDeviceList)
        RecyclerView subDevicesView;

        /**
         * The device last bound to this holder, read by clicks; null when the last bind received
         * null.
         */
        Device device;

        public DevicesHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        @OnClick(R.id.tvEditDevice)
        public void onClick(View view) {
            // Taps before a device is bound, or when no listener was given, are ignored.
            if (device != null && listener != null) {
                listener.onDeviceClick(device);
            }
        }

        public void bindDevice(Device device) {
            this.device = device;
            // With a null device the views keep whatever an earlier binding put there, but clicks
            // stop working because device is now null.
            if (device == null) {
                return;
            }
            List<Device> subDevices = subDevicesMap.get(device.getDeviceId());
            String color = ThemeDrawables.getInstance().getTopicColorHex();
            String prefix = "<SPAN style=\"color: " + color + "; \">";
            String suffix = "</SPAN> ";
            // The count is the sub devices plus the parent itself, wrapped in a span in the theme
            // color; two sub devices give 3, and no map entry gives 1. The string resource takes
            // the device name and this markup as its arguments.
            String tips = StringUtils.getString(R.string.device_auto_generate_sub_devices, device.getDeviceName(), prefix + ((subDevices != null ? subDevices.size() : 0) + 1) + suffix);
            tvAddAndGenerateTips.setText(Html.fromHtml(tips));
            tvDeviceName.setText(device.getDeviceName());
            ivDeviceIcon.setImageResource(DeviceIconUtil.getDeviceIcon(device, false, true));
            tvRoomName.setText(device.getRoomName());
            // A new nested adapter is made on every bind, so a recycled holder never keeps another
            // device's sub devices.
            SubDevicesAdapter adapter = new SubDevicesAdapter(subDevices, listener);
            subDevicesView.setAdapter(adapter);
        }
    }
}
