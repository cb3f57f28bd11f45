/*
 * Keeps a copied device list and a map of statuses keyed by deviceId, filled by setData. Both are
 * read in getView to draw each row. refreshDeviceStatus swaps one status in. deviceOnline and
 * deviceOffline change the online flag on the status objects already held. Each of these calls
 * notifyDataSetChanged only when something was stored or changed. A device with no status is drawn
 * as online and gets no control.
 */
package com.zenlavex.homemate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the security tab: the device name and, for the sensors (types 25 to 27), an arm/disarm
 * control. The control carries the device under R.id.tag_device and its current value1 as its
 * content description; a click goes to the fragment's listener, which sends arm or disarm. An
 * offline device shows greyed out. Every row is tagged with its device too.
 */
public class SecurityDevicesAdapter extends BaseAdapter {

    private final Context context;
    private final View.OnClickListener onClickListener;
    private List<Device> devices = new ArrayList<>();
    /** Statuses by deviceId. */
    private final Map<String, DeviceStatus> statuses = new HashMap<>();

    public SecurityDevicesAdapter(Context context, List<Device> devices, List<DeviceStatus> deviceStatuses,
                                  View.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
        setData(devices, deviceStatuses);
    }

    public void refresh(List<Device> devices, List<DeviceStatus> deviceStatuses) {
        setData(devices, deviceStatuses);
        notifyDataSetChanged();
    }

    private void setData(List<Device> devices, List<DeviceStatus> deviceStatuses) {
        this.devices = devices == null ? new ArrayList<Device>() : new ArrayList<>(devices);
        // The map is rebuilt from scratch on each setData, so statuses absent from the new list
        // are dropped. If two statuses share a deviceId, the later one wins.
        statuses.clear();
        if (deviceStatuses != null) {
            for (DeviceStatus status : deviceStatuses) {
                // Null statuses and statuses without a deviceId are skipped, since they could not
                // be looked up by device.
                if (status != null && status.getDeviceId() != null) {
                    statuses.put(status.getDeviceId(), status);
                }
            }
        }
    }

    /**
     * Replaces the status of a shown device; a status of a device not in the list is ignored.
     */
    public void refreshDeviceStatus(DeviceStatus deviceStatus) {
        // Only statuses of devices currently in the list are stored. The check is a linear search
        // through findDevice.
        if (deviceStatus == null || findDevice(deviceStatus.getDeviceId()) == null) {
            return;
        }
        statuses.put(deviceStatus.getDeviceId(), deviceStatus);
        notifyDataSetChanged();
    }

    public void deviceOnline(String uid, String extAddr) {
        setOnline(uid, extAddr, 1);
    }

    public void deviceOffline(String uid, String extAddr) {
        setOnline(uid, extAddr, 0);
    }

    /**
     * A device matches only when both uid and extAddr are equal, and TextUtils.equals treats two
     * nulls as equal. Devices without a stored status are left alone. A redraw happens only if
     * some flag actually changed, so repeated online events cost nothing.
     */
    private void setOnline(String uid, String extAddr, int online) {
        boolean changed = false;
        for (Device device : devices) {
            if (TextUtils.equals(uid, device.getUid()) && TextUtils.equals(extAddr, device.getExtAddr())) {
                DeviceStatus status = statuses.get(device.getDeviceId());
                // online is 1 for online and 0 for offline. A status already at that value is not
                // counted as a change.
                if (status != null && status.getOnline() != online) {
                    status.setOnline(online);
                    changed = true;
                }
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    private Device findDevice(String deviceId) {
        for (Device device : devices) {
            if (TextUtils.equals(deviceId, device.getDeviceId())) {
                return device;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Device getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView nameView;
        TextView ctrlView;
        // Recycled rows are read by child index: the name at 0 and the control at 1, as built
        // below.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            nameView = (TextView) row.getChildAt(0);
            ctrlView = (TextView) row.getChildAt(1);
        } else {
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            nameView = new TextView(context);
            row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ctrlView = new TextView(context);
            ctrlView.setId(R.id.ctrl_tv);
            ctrlView.setOnClickListener(onClickListener);
            row.addView(ctrlView);
        }
        Device device = devices.get(position);
        DeviceStatus status = statuses.get(device.getDeviceId());
        // The whole row is tagged as well as the control, so handlers on either can find the
        // device.
        row.setTag(R.id.tag_device, device);
        nameView.setText(device.getDeviceName());
        // A missing status counts as online, so a device is greyed out only when a status
        // explicitly says it is offline.
        boolean online = status == null || status.isOnline();
        nameView.setTextColor(online ? Color.BLACK : Color.GRAY);
        int deviceType = device.getDeviceType();
        // The control appears only for types 25, 26 and 27, and only when a status exists, since
        // the label depends on value1.
        if ((deviceType == 25 || deviceType == 26 || deviceType == 27) && status != null) {
            int value1 = status.getValue1();
            ctrlView.setVisibility(View.VISIBLE);
            ctrlView.setTag(R.id.tag_device, device);
            // The current value1 goes in as text, for example "0", so the click listener can tell
            // which command to send without a lookup.
            ctrlView.setContentDescription(String.valueOf(value1));
            // value1 0 is armed, so the control offers disarm; any other value offers arm.
            ctrlView.setText(value1 == 0 ? R.string.action_disalarm : R.string.action_alarm);
            // An offline sensor still shows its control, but disabled.
            ctrlView.setEnabled(online);
        } else {
            // GONE rather than INVISIBLE, so a recycled row from a sensor does not keep an empty
            // slot for the control.
            ctrlView.setVisibility(View.GONE);
        }
        return row;
    }
}
