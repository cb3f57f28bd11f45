/*
 * Shows a grid popup of device classifications, built from a MixPadDeviceStatistics object, and
 * reports the user's choice through a listener. showPopup stores the statistics and builds the
 * item list with getClassifications. That list always starts with "all" (-1), followed by each
 * classification from 0 to 6 that has device items or is not reported as having no added devices.
 * The adapter draws each cell with its selected-device badge and highlights the current
 * classification. Tapping a cell dismisses the popup and passes the cell's tagged item to
 * onSelectClassification; tapping the bottom view calls onPopupwindowDismiss and then dismisses.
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
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.popup.CommonPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择类型弹出窗口
 */
public class SelectMixpadDeviceClassificationPopup extends CommonPopup implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * May be null, in which case both callbacks are silently skipped.
     */
    private OnSelectMixpadDeviceClassificationListener mOnSelectMixpadDeviceClassificationListener;

    /**
     * The activity becomes the context used for inflating views and resolving every classification
     * name in getclassificationItem.
     */
    public SelectMixpadDeviceClassificationPopup(Activity activity) {
        this.mCommonPopupContext = activity;
    }

    private View mContentView;
    /**
     * Kept as a field so the adapter can check, while binding cells, whether any device is
     * selected at all.
     */
    private MixPadDeviceStatistics mMixPadDeviceStatistics;

    /**
     * The statistics must be non-null because getClassifications calls methods on them directly.
     * curSelectedClassification is matched against each item's classification to pick the
     * highlighted cell; passing -1 highlights "all".
     */
    public void showPopup(View topView, MixPadDeviceStatistics mixPadDeviceStatistics, int curSelectedClassification) {
        this.mMixPadDeviceStatistics = mixPadDeviceStatistics;
        // A new content view, grid and adapter are built on every call, so earlier state is never
        // reused.
        mContentView = LayoutInflater.from(mCommonPopupContext).inflate(R.layout.layout_select_mixpad_device_classification, null);
        GridView gridView = (GridView) mContentView.findViewById(R.id.gv_mixpad_device_classification);
        gridView.setOnItemClickListener(this);
        MixpadDeviceClassificationAdapter adapter = new MixpadDeviceClassificationAdapter(getClassifications(mixPadDeviceStatistics), curSelectedClassification);
        gridView.setAdapter(adapter);
        View view_bottom = mContentView.findViewById(R.id.view_bottom);
        view_bottom.setOnClickListener(this);
        super.show(mCommonPopupContext, mContentView, topView, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // On a grid tap the popup is dismissed first and the listener is notified afterwards.
        dismiss();
        // The item comes from the tag set in getView, because the adapter's getItem returns null.
        MixpadDeviceClassificationItem item = (MixpadDeviceClassificationItem) view.getTag(R.id.tag_mixpadDeviceClassificationItem);
        MyLogger.kLog().d("Select " + item);
        if (mOnSelectMixpadDeviceClassificationListener != null) {
            mOnSelectMixpadDeviceClassificationListener.onSelectClassification(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the bottom view is handled; clicks with any other id do nothing.
        switch (v.getId()) {
            case R.id.view_bottom:
                // Unlike a grid tap, here the listener is told before the popup is dismissed.
                if (mOnSelectMixpadDeviceClassificationListener != null) {
                    mOnSelectMixpadDeviceClassificationListener.onPopupwindowDismiss();
                }
                dismiss();
                break;
        }
    }

    /**
     * An inner, non-static class, so getView can read the popup's mMixPadDeviceStatistics field.
     */
    class MixpadDeviceClassificationAdapter extends BaseAdapter {
        private List<MixpadDeviceClassificationItem> mMixpadDeviceClassificationItems
                = new ArrayList<MixpadDeviceClassificationItem>();
        private int mCurSelectedClassification;

        public MixpadDeviceClassificationAdapter(List<MixpadDeviceClassificationItem> mixpadDeviceClassificationItems,
                                                 int curSelectedClassification) {
            this.mMixpadDeviceClassificationItems = mixpadDeviceClassificationItems;
            this.mCurSelectedClassification = curSelectedClassification;
        }

        @Override
        public int getCount() {
            return mMixpadDeviceClassificationItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Always null, and getItemId always returns 0; code that needs the item must read the
            // view tag instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every position and convertView is ignored, so views are
            // never recycled.
            View view = View.inflate(parent.getContext(), R.layout.item_select_mixpad_device_classification, null);
            MixpadDeviceClassificationItem item = mMixpadDeviceClassificationItems.get(position);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(item.getName());
            tv_name.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconResId(), 0, 0);

            int num = item.getSelectedDeviceNumber();
            TextView iv_device_number = (TextView) view.findViewById(R.id.iv_device_number);

            // The "all" cell never shows a count. Its badge stays visible with empty text whenever
            // the statistics list at least one selected device, and is hidden otherwise.
            if (item.getClassification() == -1) { // 全部：有已选设备就显示
                iv_device_number.setText("");
                if (mMixPadDeviceStatistics == null || !CollectionUtils.isNotEmpty(mMixPadDeviceStatistics.getSelectedDevices())) {
                    iv_device_number.setVisibility(View.GONE);
                } else {
                    iv_device_number.setVisibility(View.VISIBLE);
                }
            } else if (num > 0) {
                iv_device_number.setVisibility(View.VISIBLE);
                iv_device_number.setText("" + item.getSelectedDeviceNumber());
            } else {
                iv_device_number.setVisibility(View.GONE);
            }
            view.setTag(R.id.tag_mixpadDeviceClassificationItem, item);
            // Only an exact classification match gets the fixed selected background; all other
            // cells use the pressable selector.
            view.setBackgroundResource(mCurSelectedClassification == item.getClassification() ?
                    R.drawable.gridview_item_bg_selected : R.drawable.gridview_item_selector);
            return view;
        }
    }

    /**
     * 获取可选择的设备类型列表，“全部”的classification = -1;
     */
    private List<MixpadDeviceClassificationItem> getClassifications(MixPadDeviceStatistics mixPadDeviceStatistics) {
        List<MixpadDeviceClassificationItem> mixpadDeviceClassificationItems
                = new ArrayList<MixpadDeviceClassificationItem>();
        // "All" is always at index 0, whatever the statistics contain, so the grid is never empty.
        mixpadDeviceClassificationItems.add(getclassificationItem(-1)); // 全部
        // Covers classifications 0 through 6, the same values handled by the switch in
        // getclassificationItem.
        for (int i = 0; i < 7; i++) {
            List<DeviceItem> items = mixPadDeviceStatistics.getDeviceItemsByClassification(i);
            MixpadDeviceClassificationItem item = getclassificationItem(i);
            // A classification is listed if it has device items, or if isNoAddedDevices is false
            // for it. For example, one with no items but with added devices still appears.
            if (CollectionUtils.isNotEmpty(items) || !mixPadDeviceStatistics.isNoAddedDevices(item.getClassification())) {
                List<Device> devices = mixPadDeviceStatistics.getSelectedClassificationDevices(item.getClassification());
                // The badge number is the size of that classification's selected-device list,
                // which is expected to be non-null.
                item.setSelectedDeviceNumber(devices.size());
                mixpadDeviceClassificationItems.add(item);
            }
        }
        return mixpadDeviceClassificationItems;
    }

    /**
     * Any value outside -1..6 returns an item that has only its classification set, with no name
     * or icon.
     */
    private MixpadDeviceClassificationItem getclassificationItem(int classification) {
        MixpadDeviceClassificationItem item = new MixpadDeviceClassificationItem();
        item.setClassification(classification);
        switch (classification) {
            case -1:
                item.setName(mCommonPopupContext.getString(R.string.all));
                item.setIconResId(R.drawable.icon_all_black);
                break;
            case 0:
                item.setName(mCommonPopupContext.getString(R.string.light));
                item.setIconResId(R.drawable.icon_light_black);
                break;
            case 1:
                item.setName(mCommonPopupContext.getString(R.string.device_type_OUTLET_2));
                item.setIconResId(R.drawable.icon_socket_black);
                break;
            case 2:
                item.setName(mCommonPopupContext.getString(R.string.rf_curtain_name));
                item.setIconResId(R.drawable.icon_curtain_black);
                break;
            case 3:
                item.setName(mCommonPopupContext.getString(R.string.device_type_AC_5));
                item.setIconResId(R.drawable.icon_ac_black);
                break;
            case 4:
                item.setName(mCommonPopupContext.getString(R.string.fresh_air));
                item.setIconResId(R.drawable.icon_newtrend_black);
                break;
            case 5:
                item.setName(mCommonPopupContext.getString(R.string.floor_heating));
                item.setIconResId(R.drawable.icon_heating_black);
                break;
            case 6:
                item.setName(mCommonPopupContext.getString(R.string.relay));
                item.setIconResId(R.drawable.icon_relay_black);
                break;
        }
        return item;
    }

    public void setOnSelectMixpadDeviceClassificationListener(OnSelectMixpadDeviceClassificationListener onSelectMixpadDeviceClassificationListener) {
        // Replaces any listener set earlier; only one is held at a time.
        this.mOnSelectMixpadDeviceClassificationListener = onSelectMixpadDeviceClassificationListener;
    }


    /**
     * 选择设备类型监听器
     */
    public interface OnSelectMixpadDeviceClassificationListener {

        /**
         * Receives the tapped cell's item; a classification of -1 means "all".
         */
        public void onSelectClassification(MixpadDeviceClassificationItem item);

        /**
         * Called only from a tap on the bottom view, never after a grid selection.
         */
        public void onPopupwindowDismiss();
    }
}
