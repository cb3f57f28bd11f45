/*
 * Backs a list of devices, each row showing name, room, icon and a checkbox, while tracking which
 * device ids the user has ticked. Callers supply rows with setDevices and can preset, clear or
 * copy the selection; each call to those methods triggers a redraw. getView binds a row from the
 * device list and the selection list, and a row tap toggles that device's id in the selection and
 * updates its checkbox directly.
 */
package com.zenlavex.homemate.security.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.view.custom.LineView;

import java.util.ArrayList;
import java.util.List;

public class DeviceCheckAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Holds the devices shown, by reference; getCount treats a null list as zero rows.
     */
    protected List<Device> devices;
    /**
     * Holds the ticked device ids. It is never reassigned, only cleared and refilled.
     */
    private ArrayList<String> selectedDeviceIds = new ArrayList<>();
    /**
     * Resolved once from resources in the constructor, so rows do not look the colour up on each
     * bind.
     */
    private int textColor;
    


    public DeviceCheckAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        textColor = ContextCompat.getColor(context, R.color.font_black);
    }



    /**
     * Returns a new list holding the current ids, so changes by the caller do not alter the
     * adapter's selection.
     */
    public ArrayList<String> copySelectedDeviceIds() {
        ArrayList<String> selectedDevice = new ArrayList<String>();
        if (!CollectionUtil.isEmpty(selectedDeviceIds)) {
            selectedDevice.addAll(selectedDeviceIds);
        }
        return selectedDevice;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }


    public void clearSelection() {
        if (selectedDeviceIds != null) {
            selectedDeviceIds.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Clears first so earlier ticks don't survive, then copies the given ids; a null or empty
     * argument leaves nothing selected.
     */
    public void setSelectedDeviceIds(ArrayList<String> deviceIds) {
        selectedDeviceIds.clear();
        if (!CollectionUtil.isEmpty(deviceIds)) {
            selectedDeviceIds.addAll(deviceIds);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (devices != null) {
            return devices.size();
        }
        return 0;
    }


    @Override
    public Object getItem(int i) {
        return devices.get(i);
    }

    /**
     * Uses the position as the id, so ids are tied to order rather than to a device.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled, so every widget is looked up once, stored in the tag and reused;
        // every bind below must reset each shown value.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_message_check, parent, false);
            viewHolder.layout = (LinearLayout) convertView
                    .findViewById(R.id.ll_main_device_layout);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.ivDeviceIcon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tvDeviceName);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cbDevice);
            viewHolder.roomView = (TextView) convertView.findViewById(R.id.room_tv);
            viewHolder.bottomLine=(LineView)convertView.findViewById(R.id.bottom_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Hides the divider under the last row only, e.g. with 5 devices index 4 hides it and
        // indexes 0 to 3 show it.
        if (index == getCount() - 1) {
            viewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }

        final Device device = devices.get(index);
        if (device != null) {
            viewHolder.nameView.setText(device.getDeviceName());
            viewHolder.nameView.setTextColor(textColor);
            String roomName = FloorRoomUtil.getRoomDisplayName(device.getRoomId(), FamilyHelper.getCurrentFamilyId());
            viewHolder.roomView.setText(roomName);
            // Sets the checkbox from the id list on every bind, so a recycled row does not keep
            // the previous device's tick.
            viewHolder.checkBox.setChecked(selectedDeviceIds.contains(device.getDeviceId()));
        }
        int resId = DeviceDescUtils.getDeviceIcon(device,true);
        viewHolder.icon.setImageResource(resId);
        // A new listener is set on each bind, so a recycled row's tap acts on the device now
        // shown, not the one it first held.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles membership: a tapped id that is present is removed and the box unticked,
                // otherwise it is added and ticked. The box is updated in place without a full
                // redraw.
                if (selectedDeviceIds.contains(device.getDeviceId())) {

                    selectedDeviceIds.remove(device.getDeviceId());
                    CheckBox deviceCheckBox = (CheckBox) v.findViewById(R.id.cbDevice);
                    deviceCheckBox.setChecked(false);
                } else {
                    selectedDeviceIds.add(device.getDeviceId());
                    CheckBox deviceCheckBox = (CheckBox) v.findViewById(R.id.cbDevice);
                    deviceCheckBox.setChecked(true);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so getView avoids repeated lookups.
     */
    private class ViewHolder {
        private LinearLayout layout;
        private ImageView icon;
        private TextView nameView;
        private CheckBox checkBox;
        private TextView roomView;
        private LineView bottomLine;
    }
}
