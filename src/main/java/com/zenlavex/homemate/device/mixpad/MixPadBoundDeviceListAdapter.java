/*
 * Renders the devices bound to a mixpad, where each DeviceItem already states its row kind: 0 is a
 * device, 1 is a divider, 2 is a blank row. The adapter keeps the caller's list reference and a
 * selected device. refreshData swaps the list and refreshCheck swaps the selection, and both
 * trigger a redraw. getView marks the row whose device id equals the selected device's id.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.util.DeviceTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要功能:乐控宝已绑定的设备列表
 */
public class   MixPadBoundDeviceListAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * Set from the given reference in the constructor and refreshData, so the caller and the
     * adapter share one list.
     */
    private List<DeviceItem> mDeviceItems = new ArrayList<>();
    /**
     * Compared only by device id in getView; null means no row is marked.
     */
    private  Device keySelectDevice;//所选择的设备

    public MixPadBoundDeviceListAdapter(Context context, List<DeviceItem> deviceItems) {
        mContext = context;
        mDeviceItems = deviceItems;
    }

    //设置选择的设备
    public void setKeySelectDevice(Device selectDevice) {
        // Unlike refreshCheck this does not call notifyDataSetChanged, so it takes effect on the
        // next redraw.
        this.keySelectDevice = selectDevice;
    }

    public void refreshData(List<DeviceItem> deviceItems) {
        mDeviceItems = deviceItems;
        notifyDataSetChanged();
    }

    public void refreshCheck(Device selectDevice) {
        keySelectDevice=selectDevice;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list reads as zero rows.
        return mDeviceItems != null ? mDeviceItems.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mDeviceItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Three kinds, matching item types 0, 1 and 2, so recycled views always match the holder
        // cast in each case.
        return 3;
    }

    @Override
    public int getItemViewType(int i) {
        // Positions outside the list fall back to the blank-row type 2.
        int type = 2;
        if (i >= 0 && i < mDeviceItems.size()) {
            DeviceItem deviceItem = mDeviceItems.get(i);
            type = deviceItem.getItemType();
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0://设备
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_icon_title_desc_check_line, null);
                    holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                    holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
                    holder.rbDevice = (ImageView) convertView.findViewById(R.id.rbDevice);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // The checkbox is hidden on every bind. The selection is shown by the rbDevice
                // image instead.
                holder.cb_check.setVisibility(View.GONE);//隐藏复选框
                DeviceItem deviceItem = mDeviceItems.get(position);
                Device device = deviceItem.getDevice();
                // Icon comes from DeviceTool with both boolean options false, set by resource id.
                int deviceIcon = DeviceTool.getDeviceIcon(device, false, false);
                holder.iv_icon.setImageResource(deviceIcon);
                holder.tv_name.setText(deviceItem.getName());
                holder.tv_desc.setText(deviceItem.getFloorRoomName());
                //如果选中的设备不为空，并且和当前Item设备一样，则显示选中标识
                if (keySelectDevice != null && keySelectDevice.getDeviceId().equals(device.getDeviceId())) {
                    // Matching by device id means a different Device object with the same id still
                    // counts as selected.
                    holder.rbDevice.setVisibility(View.VISIBLE);
                } else {
                    // Hidden explicitly because a recycled row may still show the mark from
                    // another device.
                    holder.rbDevice.setVisibility(View.GONE);
                }

                break;

            case 1://分割线
                LineViewHolder lineViewHolder;
                if (convertView == null) {
                    lineViewHolder = new LineViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.line_margin_left_right, null);
                    lineViewHolder.lineView = convertView.findViewById(R.id.view_line);
                    convertView.setTag(lineViewHolder);
                } else {
                    lineViewHolder = (LineViewHolder) convertView.getTag();
                }
                // Forced visible on every bind for recycled divider rows.
                lineViewHolder.lineView.setVisibility(View.VISIBLE);
                break;
            case 2://空白项
                EmptyViewHolder emptyViewHolder;
                if (convertView == null) {
                    emptyViewHolder = new EmptyViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_empty, null);
                    emptyViewHolder.emptyView = convertView.findViewById(R.id.emptyView);
                    convertView.setTag(emptyViewHolder);
                } else {
                    emptyViewHolder = (EmptyViewHolder) convertView.getTag();
                }
                // Forced visible on every bind for recycled blank rows.
                emptyViewHolder.emptyView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_name;
        private TextView tv_desc;
        private CheckBox cb_check;
        private ImageView rbDevice;

    }

    class LineViewHolder {
        private View lineView;
    }

    class EmptyViewHolder {
        private View emptyView;
    }
}
