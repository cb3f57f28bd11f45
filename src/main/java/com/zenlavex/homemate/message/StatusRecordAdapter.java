/*
 * Turns day-grouped status records into one flat list for a pinned-section ListView and draws its
 * rows. setRecords flattens the map through SectionUtils into items, a list of Section headers and
 * StatusRecord rows in display order. getItemViewType sorts each position into record, section or
 * spacer, and getView binds the matching layout, using the type of the next position to decide
 * whether a record's connecting line runs on. Section rows are the pinned type. The list is only
 * ever replaced whole, so getCount, getItem and getView all read the same items until the next
 * setRecords.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.security.adapters.Section;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.SectionUtils;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Status records of a sensor (presence, illuminance, ...) grouped by day: day headers pin, records
 * show their time and text, alarm records (type 1) in yellow. Used by SensorStatusRecordActivity
 * and the presence sensor's fragments; getLastSequence gives where loading older records goes on.
 */
public class StatusRecordAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * View type codes; getItemViewType returns only these, and they must stay within 0 to
     * getViewTypeCount() - 1 for ListView's view recycling.
     */
    private static final int TYPE_RECORD = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_SPACER = 2;
    private final Context context;
    private final Device device;
    /**
     * Flattened rows in display order, never null, because setRecords puts an empty list in place
     * of a null map.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Paired by index with weekNamesCn; translateWeekdays only uses them when both arrays have the
     * same length.
     */
    private String[] weekNamesEn;
    private String[] weekNamesCn;

    public StatusRecordAdapter(Context context, Device device, LinkedHashMap<String, List<StatusRecord>> recordsByDate) {
        this.context = context;
        this.device = device;
        weekNamesCn = context.getResources().getStringArray(R.array.weeks_message_cn);
        weekNamesEn = context.getResources().getStringArray(R.array.weeks_message_en);
        setRecords(recordsByDate);
    }

    /**
     * Replaces the records; callers call notifyDataSetChanged to redraw.
     */
    public void setRecords(LinkedHashMap<String, List<StatusRecord>> recordsByDate) {
        // A null map gives an empty list rather than null, so getCount returns 0 and
        // getLastSequence returns -1.
        items = recordsByDate == null ? new ArrayList<Object>() : SectionUtils.buildSectionList(recordsByDate);
    }

    /**
     * Same as setRecords; it does not notify either.
     */
    public void setData(LinkedHashMap<String, List<StatusRecord>> recordsByDate) {
        setRecords(recordsByDate);
    }

    /**
     * @return the sequence of the oldest record shown (the last one of the list), -1 when none is shown
     */
    public long getLastSequence() {
        // Walks back from the end past headers and spacers to the last record; for items [Section,
        // record seq 10, record seq 7] it returns 7.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof StatusRecord) {
                return ((StatusRecord) items.get(i)).getSequence();
            }
        }
        return -1;
    }

    /**
     * Chinese only: the first English weekday name in the header is replaced by the Chinese one.
     */
    private String translateWeekdays(String dateText) {
        if (dateText != null && (CommonUtil2.isChinese() || CommonUtil2.isTraditionalChinese())
                && weekNamesEn != null && weekNamesCn != null && weekNamesEn.length == weekNamesCn.length) {
            // Names are tried in index order and only the first one found is swapped;
            // String.replace swaps every occurrence of it, so a header containing weekNamesEn[2]
            // comes back with weekNamesCn[2] in its place.
            for (int i = 0; i < weekNamesEn.length; i++) {
                if (dateText.contains(weekNamesEn[i])) {
                    return dateText.replace(weekNamesEn[i], weekNamesCn[i]);
                }
            }
        }
        return dateText;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id does not stay with its record once setRecords
        // changes the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct codes getItemViewType can return: record, section and
        // spacer.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end counts as a spacer, so getView may ask about position + 1.
        if (position < items.size()) {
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
        // Only day headers stick to the top while scrolling.
        return viewType == TYPE_SECTION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView comes from a row of the same view type, which the tag casts below
        // rely on.
        Object item = items.get(position);
        int viewType = getItemViewType(position);
        if (viewType == TYPE_RECORD) {
            RecordViewHolder holder;
            if (convertView == null) {
                holder = new RecordViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.item_status_record_align, null);
                holder.lineView = (LineView) convertView.findViewById(R.id.line);
                holder.iconView = (ImageView) convertView.findViewById(R.id.smail_circle);
                holder.timeView = (TextView) convertView.findViewById(R.id.timeText);
                holder.statusView = (TextView) convertView.findViewById(R.id.statusRecordText);
                holder.editIcon = (ImageView) convertView.findViewById(R.id.memberEdit);
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }
            StatusRecord statusRecord = (StatusRecord) item;
            // The record time is in seconds.
            holder.timeView.setText(TimeUtil.formatTime(statusRecord.getTime() * 1000L, false));
            holder.statusView.setText(statusRecord.getText());
            // Type 1 is an alarm record; every other type is drawn gray.
            if (statusRecord.getType() == 1) {
                holder.iconView.setImageResource(R.drawable.hollow_circle_yellow_shape);
                holder.statusView.setTextColor(context.getResources().getColor(R.color.yellow_line_color));
            } else {
                holder.iconView.setImageResource(R.drawable.hollow_circle_gray_shape);
                holder.statusView.setTextColor(context.getResources().getColor(R.color.gray_line_color));
            }
            // No connecting line into the next day's group or after the last record.
            int nextType = getItemViewType(position + 1);
            // For items [Section, r1, r2, Section, r3], r1 shows its line, r2 hides it because a
            // header follows, and r3 hides it because the position after it is past the end.
            holder.lineView.setVisibility(nextType == TYPE_RECORD ? View.VISIBLE : View.GONE);
            // The layout's edit icon is never shown in this list.
            holder.editIcon.setVisibility(View.GONE);
        } else if (viewType == TYPE_SECTION) {
            SectionViewHolder holder;
            if (convertView == null) {
                holder = new SectionViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.unstatusrecord_item, null);
                holder.dateView = (TextView) convertView.findViewById(R.id.dateTextView);
                convertView.setTag(holder);
            } else {
                holder = (SectionViewHolder) convertView.getTag();
            }
            // The header text is the section's extra data, run through translateWeekdays each time
            // the row is bound.
            holder.dateView.setText(translateWeekdays(((Section) item).getExtraData()));
        } else if (convertView == null) {
            // Items that are neither record nor section get an empty placeholder view, reused when
            // the list passes one back.
            convertView = new View(parent.getContext());
        }
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Android's Observable throws IllegalArgumentException on a null observer, so a null one
        // is ignored here.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Holds the row's child views found once at inflation, so rebinding a recycled row skips
     * findViewById.
     */
    class RecordViewHolder {
        LineView lineView;
        ImageView iconView;
        ImageView editIcon;
        TextView timeView;
        TextView statusView;
    }

    class SectionViewHolder {
        TextView dateView;
    }
}
