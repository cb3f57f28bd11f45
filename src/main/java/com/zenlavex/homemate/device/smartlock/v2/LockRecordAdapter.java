/*
 * Shows smart lock status records in a RecyclerView. When the list is empty it shows a single
 * placeholder row instead. Each Record pairs an optional date header with a StatusRecord. View
 * type 0 is the placeholder and type 1 a record row; onCreateViewHolder inflates the matching
 * layout. Binding sets the header, divider, time and action text, and picks an alarm or neutral
 * color for the row's text and dot.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LockRecordAdapter extends RecyclerView.Adapter<LockRecordAdapter.BaseViewHolder2> {
    /**
     * Package-private and filled from outside; whoever changes it must call the adapter's notify
     * methods for the list to refresh.
     */
    List<Record> records = new ArrayList<>();

    @Override
    public int getItemCount() {
        // An empty list still reports one item, so the placeholder row can be shown.
        return records.isEmpty() ? 1 : records.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the placeholder uses type 0; every row of a non-empty list is type 1.
        return (position == 0 && records.isEmpty()) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position) {
        // The placeholder needs no data, and this return also avoids get(0) on an empty list.
        if (records.isEmpty()) return;
        Record record = records.get(position);
        if (holder instanceof RecordViewHolder) {
            RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
            StatusRecord statusRecord = record.record;
            // A null or empty date hides the header for that row.
            if (TextUtils.isEmpty(record.date)) {
                recordViewHolder.dateTextView.setVisibility(View.GONE);
            } else {
                recordViewHolder.dateTextView.setText(record.date);
                recordViewHolder.dateTextView.setVisibility(View.VISIBLE);
            }
            // The divider shows on every row except the last: with 3 records, positions 0 and 1
            // get one and position 2 does not.
            recordViewHolder.divider.setVisibility((records.size() > 1 && position < records.size() - 1) ? View.VISIBLE : View.GONE);
            // The stored time is multiplied by 1000 to give milliseconds; the long literal keeps
            // the product from overflowing int.
            recordViewHolder.timeTextView.setText(TimeUtil.formatTime(statusRecord.getTime() * 1000L, false));
            recordViewHolder.memberActionTextView.setText(statusRecord.getText());
            // A row is marked for the alarm color when the lock util reports an alarm unlock or
            // the record type is 1.
            boolean redColor = LockAuthTextUtil.isAlarmUnlock(statusRecord.getValue2(), statusRecord.getValue4(), statusRecord.getDeviceId())
                    || statusRecord.getType() == 1;
            // This override wins over the alarm check: value2 65535 with value4 5 and type 0 gives
            // false even if isAlarmUnlock was true, while type 1 stays marked.
            if (65535 == statusRecord.getValue2() && 5 == statusRecord.getValue4() && statusRecord.getType() != 1) {
                redColor = false;
                MyLogger.ylog().v("电量低时的钥匙开门锁不显示橙色");
            }
            // Time, member name and action share one color, so the row reads as a whole.
            int color = Color.parseColor(redColor ? "#F62727" : "#4A4A4A");

            recordViewHolder.timeTextView.setTextColor(color);
            recordViewHolder.memberNameTextView.setTextColor(color);
            recordViewHolder.memberActionTextView.setTextColor(color);
            recordViewHolder.pointImageView.setImageResource(redColor ? R.drawable.point_f62727_4 : R.drawable.point_898989_4);
        }

    }

    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_t1_record_empty, parent, false);
            // Adds 56dp of bottom padding, converted to pixels, under the placeholder.
            view.setPadding(0, 0, 0, DensityUtil2.dipToPx(56));
            return new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_lock_record_items, parent, false);
            return new RecordViewHolder(view);
        }
    }

    /**
     * A common holder type lets onCreateViewHolder return either row kind.
     */
    class BaseViewHolder2 extends RecyclerView.ViewHolder {

        public BaseViewHolder2(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the row's child views once so binding does not search the layout again.
     */
    class RecordViewHolder extends BaseViewHolder2 {
        View divider;
        ImageView pointImageView;
        TextView timeTextView;
        TextView memberNameTextView;
        TextView memberActionTextView;
        TextView dateTextView;

        public RecordViewHolder(@NonNull View view) {
            super(view);
            divider = view.findViewById(R.id.divider);
            pointImageView = (ImageView) view.findViewById(R.id.ivPoint);
            timeTextView = (TextView) view.findViewById(R.id.tvTime);
            memberNameTextView = (TextView) view.findViewById(R.id.tvMemberName);
            memberActionTextView = (TextView) view.findViewById(R.id.tvMemberAction);
            dateTextView = view.findViewById(R.id.dateTextView);
        }
    }

    class EmptyViewHolder extends BaseViewHolder2 {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Serializable so lists of records can be passed in intents or bundles; date may be null when
     * a row has no header.
     */
    static class Record implements Serializable {
        String date;
        StatusRecord record;

        public Record(String date, StatusRecord record) {
            this.date = date;
            this.record = record;
        }
    }
}
