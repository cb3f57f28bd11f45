/*
 * Feeds a pinned-section list with one flat list of mixed rows built from a map of lock status
 * records: record rows, date section rows that stay pinned, an optional header row and an
 * empty-state row. The constructor and updateData both rebuild the rows through processDate. When
 * the map has entries, StatusRecordHelper.processData flattens it; when the map is null or empty,
 * string markers are inserted instead. getItemViewType classifies each element by its runtime type
 * and marker value, and getView inflates or reuses a holder for that type. updateData does not
 * notify observers itself.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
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
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.security.adapters.Section;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StatusRecordHelper;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 门锁_蓝牙_状态记录.
 */
public class BleLockStatusRecordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Returned for any position at or past the end of the rows, which getView uses to detect the
     * last record. All type values from 0 to 4 stay below getViewTypeCount, as ListView recycling
     * requires.
     */
    private static final int ITEM_LASTSTATUSRECORDS = 3;
    private static final int ITEM_TYPE_STATUS_RECORD = 0;
    private static final int ITEM_TYPE_DATE = 1;
    private static final int ITEM_TYPE_HEADER = 4;
    /**
     * Serves both as the headTag value that asks for a header row and as the marker element stored
     * in mStatusRecords for that row.
     */
    public static final String HEADER_VIEW_FLAG = "HeaderView";
    /**
     * Marker element for the empty-state row; hasEmptyView finds it through equals.
     */
    private final String EMPTY_FLAG = "EmptyView";
    private static final int ITEM_TYPE_EMPTY = 2;

    /**
     * Holds StatusRecord, Section or String marker elements, and getItemViewType maps each of them
     * to a view type.
     */
    private List<Object> mStatusRecords;// 数据
    private LinkedHashMap<String, List<StatusRecord>> mStatusRecordsMap;
    private Device mDevice;
    private Context context = ViHomeProApp.getContext();
    private BaseActivity activity;
    private String[] weekArray;
    private String[] weekArray_En;
    private View.OnClickListener mOnClickListener;
    /**
     * Set to true whenever headTag is anything other than HEADER_VIEW_FLAG, including null or
     * empty. Nothing sets it back to false, so once an update marks this as the history list,
     * later updates keep it that way.
     */
    private boolean isBleLockRecordList = false;
    private NavigationBar navigationBar;

    public BleLockStatusRecordAdapter(LinkedHashMap<String, List<StatusRecord>> statusRecordsMap, BaseActivity activity, Device device, View.OnClickListener listener, String headTag) {
        mStatusRecordsMap = statusRecordsMap;
        this.activity = activity;
        mDevice = device;
        mOnClickListener = listener;
        if (!(StringUtil.isEqual(HEADER_VIEW_FLAG, headTag))) {
            //蓝牙门锁历史记录列表
            isBleLockRecordList = true;
        }
        // Must exist before updateData runs, because processDate calls clear on it before deciding
        // whether to replace it.
        mStatusRecords = new ArrayList<>();
        weekArray = this.activity.getResources().getStringArray(R.array.weeks_message_cn);
        weekArray_En = this.activity.getResources().getStringArray(R.array.weeks_message_en);
        updateData(mDevice, statusRecordsMap, headTag);
    }


    /**
     * Replaces the device and the map and rebuilds the rows. The caller still has to notify the
     * list for it to redraw.
     */
    public void updateData(Device device, LinkedHashMap<String, List<StatusRecord>> statusRecordsAllMap, String headTag) {
        mDevice = device;
        mStatusRecordsMap = statusRecordsAllMap;
        if (!(StringUtil.isEqual(HEADER_VIEW_FLAG, headTag))) {
            //蓝牙门锁历史记录列表
            isBleLockRecordList = true;
        }
        processDate(statusRecordsAllMap, headTag);
    }

    public void setNavigationBar(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }

    /**
     * 处理数据.
     *
     * @param statusRecordsMap -
     */
    private void processDate(LinkedHashMap<String, List<StatusRecord>> statusRecordsMap, String headTag) {
        // Clearing only matters for the empty branch, because a non-empty map replaces the whole
        // list reference with the helper's result.
        mStatusRecords.clear();
        if (statusRecordsMap != null && statusRecordsMap.size() > 0) {
            mStatusRecords = StatusRecordHelper.processData(statusRecordsMap);
        } else {
            // Null or empty map cases: an empty headTag gives [EmptyView], HEADER_VIEW_FLAG gives
            // [HeaderView, EmptyView], and any other tag gives [EmptyView]. This method adds the
            // header marker only here.
            if (TextUtils.isEmpty(headTag)) {
                mStatusRecords.add(EMPTY_FLAG);
            } else if (StringUtil.isEqual(headTag, HEADER_VIEW_FLAG)) {
                mStatusRecords.add(HEADER_VIEW_FLAG);
                mStatusRecords.add(EMPTY_FLAG);
            } else {
                mStatusRecords.add(EMPTY_FLAG);
            }
        }

    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == ITEM_TYPE_DATE;
    }

    @Override
    public int getCount() {
        return mStatusRecords != null ? mStatusRecords.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mStatusRecords != null ? mStatusRecords.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions are allowed on purpose, because getView asks for position + 1 on
        // the last row. For rows [Section, Record, Record], position 3 gives
        // ITEM_LASTSTATUSRECORDS.
        if (mStatusRecords != null && position < mStatusRecords.size()) {
            Object t = mStatusRecords.get(position);
            if (t instanceof StatusRecord) {
                return ITEM_TYPE_STATUS_RECORD;
            } else if (t instanceof Section) {
                return ITEM_TYPE_DATE;
            } else if (t instanceof String) {
                String tag = (String) t;
                return StringUtil.isEqual(HEADER_VIEW_FLAG, tag) ? ITEM_TYPE_HEADER : ITEM_TYPE_EMPTY;
            }
        }
        return ITEM_LASTSTATUSRECORDS;
    }

    @Override
    public int getViewTypeCount() {
        // Covers the five type values 0 to 4, including ITEM_LASTSTATUSRECORDS, even though no row
        // is ever drawn with that type.
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object object = mStatusRecords.get(position);
        int type = getItemViewType(position);
        if (type == ITEM_TYPE_STATUS_RECORD) {
            //状态记录
            final DataHolder dataHolder;
            if (convertView == null) {
                dataHolder = new DataHolder();
                convertView = View.inflate(parent.getContext(), R.layout.item_status_record, null);
                //细的黑线
                dataHolder.line = (LineView) convertView.findViewById(R.id.line);
                //时间线
                dataHolder.image_line1 = convertView.findViewById(R.id.image_line1);
                dataHolder.smail_circle = (ImageView) convertView.findViewById(R.id.smail_circle);
                dataHolder.timeTextView = (TextView) convertView
                        .findViewById(R.id.timeText);
                dataHolder.statusRecordTextView = (TextView) convertView
                        .findViewById(R.id.statusRecordText);
                convertView.setTag(dataHolder);
            } else {
                dataHolder = (DataHolder) convertView.getTag();
            }
            if (object != null) {
                StatusRecord statusRecord = (StatusRecord) object;
                // The record time is in seconds, and the 1000L keeps the product in long
                // arithmetic. With int arithmetic, any value above 2,147,483 seconds would
                // overflow.
                dataHolder.timeTextView.setText(TimeUtil
                        .millisecondToFor24Time(statusRecord.getTime() * 1000L,
                                false));
                dataHolder.statusRecordTextView.setText(statusRecord.getText());
                // Hides the connecting line under a record when the next row starts a new date
                // section or is past the end, so each day group's line stops at its last record.
                dataHolder.line.setVisibility((getItemViewType(position + 1) == ITEM_TYPE_DATE || getItemViewType(position + 1) == ITEM_LASTSTATUSRECORDS) ? View.GONE : View.VISIBLE);
                // Alarm unlocks and records of type 1 get the yellow circle and text. Every other
                // record resets both to gray, which matters because recycled views may still carry
                // the yellow style.
                if (LockAuthTextUtil.isAlarmUnlock(statusRecord.getValue2(), statusRecord.getValue4(), statusRecord.getDeviceId()) || statusRecord.getType() == 1) {
                    dataHolder.smail_circle.setBackgroundResource(R.drawable.hollow_circle_yellow_shape);
                    dataHolder.statusRecordTextView.setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                } else {
                    dataHolder.smail_circle.setBackgroundResource(R.drawable.hollow_circle_gray_shape);
                    dataHolder.statusRecordTextView.setTextColor(context.getResources().getColor(R.color.gray_line_color));
                }
            }
        } else if (type == ITEM_TYPE_DATE) {
            //日期
            final TimeHolder dateViewHolder;
            if (convertView == null) {
                dateViewHolder = new TimeHolder();
                convertView = View.inflate(parent.getContext(), R.layout.unstatusrecord_item, null);
                dateViewHolder.dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
                convertView.setTag(dateViewHolder);
            } else {
                dateViewHolder = (TimeHolder) convertView.getTag();
            }
            if (object != null) {
                Section section = (Section) object;
                // Calls the String overload, which turns English weekday names into Chinese ones
                // when the locale is Chinese.
                dateViewHolder.dateTextView.setText(processDate(section.getExtraData()));
            }
        } else if (type == ITEM_TYPE_EMPTY) {
            //空布局
            EmptyHolder emptyHolder;
            if (convertView == null) {
                emptyHolder = new EmptyHolder();
                convertView = View.inflate(parent.getContext(), R.layout.layout_ble_lock_empty_record, null);
                emptyHolder.helpTipTextView = (TextView) convertView.findViewById(R.id.tv_empty_view_help_tip);
                convertView.setTag(emptyHolder);
            } else {
                emptyHolder = (EmptyHolder) convertView.getTag();
            }

            // In the history list, the empty row is stretched to the screen height minus
            // PhoneUtil.getBarHeight and the bar_height dimension. For example, 1920 - (72 + 144)
            // gives a 1704 px row.
            if (isBleLockRecordList) {
                //蓝牙门锁历史记录列表
                int screenHeight = PhoneUtil.getScreenPixels(activity)[1];
                int topTabBarHeight = PhoneUtil.getBarHeight(activity) + (int) activity.getResources().getDimension(R.dimen.bar_height);
                int mHeight = screenHeight - topTabBarHeight;

                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeight);
                convertView.setLayoutParams(layoutParams);
            }

            // The help tip is shown and wired to the caller's listener only when the device's uid
            // is not an Ember hub and the current family is an admin family. This reads mDevice,
            // so the device must not be null once an empty row is drawn.
            if (!ProductManager.isEmberHub(context, mDevice.getUid()) && FamilyManager.isAdminFamilyByCurrentFamily()) {
                //管理员且非Ember hub
                emptyHolder.helpTipTextView.setVisibility(View.VISIBLE);
                emptyHolder.helpTipTextView.setOnClickListener(mOnClickListener);
            } else {
                emptyHolder.helpTipTextView.setVisibility(View.GONE);
            }
        } else if (type == ITEM_TYPE_HEADER) {
            //头布局
            HeaderHolder headerHolder;
            if (convertView == null) {
                headerHolder = new HeaderHolder();
                BleLockHearderLayout bleLockHearderLayout = new BleLockHearderLayout(context);
                headerHolder.mBleLockHearderLayout = bleLockHearderLayout;
                convertView = bleLockHearderLayout;
                convertView.setTag(headerHolder);
            } else {
                headerHolder = (HeaderHolder) convertView.getTag();
            }

            // The header path requires the activity to be a BaseFragmentActivity, or the cast
            // throws. The firmware dialog and navigation bar are applied again on every getView
            // call, including for recycled views.
            BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) activity;
            headerHolder.mBleLockHearderLayout.showFirmwareDialog(baseFragmentActivity, mDevice);
            headerHolder.mBleLockHearderLayout.setNavigationBar(navigationBar);
            MyLogger.kLog().d("-------------BleLockHearderLayout---------------");
        }
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are skipped because android.database.Observable.unregisterObserver throws
        // IllegalArgumentException for null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * 中文环境下把日期中的英文星期替换为对应的中文星期.
     *
     * @param date 日期文本
     * @return 替换后的日期文本
     */
    private String processDate(String date) {
        // Returns the text unchanged outside simplified or traditional Chinese locales, or when
        // the two weekday arrays are missing or differ in length, because the replacement pairs
        // them by index. Only the first English name found is replaced: if weekArray_En[2]
        // matches, weekArray[2] is substituted and the loop stops.
        if (!(PhoneUtil.isCN()||PhoneUtil.isTraditionalChinese())|| weekArray_En == null || weekArray == null || weekArray_En.length != weekArray.length) {
            return date;
        }
        int length = weekArray_En.length;
        for (int i = 0; i < length; i++) {
            String temp = weekArray_En[i];
            if (date.contains(temp)) {
                date = date.replace(temp, weekArray[i]);
                break;
            }
        }
        return date;
    }

    public boolean hasEmptyView() {
        // True only when the rows hold the empty marker, as the empty-map branches of processDate
        // produce.
        return mStatusRecords.contains(EMPTY_FLAG);
    }

    /**
     * Each holder type is stored with setTag on its own view type's rows, so the getTag casts in
     * getView rely on ListView only recycling views of the same type.
     */
    static class HeaderHolder {
        //蓝牙门锁头布局
        public BleLockHearderLayout mBleLockHearderLayout;
    }

    static class EmptyHolder {
        //空布局时的提示文本
        public TextView helpTipTextView;
    }

    static class DataHolder {
        //细的黑线
        public LineView line;
        //时间线
        public View image_line1;
        //记录项中的小圆点
        public ImageView smail_circle;
        public TextView timeTextView;
        public TextView statusRecordTextView;
    }

    static class TimeHolder {
        public TextView dateTextView;
    }

}
