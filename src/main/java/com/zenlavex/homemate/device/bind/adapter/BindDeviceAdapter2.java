/*
 * Shows a list of devices, sorted by room and floor, as rows for picking a device, and draws a
 * check icon on the currently chosen one. A row is disabled, with grey text and a no-IR label,
 * when its device lacks IR codes or pulse data. The constructor and refreshData both sort the
 * devices, rebuild the room-name map and copy the sub-device map keyed by extAddr; refreshData
 * also empties the IR cache so every row is evaluated again. getView fills each row from this
 * state and nests one sub-row for each device listed under the row's extAddr. It forwards row and
 * sub-row taps to the DeviceActionListener. Status changes and setCheckedDevice call
 * notifyDataSetChanged so the rows redraw.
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
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.DeviceListAdapter;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.view.custom.OfflineView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 绑定设备适配器
 */
public class BindDeviceAdapter2 extends DeviceListAdapter {

    private static final String TAG = "k";

    private LayoutInflater inflater;
    /**
     * Receives main-row taps through onDeviceClick and sub-row taps through onDeviceButtonClick;
     * the click handlers in getView call it directly.
     */
    private BindDeviceAdapter.DeviceActionListener listener;
    private final Resources resources;
    /**
     * Name text color for enabled rows; colorOffline is used for disabled ones.
     */
    private final int colorBlack;
    private final int colorOffline;
    /**
     * Device that gets the check icon; when null, isSameDevice and isSameExtAddrDevice return
     * false for every row.
     */
    private Device checkedDevice;
    private RoomDao deviceDao;
    /**
     * When equal to "allRoom", each row shows its room name; any other value, null included, hides
     * the room name.
     */
    private String roomMode;
    private Map<String, Integer> deviceIndexMap = new HashMap<>();
    /**
     * Whether a device has IR codes, keyed by buildKey(extAddr, deviceId); getView fills it on
     * first sight of a key and refreshData empties it.
     */
    private Map<String, Boolean> deviceIrCodes = new HashMap<>();
    /**
     * Room id to room name, rebuilt from the device list on construction and on refresh.
     */
    private Map<String, String> roomNames = new HashMap<>();
    private final String noRoomName;
    // 设备列表中的子设备列表
    private LinkedHashMap<String, List<Device>> subDevicesByExtAddr = new LinkedHashMap<>();

    /**
     * The list is sorted before it reaches the base class, while room names are read from the list
     * as passed in. setSubDevices copies the map's entries, so later changes to the caller's map
     * are not seen.
     */
    public BindDeviceAdapter2(Activity activity, List<Device> devices,
                              Device checkedDevice, List<DeviceStatus> deviceStatusList,
                              String roomMode,
                              LinkedHashMap<String, List<Device>> subDevicesByExtAddr,
                              BindDeviceAdapter.DeviceActionListener listener) {
        super(activity, FloorRoomUtil.sortDevicesByRoomAndFloor(devices), deviceStatusList);
        inflater = LayoutInflater.from(activity);
        this.checkedDevice = checkedDevice;
        setListener(listener);
        setSubDevices(subDevicesByExtAddr);
        resources = activity.getResources();
        colorBlack = resources.getColor(R.color.font_black);
        colorOffline = resources.getColor(R.color.font_offline);
        deviceDao = RoomDao.getInstance();
        noRoomName = activity.getString(R.string.device_manage_room_not_set);
        this.roomMode = roomMode;
        updateRoomNames(devices);
    }

    /**
     * A primary endpoint is not controllable, so tapping its main row does nothing; every other
     * device reaches listener.onDeviceClick.
     */
    public boolean isControllable(Device device) {
        return !DeviceHelper2.isPrimaryEndpoint(device);
    }

    /**
     * Example: extAddr "A1" and uid "7" give "A1_7"; a null extAddr gives "null_7".
     */
    private String buildKey(String extAddr, String uid) {
        return extAddr + "_" + uid;
    }

    /**
     * Returns noRoomName when roomId has no entry; an id mapped to null returns null.
     */
    private String getRoomName(String roomId) {
        String roomName = noRoomName;
        if (roomNames.containsKey(roomId)) {
            roomName = roomNames.get(roomId);
        }
        return roomName;
    }

    /**
     * Clears first so entries from an earlier call disappear, then copies each entry in iteration
     * order; the lists themselves are shared with the caller. Null or empty input leaves the map
     * empty.
     */
    private void setSubDevices(LinkedHashMap<String, List<Device>> subDevicesByExtAddr) {
        this.subDevicesByExtAddr.clear();
        if (subDevicesByExtAddr != null && subDevicesByExtAddr.size() > 0) {
            Set<Map.Entry<String, List<Device>>> set = subDevicesByExtAddr.entrySet();
            for (Map.Entry<String, List<Device>> entry : set) {
                this.subDevicesByExtAddr.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private void updateRoomNames(List<Device> devices) {
        roomNames = FloorRoomUtil.getRoomNamesForDevices(devices);
    }

    /**
     * True only when targetDevice is a hub with a non-empty extAddr equal to onoffDevice's;
     * onoffDevice need not be a hub.
     */
    private boolean isSameExtAddrDevice(Device targetDevice, Device onoffDevice) {
        return targetDevice != null && onoffDevice != null
                && ProductManager.isHubById(targetDevice)
                && !TextUtils.isEmpty(targetDevice.getExtAddr())
                && targetDevice.getExtAddr().equals(onoffDevice.getExtAddr());
    }

    /**
     * 两个设备是否相同：deviceId相同，或targetDevice为hub且extAddr相同
     */
    private boolean isSameDevice(Device targetDevice, Device onoffDevice) {
        boolean isSame = false;
        if (targetDevice != null && onoffDevice != null) {
            // A null device id on targetDevice throws NullPointerException here.
            if (targetDevice.getDeviceId().equals(onoffDevice.getDeviceId())) {
                isSame = true;
            } else if (isSameExtAddrDevice(targetDevice, onoffDevice)) {
                isSame = true;
            }
        }
        return isSame;
    }

    /**
     * Device status状态发生改变
     */
    @Override
    public void onDeviceStatusChanged(String uid, String deviceId, int onlineStatus) {
        // Redraws all visible rows after the base class has handled the change.
        super.onDeviceStatusChanged(uid, deviceId, onlineStatus);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder viewHolder;
        // devices belongs to the base class and holds the sorted order passed to it.
        final Device device = devices.get(position);
        // Rows are recycled: a view is inflated only when none is given, its child views are
        // looked up once, and they are kept in a holder stored as the view's tag.
        if (convertView == null) {
            viewHolder = new DeviceViewHolder();
            convertView = inflater.inflate(R.layout.device_item_single_curtain,
                    parent, false);
            viewHolder.setMainLinearLayout((LinearLayout) convertView.findViewById(R.id.ll_main_device_layout));
            viewHolder.setMainRelativeLayout((RelativeLayout) convertView.findViewById(R.id.rl_main_device_layout));
            viewHolder.setDeviceIcon((ImageView) convertView.findViewById(R.id.ivDeviceIcon));
            viewHolder.setDeviceNameView((TextView) convertView.findViewById(R.id.tvDeviceName));
            viewHolder.setRoomNameView((TextView) convertView.findViewById(R.id.room_tv));
            viewHolder.setCheckIcon((ImageView) convertView.findViewById(R.id.rbDevice));
            viewHolder.setOfflineView((OfflineView) convertView.findViewById(R.id.offline_view));
            viewHolder.setSubDeviceContainer((LinearLayout) convertView.findViewById(R.id.ll_sub_device));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeviceViewHolder) convertView.getTag();
        }

        String uid = device.getDeviceId();
        String deviceName = device.getDeviceName();
        String offlineLabel = resources.getString(R.string.offline);
        // display ends up false when an online-supported device has no IR codes, or when a hub
        // child for which isSelfCompany holds has no pulse data; false disables the row.
        boolean display = true;
        if (DeviceTypeUtil.isOnlineSupported(device)) {
            String key = buildKey(device.getExtAddr(), uid);
            // The IR result is worked out once per key and kept until refreshData clears this
            // cache.
            if (deviceIrCodes.containsKey(key)) {
                // On a cache hit the no-IR label is set whatever the cached value; the label is
                // visible only when display is false.
                display = deviceIrCodes.get(key);
                offlineLabel = resources.getString(R.string.bind_device_no_ir);
            } else {
                display = DeviceIconUtil.hasIrCodes(device);
                if (!display) {
                    offlineLabel = resources
                            .getString(R.string.bind_device_no_ir);
                }

                deviceIrCodes.put(key, display);
            }
            MyLogger.commLog().d("getView()-device:" + device + ",check:" + display + ",mDeviceIrCodes:" + deviceIrCodes);
        }
        if (display) {
            // Runs only while display is still true. For a hub child the label always becomes the
            // no-IR text, and display changes only when isSelfCompany holds, taking hasPluse's
            // result.
            if (ProductManager.isHubChild(device)) {
                if (ProductManager.isSelfCompany(device)) {
                    display = KKIrDao.getInstance().hasPluse(device.getDeviceId());
                }
                offlineLabel = resources
                        .getString(R.string.bind_device_no_ir);
            }
        }
        boolean isEnabled = display;
        Drawable drawable = activity.getResources().getDrawable(
                DeviceIconUtil.getDeviceIconResId(device, false, true));
        viewHolder.getDeviceIcon().setImageDrawable(drawable);
        viewHolder.getDeviceNameView().setText(deviceName);
        if ("allRoom".equals(roomMode)) {
            viewHolder.getRoomNameView().setVisibility(View.VISIBLE);
            String roomName = getRoomName(device.getRoomId());
            viewHolder.getRoomNameView().setText(roomName);
        } else {
            viewHolder.getRoomNameView().setVisibility(View.GONE);
        }
        viewHolder.getDeviceNameView()
                .setTextColor(isEnabled ? colorBlack : colorOffline);
        viewHolder.getOfflineView().setText(offlineLabel);
        // The first isSameDevice call can throw NullPointerException, for instance on a null
        // device id in checkedDevice; it is only logged, and the check icon keeps whatever
        // visibility the recycled view had.
        try {
            if (isEnabled) {
                if (isSameDevice(checkedDevice, device)) {
                    viewHolder.getCheckIcon().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getCheckIcon().setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.getCheckIcon().setVisibility(View.INVISIBLE);
            }
        } catch (NullPointerException e) {
            MyLogger.commLog().d("getView()-\ncheckedDevice:" + checkedDevice + "\ndevice:" + device);
        }

        viewHolder.getOfflineView().setVisibility(isEnabled ? View.GONE : View.VISIBLE);
        viewHolder.getOfflineView().setText(offlineLabel);

        // Inner background depends on position and enabled state. With three devices, position 0
        // takes the _up drawable, 1 the middle one and 2 the _down one; a single device takes the
        // whole-item drawable.
        if (isEnabled) {
            if (devices.size() == 1) {
                viewHolder.getMainRelativeLayout().setBackgroundResource(R.drawable.switch_item_selector);
            } else if (position == 0) {
                viewHolder.getMainRelativeLayout().setBackgroundResource(R.drawable.switch_item_selector_up);
            } else if (position == devices.size() - 1) {
                viewHolder.getMainRelativeLayout().setBackgroundResource(R.drawable.switch_item_selector_down);
            } else {
                viewHolder.getMainRelativeLayout().setBackgroundResource(R.drawable.common_item_selector);
            }
        } else {
            if (devices.size() == 1) {
                viewHolder.getMainRelativeLayout().setBackgroundResource(R.drawable.bg_round_144a4a4a);
            } else if (position == 0) {
                viewHolder.getMainRelativeLayout().setBackgroundResource(R.drawable.bg_round_144a4a4a_up);
            } else if (position == devices.size() - 1) {
                viewHolder.getMainRelativeLayout().setBackgroundResource(R.drawable.bg_round_144a4a4a_down);
            } else {

                viewHolder.getMainRelativeLayout().setBackgroundResource(R.color.common_view_item_pressed_color);
            }
        }
        // The tag holds checkedDevice instead of the row's device when checkedDevice is a hub
        // sharing this row's extAddr, so code reading the tag gets the chosen hub.
        if (isSameExtAddrDevice(checkedDevice, device)) {
            convertView.setTag(R.id.tag_device, checkedDevice);
        } else {
            convertView.setTag(R.id.tag_device, device);
        }
        // Sub-rows are removed first because the container may come from a recycled row; without
        // this, sub-rows would pile up on each redraw.
        viewHolder.getSubDeviceContainer().removeAllViews();
        String extAddr = device.getExtAddr();
        // 根据端点类型决定勾选图标是否显示
        if (DeviceHelper2.isPrimaryEndpoint(device) || DeviceHelper2.isEndpointBelowDefault(device)) {
            viewHolder.getCheckIcon().setVisibility(View.INVISIBLE);
        } else if (DeviceHelper2.isEndpointAboveDefault(device)) {
            viewHolder.getCheckIcon().setVisibility(View.VISIBLE);
        }

        // Each device listed under this row's extAddr gets its own sub-row. The sub-row is checked
        // when it matches checkedDevice, and a tap passes that sub-device to onDeviceButtonClick.
        boolean containsExtAddr = subDevicesByExtAddr.containsKey(extAddr);
        if (containsExtAddr) {
            List<Device> deviceList = subDevicesByExtAddr.get(extAddr);
            if (deviceList != null && deviceList.size() > 0) {
                int size = deviceList.size();
                for (int i = 0; i < size; i++) {
                    final Device dev = deviceList.get(i);
                    // Inflated with no parent, since addView below attaches it.
                    View subConvertView = inflater.inflate(R.layout.device_item_single_sub, null);
                    TextView subDeviceNameView = (TextView) subConvertView.findViewById(R.id.tvSubDeviceName);
                    ImageView subDeviceCheckImageView = (ImageView) subConvertView.findViewById(R.id.rbDevice);
                    subDeviceNameView.setText(dev.getDeviceName());

                    if (isSameDevice(checkedDevice, dev)) {
                        subDeviceCheckImageView.setVisibility(View.VISIBLE);
                    } else {
                        subDeviceCheckImageView.setVisibility(View.INVISIBLE);
                    }
                    viewHolder.getSubDeviceContainer().addView(subConvertView);
                    subConvertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onDeviceButtonClick(v, dev);
                        }
                    });
                }
            }
        }

        // Outer background follows position only, not enabled state; with one device, position 0
        // is both first and last and takes the fully rounded shape.
        if (position == 0) {
            if (devices.size() == 1) {
                convertView.setBackgroundResource(R.drawable.radius12_rect_white_shape);
            } else {
                convertView.setBackgroundResource(R.drawable.switch_item_selector_up);
            }
        } else if (position == devices.size() - 1) {
            convertView.setBackgroundResource(R.drawable.switch_item_selector_down);
        } else {
            convertView.setBackgroundResource(R.drawable.common_item_selector);
        }
        // A new listener is set on each bind so the captured device matches what the row currently
        // shows.
        viewHolder.getMainLinearLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isControllable(device)) {
                    listener.onDeviceClick(v, device);
                }
            }
        });
        return convertView;
    }

    /**
     * An online/offline report (ooStatus 1 = online) updates the state of the device and the
     * devices sharing its address; onDeviceStatusChanged redraws.
     */
    public void updateOoStatus(String uid, String deviceId, int ooStatus) {
        onDeviceStatusChanged(uid, deviceId, ooStatus);
    }

    /**
     * Redraws so the check icon moves to the new device.
     */
    public void setCheckedDevice(Device checkedDevice) {
        this.checkedDevice = checkedDevice;
        notifyDataSetChanged();
    }

    /**
     * Applies the readiness rules of getView without the IR cache. Online-supported devices need
     * IR codes, lock-like devices for which isSelfCompany holds need pulse data, and all others
     * are ready; getView checks isHubChild where this checks isLockLike.
     */
    public boolean isDeviceReady(Device device) {
        boolean isReady = true;
        if (DeviceTypeUtil.isOnlineSupported(device)) {
            isReady = DeviceIconUtil.hasIrCodes(device);
        } else if (ProductManager.isLockLike(device)) {
            if (ProductManager.isSelfCompany(device)) {
                isReady = KKIrDao.getInstance().hasPluse(device.getDeviceId());
            }
        }
        return isReady;
    }

    /**
     * Clears the IR cache so each row is evaluated again against the new devices. The list is
     * sorted before refresh, room names are rebuilt from newDevices, and notifyDataSetChanged runs
     * last so redrawn rows see all of the new state.
     */
    public void refreshData(List<Device> newDevices, Device checkedDevice, List<DeviceStatus> deviceStatusList,
                            String roomMode, LinkedHashMap<String, List<Device>> subDevicesByExtAddr) {
        this.checkedDevice = checkedDevice;
        setSubDevices(subDevicesByExtAddr);
        this.roomMode = roomMode;
        deviceIrCodes.clear();
        refresh(FloorRoomUtil.sortDevicesByRoomAndFloor(newDevices), deviceStatusList);
        updateRoomNames(newDevices);
        notifyDataSetChanged();
    }

    /**
     * 设备项被操作的时候进行回调设备
     */
    public void setListener(BindDeviceAdapter.DeviceActionListener l) {
        listener = l;
    }

    /**
     * Holds one row's child views; getView stores it as the row's tag and reads it back when the
     * row is reused.
     */
    private class DeviceViewHolder {
        private LinearLayout subDeviceContainer;
        private ImageView deviceIcon;
        private LinearLayout mainLinearLayout;
        private RelativeLayout mainRelativeLayout;
        private TextView deviceNameView;
        private TextView roomNameView;
        private ImageView checkIcon;
        private OfflineView offlineView;

        public LinearLayout getSubDeviceContainer() {
            return subDeviceContainer;
        }

        public void setSubDeviceContainer(LinearLayout subDeviceContainer) {
            this.subDeviceContainer = subDeviceContainer;
        }

        public OfflineView getOfflineView() {
            return offlineView;
        }

        public void setOfflineView(OfflineView offlineView) {
            this.offlineView = offlineView;
        }

        public ImageView getCheckIcon() {
            return checkIcon;
        }

        public void setCheckIcon(ImageView checkIcon) {
            this.checkIcon = checkIcon;
        }

        public LinearLayout getMainLinearLayout() {
            return mainLinearLayout;
        }

        public void setMainLinearLayout(LinearLayout mainLinearLayout) {
            this.mainLinearLayout = mainLinearLayout;
        }

        public RelativeLayout getMainRelativeLayout() {
            return mainRelativeLayout;
        }

        public void setMainRelativeLayout(RelativeLayout mainRelativeLayout) {
            this.mainRelativeLayout = mainRelativeLayout;
        }

        public ImageView getDeviceIcon() {
            return deviceIcon;
        }

        public void setDeviceIcon(ImageView deviceIcon) {
            this.deviceIcon = deviceIcon;
        }

        public TextView getDeviceNameView() {
            return deviceNameView;
        }

        public void setDeviceNameView(TextView deviceNameView) {
            this.deviceNameView = deviceNameView;
        }

        public TextView getRoomNameView() {
            return roomNameView;
        }

        public void setRoomNameView(TextView roomNameView) {
            this.roomNameView = roomNameView;
        }
    }

}
