/*
 * Lists push-notification switches as one group row followed by one row per device. loadPushes
 * reads each device's stored setting (type 1) and the group setting (type 0) through
 * MessagePushDao, fills in defaults when nothing is stored, and adds the device rows only while
 * the group setting's isPush is 0. Device rows get their name and room through devicesById and the
 * room-name resolver, which are filled in the same pass. Each switch carries its MessagePush as a
 * tag and reports to the caller's listener; refresh clears and reloads everything before notifying
 * the list.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VelravikCloudPlayer extends BaseAdapter {
    /**
     * Row kinds: the group row (push type 0) and device rows (any other type).
     */
    private static final int VIEW_TYPE_GROUP = 0;
    private static final int VIEW_TYPE_DEVICE = 1;
    private LayoutInflater inflater;
    private List<MessagePush> pushes;
    /**
     * Maps deviceId to device; a device row finds its device by the push's taskId.
     */
    private Map<String, Device> devicesById;
    private MessagePushDao pushDao;
    private Context context;
    private SwitchButton.OnSwitchButtonOnOffListener switchListener;
    private DeviceRoomNameResolver floorRoomFormatter;

    public VelravikCloudPlayer(Context context, SwitchButton.OnSwitchButtonOnOffListener listener,
                             List<Device> devices) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.switchListener = listener;
        pushes = new ArrayList<>();
        devicesById = new HashMap<>();
        pushDao = new MessagePushDao();
        floorRoomFormatter = new DeviceRoomNameResolver(context);
        loadPushes(devices);
    }

    /**
     * Only appends, so pushes and devicesById must be empty first; refresh clears both before
     * calling it.
     */
    private void loadPushes(List<Device> devices) {
        List<MessagePush> rwPushes = new ArrayList<>();
        String userId = UserAccountPreferences.getCurrentUserId(context);
        String familyId = FamilyPrefs.getCurrentFamilyId();
        for (Device device : devices) {
            String uid = device.getUid();
            String deviceId = device.getDeviceId();
            // Registered before the lookup so getView can resolve each device row from its taskId.
            devicesById.put(deviceId, device);

            // type 1: per-device push setting
            MessagePush push = pushDao.findByUidUserFamilyTaskType(uid,
                    userId, familyId, deviceId,
                    1);

            // With no stored setting, a default is built for this device: isPush 0, which getView
            // shows as on, and a 00:00:00 to 00:00:00 window.
            if (push == null) {
                push = new MessagePush();
                push.setUid(uid);
                push.setTaskId(deviceId);
                push.setIsPush(0);
                push.setStartTime("00:00:00");
                push.setEndTime("00:00:00");
                push.setType(1);
            }
            // A stored setting also gets its uid overwritten with the device's current uid.
            push.setUid(uid);

            rwPushes.add(push);
        }
        // An empty device list yields no rows at all, not even the group row.
        if (!rwPushes.isEmpty()) {
            // type 0: push setting for the whole group
            MessagePush groupPush = pushDao.findByUserFamilyType(userId,
                    familyId,
                    0);
            // The default group setting has isPush 0, so it shows as on.
            if (groupPush == null) {
                groupPush = new MessagePush();
                groupPush.setIsPush(0);
                groupPush.setType(0);
            }
            pushes.add(groupPush);
            // The per-device rows are listed only while the group isPush is 0; any other value
            // leaves just the group row.
            if (groupPush.getIsPush() == 0) {
                pushes.addAll(rwPushes);
            }
        }
        // Room names are loaded for the same devices so getRoomName can answer in getView.
        floorRoomFormatter.loadRoomNames(devices);
    }

    public void refresh(List<Device> devices) {
        pushes.clear();
        devicesById.clear();
        loadPushes(devices);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return pushes.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return pushes.size() > position ? pushes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the group row; every other type is drawn as a device row.
        return pushes.get(position).getType() == 0
                ? VIEW_TYPE_GROUP : VIEW_TYPE_DEVICE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (getItemViewType(position) == VIEW_TYPE_GROUP) {
            GroupViewHolder groupViewHolder = null;
            MessagePush push = pushes.get(position);
            if (convertView == null) {
                groupViewHolder = new GroupViewHolder();
                view = inflater.inflate(R.layout.timing_message_setting_group, null);
                view.setTag(groupViewHolder);

                groupViewHolder.switchButton = (SwitchButton) view
                        .findViewById(R.id.onOffButton);
                groupViewHolder.switchButton.setOnSwitchButtonOnOffListener(switchListener);
                groupViewHolder.switchButton.setClickChangeState(false);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
                view = convertView;
            }
            // The tag is reset on each bind, so a recycled switch points at the push of its
            // current row.
            groupViewHolder.switchButton.setTag(push);
            // The switch shows on when isPush is 0.
            groupViewHolder.switchButton.setIsOn(
                    push.getIsPush() == 0);
        } else {
            DeviceViewHolder holder = null;
            MessagePush push = pushes.get(position);
            if (convertView == null) {
                holder = new DeviceViewHolder();
                view = inflater.inflate(R.layout.timing_message_setting_item, null);
                view.setTag(holder);

                holder.nameText = view.findViewById(R.id.deviceNameTextView);
                holder.floorRoomText = view.findViewById(R.id.tv_device_floor_room);
                holder.switchButton = view.findViewById(R.id.onOffButton);

                holder.switchButton.setOnSwitchButtonOnOffListener(switchListener);
                holder.switchButton.setClickChangeState(false);
            } else {
                holder = (DeviceViewHolder) convertView.getTag();
                view = convertView;
            }
            // The device is looked up by taskId, which default settings take from the deviceId in
            // loadPushes.
            holder.nameText.setText(devicesById.get(push.getTaskId()).getDeviceName());
            holder.floorRoomText.setText(floorRoomFormatter.getRoomName(devicesById.get(push.getTaskId())));
            holder.switchButton.setTag(push);
            holder.switchButton.setIsOn(
                    push.getIsPush() == 0);
        }
        return view;
    }

    private class DeviceViewHolder {
        TextView nameText;
        TextView floorRoomText;
        SwitchButton switchButton;
    }

    private class GroupViewHolder {
        SwitchButton switchButton;
    }
}
