/*
 * RecyclerView adapter that shows one name/value row per DeviceInfo. Each row's key picks a label:
 * some keys get fixed text and others get string resources. An rssiLevel number is turned into a
 * quality word, with thresholds that depend on the device. Keys not in the switch get an empty
 * label and their raw value.
 */
package com.zenlavex.homemate.device.manage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.util.ResourceUtil;

import java.util.List;

/**
 * Description：设备信息列表 adapter
 */
public class DeviceInfoAdapter extends RecyclerView.Adapter<DeviceInfoAdapter.DeviceInfoViewHolder> {


    /**
     * name is the key matched in onBindViewHolder, not display text; value is shown through its
     * toString form.
     */
    public static class DeviceInfo {
        String name;
        Object value;

        public DeviceInfo(String name, Object value) {
            this.name = name;
            this.value = value;
        }

    }

    private List<DeviceInfo> infos;
    private Device device;

    /**
     * Keeps the given list and device as they are; device only affects how rssiLevel is graded.
     */
    public DeviceInfoAdapter(List<DeviceInfo> infos, Device device) {
        this.infos = infos;
        this.device = device;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return infos != null ? infos.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceInfoViewHolder holder, int i) {
        DeviceInfo info = infos.get(i);
        // value must be non-null for every row because toString is called before the key is
        // checked. name must also be non-null, since a switch on a null String throws.
        String valueStr = info.value.toString();
        String name = "";
        switch (info.name) {
            case "sn":
                name = "SN";
                break;
            case "ip":
                name = ResourceUtil.getString(R.string.ip_address);
                break;
            case "ssid":
                name = ResourceUtil.getString(R.string.wifi_ssid_name);
                break;
            case "bssid":
                name = "MAC";
                break;
            case "rssi":
                name = "RSSI";
                // Appends the unit to the raw number, so -45 is shown as "-45dBm".
                valueStr = info.value + "dBm";
                break;
            case "rssiLevel":
                name = ResourceUtil.getString(R.string.wifi_level);
                // isSpecialSub and isType14Or521 devices use a narrower middle band (-41 to -50)
                // than other devices (-41 to -60). Example: -55 is graded bad for the former and
                // middle for the latter. The value is parsed from its string form, so non-integer
                // text throws NumberFormatException.
                if (ProductManager.getInstance().isSpecialSub(device) || ProductManager.getInstance().isType14Or521(device)) {
                    int level = Integer.parseInt(info.value + "");
                    if (level >= -40) {
                        valueStr = ResourceUtil.getString(R.string.excellent);
                    } else if (level < -40 && level >= -50) {
                        valueStr = ResourceUtil.getString(R.string.pm_concentration_2);
                    } else {
                        valueStr = ResourceUtil.getString(R.string.bad);
                    }
                } else {
                    int level = Integer.parseInt(info.value + "");
                    if (level >= -40) {
                        valueStr = ResourceUtil.getString(R.string.excellent);
                    } else if (level < -40 && level >= -60) {
                        valueStr = ResourceUtil.getString(R.string.pm_concentration_2);
                    } else {
                        valueStr = ResourceUtil.getString(R.string.bad);
                    }
                }
                break;
        }
        holder.nameView.setText(name);
        holder.valueView.setText(valueStr);
    }

    @NonNull
    @Override
    public DeviceInfoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new DeviceInfoViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_device_info, viewGroup, false));
    }

    protected class DeviceInfoViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, valueView;
        View lineView;

        public DeviceInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvDeviceInfoName);
            valueView = itemView.findViewById(R.id.tvDeviceInfoValue);
            lineView = itemView.findViewById(R.id.lineView);
        }
    }

}
