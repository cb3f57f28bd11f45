/*
 * Feeds a ListView of DeviceItem rows that mix three layouts, picked by each item's getItemType: 0
 * for a device row with its name and floor/room text, 1 for a divider line, and 2 for an empty
 * placeholder. One selected Device is held, and the device row whose id matches it shows the
 * rbDevice marker. setSelectedDevice redraws at once, while setSelectedDeviceSilently leaves the
 * redraw to the next refresh. Views are recycled through per-type holder objects stored as each
 * view's tag.
 */
package com.zenlavex.homemate.user;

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
    private List<DeviceItem> items;
    /**
     * Matched against rows by device id; null means no row shows the marker.
     */
    private Device selectedDevice;

    /**
     * Keeps the caller's list itself, so later changes to that list need setItems or
     * notifyDataSetChanged before they appear.
     */
    public DeviceItemAdapter(Context context, List<DeviceItem> items) {
        new ArrayList<>();
        this.context = context;
        this.items = items;
    }

    public void setSelectedDevice(Device device) {
        this.selectedDevice = device;
        notifyDataSetChanged();
    }

    /**
     * 更新数据集合
     *
     * @param items
     */
    public void setItems(List<DeviceItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Changes the marker target without a redraw, for callers that refresh the list themselves
     * afterwards.
     */
    public void setSelectedDeviceSilently(Device device) {
        this.selectedDevice = device;
    }


    @Override
    public int getViewTypeCount() {
        // Item types must stay within 0 to 2, because ListView keys its recycle pool by type and
        // rejects a type at or above this count.
        return 3;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return items != null ? items.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        // Expects a non-null list and a position inside it.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setItems.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to the empty type 2; for example, position 5 of a
        // five-item list.
        if (position >= 0 && position < items.size()) {
            return items.get(position).getItemType();
        } else {
            return 2;
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // ListView passes a convertView of the same type as this position, so each branch can cast
        // the tag to its own holder class.
        switch (getItemViewType(position)) {
            case 0:
                IconTitleHolder iconTitleHolder;
                if (view == null) {
                    iconTitleHolder = new IconTitleHolder();
                    view = View.inflate(parent.getContext(), R.layout.item_icon_title_desc_check_line, null);
                    iconTitleHolder.setIconView((ImageView) view.findViewById(R.id.iv_icon));
                    iconTitleHolder.setNameView((TextView) view.findViewById(R.id.tv_name));
                    iconTitleHolder.setDescView((TextView) view.findViewById(R.id.tv_desc));
                    iconTitleHolder.setCheckBox((CheckBox) view.findViewById(R.id.cb_check));
                    iconTitleHolder.setDeviceIconView((ImageView) view.findViewById(R.id.rbDevice));
                    view.setTag(iconTitleHolder);
                } else {
                    iconTitleHolder = (IconTitleHolder) view.getTag();
                }
                // In this list the checkbox and the item icon are hidden; selection is shown only
                // by the rbDevice marker.
                iconTitleHolder.getCheckBox().setVisibility(View.GONE);
                DeviceItem item = items.get(position);
                Device device = item.getDevice();
                int icon = DeviceIconUtil.getDeviceIconResId(device, false, true);
                iconTitleHolder.getIconView().setImageResource(icon);
                iconTitleHolder.getIconView().setVisibility(View.GONE);
                iconTitleHolder.getNameView().setText(item.getName());
                iconTitleHolder.getDescView().setText(item.getFloorRoomName());

                // Compares ids rather than objects, so a fresh Device for the same id still
                // matches. The else branch resets the marker because a recycled row may still be
                // VISIBLE from an earlier bind.
                if (selectedDevice != null && selectedDevice.getDeviceId().equals(device.getDeviceId())) {
                    iconTitleHolder.getDeviceIconView().setVisibility(View.VISIBLE);
                } else {
                    iconTitleHolder.getDeviceIconView().setVisibility(View.GONE);
                }
                break;
            case 1:
                LineHolder lineHolder;
                if (view == null) {
                    lineHolder = new LineHolder();
                    view = View.inflate(parent.getContext(), R.layout.line_margin_left_right_1px, null);
                    lineHolder.setLineView(view.findViewById(R.id.view_line));
                    view.setTag(lineHolder);
                } else {
                    lineHolder = (LineHolder) view.getTag();
                }
                lineHolder.getLineView().setVisibility(View.VISIBLE);
                break;
            case 2:
                EmptyHolder emptyHolder;
                if (view == null) {
                    emptyHolder = new EmptyHolder();
                    view = View.inflate(parent.getContext(), R.layout.item_empty, null);
                    emptyHolder.setEmptyView(view.findViewById(R.id.emptyView));
                    view.setTag(emptyHolder);
                } else {
                    emptyHolder = (EmptyHolder) view.getTag();
                }
                emptyHolder.getEmptyView().setVisibility(View.VISIBLE);
                break;
        }
        return view;
    }

    /**
     * Caches the five child views of the device row so that findViewById runs only when a row is
     * inflated.
     */
    class IconTitleHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView descView;
        private CheckBox checkBox;
        private ImageView deviceIconView;

        CheckBox getCheckBox() {
            return checkBox;
        }

        void setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        TextView getDescView() {
            return descView;
        }

        void setDescView(TextView descView) {
            this.descView = descView;
        }

        ImageView getIconView() {
            return iconView;
        }

        void setIconView(ImageView iconView) {
            this.iconView = iconView;
        }

        TextView getNameView() {
            return nameView;
        }

        void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        ImageView getDeviceIconView() {
            return deviceIconView;
        }

        void setDeviceIconView(ImageView deviceIconView) {
            this.deviceIconView = deviceIconView;
        }
    }

    /**
     * Holds the single divider view of a type-1 row.
     */
    class LineHolder {
        private View lineView;

        View getLineView() {
            return lineView;
        }

        void setLineView(View lineView) {
            this.lineView = lineView;
        }
    }

    /**
     * Holds the placeholder view of a type-2 row.
     */
    class EmptyHolder {
        private View emptyView;

        View getEmptyView() {
            return emptyView;
        }

        void setEmptyView(View emptyView) {
            this.emptyView = emptyView;
        }
    }
}
