/*
 * ListView adapter that lists devices with an icon, a room-qualified name and a status line. The
 * status line depends on the device. A device with an entry in deviceSettings shows one state
 * derived from the shared progress value. Other devices show online or offline from
 * deviceStatuses. Both maps are keyed by device id, and setProgress or the setters change what the
 * next getView call shows.
 */
package com.zenlavex.homemate.device.manage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Device> devices;
    private String familyId;
    /**
     * Starts at 250, so devices in deviceSettings show the escape_net text until a lower progress
     * is set.
     */
    private int progress = 250;
    private Map<String, DeviceSetting> deviceSettings;
    private Map<String, DeviceStatus> deviceStatuses;

    public DeviceListAdapter(Context context, List<Device> devices, Map<String, DeviceSetting> deviceSettings,
                             Map<String, DeviceStatus> deviceStatuses) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.devices = devices;
        familyId = FamilyHelper.getCurrentFamilyId();
        // The setters replace null maps with empty ones, so getView can call containsKey and get
        // without null checks.
        setDeviceSettings(deviceSettings);
        setDeviceStatuses(deviceStatuses);
    }

    /**
     * Only stores the value; rows change on the next getView, and the adapter does not refresh
     * itself here.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDeviceSettings(Map<String, DeviceSetting> deviceSettings) {
        if (deviceSettings == null) {
            this.deviceSettings = new HashMap<>();
        } else {
            this.deviceSettings = deviceSettings;
        }
    }

    public void setDeviceStatuses(Map<String, DeviceStatus> deviceStatuses) {
        if (deviceStatuses == null) {
            this.deviceStatuses = new HashMap<>();
        } else {
            this.deviceStatuses = deviceStatuses;
        }
    }

    @Override
    public int getCount() {
        int size = 0;
        if (devices != null) {
            size = devices.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse their ViewHolder from the view tag instead of inflating the layout
        // again.
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = View.inflate(parent.getContext(), R.layout.item_hub_list, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.hubName = (TextView) convertView.findViewById(R.id.tv_hub_name);
            holder.roomName = (TextView) convertView.findViewById(R.id.tvRoomName);
            holder.arrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            //设置界面缓存
            convertView.setTag(holder);
        } else {
            //取出holder
            holder = (ViewHolder) convertView.getTag();
        }

        Device device = devices.get(position);

        Drawable drawable = null;
        //安防图标设置
        if (DeviceUtil.isSecurityDevice(device.getDeviceId())) {
            drawable = ContextCompat.getDrawable(context, R.drawable.list_security);
        } else {
            int deviceIconResId = DeviceIconUtil.getDeviceIconRes(device, false);
            drawable = ContextCompat.getDrawable(context, deviceIconResId);
        }
        holder.icon.setImageDrawable(drawable);

        // Security device icons are shown at full opacity and all others at half, so icon and
        // alpha both follow the same isSecurityDevice check.
        if (DeviceUtil.isSecurityDevice(device.getDeviceId())) {
            holder.icon.setAlpha(1f);
        } else {
            holder.icon.setAlpha(0.5f);
        }
        // The text is the room's full name, a space and the device name, for example "Floor 1
        // Kitchen Lamp".
        String deviceName = FloorRoomUtil.getRoomFullName(device.getRoomId(), familyId) + " " + device.getDeviceName();
        holder.hubName.setText(deviceName);
        // The color is reset on every bind because a recycled row may still carry the color from
        // an earlier state.
        holder.roomName.setTextColor(context.getResources().getColor(R.color.color_898989));
        // Progress applies to every device in deviceSettings. A value of 250 or more shows
        // escape_net, 0 or less shows the failure text in red, and anything between, such as 120,
        // shows connecting.
        if (deviceSettings.containsKey(device.getDeviceId())) {
            if (progress >= 250) {
                holder.roomName.setText(R.string.escape_net);
            } else if (progress <= 0) {
                holder.roomName.setTextColor(context.getResources().getColor(R.color.room_manager_item_delete_floor));
                holder.roomName.setText(R.string.dialog_title_ble_connect_hub_fail);
            } else {
                holder.roomName.setTextColor(context.getResources().getColor(R.color.color_FFA500));
                holder.roomName.setText(R.string.connecting);
            }
        } else {
            DeviceStatus deviceStatus = deviceStatuses.get(device.getDeviceId());
            // A missing status is shown as online; only an online value of exactly 0 shows
            // offline.
            if (deviceStatus != null && deviceStatus.getOnline() == 0) {
                holder.roomName.setText(R.string.host_offline);
            } else {
                holder.roomName.setTextColor(context.getResources().getColor(R.color.color_31C37C));
                holder.roomName.setText(R.string.host_online);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        public ImageView icon;
        public TextView hubName;
        public TextView roomName;
        public ImageView arrow;
    }
}
