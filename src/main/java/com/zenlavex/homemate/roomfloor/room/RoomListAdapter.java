/*
 * Lists rooms in a ListView with a check icon on each row and keeps a separate list of the rooms
 * the user has ticked. A row click toggles its room in selectedRooms and swaps that row's icon in
 * place. The click also sets the navigation bar's right text to the theme font color while any
 * room is selected, and to gray otherwise. copySelectedRooms hands callers new Room objects that
 * hold only name and type.
 */
package com.zenlavex.homemate.roomfloor.room;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class RoomListAdapter extends BaseAdapter {

    private List<Room> rooms;
    /**
     * Membership is tested with List.contains, so it follows Room.equals. A click on a room
     * already selected removes it, so the click handler never adds a room twice.
     */
    private List<Room> selectedRooms;

    private int defaultTextColor;
    private int selectedTextColor;

    private Drawable checkedIcon;
    private Drawable uncheckedIcon;

    private NavigationBar navigationBar;

    class RoomItemHolder {
        RelativeLayout rootLayout;
        TextView roomNameView;
        ImageView checkBox;
    }

    public RoomListAdapter(Context context, List<Room> rooms, NavigationBar navigationBar) {
        this.selectedRooms = new ArrayList<>();
        this.rooms = rooms;
        this.navigationBar = navigationBar;
        defaultTextColor = context.getResources().getColor(R.color.gray_shallow);
        selectedTextColor = ThemeDrawables.getInstance().getFontColorInt();
        uncheckedIcon = context.getResources().getDrawable(R.drawable.checkitemuncheck);
        // The checked icon is tinted through the theme; the unchecked one is used as it is.
        checkedIcon = ThemeDrawables.getInstance().getTopicDrawable(context.getResources().getDrawable(R.drawable.checkitemcheck));
    }

    /**
     * Empties the selection and redraws the rows so every icon shows unchecked.
     */
    public void clearSelection() {
        if (selectedRooms != null){
            selectedRooms.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rooms != null ? rooms.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the ID, so an ID follows the row position rather than the room.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RoomItemHolder itemHolder;
        View view = convertView;
        // A recycled row reuses the holder stored in its tag; only new rows are inflated and have
        // their views looked up.
        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.item_room, null);
            itemHolder = new RoomItemHolder();
            itemHolder.rootLayout = view.findViewById(R.id.rootLayout);
            itemHolder.roomNameView = view.findViewById(R.id.room_name_tv);
            itemHolder.checkBox = view.findViewById(R.id.checkbox);
            view.setTag(itemHolder);
        } else {
            itemHolder = (RoomItemHolder) view.getTag();
        }

        final Room room = rooms.get(position);
        // A null entry gets no text or icon set.
        if (room != null) {
            itemHolder.roomNameView.setText(room.getRoomName());
            itemHolder.checkBox.setImageDrawable(selectedRooms.contains(room) ? checkedIcon : uncheckedIcon);
        }

        // The listener is replaced on every bind so it captures this position's room and holder.
        // It updates only this row's icon instead of calling notifyDataSetChanged.
        itemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (room != null) {
                    if (selectedRooms.contains(room)) {
                        selectedRooms.remove(room);
                        itemHolder.checkBox.setImageDrawable(uncheckedIcon);
                    } else {
                        selectedRooms.add(room);
                        itemHolder.checkBox.setImageDrawable(checkedIcon);
                    }
                    // For example, ticking the first room turns the text to the theme color, and
                    // unticking the last selected room returns it to gray.
                    navigationBar.setRightTextColor(selectedRooms.size() > 0 ? selectedTextColor : defaultTextColor);
                }
            }
        });
        return view;
    }

    public List<Room> copySelectedRooms(){
        // Only name and type are copied; every other field keeps whatever a new Room sets, and
        // edits to the copies do not touch the listed rooms.
        List<Room> newRoom = new ArrayList<>();
        for (Room room: selectedRooms){
            Room newR = new Room();
            newR.setRoomName(room.getRoomName());
            newR.setRoomType(room.getRoomType());
            newRoom.add(newR);
        }
        return newRoom;
    }
}
