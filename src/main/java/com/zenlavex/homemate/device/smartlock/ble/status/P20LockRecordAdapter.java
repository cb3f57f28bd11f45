/*
 * Adapts a date-keyed map of lock status records into the row list a PinnedSectionListView shows,
 * using the P20 record layout: timeline rows with a point and divider, date rows, an optional
 * firmware header row and an empty-state row. Construction and updateRecords both go through
 * buildItems, which logs its input and then rewrites mList. getItemViewType classifies each entry
 * by its Java type, and getView inflates or recycles the holder for that type. Date rows are
 * classified but never pinned here. The device, listener, navigation bar and fillScreen flag
 * stored on the adapter are read each time the header and empty rows are bound.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.security.adapters.Section;
import com.zenlavex.homemate.util.SectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * mList mixes StatusRecord, Section and marker String entries, and each kind maps to its own view
 * type and holder.
 */
public class P20LockRecordAdapter extends LockRecordAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Type ids 0 to 4 must stay below getViewTypeCount, because ListView keys its recycled views
     * by this index.
     */
    private static final int TYPE_RECORD = 0;
    private static final int TYPE_DATE = 1;
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_OTHER = 3;
    private static final int TYPE_HEADER = 4;

    private LinkedHashMap<String, List<StatusRecord>> recordMap;
    /**
     * Marker string for the firmware header row; also passed in as processDate when the caller
     * wants that header.
     */
    public static final String HEADER_VIEW = "HeaderView";
    /**
     * Any String row other than HEADER_VIEW renders as the empty view, and isEmptyShown searches
     * for this tag.
     */
    private final String emptyViewTag = "EmptyView";
    private BaseActivity activity;
    private List<Object> mList;
    private Device device;
    private String[] weekNamesCn;
    private String[] weekNamesEn;
    private View.OnClickListener clickListener;
    /**
     * Application context for the hub lookup and the header layout; screen sizes and string arrays
     * are read through the activity.
     */
    private Context context = ViHomeProApp.getAppContext();
    private NavigationBar navigationBar;
    /**
     * Stretches the empty row to full screen height. The field is private and only set to true in
     * this class, so it never turns back off.
     */
    private boolean fillScreen = false;

    public P20LockRecordAdapter(LinkedHashMap<String, List<StatusRecord>> recordMap,
                                BaseActivity activity,
                                Device device,
                                View.OnClickListener clickListener,
                                String processDate) {

        this.recordMap = recordMap;
        this.activity = activity;
        this.device = device;
        this.clickListener = clickListener;
        // Any processDate other than HEADER_VIEW, null included, turns on full-screen sizing for
        // the empty row.
        if (!StringUtil2.isEqual(HEADER_VIEW, processDate)) {
            fillScreen = true;
        }
        // Created before updateRecords because buildItems begins by clearing mList.
        mList = new ArrayList<>();
        // Week-name arrays are loaded once and matched by index in translateWeekNames.
        weekNamesCn = activity.getResources().getStringArray(R.array.weeks_message_cn);
        weekNamesEn = activity.getResources().getStringArray(R.array.weeks_message_en);
        updateRecords(device, recordMap, processDate);
    }


    /**
     * Three outcomes: a map with entries becomes the section list; a null or empty map with
     * processDate HEADER_VIEW becomes a header row plus an empty row; anything else becomes a
     * single empty row.
     */
    private void buildItems(LinkedHashMap<String, List<StatusRecord>> value, String processDate) {
        // Serialises the whole map with Gson on every rebuild, so the cost grows with the number
        // of records.
        MyLogger.ylog().i("processDate: " + processDate + " , " + new Gson().toJson(value));
        mList.clear();
        if (value != null && value.size() > 0) {
            // The returned list replaces mList, so clear() only affected the previous list object.
            List<Object> items = SectionUtils.buildSectionList(value);
            mList = items;
        } else if (!TextUtils.isEmpty(processDate) && StringUtil2.isEqual(processDate, HEADER_VIEW)) {// 第一条列表显示表头
            mList.add(HEADER_VIEW);
            mList.add(emptyViewTag);
        } else {// 返回的数据为空
            mList.add(emptyViewTag);
        }
    }

    /**
     * 该类型的item是否为显示列表时的分割线
     *
     * @param viewType view类型
     * @return true显示的为分割线
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Returns false for every type, so no row stays pinned, date rows included.
        return false;
    }

    @Override
    public void updateRecords(Device device, LinkedHashMap<String, List<StatusRecord>> recordMap, String processDate) {
        this.device = device;
        this.recordMap = recordMap;
        // Can set fillScreen but never clears it.
        if (!StringUtil2.isEqual(HEADER_VIEW, processDate)) {
            fillScreen = true;
        }
        // Only rebuilds mList; the list refresh is left to the caller.
        buildItems(recordMap, processDate);
    }

    public boolean isEmptyShown() {
        // True after either empty branch of buildItems.
        return mList.contains(emptyViewTag);
    }

    public void setNavigationBar(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }

    static class RecordViewHolder {
        public TextView timeText;
        public TextView actionText;
        public ImageView pointImage;
        public View divider;
    }

    static class DateViewHolder {
        public TextView dateText;
    }

    static class EmptyViewHolder {
        public TextView helpTip;
    }

    static class HeaderViewHolder {
        public BleLockHearderLayout headerLayout;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions must be below getCount; List.get throws beyond it.
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Covers the five TYPE_ ids declared above.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions become TYPE_OTHER, which the divider check in getView relies on
        // at the last row.
        if (mList != null && position < mList.size()) {
            Object obj = mList.get(position);
            if (obj instanceof StatusRecord) {
                return TYPE_RECORD;
            } else if (obj instanceof Section) {
                return TYPE_DATE;
            } else if (obj instanceof String) {
                // HEADER_VIEW is checked first; every other String becomes TYPE_EMPTY.
                if (StringUtil2.isEqual(HEADER_VIEW, (String) obj)) {
                    return TYPE_HEADER;
                } else {
                    return TYPE_EMPTY;
                }
            }
        }
        return TYPE_OTHER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row object is read once and cast according to the type worked out on the next line.
        Object obj = mList.get(position);
        int type = getItemViewType(position);
        if (type == TYPE_RECORD) {
            View view;
            RecordViewHolder holder;
            if (convertView == null) {
                holder = new RecordViewHolder();
                view = View.inflate(parent.getContext(), R.layout.item_p20_lock_record_items, null);
                // The 12dp side padding is applied only when a view is first inflated; recycled
                // views keep the padding they already have.
                view.setPadding(DensityUtil2.dpToPx(12), 0, DensityUtil2.dpToPx(12), 0);
                holder.divider = view.findViewById(R.id.divider);
                holder.timeText = (TextView) view.findViewById(R.id.tvTime);
                holder.pointImage = (ImageView) view.findViewById(R.id.ivPoint);
                holder.actionText = (TextView) view.findViewById(R.id.tvMemberAction);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (RecordViewHolder) view.getTag();
            }
            if (obj != null) {
                StatusRecord record = (StatusRecord) obj;
                // The time is scaled by 1000L, which keeps the product in long, before it is
                // formatted.
                holder.timeText.setText(TimeUtil.formatTime(record.getTime() * 1000L, false));
                holder.actionText.setText(record.getText());

                // Hides the divider after the last record of each day. For rows [Section, A, B,
                // Section, C], only A shows it: B is followed by a date, and C's next position is
                // past the end and reads as TYPE_OTHER.
                holder.divider.setVisibility(
                        getItemViewType(position + 1) == TYPE_DATE || getItemViewType(position + 1) == TYPE_OTHER ? View.GONE : View.VISIBLE);
                // Highlighted when LockAuthTextUtil flags the record's value2, value4 and device
                // id, or when the record type is 1.
                boolean isLowBattery = LockAuthTextUtil.isAlarmUnlock(record.getValue2(), record.getValue4(), record.getDeviceId())
                        || record.getType() == 1;
                // This value2/value4 pair cancels the highlight unless the type is 1.
                if (0xFFFF == record.getValue2() && 5 == record.getValue4() && record.getType() != 1) {
                    MyLogger.hlog().v("电量低时的钥匙开门锁不显示橙色");
                    isLowBattery = false;
                }

                // The highlight uses one red for both time and text; otherwise the text is dark
                // grey and the time a lighter grey.
                int fontColor = isLowBattery ? Color.parseColor("#F02A2E") : Color.parseColor("#4A4A4A");
                int timeColor = isLowBattery ? Color.parseColor("#F02A2E") : Color.parseColor("#898989");
                holder.timeText.setTextColor(timeColor);
                holder.actionText.setTextColor(fontColor);
                // Time colour, text colour and point icon are all set on each bind, so a recycled
                // row never keeps the previous record's look.
                holder.pointImage.setImageResource(isLowBattery ? R.drawable.point_f62727_4 : R.drawable.point_898989_4);
            }
            return view;
        } else if (type == TYPE_DATE) {
            View header;
            DateViewHolder holder;
            if (convertView == null) {
                holder = new DateViewHolder();
                header = View.inflate(parent.getContext(), R.layout.item_unstatusrecord_date, null);
                holder.dateText = (TextView) header.findViewById(R.id.dateTextView);
                header.setTag(holder);
            } else {
                header = convertView;
                holder = (DateViewHolder) header.getTag();
            }
            if (obj != null) {
                Section section = (Section) obj;
                String date = section.getExtraData();
                date = translateWeekNames(date);
                holder.dateText.setText(date);
            }
            return header;
        } else if (type == TYPE_EMPTY) {
            View emptyView;
            EmptyViewHolder holder;
            if (convertView == null) {
                holder = new EmptyViewHolder();
                emptyView = View.inflate(parent.getContext(), R.layout.layout_ble_lock_empty_record, null);
                holder.helpTip = (TextView) emptyView.findViewById(R.id.tv_empty_view_help_tip);
                emptyView.setTag(holder);
            } else {
                emptyView = convertView;
                holder = (EmptyViewHolder) emptyView.getTag();
            }

            // Height is screen height minus status bar minus toolbar; for example 2340 − 80 − 168
            // leaves a 2092-pixel empty row.
            if (fillScreen) {
                int screenHeight = CommonUtil2.getScreenSizePixels(activity)[1];
                int statusHeight = StatusBarHelper.getStatusBarHeight(activity);
                int toolBarHeight = (int) activity.getResources().getDimension(R.dimen.bar_height);
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screenHeight - statusHeight - toolBarHeight));
                emptyView.setLayoutParams(param);
            }

            // The help tip shows only for a non-family-model, non-hub device when the current user
            // is admin; device must be non-null.
            if (!ProductManager.getInstance().isFamilyModel(device.getModel())
                    && !ProductManager.isHubById(context, device.getUid()) && FamilyHelper.isCurrentUserAdmin()) {
                holder.helpTip.setVisibility(View.VISIBLE);
                holder.helpTip.setOnClickListener(clickListener);
            } else {
                holder.helpTip.setVisibility(View.GONE);
            }
            return emptyView;
        } else if (type == TYPE_HEADER) {
            View headerView;
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                // Built in code with the application context rather than inflated from a layout.
                headerView = new BleLockHearderLayout(context);
                holder.headerLayout = (BleLockHearderLayout) headerView;
                headerView.setTag(holder);
            } else {
                headerView = convertView;
                holder = (HeaderViewHolder) headerView.getTag();
            }
            // The activity must be a BaseFragmentActivity, or this cast throws.
            BaseFragmentActivity baseActivity = (BaseFragmentActivity) activity;
            // Called on every bind of the header row, not only when it is created.
            holder.headerLayout.showFirmwareDialog(baseActivity, device);
            holder.headerLayout.setNavigationBar(navigationBar);
            MyLogger.kLog().d("-------------BleLockHearderLayout---------------");
            return headerView;
        }
        // TYPE_OTHER rows return the recycled view unchanged.
        return convertView;
    }

    /**
     * Leaves the text unchanged unless the locale is Chinese or Traditional Chinese and both
     * week-name arrays have the same length.
     */
    private String translateWeekNames(String date) {
        if (CommonUtil2.isChinese() || CommonUtil2.isTraditionalChinese()) {
            if (weekNamesEn != null && weekNamesCn != null && weekNamesEn.length == weekNamesCn.length) {
                for (int i = 0, length = weekNamesEn.length; i < length; i++) {
                    String enStr = weekNamesEn[i];
                    // Stops at the first English name found; String.replace swaps all its
                    // occurrences for the Chinese name at the same index.
                    if (date.contains(enStr)) {
                        date = date.replace(enStr, weekNamesCn[i]);
                        break;
                    }
                }
            }
        }
        return date;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored rather than forwarded to the base adapter's registry.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
