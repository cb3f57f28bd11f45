package com.zenlavex.homemate.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.FirstSetFloorAndRoomActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Floors of the first floor-and-room setup: each row is one floor (a map holding one Floor and its
 * rooms, the last room being the "add room" item). The floor name (tag: the Floor, content
 * description: the floor position) renames the floor; a room (tag: the Room, content description
 * "floor|room|roomCount") renames it, or adds a room when it is the last item; the "×" next to a
 * room (content description "floor|room") deletes it. The clicks go to the setup screen.
 */
public class FirstSetFloorListAdapter extends BaseAdapter {

    public interface OnModifyTitleBarListener {
        /** The number of floors changed: the screen updates its title bar. */
        void onModifyTitleBar();
    }

    private final Context context;
    private final ArrayList<HashMap<Floor, List<Room>>> floorsList;
    /** true: every room but the "add room" item shows its delete mark. */
    private final boolean showDelete;
    private OnModifyTitleBarListener onModifyTitleBarListener;

    public FirstSetFloorListAdapter(Context context, ArrayList<HashMap<Floor, List<Room>>> floorsList,
                                    boolean showDelete) {
        this.context = context;
        this.floorsList = floorsList == null ? new ArrayList<HashMap<Floor, List<Room>>>() : floorsList;
        this.showDelete = showDelete;
    }

    public void setOnModifyTitleBarListener(OnModifyTitleBarListener onModifyTitleBarListener) {
        this.onModifyTitleBarListener = onModifyTitleBarListener;
    }

    /**
     * Removes the last floor and shows the list again.
     *
     * @param notifyTitleBar true: the listener hears that the number of floors changed
     */
    public void deleteRefresh(boolean notifyTitleBar) {
        if (!floorsList.isEmpty()) {
            floorsList.remove(floorsList.size() - 1);
        }
        notifyDataSetChanged();
        if (notifyTitleBar && onModifyTitleBarListener != null) {
            onModifyTitleBarListener.onModifyTitleBar();
        }
    }

    @Override
    public int getCount() {
        return floorsList.size();
    }

    @Override
    public HashMap<Floor, List<Room>> getItem(int position) {
        return floorsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);

        HashMap<Floor, List<Room>> floorAndRooms = getItem(position);
        Floor floor = floorAndRooms.keySet().iterator().next();
        List<Room> rooms = floorAndRooms.get(floor);

        TextView floorNameView = new TextView(context);
        floorNameView.setId(R.id.floorName_tv);
        floorNameView.setText(floor.getFloorName());
        floorNameView.setTag(floor);
        floorNameView.setContentDescription(String.valueOf(position));
        floorNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof FirstSetFloorAndRoomActivity) {
                    ((FirstSetFloorAndRoomActivity) context).renameFloorName(v);
                }
            }
        });
        row.addView(floorNameView);

        int roomCount = rooms == null ? 0 : rooms.size();
        for (int i = 0; i < roomCount; i++) {
            row.addView(buildRoomView(position, i, roomCount, rooms.get(i), padding));
        }
        return row;
    }

    private View buildRoomView(int floorPosition, int roomPosition, int roomCount, Room room, int padding) {
        LinearLayout roomRow = new LinearLayout(context);
        roomRow.setOrientation(LinearLayout.HORIZONTAL);
        roomRow.setGravity(Gravity.CENTER_VERTICAL);
        roomRow.setPadding(padding, padding / 2, 0, padding / 2);

        TextView roomNameView = new TextView(context);
        roomNameView.setText(room.getRoomName());
        roomNameView.setTag(room);
        roomNameView.setContentDescription(floorPosition + "|" + roomPosition + "|" + roomCount);
        roomNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof FirstSetFloorAndRoomActivity) {
                    ((FirstSetFloorAndRoomActivity) context).addRoom(v);
                }
            }
        });
        roomRow.addView(roomNameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        if (showDelete && roomPosition < roomCount - 1) {
            TextView deleteView = new TextView(context);
            deleteView.setId(R.id.del_iv);
            deleteView.setText("\u00d7");
            deleteView.setPadding(padding, 0, padding, 0);
            deleteView.setContentDescription(floorPosition + "|" + roomPosition);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof FirstSetFloorAndRoomActivity) {
                        ((FirstSetFloorAndRoomActivity) context).deleteRoom(v);
                    }
                }
            });
            roomRow.addView(deleteView);
        }
        return roomRow;
    }
}
