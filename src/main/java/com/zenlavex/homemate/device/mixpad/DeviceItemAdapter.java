/*
 * Backs a device list in which each item is a device row, a divider line or an empty placeholder,
 * with the layout chosen from the item's type code. Device rows show an icon, a name and
 * floor/room text, plus a selected marker on the row whose device ID matches the current selected
 * device. updateSelectedDevice and setItems redraw the list at once, while setSelectedDevice only
 * stores the device, so the marker moves on the next redraw. Each inflated row keeps a holder of
 * its child views in its tag, so recycled rows skip findViewById.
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
import com.zenlavex.homemate.util.DeviceIconUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor and by setItems with the caller's list, so the adapter shows
     * that same list object rather than a copy.
     */
    private List<DeviceItem> items = new ArrayList<>();
    private Device selectedDevice; // 当前选中的设备

    /**
     * The list is kept by reference; a null list makes getCount report 0 rows.
     */
    public DeviceItemAdapter(Context context, List<DeviceItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns the live backing list, so edits to it show up after the next notifyDataSetChanged.
     */
    public List<DeviceItem> getItems() {
        return this.items;
    }

    public void updateSelectedDevice(Device device) {
        this.selectedDevice = device;
        notifyDataSetChanged();
    }

    public void setItems(List<DeviceItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Unlike updateSelectedDevice, this does not call notifyDataSetChanged, so rows already on
     * screen keep their old marker until something else redraws them.
     */
    public void setSelectedDevice(Device selectedDevice) {
        this.selectedDevice = selectedDevice;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0..size-1 fall back to the first item: with 3 items, position 5
        // returns item 0. This fallback itself needs at least one item.
        if (position > -1 && position < items.size()) {
            return items.get(position);
        }
        return items.get(0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns (0, 1, 2), because the list recycles
        // views separately for each type and passes back only a convertView of the same type.
        return 3; // 数据，line和空view的各种类型View
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list are drawn as the empty placeholder (type 2).
        if (position < 0 || position >= items.size()) {
            return 2;
        }
        // The item supplies its own type: 0 for a device row, 1 for a divider, 2 for an empty
        // view, matching the switch in getView.
        return items.get(position).getItemType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                DeviceItemViewHolder holder;
                // Only a new row needs inflating and a holder. A recycled convertView has the same
                // view type, so its tag holds the matching holder class.
                if (convertView == null) {
                    holder = new DeviceItemViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_icon_title_desc_check_line, null);
                    holder.setIconView((ImageView) convertView.findViewById(R.id.iv_icon));
                    holder.setNameView((TextView) convertView.findViewById(R.id.tv_name));
                    holder.setDescView((TextView) convertView.findViewById(R.id.tv_desc));
                    holder.setCheckBox((CheckBox) convertView.findViewById(R.id.cb_check));
                    holder.setSelectedView((ImageView) convertView.findViewById(R.id.rbDevice));
                    convertView.setTag(holder);
                } else {
                    holder = (DeviceItemViewHolder) convertView.getTag();
                }
                // The checkbox from the shared layout is always hidden here; selection is shown
                // with selectedView instead.
                holder.getCheckBox().setVisibility(View.GONE);
                DeviceItem deviceItem = items.get(position);
                Device device = deviceItem.getDevice();
                int iconRes = DeviceIconUtil.getDeviceIcon(device, false, true);
                holder.getIconView().setImageResource(iconRes);
                holder.getNameView().setText(deviceItem.getName());
                holder.getDescView().setText(deviceItem.getFloorRoomName());
                // Both branches set visibility because a recycled row may still show the previous
                // row's marker. The marker shows only when a device is selected and its ID equals
                // this row's device ID.
                if (selectedDevice == null || !(selectedDevice.getDeviceId().equals(device.getDeviceId()))) {
                    holder.getSelectedView().setVisibility(View.GONE);
                } else {
                    holder.getSelectedView().setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                ItemLineViewHolder lineHolder;
                if (convertView == null) {
                    lineHolder = new ItemLineViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.line_margin_left_right, null);
                    lineHolder.setLineView(convertView.findViewById(R.id.view_line));
                    convertView.setTag(lineHolder);
                } else {
                    lineHolder = (ItemLineViewHolder) convertView.getTag();
                }
                // Set explicitly on every bind so a recycled divider is always visible.
                lineHolder.getLineView().setVisibility(View.VISIBLE);
                break;
            case 2:
                EmptyViewHolder emptyViewHolder;
                if (convertView == null) {
                    emptyViewHolder = new EmptyViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_empty, null);
                    emptyViewHolder.setEmptyView(convertView.findViewById(R.id.emptyView));
                    convertView.setTag(emptyViewHolder);
                } else {
                    emptyViewHolder = (EmptyViewHolder) convertView.getTag();
                }
                // Set explicitly on every bind so a recycled placeholder is always visible.
                emptyViewHolder.getEmptyView().setVisibility(View.VISIBLE);
                break;
        }

        return convertView;
    }

    /**
     * Holds the divider view of a line row so it is looked up once per inflated view.
     */
    class ItemLineViewHolder {
        private View lineView;

        public View getLineView() {
            return lineView;
        }

        public void setLineView(View lineView) {
            this.lineView = lineView;
        }
    }

    /**
     * Holds the placeholder view of an empty row so it is looked up once per inflated view.
     */
    class EmptyViewHolder {
        private View emptyView;

        public View getEmptyView() {
            return emptyView;
        }

        public void setEmptyView(View emptyView) {
            this.emptyView = emptyView;
        }
    }

    /**
     * Holds the child views of a device row, filled once at inflation and read on every bind.
     */
    class DeviceItemViewHolder {
        // 设备图标
        private ImageView iconView;
        // 设备名称
        private TextView nameView;
        // 设备位置
        private TextView descView;
        // 设备选择的勾选
        private CheckBox checkBox;

        /**
         * Marker image shown only on the row of the selected device.
         */
        private ImageView selectedView;

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public ImageView getSelectedView() {
            return selectedView;
        }

        public TextView getDescView() {
            return descView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public void setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        public void setIconView(ImageView iconView) {
            this.iconView = iconView;
        }

        public void setSelectedView(ImageView selectedView) {
            this.selectedView = selectedView;
        }

        public void setDescView(TextView descView) {
            this.descView = descView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }
    }
}
