/*
 * Turns a date-keyed map of lock status records into the flat row list a PinnedSectionListView
 * shows: timeline record rows, pinned date rows, an optional firmware header row and an
 * empty-state row. The constructor and updateRecords both end in buildItems, which rewrites mList.
 * getItemViewType then sorts each mList entry by its Java type, and getView inflates or recycles
 * the holder for that type. The device, click listener, navigation bar and fillScreen flag kept on
 * the adapter are read at bind time, so the header row gets whatever navigation bar was set when
 * it is drawn.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Rows are the mixed objects in mList, so one adapter serves StatusRecord, Section and marker
 * String entries at once.
 */
public class BleLockRecordAdapter extends LockRecordAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * View type ids run 0 to 4 and must stay below getViewTypeCount, because ListView recycles
     * views by type index.
     */
    private static final int TYPE_RECORD = 0;
    private static final int TYPE_DATE = 1;
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_OTHER = 3;
    private static final int TYPE_HEADER = 4;

    /**
     * Kept in sync with the map last passed to updateRecords; rows are built from the argument,
     * not read back from this field.
     */
    private LinkedHashMap<String, List<StatusRecord>> recordMap;
    /**
     * Marker string that, placed in mList, makes a row render as the firmware header; callers also
     * pass it as processDate to ask for that header.
     */
    public static final String HEADER_VIEW = "HeaderView";
    /**
     * Any String row in mList other than HEADER_VIEW renders as the empty-state view, and
     * isEmptyShown looks for this exact tag.
     */
    private final String emptyViewTag = "EmptyView";
    private BaseActivity activity;
    private List<Object> mList;
    private Device device;
    private String[] weekNamesCn;
    private String[] weekNamesEn;
    private View.OnClickListener clickListener;
    /**
     * Application context, used for colours, the hub lookup and building the header layout; screen
     * metrics and string arrays come from the activity instead.
     */
    private Context context = ViHomeProApp.getAppContext();
    private NavigationBar navigationBar;
    /**
     * Gives the empty row a full-screen height. It is private and only ever set to true here, so
     * once set it holds for the adapter's life.
     */
    private boolean fillScreen = false;

    public BleLockRecordAdapter(LinkedHashMap<String, List<StatusRecord>> value, BaseActivity activity,
                                Device device, View.OnClickListener clickListener, String processDate) {
        recordMap = value;
        this.activity = activity;
        this.device = device;
        this.clickListener = clickListener;
        // Any processDate other than HEADER_VIEW, null included, turns on full-screen sizing for
        // the empty row.
        if (!StringUtil2.isEqual(HEADER_VIEW, processDate)) {
            fillScreen = true;
        }
        // Must exist before updateRecords runs, because buildItems starts with mList.clear().
        mList = new ArrayList<>();
        // Both week-name arrays are loaded once here; translateWeekNames pairs them by index.
        weekNamesCn = activity.getResources().getStringArray(R.array.weeks_message_cn);
        weekNamesEn = activity.getResources().getStringArray(R.array.weeks_message_en);
        updateRecords(device, value, processDate);
    }


    /**
     * Picks one of three row layouts: the built section list when the map has entries, header plus
     * empty row when the map is null or empty and processDate is HEADER_VIEW, otherwise a lone
     * empty row.
     */
    private void buildItems(LinkedHashMap<String, List<StatusRecord>> value, String processDate) {
        mList.clear();
        if (value != null && value.size() > 0) {
            // The list returned by SectionUtils replaces mList outright, so the earlier clear only
            // affects the old list object.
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
        // Only Section rows report TYPE_DATE, so date rows are the ones that stay pinned at the
        // top while the list scrolls.
        return viewType == TYPE_DATE;
    }

    @Override
    public void updateRecords(Device device, LinkedHashMap<String, List<StatusRecord>> recordMap, String processDate) {
        this.device = device;
        this.recordMap = recordMap;
        // Like the constructor, this can switch fillScreen on but never back off.
        if (!StringUtil2.isEqual(HEADER_VIEW, processDate)) {
            fillScreen = true;
        }
        // Rebuilds mList from the new map. The view is not notified here, so the caller must
        // trigger the list refresh itself.
        buildItems(recordMap, processDate);
    }

    public boolean isEmptyShown() {
        // True after either empty branch of buildItems, since only those add the empty tag.
        return mList.contains(emptyViewTag);
    }

    public void setNavigationBar(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }

    static class RecordViewHolder {
        public TextView timeText;
        public TextView recordText;
        public ImageView circleImage;
        public LineView lineView;
        public View imageLine;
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
        // A null list counts as zero rows.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The position must lie within getCount, since List.get throws past the end.
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the five TYPE_ ids declared above.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end fall through to TYPE_OTHER; getView relies on this when it looks
        // one row ahead from the last record.
        if (mList != null && position < mList.size()) {
            Object obj = mList.get(position);
            if (obj instanceof StatusRecord) {
                return TYPE_RECORD;
            } else if (obj instanceof Section) {
                return TYPE_DATE;
            } else if (obj instanceof String) {
                // The header marker is checked first; every other String, not only the empty tag,
                // becomes TYPE_EMPTY.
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
        // The row object is fetched once and then cast according to the type worked out on the
        // next line.
        Object obj = mList.get(position);
        int type = getItemViewType(position);
        if (type == TYPE_RECORD) {
            View view;
            RecordViewHolder holder;
            if (convertView == null) {
                holder = new RecordViewHolder();
                // Views are inflated only when nothing can be recycled; a recycled view already
                // carries its holder in its tag.
                view = View.inflate(parent.getContext(), R.layout.item_status_record, null);
                holder.lineView = (LineView) view.findViewById(R.id.line);
                holder.imageLine = view.findViewById(R.id.image_line1);
                holder.circleImage = (ImageView) view.findViewById(R.id.smail_circle);
                holder.timeText = (TextView) view.findViewById(R.id.timeText);
                holder.recordText = (TextView) view.findViewById(R.id.statusRecordText);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (RecordViewHolder) view.getTag();
            }
            if (obj != null) {
                StatusRecord record = (StatusRecord) obj;
                // The record time is multiplied by 1000L, which keeps the arithmetic in long,
                // before it is formatted as a time of day.
                holder.timeText.setText(TimeUtil.formatTime(record.getTime() * 1000L, false));
                holder.recordText.setText(record.getText());

                // Hides the timeline connector on the last record of each day. For rows [Section,
                // A, B, Section, C], A keeps it, B loses it because a date follows, and C loses it
                // because position + 1 is past the end and reads as TYPE_OTHER.
                holder.lineView.setVisibility(
                        getItemViewType(position + 1) == TYPE_DATE || getItemViewType(position + 1) == TYPE_OTHER ? View.GONE : View.VISIBLE);
                // A record is highlighted when LockAuthTextUtil flags its value2, value4 and
                // device id, or when its type is 1.
                boolean isLowBattery = LockAuthTextUtil.isAlarmUnlock(record.getValue2(), record.getValue4(), record.getDeviceId())
                        || record.getType() == 1;
                // This value2/value4 pair turns the highlight back off unless the type is 1, so
                // the type check above still wins.
                if (0xFFFF == record.getValue2() && 5 == record.getValue4() && record.getType() != 1) {
                    MyLogger.hlog().v("电量低时的钥匙开门锁不显示橙色");
                    isLowBattery = false;
                }
                // Both branches set the circle and the text colour, so a recycled row never keeps
                // the previous record's colours.
                if (isLowBattery) {
                    holder.circleImage.setBackgroundResource(R.drawable.hollow_circle_yellow_shape);
                    holder.recordText.setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                } else {
                    holder.circleImage.setBackgroundResource(R.drawable.hollow_circle_gray_shape);
                    holder.recordText.setTextColor(context.getResources().getColor(R.color.gray_line_color));
                }
            }
            return view;
        } else if (type == TYPE_DATE) {
            View header;
            DateViewHolder holder;
            if (convertView == null) {
                holder = new DateViewHolder();
                header = View.inflate(parent.getContext(), R.layout.unstatusrecord_item, null);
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
            com.zenlavex.homemate.device.smartlock.ble.status.BleLockRecordAdapter.EmptyViewHolder holder;
            if (convertView == null) {
                holder = new EmptyViewHolder();
                emptyView = View.inflate(parent.getContext(), R.layout.layout_ble_lock_empty_record, null);
                holder.helpTip = (TextView) emptyView.findViewById(R.id.tv_empty_view_help_tip);
                emptyView.setTag(holder);
            } else {
                emptyView = convertView;
                holder = (EmptyViewHolder) emptyView.getTag();
            }

            // The height is screen height minus status bar minus toolbar; for example 1920 − 72 −
            // 144 gives a 1704-pixel empty row.
            if (fillScreen) {
                int screenHeight = CommonUtil2.getScreenSizePixels(activity)[1];
                int statusHeight = StatusBarHelper.getStatusBarHeight(activity);
                int toolBarHeight = (int) activity.getResources().getDimension(R.dimen.bar_height);
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screenHeight - statusHeight - toolBarHeight));
                emptyView.setLayoutParams(param);//屏幕高度-状态栏-toolbar高度
            }
            // The help tip appears only when the device is not a family model, is not a hub, and
            // the current user is admin; device must be non-null here.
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
            com.zenlavex.homemate.device.smartlock.ble.status.BleLockRecordAdapter.HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                // The header layout is built in code with the application context, not inflated
                // from XML.
                headerView = new BleLockHearderLayout(context);
                holder.headerLayout = (BleLockHearderLayout) headerView;
                headerView.setTag(holder);
            } else {
                headerView = convertView;
                holder = (HeaderViewHolder) headerView.getTag();
            }
            // The activity must be a BaseFragmentActivity at this point, or the cast throws.
            BaseFragmentActivity baseActivity = (BaseFragmentActivity) activity;
            // Runs on every bind of the header row, not only when it is first created.
            holder.headerLayout.showFirmwareDialog(baseActivity, device);
            holder.headerLayout.setNavigationBar(navigationBar);
            MyLogger.kLog().d("-------------BleLockHearderLayout---------------");
            return headerView;
        }
        // TYPE_OTHER rows get no view of their own; the recycled view is handed back as it came.
        return convertView;
    }

    /**
     * Only changes the text under a Chinese or Traditional Chinese locale, and only when the two
     * week-name arrays are the same length, so that index i pairs the two names.
     */
    private String translateWeekNames(String date) {
        if (CommonUtil2.isChinese() || CommonUtil2.isTraditionalChinese()) {
            // 中文模式
            if (weekNamesEn != null && weekNamesCn != null && weekNamesEn.length == weekNamesCn.length) {
                for (int i = 0, length = weekNamesEn.length; i < length; i++) {
                    String enStr = weekNamesEn[i];
                    // The first English name found in the date decides the result: String.replace
                    // swaps every occurrence of that name for the Chinese name at the same index,
                    // and the break stops any later index from being tried.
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
        // A null observer is dropped here rather than passed to the base adapter's observer
        // registry.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
