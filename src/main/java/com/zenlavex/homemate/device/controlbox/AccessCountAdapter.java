/*
 * Supplies a list of integer counts, where each row shows its number and a check icon. The caller
 * picks one selected count, and every row whose value equals it shows the icon, so selection works
 * by value and not by position.
 */
package com.zenlavex.homemate.device.controlbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;

import java.util.ArrayList;
import java.util.List;

public class AccessCountAdapter extends BaseAdapter {

    private Context context;
    private List<Integer> counts;
    // 选中的值
    private int selectedCount = -1;

    public AccessCountAdapter(Context context, List<Integer> counts) {
        this.context = context;
        setCounts(counts);
    }

    /**
     * Keeps the caller's list itself rather than a copy. A null list becomes an empty one, so
     * getCount returns 0. Changes made through this setter are not drawn until something calls
     * notifyDataSetChanged.
     */
    public void setCounts(List<Integer> counts) {
        if (counts == null) {
            this.counts = new ArrayList<>();
        } else {
            this.counts = counts;
        }
    }

    /**
     * Redraws at once so the icon moves to the new value. The starting value of -1 marks no row
     * unless -1 itself is in the list.
     */
    public void setSelectedCount(int count) {
        this.selectedCount = count;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return counts.size();
    }

    @Override
    public Object getItem(int position) {
        return counts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the count value itself, so two equal counts share one id.
        return counts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccessCountViewHolder holder;
        int count = counts.get(position);
        if (convertView == null) {
            // The holder is built once for each inflated row and kept in the row's tag, so
            // recycled rows skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_access_panel_count, null);
            holder = new AccessCountViewHolder();
            holder.countView = convertView.findViewById(R.id.tv_access_count);
            holder.selectIcon = convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (AccessCountViewHolder) convertView.getTag();
        }
        holder.countView.setText(String.valueOf(count));
        // Both branches set the visibility because a recycled row may still show the icon from an
        // earlier position.
        if (count == selectedCount) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    class AccessCountViewHolder {
        TextView countView;
        ImageView selectIcon;
    }
}
