/*
 * Feeds a pinned-section list with status change records grouped under date headers.
 * SectionUtils.buildSectionList flattens the grouped map into one list in which Section headers
 * and StatusRecord rows sit side by side, and every adapter method reads that list.
 * getItemViewType picks a layout from the class of each item, getView fills a record row or a
 * header row from it, and isItemViewTypePinned keeps the header rows pinned. getLastSequence
 * reports the sequence of the final row, or -1 when that row is not a record.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.security.adapters.Section;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.SectionUtils;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 状态变更记录Adapter.
 */
public class ActionCallback extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Type codes returned by getItemViewType; they must stay within 0..2 because getViewTypeCount
     * reports 3 and ListView recycles views per type.
     */
    private static final int VIEW_TYPE_RECORD = 0;
    private static final int VIEW_TYPE_SECTION = 1;
    private static final int VIEW_TYPE_OTHER = 2;
    private static final String TAG = "p";
    private LayoutInflater inflater;
    /**
     * The flattened list is built from this LinkedHashMap, so its insertion order is the order in
     * which the groups appear.
     */
    private LinkedHashMap<String, List<StatusRecord>> groupedRecords;
    /**
     * Flattened rows, with Section headers and StatusRecord entries mixed, rebuilt by setRecords;
     * getCount and getItem treat a null list as empty.
     */
    private List<Object> items;
    private Context context;

    public ActionCallback(Context context, Device device,
                          LinkedHashMap<String, List<StatusRecord>> groupedRecords) {
        this.context = context;
        this.groupedRecords = groupedRecords;
        items = new ArrayList<>();
        // Replaces the empty list from the line above with the flattened groups.
        setRecords(groupedRecords);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the sequence of the last row only when that row is a record; an empty or null list,
     * or a trailing header, gives -1.
     */
    public long getLastSequence() {
        {
            if (CollectionUtils.isNotEmptyCollection(this.items) && this.items.get(this.items.size() - 1) instanceof StatusRecord) {
                return ((StatusRecord) this.items.get(this.items.size() - 1)).getSequence();
            }
            return -1;
        }
    }

    /**
     * Only swaps the data; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setRecords(LinkedHashMap<String, List<StatusRecord>> groupedRecords) {
        this.groupedRecords = groupedRecords;
        items = SectionUtils.buildSectionList(groupedRecords);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions or a null list fall through to VIEW_TYPE_OTHER instead of
        // throwing.
        Object item = items != null && position >= 0 && position < items.size() ? items.get(position) : null;
        if (item instanceof StatusRecord) {
            return VIEW_TYPE_RECORD;
        } else if (item instanceof Section) {
            return VIEW_TYPE_SECTION;
        } else {
            return VIEW_TYPE_OTHER;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike getItemViewType, this lookup has no bounds check, so position must be valid.
        Object object = items.get(position);
        if (getItemViewType(position) == VIEW_TYPE_RECORD) {
            RecordViewHolder holder;
            // ListView hands back a recycled view only for the same view type, so its tag is the
            // RecordViewHolder stored below.
            if (convertView == null) {
                holder = new RecordViewHolder();
                convertView = inflater.inflate(R.layout.item_status_record, parent, false);
                holder.lineView = convertView.findViewById(R.id.image_line1);
                holder.circleImage = (ImageView) convertView.findViewById(R.id.smail_circle);
                holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
                holder.statusText = (TextView) convertView.findViewById(R.id.statusRecordText);
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }
            if (object != null) {
                StatusRecord statusRecord = (StatusRecord) object;
                // The long cast comes before the multiply, so scaling seconds to milliseconds is
                // done in 64 bits; 1,700,000,000 × 1000 would overflow an int.
                holder.timeText.setText(TimeUtil.formatTime((long) statusRecord.getTime() * 1000, false));
                // these device types build their text from the record values instead of the stored text
                if (statusRecord.getDeviceType() == 152
                        || statusRecord.getDeviceType() == 585) {
                    // A value4 of 2 selects a light-level text built from value2; any other value4
                    // shows presence text chosen by value1: 0 gives the no-human string, 3 the _dd
                    // variant, and anything else the have-people string.
                    if (statusRecord.getValue4() == 2) {
                        String lightLevelTxt = MessageHelper.getLightLevelText(statusRecord.getValue2(), statusRecord.getDeviceType());
                        holder.statusText.setText(lightLevelTxt);
                    } else {
                        int status = statusRecord.getValue1();
                        if (0 == status) {
                            holder.statusText.setText(R.string.livingexist_no_human);
                        } else if (3 == status) {
                            holder.statusText.setText(R.string.livingexist_have_people_dd);
                        } else {
                            holder.statusText.setText(R.string.livingexist_have_people);
                        }
                    }
                } else {
                    holder.statusText.setText(statusRecord.getText());
                }
            }
        } else if (getItemViewType(position) == VIEW_TYPE_SECTION) {
            SectionViewHolder holder;
            if (convertView == null) {
                holder = new SectionViewHolder();
                convertView = inflater.inflate(R.layout.unstatusrecord_item, parent, false);
                holder.dateText = (TextView) convertView.findViewById(R.id.dateTextView);
                convertView.setTag(holder);
            } else {
                holder = (SectionViewHolder) convertView.getTag();
            }
            if (object != null) {
                Section section = (Section) object;
                // The header uses the section's extra data string as its date label.
                holder.dateText.setText(section.getExtraData());
            }
        }
        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // 1 is VIEW_TYPE_SECTION, so only the date header rows stay pinned while scrolling.
        return viewType == 1;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is dropped here and never reaches BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * 单条记录的viewHolder
     */
    private class RecordViewHolder {
        /**
         * Caches the row's child views so a recycled row skips findViewById.
         */
        public TextView timeText;
        public TextView statusText;
        public ImageView circleImage;
        public View lineView;
    }

    /**
     * 标题布局的viewHolder
     */
    private class SectionViewHolder {
        public TextView dateText;
    }


}
