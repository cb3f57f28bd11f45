/*
 * Backs a list of security modes for a BaseAdapter-driven list view, each row with an icon, a
 * name, optional tips and a selection mark. The selected mode is set in the constructor or through
 * setSelectedItem. getView shows the mark on the row whose security order equals that of the
 * selected item. Rows are recycled through a tag that holds the looked-up child views.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.SecurityModelItem;
import com.zenlavex.homemate.view.custom.LineView;

import java.util.ArrayList;
import java.util.List;

public class SecurityModelAdapter extends BaseAdapter {
    private List<SecurityModelItem> models = new ArrayList<SecurityModelItem>();
    private LayoutInflater inflater;
    private SecurityModelItem selectedItem;

    public SecurityModelAdapter(Context context, List<SecurityModelItem> models, SecurityModelItem selectedItem) {
        inflater = LayoutInflater.from(context);
        // The caller's list replaces the empty default and is kept by reference. It must not be
        // null, because getCount calls size on it.
        this.models = models;
        this.selectedItem = selectedItem;
    }

    /**
     * Does not redraw anything; the mark moves only after the adapter is refreshed, for example by
     * notifyDataSetChanged.
     */
    public void setSelectedItem(SecurityModelItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SecurityViewHolder viewHolder = null;
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder stored as the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mixpad_security_action_list_item, null);
            viewHolder = new SecurityViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_security_icon);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_security_type);
            viewHolder.tipsView = (TextView) convertView.findViewById(R.id.tv_security_type_tips);
            viewHolder.selectMark = (ImageView) convertView.findViewById(R.id.img_select_scene);
            viewHolder.lineView = (LineView) convertView.findViewById(R.id.lineview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SecurityViewHolder) convertView.getTag();
        }
        SecurityModelItem modelItem = models.get(position);
        viewHolder.iconView.setImageResource(modelItem.getSecurityModelIconRes());
        viewHolder.titleView.setText(modelItem.getSecurityName());
        // Empty tips collapse the line with GONE so the title takes its place.
        if (TextUtils.isEmpty(modelItem.getSecurityTips())) {
            viewHolder.tipsView.setVisibility(View.GONE);
        } else {
            viewHolder.tipsView.setVisibility(View.VISIBLE);
            viewHolder.tipsView.setText(modelItem.getSecurityTips());
        }
        // Rows are matched on equal getSecurityOrder values, not object identity, so an item from
        // another list with the same order still marks the row. The selected item's order must be
        // non-null. INVISIBLE keeps the mark's space so rows stay aligned.
        if (selectedItem == null || !selectedItem.getSecurityOrder().equals(modelItem.getSecurityOrder())) {
            viewHolder.selectMark.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.selectMark.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class SecurityViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView tipsView;
        ImageView selectMark;
        LineView lineView;
    }
}
