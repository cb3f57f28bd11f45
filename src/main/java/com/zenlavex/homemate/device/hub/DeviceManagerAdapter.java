/*
 * Shows a device list in a RecyclerView with three kinds of rows: a header row showing a device
 * count, plain text rows for placeholder entries, and device rows showing a name and an online or
 * offline label. The constructor and setDevices copy the list and fill per-position caches of
 * names and online states. onBindViewHolder records each holder by position and draws rows from
 * those caches. While dataReady is false, binding also queues background reloads whose results
 * return through the main-looper handler, which updates the caches and the holder still bound at
 * that position. setHeaderView must be called before the header row is created.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import executor2.ThreadPoolManager;

/**
 * 设备管理adapter
 */
public class DeviceManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns VIEW_TYPE_HEADER for an entry whose device type equals
     * DEVICE_TYPE_HEADER (-2), and VIEW_TYPE_TEXT for a placeholder.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int DEVICE_TYPE_HEADER = -2;
    public static final int VIEW_TYPE_DEVICE = 1;
    public static final int VIEW_TYPE_TEXT = 2;
    /**
     * Passed to CustomItemView.setRadiusStyle for the last row (bottom) and for position 2 (top);
     * onBindViewHolder also passes the literal 0 for middle rows and 3 when the list has exactly
     * three entries.
     */
    public static final int RADIUS_STYLE_TOP = 1;
    public static final int RADIUS_STYLE_BOTTOM = 2;
    /**
     * Used as-is as the header row's view, and compared by identity in DeviceViewHolder to decide
     * which child view to look up.
     */
    private View headerView;
    private Context context;
    /**
     * The adapter's own copy; positions in the caches below index into this list.
     */
    private ArrayList<Device> devices = new ArrayList<>();
    /**
     * Holds the last count delivered by message 1, so a later bind with dataReady true can show it
     * without reloading.
     */
    private String headerText = "";
    /**
     * When false, every bind queues a background reload of the header count or the item status.
     */
    private boolean dataReady;
    private DeviceManagerAdapter.OnItemClickListener listener;
    /**
     * Maps a position to the holder most recently bound there; entries are overwritten on rebind
     * and cleared only by release.
     */
    private HashMap<Integer, RecyclerView.ViewHolder> holders = new HashMap<>();
    /**
     * Keyed by adapter position, so any change to the list makes them stale; setDevices clears and
     * rebuilds both maps.
     */
    private HashMap<Integer, Boolean> onlineStates = new HashMap<>();
    private HashMap<Integer, String> itemNames = new HashMap<>();
    /**
     * Runs on the main looper so worker threads can update views. The holder is looked up by
     * position when the message is delivered, so the update goes to whichever holder was last
     * bound at that position. If no holder is recorded there, or that holder now shows another
     * position, the message is dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            // arg1 carries the adapter position set by the worker task that posted the message.
            int position = msg.arg1;
            RecyclerView.ViewHolder holder = holders.get(position);
            switch (msg.what) {
                // Header count from loadHeaderCount; headerText is stored even when the view
                // cannot be updated.
                case 1:
                    String text = (String) msg.obj;
                    headerText = text;
                    if (holder instanceof DeviceViewHolder && holder.getAdapterPosition() == position) {
                        DeviceViewHolder temp = (DeviceViewHolder) holder;
                        temp.getHeaderText().setText(text);
                    }
                    break;
                // Item status from loadItemStatusAsync: arg2 is 1 for online, 0 for offline, and
                // obj is the display name. The caches are written before the view check, so a
                // later bind at this position shows the new values.
                case 2:
                    boolean isOnline = msg.arg2 == 1;
                    String itemName = (String) msg.obj;
                    // 更新该位置的在线状态和名称
                    onlineStates.put(position, isOnline);
                    itemNames.put(position, itemName);
                    if (holder instanceof DeviceViewHolder && holder.getAdapterPosition() == position) {
                        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
                        deviceViewHolder.customItemView.setLeftText(itemName);
                        // Green for online, grey for offline, matching the colours
                        // onBindViewHolder uses from the cache.
                        deviceViewHolder.customItemView.setRightTextColor(isOnline ? context.getResources().getColor(R.color.temprature_green) : context.getResources().getColor(R.color.velravik_898989));
                        deviceViewHolder.customItemView.setRightText(isOnline ? context.getResources().getString(com.zenlavex.homemate.R.string.host_online) : context.getResources().getString(com.zenlavex.homemate.R.string.offline));
                        deviceViewHolder.customItemView.setRightTextMarginEnd(0);
                        deviceViewHolder.customItemView.setLeftTextColor(context.getResources().getColor(R.color.color_000000));
                    }
                    break;

            }

        }
    };

    public DeviceManagerAdapter(Context context, List<Device> devices) {
        this.context = context;
        // addAll copies the caller's elements into this adapter's list, so later changes to the
        // caller's list do not reach the adapter.
        this.devices.addAll(devices);
        // 初始化 onlineStates 和 itemNames
        initOnlineStates();
    }

    /**
     * Counts the devices that are neither hidden nor multi-control. The result is the list size
     * minus both counts. Example: 10 devices, 2 matching the hidden test and 1 multi-control gives
     * 10 - 2 - 1 = 7. The method returns 0 when the collection check fails.
     */
    private int countDevices(List<Device> devices) {
        if (CollectionUtil.isNotEmptyCollection(devices)) {
            int hiddenCount = 0;
            int typeStatusCount = 0;
            for (Device temp : devices) {
                int deviceType = temp.getDeviceType();

                // 判断设备是否不计入统计
                boolean isHiddenDevice = ProductManager.getInstance().isType114OrM4(temp)
                        || temp.getDeviceType() == 140 || temp.getDeviceType() == 128
                        || (temp.getDeviceType() == 513 && (1037 == temp.getSubDeviceType()
                        || 1036 == temp.getSubDeviceType()))
                        || temp.getDeviceType() == 562 || ProductManager.isModelB74(temp.getModel())
                        || ProductManager.isTypeMatch(temp.getModel(), temp.getDeviceType())
                        || !ProductManager.isSupportedDevice(temp, false)
                        || (ProductManager.getInstance().isType93Flag1(temp.getModel())
                        && (temp.getSubDeviceType() == -1 || temp.getSubDeviceType() == -2))
                        || (temp.getDeviceType() == 511 && temp.getSubDeviceType() == 413)
                        || deviceType == 590
                        || temp.getSubDeviceType() == 1088;

                // A hidden device is skipped before the multi-control test, so no device is
                // subtracted twice.
                if (isHiddenDevice) {
                    hiddenCount++;
                    continue;
                }
                // 多控的结构
                boolean isMultiControlStructure = isMulControlStructure(deviceType, temp);
                if (isMultiControlStructure) {
                    typeStatusCount++;
                }
            }
            return devices.size() - hiddenCount - typeStatusCount;
        }
        return 0;
    }

    /**
     * Builds the name and online cache on the calling thread, using the same rules as
     * loadItemStatusAsync. For devices matching isType114OrM4, the name gets the room's full name
     * and a space in front, and the status comes from DeviceStatusDao, falling back to
     * OnlineCache. Other devices use their own name and OnlineCache. Header and placeholder
     * entries get cache entries too.
     */
    private void initOnlineStates() {
        if (CollectionUtil.isNotEmptyCollection(devices)) {
            int size = devices.size();
            for (int i = 0; i < size; ++i) {
                Device temp = devices.get(i);
                String s = "";
                boolean b = false;
                if (ProductManager.getInstance().isType114OrM4(temp)) {
                    String roomFullName = FloorRoomUtil.getRoomFullName(temp.getRoomId(), FamilyHelper.getCurrentFamilyId());
                    s = roomFullName + " " + temp.getDeviceName();
                    DeviceStatus statusOfDevice = DeviceStatusDao.getInstance().getStatusOfDevice(temp);
                    if (statusOfDevice != null) {
                        b = statusOfDevice.isOnline();
                    } else {
                        b = OnlineCache.isOnline(context, temp.getUid());
                    }
                } else {
                    s = temp.getDeviceName();
                    b = OnlineCache.isOnline(context, temp.getUid());
                }

                // 记录该位置的在线状态和名称
                onlineStates.put(i, b);
                itemNames.put(i, s);
            }
        }
    }

    /**
     * Only a null entry or device type -1 counts; the header type -2 is a separate case, handled
     * first in getItemViewType.
     */
    private boolean isPlaceholder(Device device) {
        return device == null || device.getDeviceType() == -1; // -1 是占位符的标记
    }

    /**
     * 异步加载每个 item 的状态
     *
     * @param position 设备位置
     */
    private void loadItemStatusAsync(int position, Device device) {
        // The lookups run on a pool thread and the result goes back through the handler, since
        // views may only be touched on the main thread. By the time it arrives the position may
        // belong to another row; the handler checks getAdapterPosition before touching the view.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                String s = "";
                boolean isOnline = false;
                if (ProductManager.getInstance().isType114OrM4(device)) {
                    String roomFullName = FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId());
                    s = roomFullName + " " + device.getDeviceName();
                    DeviceStatus statusOfDevice = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                    if (statusOfDevice != null) {
                        isOnline = statusOfDevice.isOnline();
                    } else {
                        isOnline = OnlineCache.isOnline(context, device.getUid());
                    }
                } else {
                    s = device.getDeviceName();
                    isOnline = OnlineCache.isOnline(context, device.getUid());
                }

                MyLogger.wulog().i("set position=" + position);
                MyLogger.wulog().i("set itemName=" + s);
                Message message = new Message();
                message.what = 2;
                message.arg1 = position;
                message.arg2 = isOnline ? 1 : 0;
                message.obj = s;
                handler.sendMessage(message);

            }
        });

    }

    /**
     * Blocks a second header load while one is queued or running; the worker clears it after
     * posting its message.
     */
    private boolean loadingHeader = false;

    /**
     * 异步加载头部 count 数据
     *
     * @param position 设备位置
     */
    private void loadHeaderCount(int position) {

        // Only the header at position 0 triggers a load.
        if (position != 0 || loadingHeader) {
            return;
        }
        loadingHeader = true;
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                String curFamilyId = FamilyHelper.getCurrentFamilyId();
                int deviceNumber = 0;
                // Counts every device in the current family from the DAO, not the adapter's list,
                // so the header can differ from the number of rows shown.
                List<Device> familyAllDevice = DeviceDao2.getInstance().queryAllByFamily(curFamilyId);
                if (CollectionUtil.isNotEmptyCollection(familyAllDevice)) {
                    MyLogger.wulog().i("familyAllDevice=" + familyAllDevice.toString());

                }
                // 统计当前家庭的设备数量
                String headerText = "";
                // A null query result leaves the header text empty.
                if (familyAllDevice != null) {
                    deviceNumber = countDevices(familyAllDevice);
                    headerText = deviceNumber + "";
                }
                // Removes any undelivered header message so only the latest count reaches the
                // view.
                handler.removeMessages(1);
                // 更新 count 并通知 headerView 刷新
                Message message = new Message();
                message.what = 1;
                message.arg1 = position;
                message.obj = headerText;
                handler.sendMessage(message);

                loadingHeader = false;
            }
        });
    }


    public void setOnItemClickListener(DeviceManagerAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    @Override
    public int getItemCount() {
        if (CollectionUtil.isEmptyCollection(devices)) {
            return 0;
        }
        return devices.size();
    }

    /**
     * 获取对应位置的 item 的类型
     *
     * @param position 设备的位置
     * @return item 类型的标识
     */
    @Override
    public int getItemViewType(int position) {
        // The header type is checked first and mapped to VIEW_TYPE_HEADER; everything else is
        // split by isPlaceholder.
        Device device = devices.get(position);
        if (device.getDeviceType() == DEVICE_TYPE_HEADER) {
            return VIEW_TYPE_HEADER;
        }
        return isPlaceholder(device) ? VIEW_TYPE_TEXT : VIEW_TYPE_DEVICE;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Recorded before any early return, so the handler can find header and text rows as well
        // as device rows.
        holders.put(position, holder);
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            if (holder instanceof DeviceViewHolder) {
                // With dataReady false the header text is filled in later by message 1, so nothing
                // is set here.
                if (!dataReady) {
                    // dataReady为false时异步加载header count
                    loadHeaderCount(position);
                    return;
                }
                ((DeviceViewHolder) holder).getHeaderText().setText(headerText);
            }
            return;

        }
        Device device = devices.get(position);

        // 判断当前 item 的类型，如果是占位符，直接显示文本
        if (getItemViewType(position) == VIEW_TYPE_TEXT) {
            // 显示占位符文本
            ((TextViewHolder) holder).getTextView().setText(device.getDeviceName());
            return;
        }
        // The cast relies on getItemViewType: header and placeholder rows have already returned
        // above.
        DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
        if (holder != null) {
            // May be null when position has no cache entry; setLeftText then receives null.
            String itemName = itemNames.get(position);
            MyLogger.wulog().i("get position=" + position);
            MyLogger.wulog().i("get itemName=" + itemName + "   position=" + position);

            // 如果 onlineStates 中已经存在该位置的状态，直接使用
            if (onlineStates.containsKey(position)) {
                boolean isOnline = onlineStates.get(position);
                ((DeviceViewHolder) holder).customItemView.setRightTextColor(isOnline ? context.getResources().getColor(R.color.temprature_green) : context.getResources().getColor(R.color.velravik_898989));
                ((DeviceViewHolder) holder).customItemView.setRightText(isOnline ? context.getResources().getString(com.zenlavex.homemate.R.string.host_online) : context.getResources().getString(com.zenlavex.homemate.R.string.offline));
                ((DeviceViewHolder) holder).customItemView.setRightTextMarginEnd(0);
            }

            ((DeviceViewHolder) holder).customItemView.getLeftTextView().setMaxWidth((int) context.getResources().getDimension(R.dimen.dp230));
            // 设置设备名称
            ((DeviceViewHolder) holder).customItemView.setLeftText(itemName);
            ((DeviceViewHolder) holder).customItemView.setLeftTextColor(context.getResources().getColor(R.color.color_000000));
        }


        // Row decoration: the last row is rounded at the bottom with no divider, position 2 is
        // rounded at the top, and other rows get style 0. The divider is hidden when the next
        // entry is a placeholder. Example with 6 entries: position 5 gets the bottom style,
        // position 2 the top style, and positions 3 and 4 get style 0.
        if (position == devices.size() - 1) {
            viewHolder.customItemView.setBottomLine(false);
            viewHolder.customItemView.setRadiusStyle(RADIUS_STYLE_BOTTOM);
        } else if ((position != devices.size() - 1) && position != 2) {
            if (isPlaceholder(devices.get(position + 1))) {
                viewHolder.customItemView.setBottomLine(false);
            } else {
                viewHolder.customItemView.setBottomLine(true);
            }
            viewHolder.customItemView.setRadiusStyle(0);
        } else if (position == 2) {
            // position + 1 is in range here because the last row was handled by the first branch.
            if (isPlaceholder(devices.get(position + 1))) {
                viewHolder.customItemView.setBottomLine(false);
            } else {
                viewHolder.customItemView.setBottomLine(true);
            }
            viewHolder.customItemView.setRadiusStyle(RADIUS_STYLE_TOP);
        }

        // With exactly three entries, this overrides the choices above: no divider and radius
        // style 3.
        if (devices.size() == 3) {
            viewHolder.customItemView.setBottomLine(false);
            viewHolder.customItemView.setRadiusStyle(3);
        }

        // The click reports the position and device captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, device);
                }
            }
        });
        // Each bind queues another reload while dataReady is false, so scrolling the same row back
        // into view queues it again.
        if (!dataReady) {
            loadItemStatusAsync(position, device);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 根据不同的 viewType 创建不同的 ViewHolder
        if (viewType == VIEW_TYPE_HEADER) {
            // Every header holder wraps the same headerView instance rather than a newly inflated
            // layout.
            View view = headerView;
            return new DeviceViewHolder(view);
        } else if (viewType == VIEW_TYPE_TEXT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_manager_text, parent, false);
            return new TextViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_manager, parent, false);
            return new DeviceViewHolder(view);
        }
    }

    /**
     * 设置数据，清空旧数据并添加新的设备数据
     *
     * @param devices 新的设备数据
     */
    public void setDevices(List<Device> devices) {
        this.devices.clear();  // 清除旧数据
        this.devices.addAll(devices);  // 添加新的数据
        // Cleared because the keys are positions into the old list; initOnlineStates then rebuilds
        // them for the new one.
        onlineStates.clear();
        itemNames.clear();
        initOnlineStates();
        notifyDataSetChanged();  // 通知 RecyclerView 更新
    }

    /**
     * Removes undelivered handler messages and empties the list and caches, so the holder map no
     * longer references old views.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (devices != null) {
            devices.clear();
        }
        if (onlineStates != null) {
            onlineStates.clear();
        }
        if (itemNames != null) {
            itemNames.clear();
        }
        if (holders != null) {
            holders.clear();
        }
    }

    /**
     * Must be set before the header row is created; RecyclerView.ViewHolder rejects a null view.
     */
    public void setHeaderView(View view) {
        this.headerView = view;
    }

    // 占位符的 ViewHolder
    class TextViewHolder extends RecyclerView.ViewHolder {
        /**
         * The R.id.tv_text view of item_device_manager_text, which shows the placeholder's device
         * name.
         */
        private TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            // 初始化占位符视图
            textView = (TextView) itemView.findViewById(R.id.tv_text);
        }

        public TextView getTextView() {
            return textView;
        }
    }

    // 设备的 ViewHolder
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set only for device rows; null in the header holder.
         */
        CustomItemView customItemView;

        /**
         * Set only in the header holder; null for device rows.
         */
        private TextView headerTextView;

        public TextView getHeaderText() {
            return headerTextView;
        }

        public DeviceViewHolder(View itemView) {
            super(itemView);

            // 初始化设备 ViewHolder 相关的视图
            if (itemView == headerView) {
                headerTextView = (TextView) itemView.findViewById(R.id.deviceNumber);
            } else {
                customItemView = (CustomItemView) itemView.findViewById(R.id.deviceCustomView);
            }
        }
    }

    /**
     * Receives the position and the Device captured at bind time when a device row is clicked.
     */
    interface OnItemClickListener {

        void onItemClick(int position, Device device);
    }

    /**
     * 判断设备是否属于多控结构。
     *
     * @param deviceType 设备类型
     * @param temp       设备对象
     * @return 是否属于多控结构
     */
    private boolean isMulControlStructure(int deviceType, Device temp) {
        // 这些类型按同一地址下的设备个数判断
        if (deviceType == 151 || temp.getDeviceType() == 513 || temp.getDeviceType() == 81) {
            // These types count as multi-control only when more than one device shares this UID
            // and extended address. Example: two type-151 devices at the same address each return
            // true, so countDevices subtracts both. A lone device at its address returns false.
            return countDeviceAddresses(temp) > 1;
        }
        return deviceType == 515;
    }

    /**
     * 统计同一UID下同一设备地址的设备个数。
     *
     * @param temp 设备对象
     * @return 设备的个数
     */
    private int countDeviceAddresses(Device temp) {
        // Runs one DAO query per device checked, and returns the size of the matching list, which
        // includes this device.
        List<Device> deviceList = DeviceDao2.getInstance().queryByUidAndExtAddr(temp.getUid(), temp.getExtAddr());
        return deviceList.size();
    }
}
