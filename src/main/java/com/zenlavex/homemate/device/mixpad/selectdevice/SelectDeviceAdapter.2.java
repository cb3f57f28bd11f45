package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.util.DeviceDescUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the device picker list. It has three row types: 0 is a device row with a checkbox, 1
 * is a separator line and 2 is an empty placeholder. Checkbox state is always read from the
 * presenter, never stored in the items.
 */
public class SelectDeviceAdapter extends BaseAdapter {
    private Context context;
    private MixPadDeviceSelector presenter;
    private List<DeviceItem> deviceItems = new ArrayList<>();
    private String roomFilter;

    /**
     * The list is kept by reference, so the caller's later edits show up after
     * notifyDataSetChanged.
     */
    public SelectDeviceAdapter(Context context, MixPadDeviceSelector presenter, List<DeviceItem> deviceItems, String roomFilter) {
        this.context = context;
        this.presenter = presenter;
        this.deviceItems = deviceItems;
        this.roomFilter = roomFilter;
    }


    /**
     * Returns the live list, not a copy.
     */
    public List<DeviceItem> getDeviceItems() {
        return deviceItems;
    }

    /**
     * Swaps the list and room filter together, so descriptions and rows redraw in one pass. A null
     * list renders as zero rows.
     */
    public void updateData(List<DeviceItem> dlist, String roomFilter) {
        deviceItems = dlist;
        this.roomFilter = roomFilter;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return deviceItems != null ? deviceItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds or null guard, so the position must be inside the current list.
        return deviceItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across updateData calls.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // positions outside the list are shown as the empty item type
        if (position < 0 || position >= deviceItems.size()) {
            // 2 selects the empty layout branch in getView.
            return 2;
        }
        // The item type must be 0, 1 or 2 to stay within getViewTypeCount and match a case in
        // getView.
        return deviceItems.get(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of cases in getView. ListView only recycles a view into a row of
        // the same type, which keeps the holder casts valid.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 0:
                DeviceViewHolder deviceViewHolder;
                if (convertView == null) {
                    deviceViewHolder = new DeviceViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_icon_title_desc_check_line, null);
                    deviceViewHolder.setIcon((ImageView) convertView.findViewById(R.id.iv_icon));
                    deviceViewHolder.setNameView((TextView) convertView.findViewById(R.id.tv_name));
                    deviceViewHolder.setDescView((TextView) convertView.findViewById(R.id.tv_desc));
                    deviceViewHolder.setCheckBox((CheckBox) convertView.findViewById(R.id.cb_check));
                    convertView.setTag(deviceViewHolder);
                } else {
                    // The cast holds because recycled views only come from rows of the same type.
                    deviceViewHolder = (DeviceViewHolder) convertView.getTag();
                }
                DeviceItem deviceItem = deviceItems.get(position);
                Device device = deviceItem.getDevice();
                int drawableId = DeviceDescUtils.getDeviceIconRes(device, false, true);
                deviceViewHolder.getIcon().setImageResource(drawableId);
                deviceViewHolder.getNameView().setText(deviceItem.getName());
                // Floor and room text shows only for the all-rooms filter or no filter. Inside one
                // room the line is hidden.
                if ("allRoom".equals(roomFilter) || TextUtils.isEmpty(roomFilter)) {
                    deviceViewHolder.getDescView().setVisibility(View.VISIBLE);
                    deviceViewHolder.getDescView().setText(deviceItem.getFloorRoomName());
                } else {
                    deviceViewHolder.getDescView().setVisibility(View.GONE);
                }
                deviceViewHolder.getCheckBox().setVisibility(View.VISIBLE);
                // Set on every bind, because a recycled row still carries the previous row's
                // checked state.
                deviceViewHolder.getCheckBox().setChecked(presenter.isSelected(device));
                // The keyed tag leaves the holder tag intact. The device sits on both the checkbox
                // and the row, so a click on either can resolve it.
                deviceViewHolder.getCheckBox().setTag(R.id.tag_device, device);
                convertView.setTag(R.id.tag_device, device);
                break;
            case 1:
                LineViewHolder lineViewHolder;
                if (convertView == null) {
                    lineViewHolder = new LineViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.line_margin_left_right, null);
                    lineViewHolder.setLineView(convertView.findViewById(R.id.view_line));
                    convertView.setTag(lineViewHolder);
                } else {
                    lineViewHolder = (LineViewHolder) convertView.getTag();
                }
                // Forced visible on every bind, so a recycled line view is always shown.
                lineViewHolder.getLineView().setVisibility(View.VISIBLE);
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
                emptyViewHolder.getEmptyView().setVisibility(View.VISIBLE);
                break;
        }
        return convertView;
    }

    class DeviceViewHolder {
        private TextView nameView;
        private TextView descView;
        private ImageView icon;
        private CheckBox checkBox;

        void setIcon(ImageView icon) {
            this.icon = icon;
        }

        ImageView getIcon() {
            return icon;
        }

        void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        TextView getNameView() {
            return nameView;
        }

        void setDescView(TextView descView) {
            this.descView = descView;
        }

        TextView getDescView() {
            return descView;
        }

        void setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        CheckBox getCheckBox() {
            return checkBox;
        }
    }

    class LineViewHolder {
        private View lineView;

        void setLineView(View lineView) {
            this.lineView = lineView;
        }

        View getLineView() {
            return lineView;
        }
    }

    class EmptyViewHolder {
        private View emptyView;

        void setEmptyView(View emptyView) {
            this.emptyView = emptyView;
        }

        View getEmptyView() {
            return emptyView;
        }
    }
}
