/*
 * Lists devices, sorted by room and floor, so the user can pick a parent device. The current
 * header device is marked with a check, and taps on selectable rows go to a listener. The
 * constructor and refresh both sort the incoming list before passing it to the inherited list
 * handling, and both rebuild the room-name map that getView reads when the filter is "allRoom".
 * headerDevice and roomFilter are plain fields read on every bind, so setHeaderDevice and refresh
 * change the check and the room label once they trigger a notify.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DeviceIconUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择父设备的设备列表，按房间和楼层排序
 *
 * @module 设备
 */
public class BindDeviceListAdapter extends com.zenlavex.homemate.device.DeviceListAdapter {

    private static final String TAG = "x";
    private LayoutInflater inflater;
    private Device headerDevice;

    private final int textColor;
    private final Resources resources;
    private BindDeviceAdapter.DeviceActionListener clickListener;
    private String roomFilter;//当前筛选的房间
    private Map<String, Integer> roomIndexes = new HashMap<>();

    private Map<String, String> roomNames = new HashMap<>();
    private RoomDao deviceDao;
    private final String notSetRoomName;

    /**
     * @param context 上下文
     * @param devices 设备列表
     * @param sd      设备状态列表
     */

    public BindDeviceListAdapter(Activity context, List<Device> devices, Device headerDevice, List<DeviceStatus> sd, String roomFilter, LinkedHashMap<String, List<Device>> roomDevices, BindDeviceAdapter.DeviceActionListener listener) {
        // Sorting happens before the list reaches the base class, so the caller's order is
        // replaced by room-and-floor order.
        super(context, FloorRoomUtil.sortDevicesByRoomAndFloor(devices), sd);
        inflater = LayoutInflater.from(context);
        this.headerDevice = headerDevice;
        setClickListener(listener);

        this.resources = context.getResources();
        textColor = resources.getColor(R.color.font_black);
        deviceDao = RoomDao.getInstance();
        notSetRoomName = context.getString(R.string.device_manage_room_not_set);
        this.roomFilter = roomFilter;
        // Names are built from the unsorted list. Order does not matter here because getRoomName
        // looks names up by room id.
        initRoomNames(devices);
    }

    /**
     * Joins the two ids with an underscore, so "c1" and "r2" give "c1_r2".
     */
    private String makeKey(String cabtinId, String roomId) {
        return cabtinId + "_" + roomId;
    }

    /**
     * Falls back to the "room not set" text whenever the room id has no entry in the map.
     */
    private String getRoomName(String roomId) {
        String name = notSetRoomName;
        if (roomNames.containsKey(roomId)) {
            name = roomNames.get(roomId);
        }
        return name;
    }

    /**
     * 初始化房间信息
     *
     * @param devices
     */
    private void initRoomNames(List<Device> devices) {
        roomNames = FloorRoomUtil.getRoomNamesForDevices(devices);
    }

    /**
     * Counts two devices as one only when d1 passes ProductManager.isE1b7NotType19 and both carry
     * the same non-empty extended address. Only d1 is tested against the product rule.
     */
    private boolean isSameExtAddr(Device d1, Device d2) {
        return d1 != null && d2 != null
                && ProductManager.isE1b7NotType19(d1)
                && !TextUtils.isEmpty(d1.getExtAddr()) && d1.getExtAddr().equals(d2.getExtAddr());
    }

    /**
     * Matches on device id first, then on a shared extended address. A different device id with
     * the same address can still be marked, and a null on either side never matches.
     */
    private boolean isSameDevice(Device d1, Device d2) {
        boolean result = false;
        if (d1 == null || d2 == null) {
            return false;
        }
        if (d1.getDeviceId().equals(d2.getDeviceId())) {
            result = true;
        } else if (isSameExtAddr(d1, d2)) {
            result = true;
        }
        return result;
    }

    @Override
    public void onDeviceStatusChanged(String uid, String deviceId, int online) {
        // The base class handles the status change, and the notify makes visible rows rebind with
        // the new state.
        super.onDeviceStatusChanged(uid, deviceId, online);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final Device device = devices.get(i);
        DeviceListViewHolder viewHolder = null;
        // Views are inflated and looked up only for a new row. Recycled rows reuse the holder
        // stored in the view's tag.
        if (convertView == null) {
            viewHolder = new DeviceListViewHolder();
            convertView = inflater.inflate(R.layout.device_item_temp_humidity, viewGroup, false);
            viewHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.ll_main_device_layout);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_main_device_layout);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.ivDeviceIcon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tvDeviceName);
            viewHolder.roomView = (TextView) convertView.findViewById(R.id.room_tv);
            viewHolder.checkView = (ImageView) convertView.findViewById(R.id.rbDevice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeviceListViewHolder) convertView.getTag();
        }
        String deviceName = device.getDeviceName();
        Drawable drawable = activity.getResources().getDrawable(
                DeviceIconUtil.getDeviceIconRes(device, false));
        viewHolder.iconView.setImageDrawable(drawable);
        viewHolder.nameView.setText(deviceName);
        // Only the literal filter "allRoom" shows room labels. Any other value, including null,
        // removes the label from layout.
        if ("allRoom".equals(roomFilter)) {
            viewHolder.roomView.setVisibility(View.VISIBLE);
            viewHolder.roomView.setText(getRoomName(device.getRoomId()));
        } else {
            viewHolder.roomView.setVisibility(View.GONE);

        }
        // INVISIBLE rather than GONE keeps the check's space, so rows line up whether or not they
        // are checked.
        if (isSameDevice(headerDevice, device)) {
            viewHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkView.setVisibility(View.INVISIBLE);
        }
        // The device goes under tag_device, separate from the holder tag, so both stay attached
        // through recycling.
        convertView.setTag(R.id.tag_device, device);
        final DeviceListViewHolder finalViewHolder = viewHolder;
        // The listener is replaced on every bind, so a recycled row always reports the device it
        // currently shows.
        viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on primary-endpoint devices are ignored and never reach the listener.
                if (isSelectable(device)) {
                    clickListener.onDeviceClick(finalViewHolder.mainLayout, device);
                }
            }
        });
        return convertView;
    }

    private boolean isSelectable(Device d) {
        boolean selectable = true;
        if (DeviceHelper2.isPrimaryEndpoint(d)) {
            selectable = false;
        }
        return selectable;
    }

    public void setHeaderDevice(Device headerDevice) {
        this.headerDevice = headerDevice;
        notifyDataSetChanged();
    }

    /**
     * Returns whether DeviceStatusDao reports this device id as online.
     */
    public boolean hasDeviceRecord(Device d) {
        return DeviceStatusDao.getInstance().isDeviceIdOnline(d.getDeviceId());
    }

    /**
     * Header and filter are updated before the base refresh and the notify, so rows rebind with
     * the new values.
     */
    public void refresh(List<Device> devices, Device headerDevice, List<DeviceStatus> sd, String roomFilter, LinkedHashMap<String, List<Device>> roomDevices) {
        this.headerDevice = headerDevice;
        this.roomFilter = roomFilter;
        refresh(FloorRoomUtil.sortDevicesByRoomAndFloor(devices), sd);
        initRoomNames(devices);
        notifyDataSetChanged();
    }

    public void setClickListener(BindDeviceAdapter.DeviceActionListener clickListener) {
        this.clickListener = clickListener;
    }


    private class DeviceListViewHolder {
        private ImageView iconView;
        private TextView roomView;
        private TextView nameView;
        private ImageView checkView;
        private RelativeLayout layout;
        private LinearLayout mainLayout;
    }
}
