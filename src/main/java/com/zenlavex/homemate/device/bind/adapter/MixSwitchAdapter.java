/*
 * Single-choice device list for binding lights to a mix switch key, built on the inherited device
 * list. Rows come in two view types. Header rows are entries with an empty device id and type E or
 * F, and show a title, an optional count and an expand arrow. Device rows show an icon, a name, an
 * optional room and a mark on the one checked device, with channel sub rows keyed by extAddr. The
 * activity owns expansion and selection: refreshData and setCheckedDevice push its state in, and
 * header, row and sub row clicks go back to its listener.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.device.DeviceListAdapter;
import com.zenlavex.homemate.device.bind.MixSwitchKeyBindLightActivity;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Device list of the mix switch light binding. The list is shown in the order the activity built
 * it: section headers (device type {@link MixSwitchKeyBindLightActivity#E} light groups,
 * {@link MixSwitchKeyBindLightActivity#F} other lamps, no device id) followed by their devices.
 * Sub-channels listed under an extAddr are drawn inside their parent row.
 */
public class MixSwitchAdapter extends DeviceListAdapter {
    /**
     * View type ids; they must stay within 0 to getViewTypeCount() minus one for the list's view
     * recycling.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_DEVICE = 1;

    private final LayoutInflater inflater;
    private final BindDeviceAdapter.DeviceActionListener listener;
    private final String noRoomName;
    /**
     * The single selected device, matched by device id; null shows no mark anywhere.
     */
    private Device checkedDevice;
    private LinkedHashMap<String, List<Device>> subDevicesByExtAddr = new LinkedHashMap<>();
    private Map<String, String> roomNames = new HashMap<>();
    private String roomMode;
    /**
     * Expansion flags of the two sections. They only set the header arrow's selected state,
     * because the entries shown come from the list the activity supplies.
     */
    private boolean showLightGroup = true;
    private boolean showRfLamp = true;
    /**
     * Appended to the E header title when above zero.
     */
    private int lightGroupCount;

    /**
     * Starts with both sections expanded and a light group count of zero until refreshData
     * provides them.
     */
    public MixSwitchAdapter(Activity activity, List<Device> devices, Device checkedDevice,
                            List<DeviceStatus> deviceStatuses,
                            LinkedHashMap<String, List<Device>> subDevicesByExtAddr,
                            BindDeviceAdapter.DeviceActionListener listener, String roomMode) {
        super(activity, devices, deviceStatuses);
        inflater = LayoutInflater.from(activity);
        this.listener = listener;
        this.checkedDevice = checkedDevice;
        this.roomMode = roomMode;
        noRoomName = activity.getString(R.string.device_manage_room_not_set);
        setSubDevices(subDevicesByExtAddr);
        roomNames = FloorRoomUtil.getRoomNamesForDevices(devices);
    }

    /**
     * Replaces all state from the activity in one call and redraws once. The inherited refresh
     * swaps the device list before room names are rebuilt from the same list.
     */
    public void refreshData(List<Device> devices, Device checkedDevice, List<DeviceStatus> deviceStatuses,
                            LinkedHashMap<String, List<Device>> subDevicesByExtAddr,
                            boolean showLightGroup, boolean showRfLamp, int lightGroupCount, String roomMode) {
        this.checkedDevice = checkedDevice;
        this.showLightGroup = showLightGroup;
        this.showRfLamp = showRfLamp;
        this.lightGroupCount = lightGroupCount;
        this.roomMode = roomMode;
        setSubDevices(subDevicesByExtAddr);
        refresh(devices, deviceStatuses);
        roomNames = FloorRoomUtil.getRoomNamesForDevices(devices);
        notifyDataSetChanged();
    }

    /**
     * Moves the mark only; the device list, sections and room names are unchanged.
     */
    public void setCheckedDevice(Device checkedDevice) {
        this.checkedDevice = checkedDevice;
        notifyDataSetChanged();
    }

    /**
     * Headers are never selectable; a device is when it is not a primary endpoint and, for IR
     * capable devices, has IR codes.
     */
    public boolean canSelect(Device device) {
        // Null and header entries are rejected first, so the checks below never see a header.
        if (device == null || isHeader(device)) {
            return false;
        }
        if (DeviceHelper2.isPrimaryEndpoint(device)) {
            return false;
        }
        // Example: a device for which isOnlineSupported is false is selectable; one for which it
        // is true is selectable only when hasIrCodes is also true.
        return !DeviceTypeUtil.isOnlineSupported(device) || DeviceIconUtil.hasIrCodes(device);
    }

    /**
     * An online/offline report (ooStatus 1 = online) updates the row state and redraws.
     */
    public void updateOoStatus(String uid, String deviceId, int ooStatus) {
        onDeviceStatusChanged(uid, deviceId, ooStatus);
        notifyDataSetChanged();
    }

    /**
     * Copies into the adapter's own map, so the caller's map can change without affecting draws;
     * null leaves it empty.
     */
    private void setSubDevices(LinkedHashMap<String, List<Device>> subDevices) {
        this.subDevicesByExtAddr.clear();
        if (subDevices != null) {
            this.subDevicesByExtAddr.putAll(subDevices);
        }
    }

    /**
     * An empty id alone is not enough: the type must also be one of the two section markers.
     */
    private static boolean isHeader(Device device) {
        return StringUtil2.isEmpty(device.getDeviceId())
                && (device.getDeviceType() == MixSwitchKeyBindLightActivity.E
                || device.getDeviceType() == MixSwitchKeyBindLightActivity.F);
    }

    private boolean isSameDevice(Device a, Device b) {
        // A null first argument or a null id on it never matches, so a checked device without an
        // id marks nothing.
        return a != null && b != null && a.getDeviceId() != null && a.getDeviceId().equals(b.getDeviceId());
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list recycle header views and device views separately. getView
        // relies on this, because it reuses convertView without checking which layout it holds.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(devices.get(position)) ? TYPE_HEADER : TYPE_DEVICE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Device device = devices.get(position);
        if (getItemViewType(position) == TYPE_HEADER) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_mix_switch_section, parent, false);
            }
            TextView titleView = (TextView) convertView.findViewById(R.id.tv_section_title);
            String title = device.getDeviceName();
            // Example: with lightGroupCount 3, an E header shows its name followed by "(3)". With
            // 0 the bare name is shown, and F headers never get a count.
            if (device.getDeviceType() == MixSwitchKeyBindLightActivity.E && lightGroupCount > 0) {
                title = title + "(" + lightGroupCount + ")";
            }
            titleView.setText(title);
            // The arrow's selected state mirrors the flag of this header's own section.
            boolean expanded = device.getDeviceType() == MixSwitchKeyBindLightActivity.E ? showLightGroup : showRfLamp;
            convertView.findViewById(R.id.iv_section_arrow).setSelected(expanded);
            // Header clicks go to the same onDeviceClick as device rows, so the listener must tell
            // them apart itself.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeviceClick(v, device);
                }
            });
            return convertView;
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.device_item_single_curtain, parent, false);
        }
        ImageView iconView = (ImageView) convertView.findViewById(R.id.ivDeviceIcon);
        TextView nameView = (TextView) convertView.findViewById(R.id.tvDeviceName);
        TextView roomView = (TextView) convertView.findViewById(R.id.room_tv);
        ImageView checkView = (ImageView) convertView.findViewById(R.id.rbDevice);
        LinearLayout subContainer = (LinearLayout) convertView.findViewById(R.id.ll_sub_device);

        // The name is enabled only if canSelect accepts the device and the inherited isOn returns
        // true for its id.
        boolean enabled = canSelect(device) && isOn(device.getDeviceId());
        iconView.setImageResource(DeviceIconUtil.getDeviceIconResId(device, false, true));
        nameView.setText(device.getDeviceName());
        nameView.setEnabled(enabled);
        // Unlike the group picker, room names here depend only on roomMode being "allRoom".
        if ("allRoom".equals(roomMode)) {
            roomView.setVisibility(View.VISIBLE);
            String roomName = roomNames.get(device.getRoomId());
            roomView.setText(roomName == null ? noRoomName : roomName);
        } else {
            roomView.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or not they
        // are checked.
        checkView.setVisibility(isSameDevice(checkedDevice, device) ? View.VISIBLE : View.INVISIBLE);

        // Sub rows are rebuilt on each bind, since a recycled row may hold another device's
        // channels.
        subContainer.removeAllViews();
        List<Device> subDevices = subDevicesByExtAddr.get(device.getExtAddr());
        if (subDevices != null) {
            for (final Device sub : subDevices) {
                // Inflated with a null parent, so the layout params of the sub row layout's root
                // are not applied.
                View subView = inflater.inflate(R.layout.device_item_single_sub, null);
                ((TextView) subView.findViewById(R.id.tvSubDeviceName)).setText(sub.getDeviceName());
                subView.findViewById(R.id.rbDevice).setVisibility(isSameDevice(checkedDevice, sub) ? View.VISIBLE : View.INVISIBLE);
                subView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Channel clicks go to onDeviceButtonClick rather than onDeviceClick, so
                        // the listener handles a channel choice separately from a parent row
                        // click.
                        listener.onDeviceButtonClick(v, sub);
                    }
                });
                subContainer.addView(subView);
            }
        }
        // The row keeps its device under tag_device, so code holding only the view can find which
        // device it shows.
        convertView.setTag(R.id.tag_device, device);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceClick(v, device);
            }
        });
        return convertView;
    }
}
