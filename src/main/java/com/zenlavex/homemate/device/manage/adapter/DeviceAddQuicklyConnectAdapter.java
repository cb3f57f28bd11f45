/*
 * Shows the devices of a quick-connect flow in a RecyclerView in one of two modes, chosen at
 * construction. In status mode each row gets an icon chosen from the item's current result code,
 * and a tap on the status frame passes that item to the listener. In the other mode a long press
 * puts every row into remove mode, which shows its delete icon, and a tap on any row leaves it
 * again. setDevices sorts the incoming list and replaces the adapter's own list. When a row is
 * bound with result code 10, its code changes to 15 and the list is redrawn one second later, so
 * the row then shows its edit icon.
 */
package com.zenlavex.homemate.device.manage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceAddQuicklyConnectAdapter extends RecyclerView.Adapter<DeviceAddQuicklyConnectAdapter.QuicklyConnectItemViewHolder> {
    private Context context;
    private List<DeviceQuicklyInfo> items = new ArrayList<>();
    private DeviceAddActionListener listener;
    /**
     * Decides at construction which of the two row layouts onBindViewHolder fills. The
     * single-argument constructor leaves it false.
     */
    private boolean showStatus = false;
    /**
     * When true in status mode, binding hides the status icon and returns early. Setting it does
     * not redraw, so it applies from the next bind.
     */
    private boolean statusHidden = false;


    public DeviceAddQuicklyConnectAdapter(Context context, boolean showStatus) {
        this.context = context;
        this.showStatus = showStatus;
    }

    public DeviceAddQuicklyConnectAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public QuicklyConnectItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the parent's context and attaches the view to no parent, as RecyclerView
        // requires.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_quickly_connect_device, viewGroup, false);
        return new QuicklyConnectItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull QuicklyConnectItemViewHolder holder, int position) {
        DeviceQuicklyInfo deviceQuicklyInfo = items.get(position);
        DeviceDesc deviceDesc = deviceQuicklyInfo.getDeviceDesc();
        Device device = deviceQuicklyInfo.getDevice();
        MyLogger.hzqLog().d("DeviceAddQuicklyConnectAdapter-> deviceDesc:" + deviceDesc);
        // Codes 10 and 15 with a device present use the local icon. Any other case loads the
        // picture URL at low quality. An empty name then replaces the icon with the help drawable.
        if (deviceDesc != null) {
            // result codes 10 and 15 with a known device use the local device icon
            if ((deviceQuicklyInfo.getCurrentResultCode() == 10 || deviceQuicklyInfo.getCurrentResultCode() == 15) && device != null) {
                int resId = DeviceIconUtil.getDeviceIcon(device, false, true);
                holder.iv_item_icon.setImageResource(resId);
            } else {
                ImageManager.getInstance().displayWithLowQuality(deviceDesc.getPicUrl(), holder.iv_item_icon);
            }
            if (!TextUtils.isEmpty(deviceQuicklyInfo.getDevName())) {
                holder.tv_dev_name.setText(deviceQuicklyInfo.getDevName());
            } else {
                holder.tv_dev_name.setText(context.getString(R.string.widget_unknow_device));
                holder.iv_item_icon.setImageResource(R.drawable.voice_help);
            }
        } else {
            holder.tv_dev_name.setText(context.getString(R.string.widget_unknow_device));
            holder.iv_item_icon.setImageResource(R.drawable.voice_help);
        }
        if (showStatus) {
            if (statusHidden) {
                holder.iv_add_status.setVisibility(View.GONE);
                // Returning here skips the position tags, the status icon choice and the click
                // listener set below.
                return;
            } else {
                holder.iv_add_status.setVisibility(View.VISIBLE);
            }

            // The position is stored on the views so the click handler can look the item up when
            // the click happens, not when the row is bound.
            holder.iv_add_status.setTag(position);
            holder.fl_status.setTag(position);   // bind data
            MyLogger.hzqLog().d("onBindViewHolder-> deviceQuicklyInfo: " + deviceQuicklyInfo);
            // in-progress result codes
            if (deviceQuicklyInfo.getCurrentResultCode() == 6
                    || deviceQuicklyInfo.getCurrentResultCode() == 7
                    || deviceQuicklyInfo.getCurrentResultCode() == 0
                    || deviceQuicklyInfo.getCurrentResultCode() == 9
                    || deviceQuicklyInfo.getCurrentResultCode() == 12) {
                // These waiting codes spin the wait icon. Code 13 below spins the network-change
                // icon instead.
                holder.iv_add_status.setImageResource(R.drawable.item_quick_connect_wait_icon);
                startRotateAnimation(holder.iv_add_status);
            } else if (deviceQuicklyInfo.getCurrentResultCode() == 13) {
                holder.iv_add_status.setImageResource(R.drawable.item_quick_connect_change_net_icon);
                startRotateAnimation(holder.iv_add_status);
            } else {
                // Stops any spin left on a recycled holder before a static icon is shown.
                holder.iv_add_status.clearAnimation();
                // failure result codes
                if (deviceQuicklyInfo.getCurrentResultCode() == 8
                        || deviceQuicklyInfo.getCurrentResultCode() == 11
                        || deviceQuicklyInfo.getCurrentResultCode() == 1
                        || deviceQuicklyInfo.getCurrentResultCode() == 17
                        || deviceQuicklyInfo.getCurrentResultCode() == 18
                        || deviceQuicklyInfo.getCurrentResultCode() == 19
                        || deviceQuicklyInfo.getCurrentResultCode() == 16
                        || deviceQuicklyInfo.getCurrentResultCode() == 5) {
                    holder.iv_add_status.setImageResource(R.drawable.item_quick_connect_fail_icon);
                } else if (deviceQuicklyInfo.getCurrentResultCode() == 10) {
                    holder.iv_add_status.setImageResource(R.drawable.item_quick_connect_finish_icon);
                    scheduleEditMode(deviceQuicklyInfo);
                } else if (deviceQuicklyInfo.getCurrentResultCode() == 14) {
                    holder.iv_add_status.setImageResource(R.drawable.item_quick_connect_finish_icon);
                } else if (deviceQuicklyInfo.getCurrentResultCode() == 15) {
                    holder.iv_add_status.setImageResource(R.drawable.item_quick_connect_edit_icon);
                }
            }

            // The click reads the position from the frame's tag and passes the item to the
            // listener. With no listener set, the tap does nothing.
            holder.fl_status.setOnClickListener(view -> {
                //记录详情
                if (listener != null) {
                    int viewPosition = (Integer) view.getTag();
                    listener.onStatusClick(items.get(viewPosition));
                }
            });

        } else {
            holder.itemView.setTag(position);
            holder.iv_delete.setTag(position);
            holder.iv_add_status.setVisibility(View.GONE);

            // The delete icon follows each item's own remove flag, which enterRemoveMode and
            // exitRemoveMode set for all items together.
            if (deviceQuicklyInfo.isRemoveMode()) {
                holder.iv_delete.setVisibility(View.VISIBLE);
            } else {
                holder.iv_delete.setVisibility(View.GONE);
            }

            // The delete handler gets the item captured at bind time, not an index read from the
            // tag.
            holder.iv_delete.setOnClickListener(v -> onDeleteClicked(deviceQuicklyInfo, v));
            holder.itemView.setOnClickListener(v -> onItemClicked(v));
            holder.itemView.setOnLongClickListener(v -> onItemLongClicked(v));

        }

    }

    /**
     * Changes the code from 10 to 15 and schedules a redraw. A bind that already sees 15 returns
     * without starting another timer, so each item is rescheduled only once.
     */
    private void scheduleEditMode(DeviceQuicklyInfo deviceQuicklyInfo) {
        // 检查是否已经是编辑模式(15),防止短时间内重复设置相同值：在切换到编辑模式前检查当前状态。
        if (deviceQuicklyInfo.getCurrentResultCode() == 15) {
            return;  // 如果已经在编辑模式，跳过
        }
        deviceQuicklyInfo.setCurrentResultCode(15);
        // The 1000 ms timer runs on the io scheduler, and its result is delivered on the main
        // thread because notifyDataSetChanged must run on the UI thread.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onEditModeReady(deviceQuicklyInfo, aLong));
    }

    private void onEditModeReady(DeviceQuicklyInfo deviceQuicklyInfo, Long aLong) {
        MyLogger.hzqLog().d("将设备更新为可编辑模式，device: " + deviceQuicklyInfo);
        notifyDataSetChanged();
    }

    private void onDeleteClicked(DeviceQuicklyInfo deviceQuicklyInfo, View v) {
        if (listener != null) {
            listener.onDeleteClick(deviceQuicklyInfo);
        }
    }

    private void onItemClicked(View v) {
        exitRemoveMode();
    }

    /**
     * With zero or one item, long-press does not enter remove mode. The event is consumed only when
     * remove mode is entered.
     */
    private boolean onItemLongClicked(View v) {
        if (items.size() <= 1) {
            // Returning false leaves the long press unconsumed, so other handlers may still react
            // to it.
            return false;
        }
        enterRemoveMode();
        return true;
    }

    public void setDevicesFromMap(HashMap<String, DeviceQuicklyInfo> deviceMap) {
        // A null or empty map leaves the list as it is. clearDevices is the way to empty it.
        if (deviceMap == null || deviceMap.size() == 0) {
            MyLogger.hzqLog().d("Ble device map is null, not refresh data");
            return;
        }
        // The map's order does not matter because setDevices sorts the list anyway.
        List<DeviceQuicklyInfo> devices = mapToList(deviceMap);
        setDevices(devices);
    }

    private List<DeviceQuicklyInfo> mapToList(HashMap<String, DeviceQuicklyInfo> deviceMap) {
        List<DeviceQuicklyInfo> devices = new ArrayList<>();
        for (DeviceQuicklyInfo deviceQuicklyInfo : deviceMap.values()) {
            devices.add(deviceQuicklyInfo);
        }
        return devices;
    }


    /**
     * Sorts the caller's list in place and then copies it into the adapter's own list. A null or
     * empty list is ignored, just as in setDevicesFromMap.
     */
    public void setDevices(List<DeviceQuicklyInfo> devices) {
        if (devices == null || devices.size() == 0) {
            MyLogger.hzqLog().d("Ble device map is null, not refresh data");
            return;
        }
        Collections.sort(devices, new Comparator<DeviceQuicklyInfo>() {
            @Override
            public int compare(DeviceQuicklyInfo deviceQuicklyInfo, DeviceQuicklyInfo t1) {
                // Non-Zigbee devices come before Zigbee ones, and within each group devices are
                // ordered by ascending scan index. Example: Zigbee A with index 0, non-Zigbee B
                // with index 5 and non-Zigbee C with index 2 end up as C, B, A.
                if (deviceQuicklyInfo.isZigbeeDevice() != t1.isZigbeeDevice()) {
                    return deviceQuicklyInfo.isZigbeeDevice() ? 1 : -1;
                } else {
                    return deviceQuicklyInfo.getScanIndex() > t1.getScanIndex() ? 1
                            : (deviceQuicklyInfo.getScanIndex() < t1.getScanIndex() ? -1 : 0);
                }
            }
        });
        // A lone device leaves remove mode, matching the long-press rule that needs at least two
        // items.
        if (devices.size() == 1) {
            devices.get(0).setRemoveMode(false);
        }

        items.clear();
        items.addAll(devices);
        notifyDataSetChanged();
    }

    public void setListener(DeviceAddActionListener onDeleteBtnClickListener) {
        this.listener = onDeleteBtnClickListener;
    }

    public void clearDevices() {
        items.clear();
        notifyDataSetChanged();
    }

    public void enterRemoveMode() {
        if (CollectionUtils.isEmptyCollection(items)) {
            return;
        }
        boolean isChanged = false;
        // Every item is flagged. The redraw runs only when at least one item changes, so repeated
        // long presses cost no redraw.
        for (DeviceQuicklyInfo deviceQuicklyInfo : items) {
            if (!deviceQuicklyInfo.isRemoveMode()) {
                isChanged = true;
            }
            deviceQuicklyInfo.setRemoveMode(true);
        }
        if (isChanged) {
            notifyDataSetChanged();
        }
    }

    public void exitRemoveMode() {
        if (CollectionUtils.isEmptyCollection(items)) {
            return;
        }
        boolean isChanged = false;
        // Clears every flag and redraws only if at least one item was in remove mode, so a tap in
        // normal mode costs nothing.
        for (DeviceQuicklyInfo deviceQuicklyInfo : items) {
            if (deviceQuicklyInfo.isRemoveMode()) {
                isChanged = true;
            }
            deviceQuicklyInfo.setRemoveMode(false);
        }
        if (isChanged) {
            notifyDataSetChanged();
        }
    }


    public List<DeviceQuicklyInfo> getDevices() {
        // Returns the adapter's own list. Changes made through it are not shown until something
        // calls notifyDataSetChanged.
        return this.items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The fields are filled by ButterKnife's generated binding through the bind call in the
     * constructor.
     */
    class QuicklyConnectItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_item_icon)
        ImageView iv_item_icon;

        @BindView(R.id.tv_dev_name)
        TextView tv_dev_name;

        @BindView(R.id.iv_add_status)
        ImageView iv_add_status;

        @BindView(R.id.fl_status)
        FrameLayout fl_status;

        @BindView(R.id.iv_delete)
        ImageView iv_delete;

        @BindView(R.id.cl_item_container)
        ConstraintLayout cl_item_container;

        @BindView(R.id.progressBar)
        ProgressBar progressBar;

        public QuicklyConnectItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Spins the view about its centre from 0 to 360 degrees every 2000 ms and repeats until
     * clearAnimation is called, as it is for static status icons.
     */
    public void startRotateAnimation(View iv_wait) {
        Animation anim = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        iv_wait.setAnimation(anim);
        anim.setDuration(2000);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.RESTART);//重复模式
        iv_wait.startAnimation(anim);
    }

    /**
     * Callbacks that the adapter invokes only when a listener has been set through setListener.
     */
    public interface DeviceAddActionListener {
        void onStatusClick(DeviceQuicklyInfo deviceQuicklyInfo);

        void onDeleteClick(DeviceQuicklyInfo deviceQuicklyInfo);

        void onItemSelected(DeviceQuicklyInfo deviceQuicklyInfo);
    }

    public interface DeviceInfoListener{
        void onInfoChanged(DeviceQuicklyInfo deviceQuicklyinfo);
    }

    public boolean isStatusHidden() {
        return statusHidden;
    }

    public void setStatusHidden(boolean statusHidden) {
        this.statusHidden = statusHidden;
    }
}
