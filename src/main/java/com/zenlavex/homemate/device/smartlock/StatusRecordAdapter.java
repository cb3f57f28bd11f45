/*
 * Feeds a PinnedSectionListView with a device's status records grouped by day. setRecords flattens
 * the date-keyed map through SectionUtils.buildSectionList into one list where Section objects act
 * as date headers, StatusRecord objects as rows and any other element as a spacer. getItemViewType
 * classifies each element by runtime type, getView picks a layout from that, and headers are
 * pinned. computeTotalHeight sums fixed heights over the flattened list.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.security.adapters.Section;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.SectionUtils;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class StatusRecordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * View type codes; they must stay within 0 to getViewTypeCount() - 1 for ListView recycling.
     */
    private static final int TYPE_RECORD = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_SPACER = 2;
    /**
     * Flattened list built from recordsByDate; replaced whole by each setRecords call.
     */
    private List<Object> items;
    private BaseControlActivity activity;
    private LinkedHashMap<String, List<StatusRecord>> recordsByDate;
    private String[] weekNamesEn;
    private String[] weekNamesCn;
    /**
     * Initialized before the constructor body runs, so the pixel sizes below come from the
     * application context, not the activity.
     */
    private Context context = ViHomeProApp.getStaticContext();
    /**
     * Rows, spacers and headers all use 48 dp; at a density of 3 that is 144 pixels.
     */
    private int itemHeight = DisplayUtil.dipToPx(context, 48.0F);
    private int sectionHeight = DisplayUtil.dipToPx(context, 48.0F);

    public StatusRecordAdapter(LinkedHashMap<String, List<StatusRecord>> recordsByDate, BaseControlActivity activity, String today) {
        this.recordsByDate = recordsByDate;
        this.activity = activity;
        items = new ArrayList<>();
        // Both weekday arrays are loaded once here; translateWeekdays pairs them by index.
        weekNamesCn = activity.getResources().getStringArray(R.array.weeks_message_cn);
        weekNamesEn = activity.getResources().getStringArray(R.array.weeks_message_en);
        setRecords(recordsByDate);
    }

    /**
     * Only under Chinese or Traditional Chinese locales, and only when the two arrays have the
     * same length, the first English weekday name found in the text is replaced with the Chinese
     * name at the same index and the result returned at once; any other text comes back unchanged.
     */
    private String translateWeekdays(String dateText) {
        if (CommonUtil2.isChinese() || CommonUtil2.isTraditionalChinese()) {
            if (weekNamesEn != null && weekNamesCn != null && weekNamesEn.length == weekNamesCn.length) {
                for (int i = 0, length = weekNamesEn.length; i < length; i++) {
                    if (dateText.contains(weekNamesEn[i])) {
                        dateText = dateText.replace(weekNamesEn[i], weekNamesCn[i]);
                        return dateText;
                    }
                }
            }
        }
        return dateText;
    }

    /**
     * 按天分组设备状态记录项。
     */
    private void groupItems(LinkedHashMap<String, List<StatusRecord>> records) {
        items = SectionUtils.buildSectionList(records);
    }

    /**
     * 计算列表总内容高度。
     */
    public int computeTotalHeight() {
        // For two sections of three records each at 144 pixels per row, the total is 8 × 144 =
        // 1152.
        int count = 0;
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                switch (getItemViewType(i)) {
                    case TYPE_RECORD:
                        count += itemHeight;
                        break;
                    case TYPE_SPACER:
                        count += itemHeight;
                        break;
                    case TYPE_SECTION:
                        count += sectionHeight;
                        break;
                    default:

                        break;
                }
            }
        }
        return count;
    }

    /**
     * 更新记录数据并重新分组。
     */
    public void setRecords(LinkedHashMap<String, List<StatusRecord>> records) {
        this.recordsByDate = records;
        groupItems(records);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 声明三种布局类型：记录、分组标题、占位条目。
     */
    @Override
    public int getViewTypeCount() {
        // Must match the three codes getItemViewType can return.
        return 3;
    }

    /**
     * 根据数据项类型返回对应的视图类型。
     */
    @Override
    public int getItemViewType(int position) {
        // Null elements and positions at or past the end fall to TYPE_SPACER; getView relies on
        // this when it looks one row past the last.
        if (items != null && position < items.size()) {
            if (items.get(position) instanceof StatusRecord) {
                return TYPE_RECORD;
            } else if (items.get(position) instanceof Section) {
                return TYPE_SECTION;
            }
        }
        return TYPE_SPACER;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only date headers stick to the top while scrolling.
        return viewType == TYPE_SECTION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        int viewType = getItemViewType(position);
        if (viewType == TYPE_RECORD) {
            RecordViewHolder recordViewHolder = null;
            if (convertView == null) {
                recordViewHolder = new RecordViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.item_status_record_align, null);
                recordViewHolder.lineView = (LineView) convertView.findViewById(R.id.line);
                recordViewHolder.dividerView = convertView.findViewById(R.id.image_line1);
                recordViewHolder.iconView = (ImageView) convertView.findViewById(R.id.smail_circle);
                recordViewHolder.timeView = (TextView) convertView.findViewById(R.id.timeText);
                recordViewHolder.statusView = (TextView) convertView.findViewById(R.id.statusRecordText);
                recordViewHolder.editIcon = (ImageView) convertView.findViewById(R.id.memberEdit);
                convertView.setTag(recordViewHolder);
            } else {
                recordViewHolder = (RecordViewHolder) convertView.getTag();
            }
            if (item != null) {
                StatusRecord statusRecord = (StatusRecord) item;
                statusRecord.getDoorUser();
                // The time is scaled by 1000 before formatting, with the L suffix making the
                // product a long.
                recordViewHolder.timeView.setText(TimeUtil.formatTime(statusRecord.getTime() * 1000L, false));
                recordViewHolder.statusView.setText(statusRecord.getText());
                // Type 1 records use the yellow circle and text colour, all others gray.
                if (statusRecord.getType() == 1) {
                    recordViewHolder.iconView.setImageResource(R.drawable.hollow_circle_yellow_shape);
                    recordViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                } else {
                    recordViewHolder.iconView.setImageResource(R.drawable.hollow_circle_gray_shape);
                    recordViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.gray_line_color));
                }
                // The connector line is hidden on the last record of a day, where the next row is
                // a header or spacer, including the list's final row.
                recordViewHolder.lineView.setVisibility(
                        (getItemViewType(position + 1) == TYPE_SECTION || getItemViewType(position + 1) == TYPE_SPACER) ? View.GONE : View.VISIBLE);
                recordViewHolder.editIcon.setVisibility(View.GONE);
                return convertView;
            }
        } else if (viewType == TYPE_SECTION) {
            SectionViewHolder sectionViewHolder = null;
            if (convertView == null) {
                sectionViewHolder = new SectionViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.unstatusrecord_item, null);
                sectionViewHolder.dateView = (TextView) convertView.findViewById(R.id.dateTextView);
                convertView.setTag(sectionViewHolder);
            } else {
                sectionViewHolder = (SectionViewHolder) convertView.getTag();
            }
            if (item != null) {
                Section section = (Section) item;
                // The header text is the section's extra data, passed through translateWeekdays.
                sectionViewHolder.dateView.setText(translateWeekdays(section.getExtraData()));
            }
        }
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            // Null observers are not passed to the base class.
            super.unregisterDataSetObserver(observer);
        }
    }

    class RecordViewHolder {
        public LineView lineView;
        public View dividerView;
        public ImageView iconView;
        public ImageView editIcon;
        public TextView timeView;
        public TextView statusView;
    }

    class SectionViewHolder {
        public TextView dateView;
    }
}
