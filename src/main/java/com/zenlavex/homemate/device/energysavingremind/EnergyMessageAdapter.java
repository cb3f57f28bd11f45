/*
 * Builds one row per device from that device's push record, showing the device name, the room name
 * and a switch. The switch is shown as on when the record's isPush is 0. Each device record comes
 * from MessagePushDao by family, device id and type 12, or from a default record when none is
 * stored. Rows are kept only when the family-level record of type 11 has isPush 0. Every switch
 * reports to one shared listener and carries its MessagePush as its tag. updateDevices clears the
 * lists and rebuilds everything.
 */
package com.zenlavex.homemate.device.energysavingremind;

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
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息推送设置 列表显示适配器
 */
public class EnergyMessageAdapter extends BaseAdapter {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Maps a room id to its room name; it is rebuilt for each new device set.
     */
    private Map<String, String> roomNames = new HashMap<String, String>();
    private LayoutInflater inflater;
    private SwitchButton.OnSwitchButtonOnOffListener listener;
    private List<MessagePush> pushes;
    /**
     * Maps a device id to its device. getView finds a row's device here by the push's task id;
     * default records set the task id to the device id so that lookup succeeds.
     */
    private Map<String, Device> devicesById;
    private MessagePushDao messagePushDao;

    public EnergyMessageAdapter(Context context, SwitchButton.OnSwitchButtonOnOffListener l, List<Device> devices) {
        inflater = LayoutInflater.from(context);
        listener = l;
        pushes = new ArrayList<MessagePush>();
        devicesById = new HashMap<String, Device>();
        messagePushDao = new MessagePushDao();
        loadPushes(devices);
        roomNames = FloorRoomUtil.getRoomNamesForDevices(devices);
    }

    /**
     * Appends to pushes and devicesById without clearing them, so callers must clear both first,
     * as updateDevices does.
     */
    private void loadPushes(List<Device> devices) {
        List<MessagePush> itemPushes = new ArrayList<MessagePush>();
        String familyId = FamilyPrefs.getCurrentFamilyId();
        for (Device device : devices) {
            String deviceId = device.getDeviceId();
            devicesById.put(deviceId, device);
            // When no record is stored, the default device record has isPush 0, so its switch
            // shows as on.
            MessagePush push = messagePushDao.findLatestByFamilyTaskType(familyId, deviceId, 12);
            if (push == null) {
                push = new MessagePush();
                push.setUid(device.getUid());
                push.setTaskId(deviceId);
                push.setIsPush(0);
                push.setStartTime("00:00:00");
                push.setEndTime("00:00:00");
                push.setType(12);
            }
            itemPushes.add(push);
        }
        // The family-level lookup is skipped when there are no devices.
        if (!itemPushes.isEmpty()) {
            MessagePush push = messagePushDao.findLatestByFamilyType(familyId, 11);
			// With no stored family record, the default has isPush 1, so the check below adds no
			// rows and the list stays empty.
			if (push == null) {
				push = new MessagePush();
				push.setUid("");
				push.setTaskId("");
				push.setStartTime("00:00:00");
				push.setEndTime("00:00:00");
				push.setWeek(255);
				push.setIsPush(1);
				push.setType(11);
			}
            // The device records are added only when the family-level record is on (isPush 0);
            // otherwise the adapter has zero rows.
            if (itemPushes.size() > 0 && push.getIsPush() == 0) {
                pushes.addAll(itemPushes);
            }
        }
    }

    /**
     * Both collections are cleared first, because loadPushes appends and would otherwise duplicate
     * rows.
     */
    public void updateDevices(List<Device> devices) {
        this.pushes.clear();
        this.devicesById.clear();
        loadPushes(devices);
        roomNames = FloorRoomUtil.getRoomNamesForDevices(devices);
        notifyDataSetChanged();
    }

	@Override
	public int getItemViewType(int position) {
		return TYPE_ITEM;
	}

	@Override
    public int getCount() {
        return pushes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        if (pushes.size() > position)
            return pushes.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		MessagePush push = pushes.get(position);

		if (type == TYPE_GROUP) {
			GroupHolder holder;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = inflater.inflate(R.layout.energy_message_setting_group, null);
				convertView.setTag(holder);
				holder.switchButton = (SwitchButton) convertView.findViewById(R.id.switchButton);
				holder.switchButton.setOnSwitchButtonOnOffListener(listener);
				// 实现SwitchButton点击事件时状态不自动翻转.
				holder.switchButton.setClickChangeState(false);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			holder.switchButton.setTag(push);
			holder.switchButton.setIsOn(push.getIsPush() == 0);

		} else {
			ItemHolder holder;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = inflater.inflate(R.layout.energy_message_setting_item, null);
				convertView.setTag(holder);
				holder.switchButton = (SwitchButton) convertView.findViewById(R.id.switchButton);
				holder.switchButton.setOnSwitchButtonOnOffListener(listener);
				holder.switchButton.setClickChangeState(false);
				holder.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
				holder.roomName = (TextView) convertView.findViewById(R.id.roomName);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			// Gets the device by the push's task id and the room name by the device's room id; a
			// room missing from the map gives null text.
			Device device = devicesById.get(push.getTaskId());
			String roomName = roomNames.get(device.getRoomId());
			holder.deviceName.setText(device.getDeviceName());
			holder.roomName.setText(roomName);
			// The tag is reset on every bind because rows are recycled; the listener reads it to
			// know which record to toggle.
			holder.switchButton.setTag(push);
			// As in the group branch, isPush 0 means on.
			holder.switchButton.setIsOn(push.getIsPush() == 0);
		}

		return convertView;
	}

	private class GroupHolder {
		SwitchButton switchButton;
	}

	private class ItemHolder {
		SwitchButton switchButton;
		TextView deviceName;
		TextView roomName;
	}

}
