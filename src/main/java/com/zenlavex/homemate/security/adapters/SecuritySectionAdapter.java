/*
 * Backs a RecyclerView that shows a security panel: a mode header at position 0, one row per
 * device, and a trailing filler, or an empty-state row when the list holds only the header. Each
 * position's view type is the layout resource id itself. getItemViewType picks a layout,
 * onCreateViewHolder inflates it, SecurityViewHolder looks up that layout's child views, and
 * bindViewByType routes binding by the same id. Device rows take their status text from
 * DeviceStatusDao and MessageLastDao, then add countdowns, lock tips and privacy overlays in a
 * fixed order. Clicks on header tabs, rows and buttons all reach one onClick, which forwards them
 * to the listeners the owner has set.
 */
package com.zenlavex.homemate.security.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.device.PrivacyDeviceUserPermission;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyChecker;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyProblem;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyProblemType;
import com.zenlavex.homemate.message.MessageHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.security.SecurityDeviceUtils;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.NewCountDownTextView;
import com.zenlavex.homemate.view.custom.SecurityProgressView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 留意安全相关设备，门磁等传感器
 */
public class SecuritySectionAdapter extends RecyclerView.Adapter<SecuritySectionAdapter.SecurityViewHolder> implements View.OnClickListener, NewCountDownTextView.OnCountdownFinishedListener {

    private static final String TAG = "SectionListAdapter";
    /**
     * These layout ids are also the view-type values, so they must stay distinct. bindViewByType
     * and the holder constructor both switch on them.
     */
    private static final int HEADER_LAYOUT_ID = R.layout.heard_view_security;
    private static final int SENSOR_LAYOUT_ID = R.layout.sensor_item_security;
    private static final int EMPTY_LAYOUT_ID = R.layout.layout_no_security_device;
    private static final int FILL_LAYOUT_ID = R.layout.layout_fill;

    private Context context;
    /**
     * Expected order is a ScrollState at 0, then Device rows, then a FooterItem last.
     * loadRoomNames appends a SecurityHeaderItem placeholder when only the header is present.
     */
    private ArrayList<Object> items = new ArrayList<>();//设备列表和headerItem（如果无设备）

    // 毫秒
    private static final long ONE_SECOND_MS = 1000;
    /**
     * Used to build the three-minute window (180000 ms) for the type 56 alarm countdown in
     * bindSensorStatus.
     */
    private static final long ONE_MINUTE_MS = 60000;
    /**
     * Tag values stored on the fill layout. TAG_OFF marks a newly created filler whose height is
     * still unset, and TAG_ON marks one that bindFillView has already sized.
     */
    private static final String TAG_OFF = "0";
    private static final String TAG_ON = "1";
    /**
     * Static, so every adapter instance overwrites it on construction. The static nested holder
     * reads it through getBackgroundColor for its section layout.
     */
    private static int commonBackgroundColor;
    /**
     * Tags the holder constructor places on each inflated row view to mark what kind of row it is.
     */
    private static final String TYPE_HEADER = "heard";
    private static final String TYPE_SECTION = "section";
    private static final String TYPE_ITEM = "item";
    private DeviceStatusDao deviceStatusDao;
    private MessageLastDao messageDao;
    private AddClickListener addClickListener;
    private ItemClickListener itemClickListener;
    RecyclerView recyclerView;
    /**
     * Set to true by setData and cleared by bindFillView once the filler height has been computed.
     */
    private boolean heightPending = true;//是否需要重新计算设备列表的底部空白填充高度
    private NewCountDownTextView.OnCountdownFinishedListener countdownListener;
    private boolean isDarkTheme = true;
    /**
     * Starts as the arm_red color, and the constructor replaces it with the theme color for other
     * brands. Used for alarm text and the countdown.
     */
    private int redColor;
    private int secondaryTextColor;
    /**
     * Pixel sizes converted once in the constructor from ITEM_HEIGHT_DP and BOTTOM_HEIGHT_DP, for
     * use in the filler-height calculation.
     */
    private int itemHeightPx;
    private int bottomHeightPx;
    /**
     * Reset on every header bind and set only for modes 3 and 4, so isArming reflects the most
     * recent header bind.
     */
    private boolean armingFlag;
    private ModeSelectListener modeListener;
    /**
     * Tags placed on the three header tab layouts. onClick maps home, out and disarm to modes 1, 2
     * and 0 for ModeSelectListener.
     */
    public final static String TAG_HOME = "home"; // 在家
    public final static String TAG_OUT = "out"; // 离家
    public final static String TAG_DISARM = "disarm"; // 撤防

    /**
     * Ids may repeat because addNewDevice appends without checking. A row shows its new flag while
     * its id is anywhere in this list.
     */
    private List<String> newDeviceIds = new ArrayList<>(); // 新增添的设备Ids
    /**
     * Devices matched here through SecurityDeviceUtils.containsDevice get the highlighted
     * background, and their swipe menu offers the cancel-sort text.
     */
    private List<LocalSecuritySort> sorts = new ArrayList<>(); // 置顶排序的设备
    /**
     * Filled lazily by loadRoomNames. Entries are only ever added, so each room id is resolved
     * once for the adapter's lifetime.
     */
    private Map<String, String> roomNames = new HashMap<>();// roomId:roomName

    /**
     * Fixed row height and reserved bottom space in dp. bindFillView assumes every non-header row
     * is exactly ITEM_HEIGHT_DP tall.
     */
    public static final int ITEM_HEIGHT_DP = 68;
    public static final int BOTTOM_HEIGHT_DP = 142;

    /**
     * Lower bound and side padding for the width of the swipe menu's edit button in bindSwipeMenu.
     */
    private int minButtonWidth;
    private int horizontalPadding;

    private List<String> privacyDeviceIds = new ArrayList<>();//有隐私模式设备的id
    private Map<String, PrivacyDeviceUserPermission> privacyPermissions = new HashMap<>();//隐私模式设备权限

    /**
     * An empty permission map returns early without touching either field, so the id list is not
     * replaced in that case. Otherwise both references are stored as given and every row is
     * rebound.
     */
    public void setPrivacyPermissions(List<String> privacyDeviceIds, Map<String, PrivacyDeviceUserPermission> privacyPermissions) {
        if (CollectionUtil.isEmptyMap(privacyPermissions)) {
            //如果之前没有隐私模式设备，也没必要刷新；
            return;
        }
        this.privacyDeviceIds = privacyDeviceIds;
        this.privacyPermissions = privacyPermissions;
        notifyDataSetChanged();
    }

    /**
     * 是否正在布防中
     */
    public boolean isArming() {
        return armingFlag;
    }

    /**
     * Copies the given items only when the list is non-empty, and does not call loadRoomNames, so
     * rows bound before setData show the default room label. Colors and pixel sizes are resolved
     * once here. For any brand name other than the one compared below, redColor becomes the theme
     * color.
     */
    public SecuritySectionAdapter(Context context, RecyclerView recyclerView, ArrayList<Object> items, boolean isDarkTheme) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.isDarkTheme = isDarkTheme;
        redColor = context.getResources().getColor(R.color.arm_red);
        secondaryTextColor = context.getResources().getColor(R.color.white_alpha60);
        itemHeightPx = DisplayUtil.dipToPx(context, ITEM_HEIGHT_DP);
        bottomHeightPx = DisplayUtil.dipToPx(context, BOTTOM_HEIGHT_DP);
        deviceStatusDao = DeviceStatusDao.getInstance();
        messageDao = new MessageLastDao();
        if (!CollectionUtil.isEmptyCollection(items)) {
            this.items.clear();
            this.items.addAll(items);
        }
        commonBackgroundColor = context.getResources().getColor(R.color.common_background);
        minButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_80);
        horizontalPadding = context.getResources().getDimensionPixelOffset(R.dimen.padding_x4);
        if (!AppConstants.brandNameMutable.equals("ZhiJia365")) {
            redColor = app.theme.ThemeDrawables.getInstance().getThemeColor();
        }
    }

    /**
     * Binding follows the holder's layoutType, which is fixed when the holder is created, rather
     * than a fresh getItemViewType call.
     */
    @Override
    public void onBindViewHolder(SecurityViewHolder holder, int position) {
        int itemViewType = holder.layoutType;
        bindViewByType(itemViewType, holder, position);
    }

    /**
     * Payloads are ignored, so partial updates such as the one from refreshHeader still rebind the
     * whole row.
     */
    @Override
    public void onBindViewHolder(SecurityViewHolder holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    /**
     * layoutId is the value returned by getItemViewType, which is a layout resource, so it is
     * inflated directly.
     */
    @Override
    public SecurityViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context)
                .inflate(layoutId, parent, false);
        return new SecurityViewHolder(itemView, layoutId);
    }

    /**
     * Removes only the first matching entry, so an id added twice keeps its new flag until it is
     * removed again. Rebinds every row.
     */
    public void removeNewDevice(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            newDeviceIds.remove(deviceId);
            notifyDataSetChanged();
        }
    }

    public void setCountdownListener(NewCountDownTextView.OnCountdownFinishedListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    /**
     * Empty input is ignored. Otherwise the caller's list object itself is kept, so later changes
     * to it, including removals made by removeNewDevice, affect that same list.
     */
    public void setNewDeviceIds(List<String> newDeviceIds) {
        if (CollectionUtil.isNotEmptyCollection(newDeviceIds)) {
            this.newDeviceIds = newDeviceIds;
        }
    }

    public void setAddClickListener(AddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setModeListener(ModeSelectListener modeListener) {
        this.modeListener = modeListener;
    }

    /**
     * Appends without a duplicate check and rebinds all rows.
     */
    public void addNewDevice(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            newDeviceIds.add(deviceId);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Checks run in this order: header only at position 0; empty layout only when the list has
     * exactly two entries and this one is the placeholder; filler only at the last index and only
     * for a FooterItem; anything else binds as a device row. For example, [ScrollState,
     * SecurityHeaderItem] gives EMPTY_LAYOUT_ID at position 1, and [ScrollState, Device,
     * FooterItem] gives FILL_LAYOUT_ID at position 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && isHeaderAt(position)) {
            return HEADER_LAYOUT_ID;
        }
        if (getItemCount() == 2 && isPlaceholderAt(position)) {
            //只有表头和占位元素时显示空布局
            return EMPTY_LAYOUT_ID;
        }
        if (position == getItemCount() - 1 && isFillAt(position)) {
            return FILL_LAYOUT_ID;
        }
        return SENSOR_LAYOUT_ID;
    }

    public void refreshHeader() {
        // onBindViewHolder ignores the payload, so this fully rebinds the header at position 0.
        notifyItemChanged(0, HEADER_LAYOUT_ID);
    }

    /**
     * sorts is replaced even when items is null. Only a non-null items list triggers room-name
     * loading, filler recomputation and a full refresh.
     */
    public void setData(List<LocalSecuritySort> sorts, ArrayList<Object> items) {
        this.sorts.clear();
        this.sorts.addAll(sorts);
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            // Runs before notifyDataSetChanged so that room names and any placeholder are in place
            // for the new binds.
            loadRoomNames();
            heightPending = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Position 0 is the header, so it returns an empty string, as does any non-Device entry. A
     * position past the end throws.
     */
    public String getDeviceIdAt(int position) {
        if (position > 0) {
            Object item = items.get(position);
            if (item instanceof Device) {
                return ((Device) item).getDeviceId();
            }
        }
        return "";
    }

    /**
     * One listener serves every row, and routing depends only on the clicked view's id. The unlock
     * button shares the add-device callback, and tab tags are mapped to the modes documented on
     * ModeSelectListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addDeviceBtn:
            case R.id.unlock_ib:
                if (addClickListener != null) {
                    addClickListener.onAddClick(v);
                }
                break;
            case R.id.home_layout:
            case R.id.out_layout:
            case R.id.disarm_layout:
                // Tags come from the holder constructor. A click is ignored when the view has no
                // tag or no mode listener is set.
                Object tag = v.getTag();
                if (null != tag && modeListener != null) {
                    String mode = (String) tag;
                    if (mode.equals(TAG_HOME)) {
                        modeListener.onModeSelected(1);
                    } else if (mode.equals(TAG_OUT)) {
                        modeListener.onModeSelected(2);
                    } else if (mode.equals(TAG_DISARM)) {
                        modeListener.onModeSelected(0);
                    }
                }
                break;
            case R.id.item_layout:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick3(v);
                }
                break;
        }
    }

    /**
     * 倒计时完成，刷新列表界面。
     */
    @Override
    public void onCountdownFinished() {
        // The event is forwarded before the refresh. The full rebind then reruns bindSensorStatus,
        // where a window with one second or less remaining no longer counts as triggered.
        Log.e(TAG, "onCountdownFinished()");
        if (countdownListener != null) {
            countdownListener.onCountdownFinished();
        }
        notifyDataSetChanged();
    }

    /**
     * 设备是否已置顶排序。
     *
     * @param position 位置
     */
    public boolean isSortedAt(int position) {
        // A position outside items throws. Non-Device entries such as the header are never
        // reported as sorted.
        if (items != null) {
            Object item = items.get(position);
            if (item instanceof Device) {
                return SecurityDeviceUtils.containsDevice(sorts, (Device) item);
            }
        }
        return false;
    }

    /**
     * For any type other than 56, the device must be online with value1 equal to 1. Type 56
     * ignores the online flag here and needs value1 equal to 1 plus more than one second left in
     * timespan: 1500 ms left counts, 800 ms does not. A null status is never triggered.
     */
    private boolean isTriggered(DeviceStatus deviceStatus, int deviceType, long timespan) {
        MyLogger.wulog().i("deviceStatus = " + deviceStatus + "deviceType=" + deviceType);
        if (deviceStatus != null) {
            if (deviceStatus.getOnline() == 1 && deviceStatus.getValue1() == 1 && deviceType != 56) {
                return true;
            }
            if (deviceStatus.getValue1() == 1 && deviceType == 56) {
                if (timespan > ONE_SECOND_MS) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Used instead of isTriggered for type 583 with sub type 1110. It compares the object-model
     * DEVICE_STATE value for the id against "abnormal".
     */
    private boolean isAbnormal(String deviceId) {
        return ObjectModelPropertyMap.DEVICE_STATE.getObjectValue(deviceId).equals("abnormal");
    }

    /**
     * With exactly one entry, the header, this appends a placeholder and returns, which makes
     * getItemCount 2 so position 1 binds the empty layout. Otherwise it resolves each unseen room
     * id once, using the current family id.
     */
    private void loadRoomNames() {
        if (items != null) {
            int itemsCount = items.size();
            if (itemsCount == 1) {
                items.add(new SecurityHeaderItem());//添加占位元素，适配器需要显示"添加设备"界面。
                return;
            }
            for (int i = 0; i < itemsCount; i++) {
                Object item = items.get(i);
                if (item instanceof Device) {
                    Device device = (Device) item;
                    String roomId = device.getRoomId();
                    // Ids already cached, including ones from earlier setData calls, are not
                    // looked up again.
                    if (!roomNames.containsKey(roomId)) {
                        String familyId = FamilyHelper.getCurrentFamilyId();
                        String roomName = FloorRoomUtil.getRoomFullName(device.getRoomId(), familyId);
                        roomNames.put(roomId, roomName);
                    }
                }
            }
        }
    }

    /**
     * Binds in a fixed order: icon, status (sensor, unlock button, lock tip or message), name,
     * room, click tag, sort highlight, new flag, privacy overlay, swipe menu. Status must come
     * before setNameText, because that method sizes its weights from the status width.
     * bindPrivacyState must come after the status so it can hide the status views. Any exception
     * is logged and leaves the row partly bound.
     */
    private void bindDeviceItem(SecurityViewHolder holder, int position) {
        try {
            Device device = (Device) items.get(position);
            int deviceType = device.getDeviceType();
            String deviceName = device.getDeviceName();
            String roomId = device.getRoomId();
            // Falls back to the default room label when loadRoomNames has not cached this room id.
            String roomName = context.getString(R.string.floor_default_room);
            if (roomNames.containsKey(roomId)) {
                roomName = roomNames.get(roomId);
            }
            int dtype = DeviceDescUtils.getDeviceIcon(device, true);
            holder.deviceIcon.setImageResource(dtype);
            holder.deviceIcon.setBackgroundResource(isDarkTheme ? R.drawable.bg_shape_circle_white_alpha_15 : R.drawable.bg_shape_circle_black_gradient);

            int subDeviceType = device.getSubDeviceType();
            // Warning-capable devices get live alarm state through bindSensorStatus. All others
            // get a last message or a lock tip.
            boolean canWarning = ProductManager.getInstance().canWarning(deviceType, subDeviceType);
            if (canWarning) {
                holder.unlockLayout.setVisibility(View.GONE);
                MyLogger.wulog().i("canWarning() device" + device);
                bindSensorStatus(holder, device);
            } else {
                holder.unlockLayout.setVisibility(View.GONE);
                // Visibilities are reset first because a recycled holder may still show a
                // countdown or unlock button from another device.
                holder.statusText.setVisibility(View.VISIBLE);
                holder.countdownText.setVisibility(View.GONE);
                // Type 21 without lock-message support shows an unlock button instead of status
                // text. Its click reaches onClick through unlock_ib, and the device is stored on
                // the button under tag_device.
                if (21 == deviceType && !ProductManager.supportsLockMessage(device)) {
                    holder.unlockLayout.setVisibility(View.VISIBLE);
                    holder.unlockButton.setTag(R.id.tag_device, device);
                    holder.unlockButton.setOnClickListener(this);
                    holder.statusText.setVisibility(View.GONE);
                } else {
                    holder.statusText.setTextColor(
                            (isDarkTheme ? secondaryTextColor : context.getResources().getColor(R.color.color_66000000))
                    );
                    String text;
                    // Any of the three lock checks routes to lockStatusText, which may also
                    // recolor the status text. Other devices use statusText with the plain
                    // secondary color set just above.
                    if (ProductManager.isTwoWayLock(device)
                            || ProductManager.isOneWayLock(device)
                            || ProductManager.getInstance().isSmartLock(device)) {//双向门锁和单向门锁
                        DeviceStatus deviceStatus = deviceStatusDao.getDeviceStatus(device.getDeviceId());
                        text = lockStatusText(holder.statusText, device, deviceStatus);
                    } else {
                        text = statusText(device);
                    }
                    holder.setStatusText(text);
                }
            }
            holder.setNameText(deviceName);
            holder.nameText.setTextColor(context.getResources().getColor(isDarkTheme ? R.color.white : R.color.color_cc000000));
            holder.roomText.setText(roomName);
            holder.roomText.setTextColor(context.getResources().getColor(isDarkTheme ? R.color.white_alpha60 : R.color.color_66000000));
            // The device itself is the tag, so ItemClickListener can read it from the clicked
            // view.
            holder.itemLayout.setTag(device);
            holder.itemLayout.setOnClickListener(this);
            // Sorted rows get a tinted background, and their swipe menu offers to cancel the sort.
            boolean sorted = SecurityDeviceUtils.containsDevice(sorts, device);
            if (sorted) {
                holder.itemLayout.setBackgroundColor(context.getResources().getColor(isDarkTheme ? R.color.white_alpha10 : R.color.white_alpha5));
            } else {
                holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.tran));
            }
            holder.itemContentLayout.setBackground(context.getResources().getDrawable(
                    isDarkTheme ? R.drawable.security_item_bg : R.drawable.security_item_bg_white_alpha_40));
            if (newDeviceIds.contains(device.getDeviceId())) {
                holder.newFlag.setVisibility(View.VISIBLE);
            } else {
                holder.newFlag.setVisibility(View.GONE);
            }
            //是否有开放权限，没有则提示获取更新权限
            bindPrivacyState(holder, device);
            bindSwipeMenu(holder, sorted);

        } catch (Exception e) {
            Log.e(TAG, "bindDeviceItem failed at position " + position, e);
        }
    }

    /**
     * 绑定隐私模式状态
     */
    private void bindPrivacyState(SecurityViewHolder holder, Device device) {
        //有隐私模式的配置项
        if (privacyDeviceIds.contains(device.getDeviceId())) {
            //首次进来的时候，权限可能还没赋值；
            boolean privacyMode;
            // Before permissions arrive the map is empty, so the device is treated as not enabled
            // and shows the lock-in overlay. A missing entry for this id is treated the same way.
            if (CollectionUtil.isEmptyMap(privacyPermissions)) {
                privacyMode = false;
            } else {
                PrivacyDeviceUserPermission permission = privacyPermissions.get(device.getDeviceId());
                privacyMode = permission != null ? permission.isEnable() : false;
            }
            // When enabled, the icon, name and room get full alpha and the overlay is hidden. The
            // status views chosen earlier are left as they are.
            if (privacyMode) {
                holder.deviceIcon.setAlpha(1f);
                holder.nameText.setAlpha(1f);
                holder.roomText.setAlpha(1f);
                holder.lockInLayout.setVisibility(View.GONE);
            } else {
                //禁用其他控件
                holder.unlockLayout.setVisibility(View.GONE);
                // These hide every status view chosen earlier in bindDeviceItem, so the overlay
                // takes their place.
                holder.statusText.setVisibility(View.GONE);
                holder.countdownText.setVisibility(View.GONE);
                holder.lockInLayout.setVisibility(View.VISIBLE);
                // The vector icon is created on each bind and tinted to the theme text color. A
                // null result leaves the previous image in place.
                final VectorDrawableCompat icon = VectorDrawableCompat
                        .create(context.getResources(), R.drawable.ic_lock_in, null);
                if (icon != null) {
                    icon.setTint(context.getResources().getColor(isDarkTheme ? R.color.white
                            : R.color.color_cc000000));
                    holder.lockInIcon.setImageDrawable(icon);
                }
            }
        } else {
            // Devices without a privacy configuration never show the overlay.
            holder.lockInLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 处理"添加设备"控件。
     */
    private void bindEmptyView(SecurityViewHolder holder) {
        holder.addDeviceButton.setVisibility(View.GONE);
        // The tip text depends on whether the current user is the family admin.
        holder.emptyTipText.setText(FamilyHelper.isCurrentUserAdmin() ? R.string.no_device_for_security_tip : R.string.no_device_for_user_security_tip);
        holder.emptyTipText.setTextColor(context.getResources().getColor(isDarkTheme ? R.color.white : R.color.gray_white));
        holder.addDeviceButton.setOnClickListener(this);
        // The theme button background and text color are applied only when a topic color is set.
        if (!TextUtils.isEmpty(AppSettingUtil.getTopicColor())) {
            holder.addDeviceButton.setBackgroundDrawable(app.theme.ThemeDrawables.getInstance().getButtonBackground(context));
            holder.addDeviceButton.setTextColor(app.theme.ThemeDrawables.getInstance().getButtonTextColor(context));
        }
        hideSwipeMenu(holder);
    }

    /**
     * 处理列表尾部的填充控件的高度。
     */
    private void bindFillView(SecurityViewHolder holder) {
        // Skips the work unless setData marked the height as stale or this holder is freshly
        // created, with its tag still TAG_OFF. Content height counts every entry from position 1
        // to the second-to-last except headers, including a placeholder, at itemHeightPx each.
        Object heightTag = holder.fillLayout.getTag();
        //设备发生了变化或者Tag为0才需要重新计算高度
        if (!heightPending && (heightTag == null || !heightTag.equals(TAG_OFF))) {
            return;
        }
        int contentHeight = 0;
        int itemCount = getItemCount();
        for (int i = 1; i < itemCount - 1; i++) {
            if (!isHeaderAt(i)) {
                contentHeight += itemHeightPx;
            }
        }
        // Example: a 1500 px list, 426 px of bottom space and five 204 px rows give 1500 - 426 -
        // 1020 = 54 px. Eight rows would go negative and clamp to 0. A list that is not yet laid
        // out reports height 0, which also clamps to 0.
        int fillHeight = recyclerView.getHeight() - bottomHeightPx - contentHeight;
        ViewGroup.LayoutParams layoutParams = holder.fillLayout.getLayoutParams();
        layoutParams.height = Math.max(fillHeight, 0);
        holder.fillLayout.setLayoutParams(layoutParams);
        holder.fillLayout.setTag(TAG_ON);
        // Cleared so that rebinding this holder skips recomputation until setData sets the flag
        // again.
        heightPending = false; // 高度计算完成
        hideSwipeMenu(holder);
    }

    /**
     * 选中某栏，其他栏设为未选中。
     */
    private void selectTab(SecurityViewHolder holder, View selected) {
        // Resets the selector background on all three tabs and marks only the matching one as
        // selected. The selector drawable and the color state lists from setTabTexts then follow
        // that selection.
        int background = isDarkTheme ? R.drawable.security_tab_selector : R.drawable.security_tab_selector_light;
        SecurityViewHolder.getOutLayout(holder).setBackgroundResource(background);
        SecurityViewHolder.getOutLayout(holder).setSelected(selected == SecurityViewHolder.getOutLayout(holder));
        SecurityViewHolder.getHomeLayout(holder).setBackgroundResource(background);
        SecurityViewHolder.getHomeLayout(holder).setSelected(selected == SecurityViewHolder.getHomeLayout(holder));
        SecurityViewHolder.getDisarmLayout(holder).setBackgroundResource(background);
        SecurityViewHolder.getDisarmLayout(holder).setSelected(selected == SecurityViewHolder.getDisarmLayout(holder));
    }

    /**
     * 处理tab栏状态。
     */
    private void bindHeaderView(SecurityViewHolder holder, int position) {
        // This position is expected to hold the ScrollState, and its getPosition value picks the
        // mode. Modes 1 and 2 select the home or out tab as protected, and 3 and 4 select them as
        // arming. Mode 5 selects out and starts a progress timer from getTimestamp. Anything else
        // is disarmed.
        ScrollState item = (ScrollState) items.get(position);
        int mode = item.getPosition();
        // Listeners are reattached on every bind. onClick reads the tags set in the holder
        // constructor.
        SecurityViewHolder.getHomeLayout(holder).setOnClickListener(this);
        SecurityViewHolder.getOutLayout(holder).setOnClickListener(this);
        SecurityViewHolder.getDisarmLayout(holder).setOnClickListener(this);
        // Reset before the switch so that only modes 3 and 4 leave isArming true.
        armingFlag = false;
        switch (mode) {
            case 1:
                selectTab(holder, SecurityViewHolder.getHomeLayout(holder));
                setTabTexts(holder, R.string.in_protection);
                holder.stopProgress();
                break;
            case 2:
                selectTab(holder, SecurityViewHolder.getOutLayout(holder));
                setTabTexts(holder, R.string.in_protection);
                holder.stopProgress();
                break;
            case 3:
                selectTab(holder, SecurityViewHolder.getHomeLayout(holder));
                setTabTexts(holder, R.string.arming);
                armingFlag = true;
                holder.stopProgress();
                break;
            case 4:
                selectTab(holder, SecurityViewHolder.getOutLayout(holder));
                armingFlag = true;
                setTabTexts(holder, R.string.arming);
                holder.stopProgress();
                break;
            case 5:
                selectTab(holder, SecurityViewHolder.getOutLayout(holder));
                setTabTexts(holder, R.string.intelligent_scene_securityed);
                // Only mode 5 keeps the progress running. Every other mode stops it, which also
                // drops the finish listener.
                holder.startProgress(item.getTimestamp());
                break;
            default:
                // 撤防
                selectTab(holder, SecurityViewHolder.getDisarmLayout(holder));
                setTabTexts(holder, R.string.disarmed);
                holder.stopProgress();
                break;
        }
        hideSwipeMenu(holder);
    }

    /**
     * 设置tab的状态文字以及tab按钮的颜色。
     */
    private void setTabTexts(SecurityViewHolder holder, @StringRes int resid) {
        // All three tabs get the same status text, and selection decides which one shows it. The
        // state arrays list not-selected first and selected second. Tab names are therefore dimmed
        // when unselected, and status text is transparent unless selected, so it appears only
        // under the chosen tab.
        SecurityViewHolder.getOutStatusText(holder).setText(resid);
        SecurityViewHolder.getHomeStatusText(holder).setText(resid);
        SecurityViewHolder.getDisarmStatusText(holder).setText(resid);
        int[][] states = new int[][]{{-android.R.attr.state_selected}, {android.R.attr.state_selected}};
        int[] colors = new int[]{
                context.getResources().getColor(isDarkTheme ? R.color.white_alpha60 : R.color.color_cc000000),
                context.getResources().getColor(isDarkTheme ? R.color.white : R.color.color_cc000000)
        };
        ColorStateList colorstateList = new ColorStateList(states, colors);
        SecurityViewHolder.getOutText(holder).setTextColor(colorstateList);
        SecurityViewHolder.getHomeText(holder).setTextColor(colorstateList);
        SecurityViewHolder.getDisarmText(holder).setTextColor(colorstateList);
        int[] colors2 = new int[]{context.getResources().getColor(R.color.tran),
                isDarkTheme ? context.getResources().getColor(R.color.white_alpha40) :
                        context.getResources().getColor(R.color.color_66000000)
        };
        ColorStateList colorstateList2 = new ColorStateList(states, colors2);
        SecurityViewHolder.getOutStatusText(holder).setTextColor(colorstateList2);
        SecurityViewHolder.getHomeStatusText(holder).setTextColor(colorstateList2);
        SecurityViewHolder.getDisarmStatusText(holder).setTextColor(colorstateList2);
    }

    /**
     * The swipe library's menu layout is looked up through a tag on the item view, and rows
     * without it are left alone. The text size is set on the paint before measuring, so the
     * measured width matches what is drawn.
     */
    private void bindSwipeMenu(SecurityViewHolder holder, boolean sorted) {
        Object tag = holder.itemView.getTag(R.id.recycler_swipe_menu_layout_id);
        if (tag instanceof SwipeMenuLayout) {
            SwipeMenuLayout menuLayout = (SwipeMenuLayout) tag;
            LinearLayout editLayout = (LinearLayout) menuLayout.findViewById(R.id.recycler_swipe_menu_edit);
            editLayout.setBackground(context.getDrawable(isDarkTheme ? R.drawable.security_item_bg : R.drawable.security_item_bg_white_alpha_40));
            TextView editText = (TextView) editLayout.getChildAt(0);
            String menuText = context.getResources().getString(sorted ? R.string.cancle_sort_first_text : R.string.sort_first_text);
            Paint paint = editText.getPaint();
            paint.setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.dp14));
            float textWidth = paint.measureText(menuText);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) editText.getLayoutParams();
            // Width is the measured text plus padding on both sides, never below minButtonWidth.
            // For example, 100 px of text with 48 px padding gives 196, which is raised to a 240
            // px minimum.
            layoutParams.width = Math.max((int) textWidth + horizontalPadding * 2, minButtonWidth);
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            editText.setLayoutParams(layoutParams);
            editText.setText(menuText);
        }
    }

    /**
     * 显示传感器设备的告警状态。
     *
     * @param holder 设备的ViewHolder。
     * @param device 设备对象。
     * @return true:表示传感器设备告警
     */
    private boolean bindSensorStatus(SecurityViewHolder holder, Device device) {
        // A null status leaves the text empty and isAlarming false, so the row shows an empty
        // status line in the normal color.
        boolean isAlarming = false;
        int deviceType = device.getDeviceType();
        DeviceStatus deviceStatus = deviceStatusDao.getDeviceStatus(device.getDeviceId());
        String statusText = "";
        long timeSpan = 0;
        if (deviceStatus != null) {
            if (deviceStatus.getOnline() == 1) {
                // 红外告警倒计时，最长3分钟
                if (deviceType == 56) {
                    // Remaining window is updateTime + 180000 - now, read in the same units as
                    // currentTimeMillis. A status updated 60 s ago gives 120000 ms. A future
                    // updateTime can exceed the window and is capped at 180000. A stale one gives
                    // a negative value that isTriggered rejects.
                    timeSpan = deviceStatus.getUpdateTime() + 3 * ONE_MINUTE_MS - System.currentTimeMillis();
                    timeSpan = timeSpan > 3 * ONE_MINUTE_MS ? 3 * ONE_MINUTE_MS : timeSpan;
                }
                // This type and sub type pair reads its alarm from the object-model state instead
                // of value1.
                if ((deviceType == 583 && device.getSubDeviceType() == 1110)) {
                    isAlarming = isAbnormal(device.getDeviceId());
                } else {
                    isAlarming = isTriggered(deviceStatus, deviceType, timeSpan);
                }
                if (isAlarming) {
                    // Alarm wording by type: 54, 583, and 93 with sub type 54 use the leakage
                    // string; 93 with sub type 95 uses the break-in string; all others use the
                    // generic alarming string.
                    if (deviceType == 54 || deviceType == 583 || (deviceType == 93 && device.getSubDeviceType() == 54)) {
                        statusText = context.getString(R.string.sensor_leakage);
                    } else if (deviceType == 93) {
                        if (device.getSubDeviceType() == 95) {
                            statusText = context.getString(R.string.someone_broke_in);
                        } else {
                            statusText = context.getString(R.string.sensor_alarming);
                        }
                    } else {
                        statusText = context.getString(R.string.sensor_alarming);
                    }
                } else {
                    statusText = context.getString(R.string.sensor_normal);
                }
            } else {
                statusText = context.getString(R.string.offline);
            }

        } else {
            MyLogger.wulog().i("setWarning() device is null");
        }

        // 倒计时对象必须单独处理
        if (isAlarming && deviceType == 56) {
            holder.countdownText.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);
            holder.countdownText.registerCountdownFinishedListener(this);
            holder.countdownText.setTextColor(redColor);
            holder.countdownText.startCountdown(statusText + " %s", timeSpan);
        } else {
            holder.countdownText.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            // Alarm text uses redColor. Otherwise the text takes the theme's secondary color.
            int color = isDarkTheme ? secondaryTextColor : context.getResources().getColor(R.color.color_66000000);
            color = isAlarming ? redColor : color;
            holder.statusText.setTextColor(color);
            holder.setStatusText(statusText);
        }
        return isAlarming;
    }

    /**
     * Static so that the static nested holder can read it without an adapter reference.
     */
    static int getBackgroundColor() {
        return commonBackgroundColor;
    }

    /**
     * Each case matches a layout id returned by getItemViewType. An unknown id binds nothing.
     */
    private void bindViewByType(int itemViewType, SecurityViewHolder holder, int position) {
        switch (itemViewType) {
            case HEADER_LAYOUT_ID:
                bindHeaderView(holder, position);
                break;
            case FILL_LAYOUT_ID:
                bindFillView(holder);
                break;
            case EMPTY_LAYOUT_ID:
                bindEmptyView(holder);
                break;
            case SENSOR_LAYOUT_ID:
                bindDeviceItem(holder, position);
                break;
        }
    }

    /**
     * Produces the formatted time, a space and the message text, or an empty string when there is
     * no last message.
     */
    private String formatMessageTime(MessageLast messageLast) {
        if (messageLast != null) {
            return TimeFormatUtil.formatTime(messageLast.getTime()) + " " + messageLast.getText();
        } else {
            return "";
        }
    }

    /**
     * Locks without lock-message support get the unlock-door prompt. Online or remote locks show
     * the last message only while DeviceStatusDao reports them online, and the offline label
     * otherwise. Other supporting locks always show the last message.
     */
    private String lockMessage(String familyId, Device device) {
        if (ProductManager.supportsLockMessage(device)) {
            if (ProductManager.isOnlineLock(device) || ProductManager.isRemoteLock(device)) {
                if (DeviceStatusDao.getInstance().isOnline(device.getDeviceId())) {
                    MessageLast messageLast = messageDao.getMessageLast(familyId, device.getDeviceId());
                    return formatMessageTime(messageLast);
                } else {
                    //离线显示
                    return context.getResources().getString(R.string.offline);
                }
            } else {
                MessageLast messageLast = messageDao.getMessageLast(familyId, device.getDeviceId());
                return formatMessageTime(messageLast);
            }
        } else {
            return context.getString(R.string.action_unlock_door);
        }
    }

    /**
     * 设备描述信息。
     *
     * @param familyId 家庭Id。
     * @param device   设备。
     */
    private String sensorMessage(String familyId, Device device) {
        // Returns an empty string when there is no last message for this family and device.
        String deviceId = device.getDeviceId();
        int deviceType = device.getDeviceType();
        MessageLast messageLast = messageDao.getMessageLast(familyId, deviceId);
        if (messageLast != null) {
            String time = TimeFormatUtil.formatTime(messageLast.getTime());
            // For type 26, or 93 with sub type 26, only value1 equal to 1 produces text. Any other
            // value falls through to the empty string at the end.
            if (deviceType == 26 || (deviceType == 93 && device.getSubDeviceType() == 26)) {
                if (messageLast.getValue1() == 1) {
                    return time + " " + context.getString(R.string.infrared_sensor_alarm);
                }
            } else if (DeviceTypeUtil.isMagnetic(deviceType)) {
                // Magnetic types, whether direct or as a type 93 sub type, always return text: the
                // on string for value1 equal to 1, the off string otherwise.
                if (messageLast.getValue1() == 1) {
                    return time + " " + context.getString(R.string.magnetic_on);
                }
                return time + " " + context.getString(R.string.magnetic_off);
            } else if (deviceType == 93 && ProductManager.isMagneticSubType(device.getSubDeviceType())) {
                if (messageLast.getValue1() == 1) {
                    return time + " " + context.getString(R.string.magnetic_on);
                }
                return time + " " + context.getString(R.string.magnetic_off);
            } else {
                // Types 152 and 585 branch on value4. A value of 1 reports presence from value1
                // (0, 3 or any other value), and 2 reports a light level from value2. Any other
                // value4 returns empty. The presence strings are appended to the time without a
                // separator.
                if (device.getDeviceType() == 152 || device.getDeviceType() == 585) {
                    if (messageLast.getValue4() == 1) {
                        int human = messageLast.getValue1();
                        if (human == 0) {
                            return time + context.getString(R.string.livingexist_no_human);
                        } else if (human == 3) {
                            return time + context.getString(R.string.livingexist_have_people_dd);
                        }
                        return time + context.getString(R.string.livingexist_have_people);
                    } else if (messageLast.getValue4() == 2) {
                        int value2 = messageLast.getValue2();
                        String levelText = MessageHelper.getLightLevelText(value2, deviceType);
                        return time + " " + levelText;
                    }
                } else {
                    // Remaining types return a magnetic string chosen by value1, without a time
                    // prefix.
                    if (messageLast.getValue1() == 1) {
                        return context.getString(R.string.magnetic_off);
                    }
                    return context.getString(R.string.magnetic_on);
                }
            }
        }
        return "";
    }


    /**
     * An empty current family id returns an empty string before any lookup. Types 21 and 130 go to
     * lockMessage, type 14 uses its own last-message wording, and everything else goes to
     * deviceStatusText.
     */
    private String statusText(Device device) {
        if (device != null) {
            String familyId = FamilyPrefs.getCurrentFamilyId();
            if (StringUtil2.isEmpty(familyId)) {
                return "";
            }
            int deviceType = device.getDeviceType();
            if (deviceType == 21 || deviceType == 130) {
                return lockMessage(familyId, device);
            } else if (deviceType == 14) {
                MessageLast messageLast = messageDao.getMessageLast(familyId, device.getDeviceId());
                if (messageLast != null) {
                    String time = TimeFormatUtil.formatTime(messageLast.getTime());
                    StringBuilder builder = new StringBuilder();
                    // Type 14 produces text only for value1 1 or 2. Any other value leaves the
                    // builder empty, so an empty string is returned.
                    if (messageLast.getValue1() == 1) {
                        builder.append(time).append(" ").append(context.getString(R.string.picture_change));
                    } else if (messageLast.getValue1() == 2) {
                        builder.append(time).append(" ").append(context.getString(R.string.abnormal_voice));
                    }
                    return builder.toString();
                } else {
                    return "";
                }
            }
            DeviceStatus deviceStatus = deviceStatusDao.getDeviceStatus(device.getDeviceId());
            return deviceStatusText(familyId, deviceStatus, device);
        }
        return "";
    }

    /**
     * An online flag of 1 gives the sensor message and 0 gives the offline label. A missing status
     * or any other flag gives an empty string.
     */
    private String deviceStatusText(String familyId, DeviceStatus deviceStatus, Device device) {
        if (deviceStatus == null) {
            MyLogger.kLog().e("Could not found deviceStatus by " + device);
            return "";
        }
        if (deviceStatus.getOnline() == 1) {
            return sensorMessage(familyId, device);
        } else if (deviceStatus.getOnline() == 0) {//离线
            return context.getString(R.string.offline);
        } else {
            return "";
        }
    }

    /**
     * 双向门锁和单向门锁的状态
     */
    private String lockStatusText(TextView statusText, Device device, DeviceStatus deviceStatus) {
        // Only devices passing one of the four lock checks get a tip, and others return an empty
        // string. The status TextView is recolored here as a side effect, before the text is
        // returned.
        final LockSafetyProblem lockSafetyProblem;
        if (ProductManager.getInstance().isLockUid(device.getUid())
                || ProductManager.getInstance().isLockModel(device.getModel())
                || ProductManager.isOnlineLock(device)
                || ProductManager.getInstance().isSmartLock(device)) {
            lockSafetyProblem = LockSafetyChecker.getHomeTipProblem(context, device, deviceStatus);
        } else {
            return "";
        }
        if (lockSafetyProblem != null) {

            String timeText;
            String homeTip = lockSafetyProblem.getHomeTip();
            // Other brands use the theme color for every tip. The brand compared here uses the
            // color that the problem supplies.
            if (!AppConstants.brandNameMutable.equalsIgnoreCase("Zhijia365")) {
                statusText.setTextColor(app.theme.ThemeDrawables.getInstance().getThemeColor());
            } else {
                statusText.setTextColor(context.getResources().getColor(lockSafetyProblem.getSecurityTiptextColorResId()));
            }
            // Danger problems are prefixed with the time from getProblemCastTime, divided by 1000
            // and narrowed to int. If formatting yields empty text, only the tip is shown.
            // Non-danger problems return the tip alone.
            if (LockSafetyProblemType.isDanger(lockSafetyProblem.getProblemType())) {
                timeText = TimeFormatUtil.formatTime((int) (lockSafetyProblem.getProblemCastTime() / 1000 ));
                if (!TextUtils.isEmpty(timeText)) {
                    timeText += " " + homeTip;
                } else {
                    timeText = homeTip;
                    MyLogger.kLog().d("time is empty." + lockSafetyProblem);
                }
                return timeText;
            } else {
                MyLogger.kLog().d("lockSafetyProblem is not alarm." + lockSafetyProblem);
            }
            return homeTip;
        }
        return "";
    }

    /**
     * Used for header, empty and filler rows, which never offer sort actions, to hide the swipe
     * edit area when a swipe layout is attached.
     */
    private void hideSwipeMenu(SecurityViewHolder holder) {
        Object tag = holder.itemView.getTag(R.id.recycler_swipe_menu_layout_id);
        if (tag != null && tag instanceof SwipeMenuLayout) {
            SwipeMenuLayout menuLayout = (SwipeMenuLayout) tag;
            View editLayout = menuLayout.findViewById(R.id.recycler_swipe_menu_edit);
            if (editLayout != null) {
                editLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the fields for its layoutType are looked up and the rest stay null, so callers must
     * touch only the fields that match the row kind. The holder also listens for the away-mode
     * progress finishing.
     */
    protected static class SecurityViewHolder extends RecyclerView.ViewHolder implements SecurityProgressView.ICountDownFinishListener {

        LinearLayout sectionLayout;
        ImageView deviceIcon;            // 设备图标
        View newFlag;
        TextView nameText, roomText;    // 设备名称,设备所在房间
        TextView statusText;            // 显示消息或者故障信息
        NewCountDownTextView countdownText;    // 显示告警倒计时
        /**
         * Measured pixel widths, reused as layout weights by setNameText and setStatusText.
         */
        float nameWidth, statusWidth;    // 设备名称和状态所占的权重
        LinearLayout describeLayout;    // 设备描述布局
        FrameLayout unlockLayout;        // 开锁按钮布局
        TextView unlockButton;            // 开锁
        FrameLayout lockInLayout;         //门锁-未开启隐私模式
        ImageView lockInIcon;             //隐私模式锁图标
        TextView emptyTipText;            // 空布局提示文字
        Button addDeviceButton;            // 添加设备按钮
        View itemContentLayout, itemLayout; // 设备布局,容器布局
        RelativeLayout fillLayout;
        /**
         * The layout resource id this holder was inflated from. It is fixed for the holder's life
         * and drives binding.
         */
        int layoutType;
        // heard staff
        private TextView homeText, outText, disarmText;
        private TextView homeStatusText, outStatusText, disarmStatusText;
        private ViewGroup homeLayout, outLayout, disarmLayout;
        private SecurityProgressView outProgress;

        public SecurityViewHolder(View view, int layoutType) {
            super(view);
            this.layoutType = layoutType;
            switch (layoutType) {
                case SENSOR_LAYOUT_ID:
                    view.setTag(TYPE_ITEM);
                    itemLayout = view.findViewById(R.id.item_layout);
                    itemContentLayout = view.findViewById(R.id.item_content_layout);
                    deviceIcon = (ImageView) view.findViewById(R.id.deviceIcon_iv);
                    newFlag = view.findViewById(R.id.view_new_flag);
                    describeLayout = (LinearLayout) view.findViewById(R.id.device_describe_layout);
                    nameText = (TextView) view.findViewById(R.id.deviceName_tv);
                    roomText = (TextView) view.findViewById(R.id.deviceRoom_tv);
                    statusText = (TextView) view.findViewById(R.id.device_status_tv);
                    countdownText = (NewCountDownTextView) view.findViewById(R.id.countDown_tv);
                    unlockLayout = (FrameLayout) view.findViewById(R.id.unlock_fl);
                    unlockButton = (TextView) view.findViewById(R.id.unlock_ib);
                    lockInLayout = (FrameLayout) view.findViewById(R.id.lock_in_fl);
                    lockInIcon = (ImageView) view.findViewById(R.id.lock_in_iv);
                    break;
                case HEADER_LAYOUT_ID:
                    view.setTag(TYPE_HEADER);
                    homeLayout = (ViewGroup) view.findViewById(R.id.home_layout);
                    outLayout = (ViewGroup) view.findViewById(R.id.out_layout);
                    disarmLayout = (ViewGroup) view.findViewById(R.id.disarm_layout);
                    outProgress = (SecurityProgressView) view.findViewById(R.id.out_progress);
                    homeText = (TextView) view.findViewById(R.id.home_tv);
                    homeStatusText = (TextView) view.findViewById(R.id.home_status_tv);
                    outText = (TextView) view.findViewById(R.id.out_tv);
                    outStatusText = (TextView) view.findViewById(R.id.out_status_tv);
                    disarmText = (TextView) view.findViewById(R.id.disarm_tv);
                    disarmStatusText = (TextView) view.findViewById(R.id.disarm_status_tv);

                    homeLayout.setTag(TAG_HOME);
                    outLayout.setTag(TAG_OUT);
                    disarmLayout.setTag(TAG_DISARM);
                    break;
                case EMPTY_LAYOUT_ID:
                    view.setTag(EMPTY_LAYOUT_ID);
                    emptyTipText = (TextView) view.findViewById(R.id.emptyTipTv);
                    addDeviceButton = (Button) view.findViewById(R.id.addDeviceBtn);
                    break;
                case FILL_LAYOUT_ID:
                    fillLayout = (RelativeLayout) view.findViewById(R.id.fill_layout);
                    // A fresh filler starts as TAG_OFF, so bindFillView computes its height on the
                    // first bind even when heightPending is false.
                    fillLayout.setTag(TAG_OFF);
                    break;
                default:
                    view.setTag(TYPE_SECTION);
                    sectionLayout = (LinearLayout) view.findViewById(R.id.section_layout);
                    sectionLayout.setBackgroundColor(SecuritySectionAdapter.getBackgroundColor());
                    break;
            }
        }

        /**
         * The description block's weight becomes the name width. The status weight then uses the
         * width stored by the last setStatusText call on this holder, so status must be set first.
         * A status width under half the name width is multiplied by 1.5: a 200 px name and 80 px
         * status give a ratio of 0.4 and a status weight of 120. A zero status width copies the
         * name weight.
         */
        public void setNameText(String name) {
            nameText.setText(name);
            nameWidth = nameText.getPaint().measureText(name);
            MyLogger.ylog().i("setNameText: " + name + ":" + nameWidth);
            if (statusText.getLayoutParams() != null && describeLayout.getLayoutParams() != null) {
                ((LinearLayout.LayoutParams) describeLayout.getLayoutParams()).weight = nameWidth;
                if (statusWidth == 0) {
                    ((LinearLayout.LayoutParams) statusText.getLayoutParams()).weight = nameWidth;
                } else {
                    if (statusWidth / (((LinearLayout.LayoutParams) describeLayout.getLayoutParams()).weight) < 0.5) {
                        ((LinearLayout.LayoutParams) statusText.getLayoutParams()).weight = statusWidth * 1.5f;
                    } else {
                        ((LinearLayout.LayoutParams) statusText.getLayoutParams()).weight = statusWidth;
                    }

                }
            }
        }

        /**
         * Stores the measured width and uses it as the status weight. setNameText may adjust that
         * weight afterwards.
         */
        public void setStatusText(String text) {
            statusText.setText(text);
            statusWidth = statusText.getPaint().measureText(text);
            MyLogger.ylog().i("setStatusText: " + text + ":" + statusWidth);
            if (statusText.getLayoutParams() != null) {
                ((LinearLayout.LayoutParams) statusText.getLayoutParams()).weight = statusWidth;
            }

        }

        @Override
        public void countDownFinish() {
            stopProgress();
            if (outStatusText != null) {
                outStatusText.setText(R.string.in_protection);
            }
        }

        /**
         * Both methods return early on holders without the progress view, which covers every
         * layout except the header.
         */
        public void startProgress(long time) {
            if (outProgress == null) return;
            outProgress.startProgress(time);
            // The listener is set after the progress starts, and stopProgress clears it so a
            // finished progress no longer calls back.
            outProgress.setFinishListener(this);
        }

        public void stopProgress() {
            if (outProgress == null) return;
            outProgress.finish();
            outProgress.setFinishListener(null);
        }

        /**
         * Static accessors for the private header fields. They return null on holders built from
         * other layouts.
         */
        static ViewGroup getHomeLayout(SecurityViewHolder holder) {
            return holder.homeLayout;
        }

        static ViewGroup getOutLayout(SecurityViewHolder holder) {
            return holder.outLayout;
        }

        static ViewGroup getDisarmLayout(SecurityViewHolder holder) {
            return holder.disarmLayout;
        }

        static TextView getHomeText(SecurityViewHolder holder) {
            return holder.homeText;
        }

        static TextView getOutText(SecurityViewHolder holder) {
            return holder.outText;
        }

        static TextView getDisarmText(SecurityViewHolder holder) {
            return holder.disarmText;
        }

        static TextView getHomeStatusText(SecurityViewHolder holder) {
            return holder.homeStatusText;
        }

        static TextView getOutStatusText(SecurityViewHolder holder) {
            return holder.outStatusText;
        }

        static TextView getDisarmStatusText(SecurityViewHolder holder) {
            return holder.disarmStatusText;
        }
    }

    /**
     * Receives both the empty-state add button and a lock row's unlock button. The unlock button
     * carries its device under tag_device.
     */
    public interface AddClickListener {
        void onAddClick(View addButton);
    }

    /**
     * The clicked view is the row's item layout, whose tag is the bound Device.
     */
    public interface ItemClickListener {
        void onItemClick3(View itemView);
    }

    public interface ModeSelectListener {
        /**
         * @param mode 0:撤防，1:在家，2:离家
         */
        void onModeSelected(int mode);
    }

    /**
     * Matches the placeholder that loadRoomNames appends when only the header is present.
     */
    private boolean isPlaceholderAt(int position) {
        return items.get(position) instanceof SecurityHeaderItem;
    }

    /**
     * A FooterItem marks the trailing filler, and it takes the filler layout only at the last
     * index.
     */
    private boolean isFillAt(int position) {
        return items.get(position) instanceof FooterItem;
    }

    /**
     * ScrollState entries are headers. bindFillView skips them when totalling row heights.
     */
    private boolean isHeaderAt(int position) {
        return items.get(position) instanceof ScrollState;
    }
}
