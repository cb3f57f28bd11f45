/*
 * Shows a grid popup of device classifications, anchored to a view, so the user can narrow a
 * device list by type. showPopup builds an "all" item (classification -1) plus one item for each
 * classification 0 to 15 that has devices in the given MixPadDeviceSelector. Each of those items
 * carries the number of already-selected devices of that type. ClassificationAdapter draws the
 * cells, highlights the current classification and stores each item on its cell as a tag. A tap on
 * a cell or on the bottom view dismisses the popup and reports to the listener set through
 * setListener; with none set, taps only dismiss.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.popup.CommonPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备分类弹窗
 */

public class DeviceClassificationPopup extends CommonPopup implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    /**
     * Receives the selection and bottom-view callbacks; when null, taps only dismiss the popup.
     */
    private ClassificationListener listener;
    /**
     * Replaced by a freshly inflated layout on each showPopup call.
     */
    private View contentView;
    /**
     * Kept from showPopup so the adapter can check whether any devices are selected when it draws
     * the "all" cell.
     */
    private MixPadDeviceSelector presenter;

    /**
     * Only stores the activity; the grid content is built later in showPopup, once a selector is
     * available.
     */
    public DeviceClassificationPopup(Activity mCommonPopupContext) {
        this.mCommonPopupContext = mCommonPopupContext;
    }

    /**
     * Builds the grid items in display order: the "all" item first, always present, then
     * classifications 0 through 15 in ascending order. Any type for which getItemsByType reports
     * no devices is skipped. Example: if only types 0 and 3 have devices, the result is [all, 0,
     * 3], each kept item carrying its selected count.
     */
    private List<MixpadDeviceClassificationItem> createClassificationItems(MixPadDeviceSelector deviceSelector) {
        List<MixpadDeviceClassificationItem> infos = new ArrayList<>();
        // The "all" item gets no selected count; its badge is decided in the adapter from the
        // presenter's selected devices instead.
        MixpadDeviceClassificationItem item = createItem(-1);
        infos.add(item);
        for (int i = 0; i < 16; i++) {
            List<DeviceItem> deviceItems = deviceSelector.getItemsByType(i);
            item = createItem(i);
            if (!CollectionUtil.isNotEmptyCollection(deviceItems)) {
                continue;
            }
            // Counts the devices already chosen for this type, e.g. two selected lights give a
            // badge of 2 on the type-0 cell.
            int selectedDeviceNo = deviceSelector.getDevicesByType(item.getClassification()).size();
            item.setSelectedDeviceNumber(selectedDeviceNo);
            infos.add(item);
        }
        return infos;
    }

    /**
     * Maps a classification code to its display name and icon from resources, with -1 as the "all"
     * entry. A code outside -1 to 15 matches no case, so the item has only its classification set,
     * with no name or icon.
     */
    private MixpadDeviceClassificationItem createItem(int classification) {
        MixpadDeviceClassificationItem info = new MixpadDeviceClassificationItem();
        info.setClassification(classification);
        int resId;
        String name;
        switch (classification) {
            case -1:
                name = mCommonPopupContext.getString(R.string.all);
                info.setName(name);
                resId = R.drawable.icon_all_black;
                info.setIconResId(resId);
                break;
            case 0:
                name = mCommonPopupContext.getString(R.string.light);
                info.setName(name);
                resId = R.drawable.icon_light_black;
                info.setIconResId(resId);
                break;
            case 1:
                name = mCommonPopupContext.getString(R.string.device_type_OUTLET_2);
                info.setName(name);
                resId = R.drawable.icon_socket_black;
                info.setIconResId(resId);
                break;
            case 2:
                name = mCommonPopupContext.getString(R.string.rf_curtain_name);
                info.setName(name);
                resId = R.drawable.icon_curtain_black;
                info.setIconResId(resId);
                break;
            case 3:
                name = mCommonPopupContext.getString(R.string.device_type_AC_5);
                info.setName(name);
                resId = R.drawable.icon_ac_black;
                info.setIconResId(resId);
                break;
            case 4:
                name = mCommonPopupContext.getString(R.string.hvac);
                info.setName(name);
                resId = R.drawable.ic_home_icon_hvac;
                info.setIconResId(resId);
                break;
            case 5:
                name = mCommonPopupContext.getString(R.string.device_fan);
                info.setName(name);
                resId = R.drawable.icon_fan_black;
                info.setIconResId(resId);
                break;
            case 6:
                name = mCommonPopupContext.getString(R.string.sweep_robot);
                info.setName(name);
                resId = R.drawable.icon_sweeper_black;
                info.setIconResId(resId);
                break;
            case 7:
                name = mCommonPopupContext.getString(R.string.fresh_air);
                info.setName(name);
                resId = R.drawable.icon_newtrend_black;
                info.setIconResId(resId);
                break;
            case 8:
                name = mCommonPopupContext.getString(R.string.floor_heating);
                info.setName(name);
                resId = R.drawable.icon_heating_black;
                info.setIconResId(resId);
                break;
            case 9:
                name = mCommonPopupContext.getString(R.string.relay);
                info.setName(name);
                resId = R.drawable.icon_relay_black;
                info.setIconResId(resId);
                break;
            case 10:
                name = mCommonPopupContext.getString(R.string.water_heater);
                info.setName(name);
                resId = R.drawable.icon_waterheater_black;
                info.setIconResId(resId);
                break;
            case 11:
                name = mCommonPopupContext.getString(R.string.water_dispenser);
                info.setName(name);
                resId = R.drawable.icon_drinking_machine_black;
                info.setIconResId(resId);
                break;
            case 12:
                name = mCommonPopupContext.getString(R.string.water_purifiere);
                info.setName(name);
                resId = R.drawable.icon_waterpurifier_black;
                info.setIconResId(resId);
                break;
            case 13:
                name = mCommonPopupContext.getString(R.string.rf_clothe_shorse);
                info.setName(name);
                resId = R.drawable.icon_clotheshorse_black;
                info.setIconResId(resId);
                break;
            case 14:
                name = mCommonPopupContext.getString(R.string.bed);
                info.setName(name);
                resId = R.drawable.ic_icon_electric_bed;
                info.setIconResId(resId);
                break;
            case 15:
                name = mCommonPopupContext.getString(R.string.bath_heater);
                info.setName(name);
                resId = R.drawable.icon_bathheater_classification;
                info.setIconResId(resId);
                break;

        }
        return info;
    }

    /**
     * May be called before or after showPopup; the field is read only when a tap happens.
     */
    public void setListener(ClassificationListener listener) {
        this.listener = listener;
    }

    /**
     * 显示弹窗
     */
    public void showPopup(View anchor, MixPadDeviceSelector presenter, int selectedClassification) {
        // Stored before the adapter is built, because getView reads it when drawing the "all"
        // cell.
        this.presenter = presenter;
        // Inflated with a null parent, so each call creates new content rather than reusing the
        // previous grid.
        contentView = LayoutInflater.from(mCommonPopupContext).inflate(R.layout.layout_select_mixpad_device_classification, null);
        GridView gridView = (GridView) contentView.findViewById(R.id.gv_mixpad_device_classification);
        gridView.setOnItemClickListener(this);
        // selectedClassification is compared with each item's classification to choose the
        // highlighted background; passing -1 highlights the "all" cell.
        gridView.setAdapter(new ClassificationAdapter(createClassificationItems(presenter), selectedClassification));
        contentView.findViewById(R.id.view_bottom).setOnClickListener(this);
        show(mCommonPopupContext, contentView, anchor, true);
    }

    @Override
    public void onClick(View v) {
        // Only the bottom view is wired to this handler; the listener is told before the popup
        // closes.
        if (v.getId() == R.id.view_bottom) {
            if (listener != null) {
                listener.onBottomClicked();
            }
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before notifying, so the listener runs with the popup already closed.
        dismiss();
        // The item is read from the cell's tag because ClassificationAdapter.getItem always
        // returns null.
        MixpadDeviceClassificationItem item = (MixpadDeviceClassificationItem) view.getTag(R.id.tag_mixpadDeviceClassificationItem);
        MyLogger.kLog().d("Select " + item);
        if (listener != null) {
            listener.onClassificationSelected(item);
        }
    }

    /**
     * Holds the list from createClassificationItems and the classification to highlight; neither
     * changes after construction.
     */
    class ClassificationAdapter extends BaseAdapter {
        private List<MixpadDeviceClassificationItem> items = new ArrayList<>();
        private int selectedClassification;

        public ClassificationAdapter(List<MixpadDeviceClassificationItem> items, int selectedClassification) {
            this.items = items;
            this.selectedClassification = selectedClassification;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Always null; click handling gets the item from the cell tag instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call and ignores convertView, so no recycled state
            // needs resetting.
            convertView = View.inflate(parent.getContext(), R.layout.item_select_mixpad_device_classification, null);
            MixpadDeviceClassificationItem item = items.get(position);
            TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
            nameView.setText(item.getName());
            nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, item.getIconResId(), 0, 0);

            int deviceNumber = item.getSelectedDeviceNumber();
            TextView deviceNoView = (TextView) convertView.findViewById(R.id.iv_device_number);
            // The "all" cell shows an empty badge as a marker whenever the presenter has any
            // selected device, whatever its type.
            if (item.getClassification() == -1) {
                deviceNoView.setText("");
                //不为0，显示选中标识
                if (presenter != null && CollectionUtil.isNotEmptyCollection(presenter.getSelectedDevices())) {
                    deviceNoView.setVisibility(View.VISIBLE);
                } else {
                    deviceNoView.setVisibility(View.GONE);
                }

            } else {
                // Other cells show the selected count as text, e.g. "3", and hide the badge at 0.
                if (deviceNumber > 0) {
                    deviceNoView.setVisibility(View.VISIBLE);
                    deviceNoView.setText("" + item.getSelectedDeviceNumber());
                } else {
                    deviceNoView.setVisibility(View.GONE);
                }
            }
            // onItemClick reads this tag back; without it the click handler would receive null.
            convertView.setTag(R.id.tag_mixpadDeviceClassificationItem, item);
            if (selectedClassification == item.getClassification()) {
                convertView.setBackgroundResource(R.drawable.gridview_item_bg_selected);
            } else {
                convertView.setBackgroundResource(R.drawable.gridview_item_selector);
            }

            return convertView;
        }
    }

    /**
     * Implemented by the code that opens the popup: onClassificationSelected receives the tapped
     * item, which may be the -1 "all" item, and onBottomClicked fires on a tap on the bottom view.
     */
    public interface ClassificationListener {
        void onClassificationSelected(MixpadDeviceClassificationItem item);

        void onBottomClicked();
    }
}
