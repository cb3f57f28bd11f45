/*
 * Shows floors, rooms or device models as single text rows and highlights at most one row, chosen
 * by position. Each row's label comes from the item's type. Callers replace the list or the
 * highlighted position, and either change redraws the list.
 */
package com.zenlavex.homemate.user.family.authority.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.model.family.AuthroityDeviceModel;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.DeviceFilterMenu;

import java.util.List;

public class DeviceNameAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> items;
    /**
     * -1 means no row is highlighted; any other value colours only that position.
     */
    private int selectedPosition = -1;

    public DeviceNameAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the backing list without copying it and redraws; the list must not be null, since
     * getCount reads its size.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; bindItem reads rows straight from items instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        // Reuses a recycled row and its cached holder instead of inflating and looking up the text
        // view again.
        if (convertView != null) {
            holder = (ViewHolder2) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.device_authority_item, null);
            holder = new ViewHolder2();
            holder.nameView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        }
        bindItem(position, holder);
        return convertView;
    }

    private void bindItem(int position, ViewHolder2 holder) {
        // A Room yields its room name, a Floor its floor name and an AuthroityDeviceModel its
        // product name; any other type or a null item keeps the empty label.
        T item = items.get(position);
        String name = "";
        if (null != item) {
            if (item instanceof AuthroityDeviceModel) {
                name = ((AuthroityDeviceModel) item).getProductName();
            }
            if (item instanceof Room) {
                name = ((Room) item).getRoomName();
            }
            if (item instanceof Floor) {
                name = ((Floor) item).getFloorName();
            }
        }
        // Text is set for a non-empty name; otherwise the view is cleared.
        if (!StringUtil2.isEmpty(name)) {
            holder.nameView.setText(name);
        } else {
            holder.nameView.setText("");
        }
        // Only the row at selectedPosition gets the selected colour; every other row, or all rows
        // when it is -1, gets the normal colour, so recycled views never keep a stale highlight.
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                holder.nameView.setTextColor(DeviceFilterMenu.COLOR_TEXT_SELECTED);
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.room_manager_item_tip_room));
            }
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.room_manager_item_tip_room));
        }
    }

    private class ViewHolder2 {
        TextView nameView;
    }
}
