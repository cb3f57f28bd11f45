/*
 * ListView adapter for the selectable devices, with three row types decided by each DeviceItem's
 * item type: 0 is a device row, 1 a separator line and 2 an empty placeholder. Device rows show an
 * icon, a name and, when all rooms are listed, the floor and room name, plus a marker when the
 * MixPadDeviceSelector reports the device as selected. Each device row tags its view with its
 * Device so the fragment's click handler can read it. updateData replaces the list and room filter
 * and redraws.
 */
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
import com.zenlavex.homemate.util.DeviceIconUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceAdapter extends BaseAdapter {
    /**
     * The constructor and updateData assign the caller's list directly, so this field holds that
     * list itself and can be set to null.
     */
    private List<DeviceItem> deviceItems = new ArrayList<>();
    private Context context;
    private MixPadDeviceSelector presenter;
    private String roomFilter;

    public SelectDeviceAdapter(Context context, MixPadDeviceSelector presenter, List<DeviceItem> deviceItems, String roomId) {
        this.context = context;
        this.presenter = presenter;
        this.deviceItems = deviceItems;
        roomFilter = roomId;
    }

    public List<DeviceItem> getDeviceItems() {
        return deviceItems;
    }

    public void updateData(List<DeviceItem> deviceItems, String roomId) {
        this.deviceItems = deviceItems;
        roomFilter = roomId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return deviceItems != null ? deviceItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return deviceItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView recycles views per type, so every value from getItemViewType must lie in 0 to
        // 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list are drawn as the empty placeholder type 2.
        if (position < 0 || position >= deviceItems.size()) {
            return 2;
        }
        DeviceItem deviceItem = deviceItems.get(position);
        return deviceItem.getItemType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView only hands back a convertView of the same view type, so the holder cast in each
        // case below matches the recycled view.
        View view = convertView;
        int itemType = getItemViewType(position);
        DeviceItem deviceItem = null;
        Device d = null;
        switch (itemType) {
            case 0:
                ItemHolder itemHolder = null;
                if (view == null) {
                    itemHolder = new ItemHolder();
                    view = View.inflate(parent.getContext(), R.layout.item_icon_title_desc_check_line, null);
                    itemHolder.setIconView((ImageView) view.findViewById(R.id.iv_icon));
                    itemHolder.setNameView((TextView) view.findViewById(R.id.tv_name));
                    itemHolder.setDescView((TextView) view.findViewById(R.id.tv_desc));
                    itemHolder.setCheckBox((CheckBox) view.findViewById(R.id.cb_check));
                    itemHolder.setRbDevice((ImageView) view.findViewById(R.id.rbDevice));
                    view.setTag(itemHolder);
                } else {
                    itemHolder = (ItemHolder) view.getTag();
                }
                deviceItem = deviceItems.get(position);
                d = deviceItem.getDevice();
                int iconId = DeviceIconUtil.getDeviceIcon(d, false, true);
                itemHolder.getIconView().setImageResource(iconId);
                itemHolder.getNameView().setText(deviceItem.getName());
                // With roomFilter "allRoom" or empty, each row shows its floor and room name; with
                // one specific room chosen, the description is hidden.
                if ("allRoom".equals(roomFilter) || TextUtils.isEmpty(roomFilter)) {
                    itemHolder.getDescView().setVisibility(View.VISIBLE);
                    itemHolder.getDescView().setText(deviceItem.getFloorRoomName());
                } else {
                    itemHolder.getDescView().setVisibility(View.GONE);
                }
                // The checkbox is always hidden; selection is shown only through the rbDevice
                // marker, read from the selector on each bind.
                itemHolder.getCheckBox().setVisibility(View.GONE);
                if (presenter.isSelected(d)) {
                    itemHolder.getRbDevice().setVisibility(View.VISIBLE);
                }else {
                    itemHolder.getRbDevice().setVisibility(View.GONE);
                }
                // Stored under its own key, so it sits beside the holder set with setTag and is
                // overwritten each time a recycled row is rebound.
                view.setTag(R.id.tag_device, d);
                break;
            case 1:
                LineHolder lineHolder = null;
                if (view == null) {
                    lineHolder = new LineHolder();
                    view = View.inflate(parent.getContext(), R.layout.line_margin_left_right, null);
                    lineHolder.setLineView(view.findViewById(R.id.view_line));
                    view.setTag(lineHolder);
                } else {
                    lineHolder = (LineHolder) view.getTag();
                }
                lineHolder.getLineView().setVisibility(View.VISIBLE);
                break;
            case 2:
                EmptyHolder emptyHolder = null;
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
            default:
                break;
        }

        return view;
    }


    /**
     * Caches a device row's child views so rebinding a recycled row skips the findViewById
     * lookups.
     */
    class ItemHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView descView;
        private CheckBox checkBox;
        private ImageView rbDevice;

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public ImageView getRbDevice() {
            return rbDevice;
        }

        public ImageView getIconView() {
            return iconView;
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

        public void setRbDevice(ImageView rbDevice) {
            this.rbDevice = rbDevice;
        }

        public void setIconView(ImageView iconView) {
            this.iconView = iconView;
        }

        public void setDescView(TextView descView) {
            this.descView = descView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }
    }

    /**
     * Caches the line view of a separator row.
     */
    class LineHolder {
        private View lineView;

        public View getLineView() {
            return lineView;
        }

        public void setLineView(View lineView) {
            this.lineView = lineView;
        }
    }

    /**
     * Caches the placeholder view of an empty row.
     */
    class EmptyHolder {
        private View emptyView;

        public View getEmptyView() {
            return emptyView;
        }

        public void setEmptyView(View emptyView) {
            this.emptyView = emptyView;
        }
    }
}
