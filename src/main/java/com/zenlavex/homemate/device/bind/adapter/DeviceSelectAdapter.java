/*
 * Draws a multi-choice device list in which each row shows an icon, a name, an optional room name
 * and a check state, plus nested sub rows for the channels keyed by the row's extAddr. The adapter
 * keeps its own copies of the checked list and the channel map, filled by setData from the
 * constructor and from refresh. Later changes to the caller's collections therefore show only
 * after refresh, setCheckedDevices or a new adapter. Check state is matched by device id, and row
 * clicks are only reported to the listener.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.device.DeviceListAdapter;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Multi-choice device list of the group / common device pickers. Each row has a check box
 * (R.id.cbDevice) and, for devices with channels, one sub row per channel (R.id.cbSubDevice).
 * Clicks go to the {@link DeviceClickListener} with the row view; the screen toggles the box and
 * keeps the checked list, then hands it back through refresh or setCheckedDevices.
 */
public class DeviceSelectAdapter extends DeviceListAdapter {

    /**
     * Receives row clicks. The view passed is the whole row for a main device and the inflated sub
     * row for a channel, so the listener can reach the check box inside it.
     */
    public interface DeviceClickListener {
        void onDeviceClick(View view, Device device);

        void onSubDeviceClick(View view, Device device);
    }

    private final LayoutInflater inflater;
    private final DeviceClickListener listener;
    private final String noRoomName;
    /**
     * Devices as last handed in, compared by device id in isChecked, so a different object for the
     * same device still counts as checked.
     */
    private final List<Device> checkedDevices = new ArrayList<>();
    /**
     * Channel lists keyed by the parent device's extAddr; a row whose extAddr has no entry draws
     * no sub rows.
     */
    private final LinkedHashMap<String, List<Device>> subDevicesByExtAddr = new LinkedHashMap<>();
    /**
     * Room id to room name for the current device list. It is rebuilt only when a device list is
     * given, so a toggle-only refresh keeps the old names.
     */
    private Map<String, String> roomNames = new HashMap<>();
    private String roomMode;
    /**
     * Common-device mode (picking the home's common devices) shows no room names.
     */
    private boolean commonMode;
    private final int mode;

    /**
     * The checked list and channel map are copied, and room names are built from devices, before
     * the first draw; commonMode starts false.
     */
    public DeviceSelectAdapter(Activity activity, List<Device> devices, List<Device> checkedDevices,
                               List<DeviceStatus> deviceStatuses, String roomMode,
                               LinkedHashMap<String, List<Device>> subDevicesByExtAddr,
                               DeviceClickListener listener, int mode) {
        super(activity, devices, deviceStatuses);
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
        this.mode = mode;
        this.roomMode = roomMode;
        noRoomName = activity.getString(R.string.device_manage_room_not_set);
        setData(checkedDevices, subDevicesByExtAddr, devices);
    }

    /**
     * @param reload true when the device list itself changed (new room), false after a toggle
     */
    public void refresh(boolean reload, List<Device> devices, List<Device> checkedDevices,
                        List<DeviceStatus> deviceStatuses, String roomMode,
                        LinkedHashMap<String, List<Device>> subDevicesByExtAddr) {
        // roomMode is updated even without reload, so switching to or from "allRoom" takes effect
        // on the next draw.
        this.roomMode = roomMode;
        if (reload) {
            refresh(devices, deviceStatuses);
        }
        // With reload false, devices is passed as null so setData keeps the existing room-name
        // map. The checked list and channel map are always replaced, and a null for either leaves
        // it empty.
        setData(checkedDevices, subDevicesByExtAddr, reload ? devices : null);
        notifyDataSetChanged();
    }

    public void setCommonMode(boolean commonMode) {
        this.commonMode = commonMode;
        notifyDataSetChanged();
    }

    /**
     * Replaces only the checked list, and null clears every check; the channel map and room names
     * stay as they are.
     */
    public void setCheckedDevices(List<Device> checkedDevices) {
        this.checkedDevices.clear();
        if (checkedDevices != null) {
            this.checkedDevices.addAll(checkedDevices);
        }
        notifyDataSetChanged();
    }

    /**
     * An online/offline report (ooStatus 1 = online).
     */
    public void updateStatus(String uid, String deviceId, int ooStatus) {
        // The report goes to the inherited status handling, then the redraw lets each name's
        // enabled state follow isOn.
        onDeviceStatusChanged(uid, deviceId, ooStatus);
        notifyDataSetChanged();
    }

    /**
     * Clearing before copying means a null argument empties the checked list or channel map, while
     * a null devices list leaves roomNames untouched.
     */
    private void setData(List<Device> checked, LinkedHashMap<String, List<Device>> subDevices, List<Device> devices) {
        checkedDevices.clear();
        if (checked != null) {
            checkedDevices.addAll(checked);
        }
        subDevicesByExtAddr.clear();
        if (subDevices != null) {
            subDevicesByExtAddr.putAll(subDevices);
        }
        if (devices != null) {
            roomNames = FloorRoomUtil.getRoomNamesForDevices(devices);
        }
    }

    /**
     * Linear scan per call; getView calls it once for the row and once per channel. A device with
     * a null id is never checked, and null entries in the list are skipped.
     */
    private boolean isChecked(Device device) {
        for (Device checked : checkedDevices) {
            if (checked != null && device.getDeviceId() != null && device.getDeviceId().equals(checked.getDeviceId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every field below is set on each call and the sub container is
        // emptied; nothing from a previously shown device remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_device_select, parent, false);
        }
        final Device device = devices.get(position);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.ivDeviceIcon);
        TextView nameView = (TextView) convertView.findViewById(R.id.tvDeviceName);
        TextView roomView = (TextView) convertView.findViewById(R.id.room_tv);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbDevice);
        LinearLayout subContainer = (LinearLayout) convertView.findViewById(R.id.ll_sub_device);

        iconView.setImageResource(DeviceIconUtil.getDeviceIconResId(device, false, true));
        nameView.setText(device.getDeviceName());
        // The name is drawn disabled whenever the inherited isOn returns false for this id.
        nameView.setEnabled(isOn(device.getDeviceId()));
        // Example: with commonMode false, roomMode "allRoom" and a room id missing from roomNames,
        // the not-set string is shown. Any other combination hides the room view.
        if (!commonMode && "allRoom".equals(roomMode)) {
            String roomName = roomNames.get(device.getRoomId());
            roomView.setVisibility(View.VISIBLE);
            roomView.setText(roomName == null ? noRoomName : roomName);
        } else {
            roomView.setVisibility(View.GONE);
        }
        // The box only shows the state; the screen toggles it through the row click.
        checkBox.setClickable(false);
        checkBox.setChecked(isChecked(device));

        // Sub rows are rebuilt on each bind. Without removeAllViews, a reused row would keep the
        // previous device's channels.
        subContainer.removeAllViews();
        List<Device> subDevices = subDevicesByExtAddr.get(device.getExtAddr());
        if (subDevices != null) {
            for (final Device sub : subDevices) {
                // Sub rows get the same display-only check box, and a click anywhere on the sub
                // row goes to onSubDeviceClick with that sub row view.
                final View subView = inflater.inflate(R.layout.item_sub_device_select, subContainer, false);
                ((TextView) subView.findViewById(R.id.tvSubDeviceName)).setText(sub.getDeviceName());
                CheckBox subBox = (CheckBox) subView.findViewById(R.id.cbSubDevice);
                subBox.setClickable(false);
                subBox.setChecked(isChecked(sub));
                subView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSubDeviceClick(subView, sub);
                    }
                });
                subContainer.addView(subView);
            }
        }
        // Final copy so the click handler reports the whole row rather than the inner
        // ll_main_device_layout that received the click.
        final View rowView = convertView;
        convertView.findViewById(R.id.ll_main_device_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceClick(rowView, device);
            }
        });
        return convertView;
    }
}
