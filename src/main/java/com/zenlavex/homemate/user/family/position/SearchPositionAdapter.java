/*
 * Backs a list of place tips. refreshData replaces the list wholesale, and getView binds each
 * HmPositionTip to a recycled row, hiding the second line when there is nothing to show there.
 */
package com.zenlavex.homemate.user.family.position;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search tips (or the history) of SearchPositionActivity: the place name and, below it, its
 * district and address. Each row carries its tip under R.id.tag_amap_tip, which the activity
 * reads on click.
 */
public class SearchPositionAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<HmPositionTip> tips;

    public SearchPositionAdapter(Context context, List<HmPositionTip> tips) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount and getItem never meet null.
        this.tips = tips != null ? tips : new ArrayList<HmPositionTip>();
    }

    /**
     * Keeps the given list itself, not a copy, so later changes the caller makes to it reach the
     * adapter too.
     */
    public void refreshData(List<HmPositionTip> tips) {
        this.tips = tips != null ? tips : new ArrayList<HmPositionTip>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tips.size();
    }

    @Override
    public HmPositionTip getItem(int position) {
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across refreshData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and looks up the two text views only for a new row; recycled rows reuse
        // the holder stored as the plain tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_position, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_position_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_position_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HmPositionTip tip = getItem(position);
        holder.nameView.setText(tip.getName());
        // Null parts become empty so the joined text never reads "null"; e.g. a district with a
        // null address shows just the district.
        String district = tip.getDistrict() == null ? "" : tip.getDistrict();
        String address = tip.getAddress() == null ? "" : tip.getAddress();
        String detail = district + address;
        holder.addressView.setText(detail);
        // With both parts empty, the detail line is removed (GONE) and the name stands alone in
        // the row.
        holder.addressView.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
        // Set on every bind, because a recycled row would otherwise still carry the tip of the
        // position it showed before.
        convertView.setTag(R.id.tag_amap_tip, tip);
        return convertView;
    }

    private static class ViewHolder {
        TextView nameView;
        TextView addressView;
    }
}
