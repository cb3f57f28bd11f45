/*
 * Shows filter usage records in a RecyclerView, one row per FilterRecordBean with its text and its
 * creation-time description. setRecords swaps in a new list and redraws all rows. Rows are
 * inflated from filter_detail_record_item, and their two text views are looked up once and cached
 * in the view holder.
 */
package com.zenlavex.homemate.device.waterdispenser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.model.thirdplatform.filter.FilterRecordBean;

import java.util.List;

/**
 * 滤芯使用记录
 */
public class FilterRecordAdapter extends RecyclerView.Adapter<FilterRecordAdapter.FilterRecordViewHolder> {

    private Context context;

    private List<FilterRecordBean> records;

    public FilterRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list reference rather than copying it; passing null empties the list, since
     * getItemCount then returns 0.
     */
    public void setRecords(List<FilterRecordBean> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FilterRecordAdapter.FilterRecordViewHolder holder, int position) {
        FilterRecordBean bean = records.get(position);
        holder.titleView.setText(bean.getText());
        holder.timeView.setText(bean.getCreatedTimeDesc());
    }

    @NonNull
    @Override
    public FilterRecordAdapter.FilterRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.filter_detail_record_item, parent, false);
        return new FilterRecordViewHolder(view);
    }

    /**
     * Looks up the title and time views once per inflated row, so binding only sets text.
     */
    static class FilterRecordViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView timeView;

        private FilterRecordViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            timeView = view.findViewById(R.id.tv_time);
        }
    }
}
