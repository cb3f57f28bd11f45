/*
 * Shows devices as a grouped list. Each DeviceHolder is one group: its header shows the holder's
 * device name and child count, and its children are its deviceList entries, one row per device
 * name. The adapter keeps its own groups list, which the constructor fills and updateGroups
 * replaces wholesale. The grouped base adapter calls the count, layout and bind methods to build
 * the rows. Groups always get a header and never a footer.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceHolder;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.zenlavex.homemate.view.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:所有设备列表适配器
 * <p>
 */
public class DeviceGroupAdapter extends GroupedRecyclerViewAdapter {
    /**
     * Owned list of holders copied from the caller; only the references are copied, so the
     * DeviceHolder objects themselves are shared with the caller.
     */
    protected ArrayList<DeviceHolder> groups = new ArrayList<>();
    private View.OnClickListener clickListener;
    public DeviceGroupAdapter(Context context, List<DeviceHolder> groups, View.OnClickListener clickListener) {
        super(context);
        // A null or empty argument leaves the list empty rather than failing.
        if (!CollectionUtil.isEmpty(groups)) {
            this.groups.addAll(groups);
        }
        this.clickListener = clickListener;
    }
    @Override
    public boolean hasFooter(int viewType) {
        return false;
    }
    /**
     * 是否有头部
     * @param viewType 类型
     * @return 是否有头部
     */
    @Override
    public boolean hasHeader(int viewType) {
        return true;
    }

    /**
     * 获取头部布局
     * @param viewType 布局
     * @return 头部布局
     */
    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.room_adapter_header;
    }

    /**
     * 获取尾部布局
     * @param viewType 类型
     * @return 布局
     */
    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.adapter_footer;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.child_device_list_item;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        // A null deviceList counts as zero children, so that holder still gets a header but no
        // rows.
        List<Device> list = groups.get(groupPosition).deviceList;
        if (list == null) return 0;
        return list.size();
    }
    @Override
    public int getGroupCount() {
        if (groups == null) return 0;
        return groups.size();
    }
    /**
     * 绑定头部布局数据
     * @param holder 布局
     * @param groupPosition 头部布局位置
     */
    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        DeviceHolder deviceHolder = groups.get(groupPosition);
        // The header color is set only when the holder has a device; otherwise the layout's own
        // color stays, and the name below falls back to an empty string.
        if (deviceHolder.device != null) {
            //设置头部标题颜色
            holder.setTextColor(R.id.tv_header, mContext.getResources().getColor(R.color.color_000000));
        }
        String deviceName = deviceHolder.device != null ? deviceHolder.device.getDeviceName() : "";
        // The count comes from getChildrenCount, so a null deviceList shows as zero.
        holder.setText(R.id.tv_header, String.format(mContext.getString(R.string.group_device_header), deviceName, getChildrenCount(groupPosition)));
    }

    /**
     * 绑定底部布局数据
     * @param holder 布局
     * @param groupPosition position
     */
    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // No null check is made on deviceList here; getChildrenCount reports zero for a null list,
        // so such a group has no child positions to bind.
        Device device = groups.get(groupPosition).deviceList.get(childPosition);
        TextView deviceName = (TextView) holder.get(R.id.roomName);
        deviceName.setText(device.getDeviceName());
    }

    /**
     * Replaces the whole data set and redraws. It does nothing when the adapter has no context,
     * and a null or empty list clears every group.
     */
    public void updateGroups(List<DeviceHolder> deviceHolderList) {
        if (mContext == null) {
            return;
        }
        if (groups == null) {
            groups = new ArrayList<DeviceHolder>();
        }
        groups.clear();
        if (!CollectionUtil.isEmpty(deviceHolderList)) {
            groups.addAll(deviceHolderList);
        }
        notifyDataSetChanged();
    }
}
