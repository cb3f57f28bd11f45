/*
 * Supplies rows for a vertical floor picker in an Android list, one text row per Floor. The floor
 * whose id equals selectedFloorId gets the selected text color on a white background. Every other
 * floor gets dark text on the pressed list color. The setters replace the selection or the list
 * and redraw all rows. Each row carries its Floor as a keyed tag, so the click listener can read
 * the floor back from the clicked view.
 */
package com.zenlavex.homemate.roomfloor.other;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.util.AppSettingUtil;

import java.util.List;

/**
 * 楼层适配器.
 */

public class FloorListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * 楼层数据源.
     */
    private List<Floor> floors;

    /**
     * 选中楼层.
     */
    private String selectedFloorId;

    /**
     * 普通状态下文字颜色.
     */
    private final int textColorNormal;

    /**
     * 选中状态下文字颜色.
     */
    private final int textColorSelected;

    /**
     * Set once in the constructor: white for the selected row and the pressed list color for other
     * rows.
     */
    private int backgroundSelected;
    private int backgroundNormal;


    private View.OnClickListener clickListener;


    public FloorListAdapter(Context context,
                            List<Floor> floors,
                            String selectedFloorId,
                            View.OnClickListener clickListener) {
        this.floors = floors;
        this.selectedFloorId = selectedFloorId;
        inflater = LayoutInflater.from(context);

        // Colors are resolved once here, so a theme font color changed later does not reach this
        // instance. Color.parseColor throws IllegalArgumentException on a malformed value.
        textColorNormal = context.getResources().getColor(R.color.font_common_black_4a4a4a);
        String fontColor = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(fontColor)) {
            textColorSelected = Color.parseColor(fontColor);
        } else {
            textColorSelected = context.getResources().getColor(R.color.green);
        }

        backgroundSelected = context.getResources().getColor(R.color.white);
        backgroundNormal = context.getResources().getColor(R.color.scene_icon_list_bg_press);
        this.clickListener = clickListener;
    }

    public void setSelectedFloorId(String selectedFloorId) {
        this.selectedFloorId = selectedFloorId;
        notifyDataSetChanged();
    }

    public void setFloors(List<Floor> floors) {
        this.floors = floors;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row while floors is null.
        return (floors != null) ? floors.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing. Negative positions are not
        // checked and reach List.get.
        return (floors != null && floors.size() > position) ? floors.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids shift after setFloors.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FloorViewHolder holder;
        View view = null;
        // A new row stores its holder as the untagged view tag, and a recycled row reads it back,
        // which avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new FloorViewHolder();
            view = inflater.inflate(R.layout.item_select_floor_vertical, parent, false);
            holder.nameTextView = (TextView) view.findViewById(R.id.floorNameTextView);
            view.setTag(holder);
        } else {
            holder = (FloorViewHolder) convertView.getTag();
            view = convertView;
        }

        Floor floor = floors.get(position);
        holder.nameTextView.setText(floor.getFloorName());
        // A null selectedFloorId leaves every row unselected. Each Floor's id must be non-null,
        // because equals is called on it.
        holder.nameTextView.setTextColor(floor.getFloorId().equals(selectedFloorId)
                ? textColorSelected
                : textColorNormal);

        view.setBackgroundColor(floor.getFloorId().equals(selectedFloorId)
                ? backgroundSelected
                : backgroundNormal);

        if (clickListener != null) {
            holder.nameTextView.setOnClickListener(clickListener);
        }
        // Keyed tags sit beside the untagged holder tag without replacing it. Both the text view
        // and the row expose the Floor.
        holder.nameTextView.setTag(R.id.tag_floor, floor);
        view.setTag(R.id.tag_floor, floor);
        return view;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Only non-null observers reach the base adapter; a null one is ignored.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private class FloorViewHolder {

        /**
         * 楼层文字.
         */
        private TextView nameTextView;
    }
}
