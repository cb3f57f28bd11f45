/*
 * Lists security mode items from a caller-supplied list and marks the one whose security order
 * equals the selected item's. Items are matched with equals on getSecurityOrder, not by identity,
 * so a separate copy of the selected item still matches. setSelectedItem does not refresh the
 * list, so the caller must notify it for the mark to move.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.SecurityModelItem;

import java.util.ArrayList;
import java.util.List;

public class SecurityActionAdapter extends BaseAdapter {
    private SecurityModelItem selectedItem;
    /**
     * The constructor overwrites this empty list, so the list passed in must be non-null for
     * getCount and getView.
     */
    private List<SecurityModelItem> items = new ArrayList<SecurityModelItem>();
    private LayoutInflater inflater;

    public SecurityActionAdapter(Context context, List<SecurityModelItem> items, SecurityModelItem selectedItem) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.selectedItem = selectedItem;
    }

    public void setSelectedItem(SecurityModelItem selectedItem) {
        this.selectedItem = selectedItem;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the root layout parameters in the layout file are not
            // applied.
            view = inflater.inflate(R.layout.security_action_list_item, null);
            viewHolder.icon = (ImageView) view.findViewById(R.id.iv_scene_icon);
            viewHolder.name = (TextView) view.findViewById(R.id.tv_scene_name);
            viewHolder.selectMark = (ImageView) view.findViewById(R.id.img_select_scene);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        SecurityModelItem item = items.get(position);
        viewHolder.icon.setImageResource(item.getSecurityModelIconRes());
        viewHolder.name.setText(item.getSecurityName());

        // A null selection marks no row. Otherwise the selected item's security order must be
        // non-null, because equals is called on it.
        if (selectedItem != null && selectedItem.getSecurityOrder().equals(item.getSecurityOrder())) {
            viewHolder.selectMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectMark.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    class ViewHolder {
        ImageView icon;      // 场景图标
        TextView name;      // 场景名称
        ImageView selectMark; // 选中场景时候显示的符号
    }

}
