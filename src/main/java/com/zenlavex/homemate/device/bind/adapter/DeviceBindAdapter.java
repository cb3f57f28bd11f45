/*
 * Fills a list from which the user picks a device to bind. It marks the currently checked device
 * and greys out devices that cannot be bound yet. The constructor and refreshData sort the devices
 * by room and floor, copy a map from extended address to sub-device lists, and load room names;
 * getView then builds each row from that shared state. For online-supported devices, the
 * infrared-code check is cached under extended address plus device id until refreshData clears the
 * cache. Row clicks reach the listener only when canSelectDevice allows them, while sub-device
 * clicks always do.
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

/**
 * 绑定某个设备
 */
public class DeviceBindAdapter extends DeviceListAdapter {
    private static final String TAG = "f";
    private final int blackColor;
    private final int offlineColor;
    private final Resources resources;
    private LayoutInflater inflater;
    private BindDeviceAdapter.DeviceActionListener listener;
    private Device checkedDevice;
    private Map<String, Integer> colorCache = new HashMap<>();
    /**
     * Results of the infrared-code check, keyed by buildIrKey output; refreshData empties it so
     * reloaded data is checked again.
     */
    private Map<String, Boolean> irCheckCache = new HashMap<>();
    private RoomDao deviceDao;
    /**
     * 房间数据
     */
    private Map<String, String> roomNames = new HashMap<>();
    /**
     * Sub-device lists keyed by a device's extended address; getView looks up each row's extAddr
     * here to add nested rows, in the caller's insertion order.
     */
    private LinkedHashMap<String, List<Device>> subDevices = new LinkedHashMap<>();
    private final String notSetRoomName;
    /**
     * When equal to "allRoom" each row shows its room name; any other value, including null, hides
     * the room label.
     */
    private String roomFilter;

    public DeviceBindAdapter(Activity activity, List<Device> devices,
                             Device checkedDevice, List<DeviceStatus> deviceStatuses, String roomFilter, LinkedHashMap<String, List<Device>> subDevices, BindDeviceAdapter.DeviceActionListener listener) {
        // The parent receives the list already sorted by room and floor, so row positions follow
        // that order.
        super(activity, FloorRoomUtil.sortDevicesByRoomAndFloor(devices), deviceStatuses);
        inflater = LayoutInflater.from(activity);
        this.checkedDevice = checkedDevice;
        setListener(listener);
        setSubDevices(subDevices);
        resources = activity.getResources();
        blackColor = resources.getColor(R.color.font_black);
        offlineColor = resources.getColor(R.color.font_offline);
        deviceDao = RoomDao.getInstance();
        notSetRoomName = activity.getString(R.string.device_manage_room_not_set);
        this.roomFilter = roomFilter;
        setRoomNames(devices);
    }

    @Override
    public void onDeviceStatusChanged(String uid, String deviceId, int status) {
        super.onDeviceStatusChanged(uid, deviceId, status);
        // Redraws after the parent records the new status so visible rows reflect it.
        notifyDataSetChanged();
    }

    private String buildIrKey(String uid, String deviceId) {
        // For example uid "a1" and device id "d2" give "a1_d2"; getView passes the extended
        // address as uid.
        return uid + "_" + deviceId;
    }

    private String getRoomName(String roomId) {
        // Room ids without an entry in roomNames fall back to the not-set label.
        String result = notSetRoomName;
        if (roomNames.containsKey(roomId)) {
            result = roomNames.get(roomId);
        }
        return result;
    }

    private void setSubDevices(LinkedHashMap<String, List<Device>> subDevices) {
        // Entries are copied into the adapter's own map (the lists themselves are shared); null or
        // empty input leaves the map empty.
        this.subDevices.clear();
        if (subDevices != null && subDevices.size() > 0) {
            for (Map.Entry<String, List<Device>> items : subDevices.entrySet()) {
                this.subDevices.put(items.getKey(), items.getValue());
            }
        }
    }

    private void setRoomNames(List<Device> devices) {
        roomNames = FloorRoomUtil.getRoomNamesForDevices(devices);
    }

    /**
     * True only when device1 is a multi-endpoint product with a non-empty extended address equal
     * to device2's; device2's product type is not checked, so swapping the arguments can change
     * the answer.
     */
    private boolean isSameExtAddrProduct(Device device1, Device device2) {
        if (device1 != null && device2 != null) {
            if (ProductManager.isMultiEndpointDevice(device1)) {
                if (!TextUtils.isEmpty(device1.getExtAddr())) {
                    if (device1.getExtAddr().equals(device2.getExtAddr())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches by device id first, then by a shared extended address of a multi-endpoint device1,
     * so one checked endpoint marks every row with that extended address.
     */
    private boolean isSameDevice(Device device1, Device device2) {
        if (device1 != null && device2 != null) {
            if (device1.getDeviceId().equals(device2.getDeviceId())) {
                return true;
            }
            if (isSameExtAddrProduct(device1, device2)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        final Device device = devices.get(position);
        if (convertView == null) {
            // 没有可复用的convertView，需要创建一个ViewHolder
            holder = new ViewHolder();
            // 关联XML文件，并得到相应的View
            view = inflater.inflate(R.layout.device_item_single, parent, false);
            // 建立ViewHolder与View之间的关系
            holder.setMainLayout((LinearLayout) view.findViewById(R.id.ll_main_device_layout));
            holder.setIconView((ImageView) view.findViewById(R.id.ivDeviceIcon));
            holder.setNameView((TextView) view.findViewById(R.id.tvDeviceName));
            holder.setRoomView((TextView) view.findViewById(R.id.room_tv));
            holder.setSelectView((ImageView) view.findViewById(R.id.rbDevice));
            holder.setOfflineView((OfflineView) view.findViewById(R.id.offline_view));
            holder.setSubDeviceLayout((LinearLayout) view.findViewById(R.id.ll_sub_device));
            // 设置标签
            view.setTag(holder);
        } else {
            //可以复用convertView，直接获取ViewHolder
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        String deviceId = device.getDeviceId();
        String name = device.getDeviceName();
        // Starts as the offline text with enable true; the checks below may replace both, and the
        // hint is only shown when enable ends up false.
        String irHint = resources.getString(R.string.offline);
        boolean enable = true;
        //检查设备是否有红外码，结果按扩展地址和设备id缓存
        if (DeviceTypeUtil.isOnlineSupported(device)) {
            String key = buildIrKey(device.getExtAddr(), deviceId);
            if (irCheckCache.containsKey(key)) {
                enable = irCheckCache.get(key);
                irHint = resources.getString(R.string.bind_device_no_ir);
            } else {
                // On a cache miss the check runs once and its result is stored, e.g. false under
                // "a1_d2", so the next bind of that row takes the cached branch above.
                enable = DeviceIconUtil.hasIrCodes(device);
                if (!enable) {
                    irHint = resources.getString(R.string.bind_device_no_ir);
                }
                irCheckCache.put(key, enable);
            }
            MyLogger.commLog().d("getView()-device:" + device
                    + ",check:" + enable
                    + ",mDeviceIrCodes:" + irCheckCache);
        }

        // Infrared devices still enabled here get further checks: KK devices also need stored
        // pulses to stay enabled, and every infrared device gets the no-IR hint, shown only if
        // enable turns false.
        if (enable && ProductManager.isIrDevice(device)) {//红外设备
            if (ProductManager.isKkIrDevice(device)) {
                enable = KKIrDao.getInstance().hasPluse(device.getDeviceId());
            }
            irHint = resources.getString(R.string.bind_device_no_ir);
        }
        Drawable drawable = activity.getResources().getDrawable(DeviceIconUtil.getDeviceIconResId(device, false, true));
        holder.getIconView().setImageDrawable(drawable);
        // 名字
        holder.getNameView().setText(name);
        // 房间名
        if ("allRoom".equals(roomFilter)) {
            // 全屋
            holder.getRoomView().setVisibility(View.VISIBLE);
            holder.getRoomView().setText(getRoomName(device.getRoomId()));
        } else {
            holder.getRoomView().setVisibility(View.GONE);
        }

        // Disabled rows use the offline text colour.
        holder.getNameView().setTextColor(enable ? blackColor : offlineColor);

        holder.getOfflineView().setText(irHint);
        try {
            if (enable) {
                if (isSameDevice(checkedDevice, device)) {
                    holder.getSelectView().setVisibility(View.VISIBLE);
                } else {
                    holder.getSelectView().setVisibility(View.INVISIBLE);
                }
            } else {
                holder.getSelectView().setVisibility(View.INVISIBLE);
            }
        } catch (NullPointerException e) {
            MyLogger.commLog().d("getView()-\ncheckedDevice:" + checkedDevice + "\ndevice:" + device);
        }
        holder.getOfflineView().setVisibility(enable ? View.GONE : View.VISIBLE);
        holder.getOfflineView().setText(irHint);
        // Stores the device a row stands for under R.id.tag_device; a row sharing an extended
        // address with the checked device reports the checked device instead.
        if (isSameExtAddrProduct(checkedDevice, device)) {
            //与已选中设备扩展地址相同时，以已选中设备作为标签
            view.setTag(R.id.tag_device, checkedDevice);
        } else {
            view.setTag(R.id.tag_device, device);
        }
        //子设备布局
        holder.getSubDeviceLayout().removeAllViews();
        String uid = device.getExtAddr();
        // Overrides the selection mark by endpoint role: primary and below-default endpoints hide
        // it, above-default endpoints show it whether or not they are checked or enabled, and
        // other devices keep the value set above.
        if (DeviceHelper2.isPrimaryEndpoint(device) || DeviceHelper2.isEndpointBelowDefault(device)) {
            holder.getSelectView().setVisibility(View.INVISIBLE);
        } else if (DeviceHelper2.isEndpointAboveDefault(device)) {
            holder.getSelectView().setVisibility(View.VISIBLE);
        }

        if (subDevices.containsKey(uid)) {
            List<Device> list = subDevices.get(uid);
            if (list != null && list.size() > 0) {
                int count = list.size();
                for (int index = 0; index < count; index++) {
                    final Device subDevice = list.get(index);
                    // Sub rows are inflated fresh on every bind, since the layout cleared above is
                    // their only holder.
                    View subView = inflater.inflate(R.layout.device_item_single_sub, null);
                    TextView nameView = (TextView) subView.findViewById(R.id.tvSubDeviceName);
                    ImageView selectView = (ImageView) subView.findViewById(R.id.rbDevice);
                    nameView.setText(subDevice.getDeviceName());
                    if (isSameDevice(checkedDevice, subDevice)) {
                        selectView.setVisibility(View.VISIBLE);
                    } else {
                        selectView.setVisibility(View.INVISIBLE);
                    }
                    holder.getSubDeviceLayout().addView(subView);
                    // Sub-device clicks go straight to the listener without the canSelectDevice
                    // test applied to main rows.
                    subView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onDeviceButtonClick(subView, subDevice);
                        }
                    });
                }
            }
        }
        //主布局需要设置主设备
        final ViewHolder finalHolder = holder;
        // The handler is replaced on every bind so a recycled row reports its current device;
        // clicks on primary endpoints are ignored.
        holder.getMainLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canSelectDevice(device)) {
                    listener.onDeviceClick(finalHolder.getMainLayout(), device);
                }
            }
        });
        return view;
    }

    /**
     * 判断设备是否可选，主端点设备不可选
     */
    private boolean canSelectDevice(Device device) {
        if (DeviceHelper2.isPrimaryEndpoint(device)) {
            return false;
        }
        return true;
    }


    /**
     * Redraws so the check marks move to the new device.
     */
    public void setCheckedDevice(Device checkedDevice) {
        this.checkedDevice = checkedDevice;
        notifyDataSetChanged();
    }

    /**
     * Computes readiness without the cache: online-supported devices need IR codes, KK devices
     * among infrared products need stored pulses, and all other devices count as ready.
     */
    public boolean isDeviceReady(Device device) {
        if (DeviceTypeUtil.isOnlineSupported(device)) {
            return DeviceIconUtil.hasIrCodes(device);
        } else if (ProductManager.isInfraredProduct(device)) {
            if (ProductManager.isKkIrDevice(device)) {
                return KKIrDao.getInstance().hasPluse(device.getDeviceId());
            }
        }
        return true;
    }

    /**
     * Method Description : refresh data
     */
    public void refreshData(List<Device> devices,
                            Device checkedDevice, List<DeviceStatus> deviceStatuses, String roomFilter, LinkedHashMap<String, List<Device>> subDevices) {
        this.checkedDevice = checkedDevice;
        setSubDevices(subDevices);
        this.roomFilter = roomFilter;
        // Clearing the cache makes every row check its IR codes again against the new data.
        irCheckCache.clear();
        refresh(FloorRoomUtil.sortDevicesByRoomAndFloor(devices), deviceStatuses);
        // Room names are read from the list as passed in, before sorting.
        setRoomNames(devices);
        notifyDataSetChanged();
    }

    public void setListener(BindDeviceAdapter.DeviceActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps a row's child views so recycled rows skip findViewById; it is the view's plain tag,
     * while the device goes under R.id.tag_device.
     */
    private class ViewHolder {

        private LinearLayout mainLayout;

        private ImageView iconView;
        private TextView nameView;
        private TextView roomView;
        private ImageView selectView;
        private OfflineView offlineView;
        private LinearLayout subDeviceLayout;//有可能包含多个子设备

        public ImageView getIconView() {
            return iconView;
        }

        public LinearLayout getMainLayout() {
            return mainLayout;
        }

        public LinearLayout getSubDeviceLayout() {
            return subDeviceLayout;
        }

        public OfflineView getOfflineView() {
            return offlineView;
        }

        public ImageView getSelectView() {
            return selectView;
        }

        public TextView getNameView() {
            return nameView;
        }


        public TextView getRoomView() {
            return roomView;
        }

        public void setIconView(ImageView iconView) {
            this.iconView = iconView;
        }

        public void setMainLayout(LinearLayout mainLayout) {
            this.mainLayout = mainLayout;
        }


        public void setSubDeviceLayout(LinearLayout subDeviceLayout) {
            this.subDeviceLayout = subDeviceLayout;
        }

        public void setOfflineView(OfflineView offlineView) {
            this.offlineView = offlineView;
        }

        public void setSelectView(ImageView selectView) {
            this.selectView = selectView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }


        public void setRoomView(TextView roomView) {
            this.roomView = roomView;
        }
    }
}
