/*
 * List adapter that shows DeviceItem rows for choosing MixPad devices, with the row kind taken
 * from each item's type. Type 0 is a device row with icon, name, floor and room text, and a check
 * box reflecting the pick state held in the shared MixPadDeviceStatistics. Type 1 is a divider
 * line and type 2 an empty placeholder. The adapter only reads the pick state; click handling can
 * find a row's device through the tag_device tag. refreshData swaps in a new list and redraws.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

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

public class MixPadSelectDeviceListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Can be replaced with null through the constructor or refreshData; getCount then reports zero
     * rows.
     */
    private List<DeviceItem> mDeviceItems = new ArrayList<>();
    private MixPadDeviceStatistics mMixPadDeviceStatistics;

    public MixPadSelectDeviceListAdapter(Context context, MixPadDeviceStatistics mixPadDeviceStatistics, List<DeviceItem> deviceItems) {
        mContext = context;
        mMixPadDeviceStatistics = mixPadDeviceStatistics;
        mDeviceItems = deviceItems;
    }

    public void refreshData(List<DeviceItem> deviceItems) {
        mDeviceItems = deviceItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDeviceItems != null ? mDeviceItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDeviceItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must cover every type getItemViewType returns (0, 1 and 2), because list recycling keeps a
     * separate pool per type.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside the list falls back to type 2, the empty row.
        int viewType = 2;
        if (position >= 0 && position < mDeviceItems.size()) {
            DeviceItem deviceItem = mDeviceItems.get(position);
            viewType = deviceItem.getItemType();
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        // A type other than 0, 1 or 2 matches no case, and convertView is returned unchanged.
        switch (itemViewType) {
            case 0:
                ViewHolder viewHolder;
                // The list only passes back a recycled view of the same view type, so the tag cast
                // below matches the holder created here.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_icon_title_desc_check_line, null);
                    viewHolder.iv_icon = convertView.findViewById(R.id.iv_icon);
                    viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
                    viewHolder.tv_desc = convertView.findViewById(R.id.tv_desc);
                    viewHolder.cb_check = convertView.findViewById(R.id.cb_check);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                DeviceItem deviceItem = mDeviceItems.get(position);
                Device device = deviceItem.getDevice();
                int deviceIcon = DeviceTool.getDeviceIcon(device, false, false);
                viewHolder.iv_icon.setImageResource(deviceIcon);
                viewHolder.tv_name.setText(deviceItem.getName());
                viewHolder.tv_desc.setText(deviceItem.getFloorRoomName());
                // Visibility and checked state are set on every bind, because a recycled row still
                // shows the previous item's state.
                viewHolder.cb_check.setVisibility(View.VISIBLE);
                boolean selectedDevice = mMixPadDeviceStatistics.isSelectedDevice(device);
                viewHolder.cb_check.setChecked(selectedDevice);
                // The device is stored under a keyed tag on both the check box and the row, so a
                // handler on either can find it. The row's plain tag stays the ViewHolder.
                viewHolder.cb_check.setTag(R.id.tag_device, device);
                convertView.setTag(R.id.tag_device, device);
                break;
            case 1:
                LineViewHolder lineViewHolder;
                if (convertView == null) {
                    lineViewHolder = new LineViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.line_margin_left_right, null);
                    lineViewHolder.lineView = convertView.findViewById(R.id.view_line);
                    convertView.setTag(lineViewHolder);
                } else {
                    lineViewHolder = (LineViewHolder) convertView.getTag();
                }
                lineViewHolder.lineView.setVisibility(View.VISIBLE);
                break;
            case 2:
                EmptyViewHolder emptyViewHolder;
                if (convertView == null) {
                    emptyViewHolder = new EmptyViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_empty, null);
                    emptyViewHolder.emptyView = convertView.findViewById(R.id.emptyView);
                    convertView.setTag(emptyViewHolder);
                } else {
                    emptyViewHolder = (EmptyViewHolder) convertView.getTag();
                }
                emptyViewHolder.emptyView.setVisibility(View.VISIBLE);
                break;
        }
        return convertView;
    }

    /**
     * The holders cache the findViewById results so recycled rows skip the lookups.
     */
    class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_name;
        private TextView tv_desc;
        private CheckBox cb_check;
    }

    class LineViewHolder {
        private View lineView;
    }

    class EmptyViewHolder {
        private View emptyView;
    }
}
