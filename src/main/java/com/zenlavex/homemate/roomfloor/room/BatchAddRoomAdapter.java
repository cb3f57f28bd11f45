/*
 * List adapter for picking several rooms out of a supplied list. Each row shows a room name and a
 * check icon, and tapping the row toggles that Room in a selection list. Selection is tracked by
 * the Room objects themselves through List.contains. The navigation bar's right text uses the
 * theme font color while anything is selected and gray otherwise. getSelectedRoomList hands out
 * new Room objects that carry only name and type.
 */
package com.zenlavex.homemate.roomfloor.room;

import android.graphics.Color;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.skin.util.DrawableColorUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 批量添加房间listview
 */

public class BatchAddRoomAdapter extends BaseAdapter {
    private List<Room> roomList;

    /**
     * Holds the same Room instances as roomList, in the order they were tapped; membership checks
     * use Room.equals.
     */
    private List<Room> selectedRoomList = new ArrayList<>();//选中列表
    private NavigationBar navigationBar;
    private int defaultColor;
    private int fontColor;
    private Drawable unDrawable;
    private Drawable drawable;


    public BatchAddRoomAdapter(Context context, List<Room> roomList, NavigationBar navigationBar) {
        this.roomList = roomList;
        this.navigationBar = navigationBar;
        // Both colors and both check drawables are resolved once here, and the checked icon is
        // tinted through DrawableColorUtil.
        defaultColor = context.getResources().getColor(R.color.gray_shallow);
        fontColor = Color.parseColor(DrawableColorUtil.getInstance().getFontColor());
        unDrawable = context.getResources().getDrawable(R.drawable.checkitemuncheck);
        drawable = DrawableColorUtil.getInstance().getColorFilterView(context.getResources().getDrawable(R.drawable.checkitemcheck));
    }

    public List<Room> getSelectedRoomList() {
        // The copies carry only room name and type, so callers get no other Room fields and cannot
        // alter the selection through them.
        List<Room> resultRoom = new ArrayList<>();
        Iterator<Room> iterator = selectedRoomList.iterator();
        while (iterator.hasNext()) {
            Room next = iterator.next();
            Room room = new Room();
            room.setRoomName(next.getRoomName());
            room.setRoomType(next.getRoomType());
            resultRoom.add(room);
        }
        return resultRoom;
    }

    public void clearSelected() {
        if (selectedRoomList != null) {
            selectedRoomList.clear();
        }
        // After clearing, every row redraws with the unchecked icon because contains is false for
        // all rooms.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return roomList != null ? roomList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return roomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_room, null);
            viewHolder = new ViewHolder();
            viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rootLayout);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.room_name_tv);
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Room room = roomList.get(position);
        if (room != null) {
            viewHolder.tvName.setText(room.getRoomName());
            // The icon is set from the selection on every bind, because a recycled row may still
            // show the previous room's state.
            viewHolder.checkBox.setImageDrawable(selectedRoomList.contains(room) ? drawable : unDrawable);
        }
        final ViewHolder holder = viewHolder;
        // The listener is replaced on each bind so it captures this row's room. It updates the
        // icon in place instead of calling notifyDataSetChanged.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (room != null) {
                    if (selectedRoomList.contains(room)) {
                        selectedRoomList.remove(room);
                        holder.checkBox.setImageDrawable(unDrawable);
                    } else {
                        selectedRoomList.add(room);
                        holder.checkBox.setImageDrawable(drawable);
                    }
                    // The color follows selection size: one or more rooms gives fontColor, and
                    // zero gives defaultColor.
                    navigationBar.setRightTextColor(selectedRoomList.size() > 0 ? fontColor : defaultColor);
                }

            }
        });

        return convertView;
    }

    class ViewHolder {
        RelativeLayout rootLayout;
        TextView tvName;
        ImageView checkBox;
    }
}
