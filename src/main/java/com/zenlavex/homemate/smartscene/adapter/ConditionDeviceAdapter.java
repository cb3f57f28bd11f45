/*
 * Shows the devices that can be picked as conditions, one row each with an icon, a name, an
 * optional room label and an arrow or lock icon. The base adapter receives the devices sorted by
 * FloorRoomUtil. A room-name map is built from the same devices. getView reads every setter-driven
 * field on each bind, so a change shows only after refresh or notifyDataSetChanged. Only unlocked
 * rows pass clicks on to the OnDeviceClickListener.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.DeviceListAdapter;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConditionDeviceAdapter extends DeviceListAdapter {

    /**
     * This is read when a click happens, not when the row is bound, so a listener swapped in by
     * setListener also applies to rows already on screen.
     */
    private OnDeviceClickListener listener;

    /**
     * Maps room id to display name and is replaced on construction and on each refresh; ids
     * missing from it show the default room string.
     */
    private Map<String, String> roomNames = new HashMap<>();

    private LayoutInflater inflater;

    private String logicType;

    /**
     * Takes effect only above zero, and then only with "and" logic in exclusive or ignore-others
     * mode.
     */
    private int selectLimit;

    /**
     * The list object is kept and refilled by setExcludedIds; any device whose id is in it is
     * locked.
     */
    private List<String> excludedIds = new ArrayList<>();

    private boolean ignoreOthers;

    private boolean exclusiveMode;

    private boolean allowEmpty;

    private boolean filterByUid;
    /**
     * Consulted only with non-"and" logic, filterByUid set and a device that is not an event
     * device; a null list locks nothing.
     */
    private List<String> selectedUids;
    private final String defaultRoom;

    /**
     * The value "allRoom" shows the room label on every row; any other value, null included, hides
     * it.
     */
    private String roomFilter;

    public ConditionDeviceAdapter(Activity activity, List<Device> devices, String roomUid, OnDeviceClickListener listener) {
        super(activity, FloorRoomUtil.sortDevicesByRoomAndFloor(devices), null);
        inflater = LayoutInflater.from(activity);
        setListener(listener);
        defaultRoom = activity.getString(R.string.floor_default_room);
        roomFilter = roomUid;
        loadRoomNames(devices);
    }

    /**
     * Example: if roomNames maps only "r1" to "Kitchen", then "r1" gives "Kitchen" and "r2" gives
     * the floor_default_room string.
     */
    private String getRoomName(String roomId) {
        String roomName = defaultRoom;
        if (roomNames.containsKey(roomId)) {
            roomName = roomNames.get(roomId);
        }
        return roomName;
    }

    private void loadRoomNames(List<Device> devices) {
        roomNames = FloorRoomUtil.getRoomNamesForDevices(devices);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;
        final Device device = devices.get(position);

        // A recycled row keeps its holder in the tag, so every view below is reset on each bind.
        if (convertView == null) {
            holder = new DeviceViewHolder();
            convertView = inflater.inflate(R.layout.item_select_condition_device, parent, false);
            holder.setDeviceLayout((LinearLayout) convertView.findViewById(R.id.ll_select_device));
            holder.setDeviceIcon(((ImageView) convertView.findViewById(R.id.ivDeviceIcon)));
            holder.setNameText(((TextView) convertView.findViewById(R.id.tvDeviceName)));
            holder.setArrowIcon(((ImageView) convertView.findViewById(R.id.iv_right_arrow)));
            holder.setRoomText(((TextView) convertView.findViewById(R.id.room_tv)));
            holder.setDivider(convertView.findViewById(R.id.line_view));
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }

        String deviceName = device.getDeviceName();

        Drawable drawable = ContextCompat.getDrawable(activity, DeviceIconUtil.getDeviceIconResId(device,
                false, true));

        holder.getNameText().setText(deviceName);

        holder.getRoomText().setText(getRoomName(device.getRoomId()));
        if ("allRoom".equals(roomFilter)) {
            holder.getRoomText().setVisibility(View.VISIBLE);
        } else {
            holder.getRoomText().setVisibility(View.GONE);
        }

        holder.getDeviceIcon().setImageDrawable(drawable);

        boolean isEventDevice = LinkageConditionHelper.isEventDevice(device);
        boolean isAnd = "and".equals(logicType);
        boolean lock = false;
        // Example: "and" logic, exclusive mode and an event device give lock true; "or" logic,
        // filterByUid and a non-event device whose uid is in selectedUids also give true.
        if (isAnd && exclusiveMode && isEventDevice) {
            // 事件设备变灰，不能选中
            lock = true;
        } else if (!isAnd && filterByUid && !isEventDevice) {
            // 条件选中了智能设备，变灰智能设备
            lock = selectedUids != null && selectedUids.contains(device.getUid());
        }
        // A row is locked when any of these holds: the lock above; allowEmpty with a non-trigger
        // device; a positive limit under "and" with exclusive or ignore-others mode, for an event
        // device or a non-108 trigger device; or an excluded id. Example: limit 1, "and",
        // ignoreOthers, a type-108 trigger device that is not an event device stays selectable.
        boolean isTriggerDevice = LinkageConditionHelper.isTriggerDevice(device);
        // 设备类型 108 的触发设备不受数量限制
        if (lock || (allowEmpty && !isTriggerDevice)
                || (selectLimit > 0 && isAnd && (exclusiveMode || ignoreOthers)
                        && (isEventDevice || (isTriggerDevice && device.getDeviceType() != 108)))
                || excludedIds.contains(device.getDeviceId())) {
            // Locked rows still get their own listener, which replaces any listener left on a
            // recycled row, so that old listener cannot fire.
            holder.getArrowIcon().setImageResource(R.drawable.security_starting_condition_icon_lock);
            holder.getDeviceLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 不能选中
                    MyLogger.hlog().v("不能选中该设备：" + device.getDeviceName() + "," + device.getDeviceId());
                }
            });
        } else {
            holder.getArrowIcon().setImageResource(R.drawable.icon_arrow_right);
            holder.getDeviceLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConditionDeviceAdapter.this.listener.onDeviceClick(holder.getDeviceLayout(), device);
                }
            });
        }

        // Both branches set the divider because a recycled row may have had it hidden when it was
        // last.
        if (position == getCount() - 1) {
            //最后一个item 不需要分割线
            holder.getDivider().setVisibility(View.GONE);
        } else {
            holder.getDivider().setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * With isListReset false the base adapter's list is left alone, and only the room filter and
     * room names are updated before notifying.
     */
    public void refresh(boolean isListReset, List<Device> devices, String roomUid) {
        if (isListReset) {
            // 如果 isListReset = true，则重新分组
            refresh(FloorRoomUtil.sortDevicesByRoomAndFloor(devices), null);
        }
        roomFilter = roomUid;
        loadRoomNames(devices);
        notifyDataSetChanged();
    }

    public void setLogicType(String logicType) {
        this.logicType = logicType;
    }


    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    /**
     * A null argument keeps the previous exclusions; otherwise the ids are copied, so later edits
     * to the caller's list have no effect.
     */
    public void setExcludedIds(List<String> excludedIds) {
        if (excludedIds != null) {
            this.excludedIds.clear();
            this.excludedIds.addAll(excludedIds);
        }
    }

    public void setListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    public void setIgnoreOthers(boolean ignoreOthers) {
        this.ignoreOthers = ignoreOthers;
    }

    public void setExclusiveMode(boolean isExclusive) {
        exclusiveMode = isExclusive;
    }

    public void setFilterByUid(boolean filterByUid) {
        this.filterByUid = filterByUid;
    }

    /**
     * Kept by reference, so the caller's later edits are seen on the next bind.
     */
    public void setSelectedUids(List<String> selectedUids) {
        this.selectedUids = selectedUids;
    }

    public void setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
    }

    private class DeviceViewHolder {
        private ImageView deviceIcon;
        private TextView nameText;
        private ImageView arrowIcon;
        private TextView roomText;
        private View divider;
        private LinearLayout deviceLayout;

        public LinearLayout getDeviceLayout() {
            return deviceLayout;
        }

        public void setDeviceLayout(LinearLayout deviceLayout) {
            this.deviceLayout = deviceLayout;
        }

        public ImageView getDeviceIcon() {
            return deviceIcon;
        }

        public void setDeviceIcon(ImageView deviceIcon) {
            this.deviceIcon = deviceIcon;
        }

        public TextView getNameText() {
            return nameText;
        }

        public void setNameText(TextView nameText) {
            this.nameText = nameText;
        }

        public ImageView getArrowIcon() {
            return arrowIcon;
        }

        public void setArrowIcon(ImageView arrowIcon) {
            this.arrowIcon = arrowIcon;
        }

        public View getDivider() {
            return divider;
        }

        public void setDivider(View divider) {
            this.divider = divider;
        }

        public TextView getRoomText() {
            return roomText;
        }

        public void setRoomText(TextView roomText) {
            this.roomText = roomText;
        }
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(View v, Device device);
    }
}
