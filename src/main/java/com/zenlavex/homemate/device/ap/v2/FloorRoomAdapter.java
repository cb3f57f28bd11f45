/*
 * Lists floors, each row holding a nested SelectionAdapter grid of that floor's room names plus a
 * trailing add cell. setData supplies the floors and a map from floor id to rooms, and
 * onBindViewHolder fills each inner adapter from that map. One selectedRoom is shared by every
 * floor row and compared by room id, so choosing a room on one floor clears the mark on the other
 * floors after the full redraw in setSelectedRoom. Clicks on an add cell go to the floor listener,
 * and clicks on a room go to the room listener.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.view.custom.decoration.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FloorRoomAdapter extends RecyclerView.Adapter<FloorRoomAdapter.FloorHolder> {

    interface OnFloorClickListener {
        void onClick();
    }

    interface OnRoomSelectListener {
        void onRoomSelected(Room selectedRoom);
    }

    private OnFloorClickListener floorClickListener;
    private OnRoomSelectListener roomSelectListener;

    private List<Floor> floors = new ArrayList<>();
    private Room selectedRoom;
    /**
     * Keyed by floor id; a floor with no entry shows only the add cell.
     */
    private HashMap<String, List<Room>> floorRooms = new HashMap<>();

    class FloorHolder extends RecyclerView.ViewHolder {
        RecyclerView roomsView;
        TextView floorNameView;
        /**
         * The rooms of the floor last bound to this holder, in the same order as the inner items,
         * so inner positions index into it.
         */
        List<Room> rooms;
        private SelectionAdapter roomAdapter = new SelectionAdapter() {

            @Override
            public boolean isSelected(int position) {
                // Matches by room id instead of by item text, so two rooms with the same name on
                // one floor are not both marked.
                return selectedRoom != null && rooms != null && rooms.get(position) != null &&
                        StringUtil2.isSameId(selectedRoom.getRoomId(), rooms.get(position).getRoomId());
            }
        };

        public FloorHolder(@NonNull View itemView) {
            super(itemView);
            roomsView = itemView.findViewById(R.id.rvRooms);
            floorNameView = itemView.findViewById(R.id.tvFloorName);
            roomsView.setAdapter(roomAdapter);
            roomsView.addItemDecoration(new DividerGridItemDecoration(0, DensityUtil2.dpToPx(10), ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.transparent)));

            roomAdapter.setListener((adapter, isAdd, isSelected, index) -> {
                if (isAdd) {
                    if (floorClickListener != null)
                        floorClickListener.onClick();
                } else {
                    // index is a room position here, because the add cell is reported with isAdd
                    // true; setSelectedRoom redraws all floors before the listener is told.
                    setSelectedRoom(rooms.get(index));
                    if (roomSelectListener != null)
                        roomSelectListener.onRoomSelected(selectedRoom);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return floors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FloorHolder holder, int position) {
        List<String> roomNames = new ArrayList<>();
        Floor floor = floors.get(position);
        holder.floorNameView.setText(floor.getFloorName());
        // get returns null when the map has no entry for this floor id; the inner list is then
        // left empty.
        List<Room> rooms = floorRooms.get(floor.getFloorId());
        if (rooms != null) {
            for (Room r : rooms) {
                roomNames.add(r.getRoomName());
            }
        }
        MyLogger.ylog().i("onBindViewHolder: " + floor + "，" + roomNames);
        holder.rooms = rooms;
        // The items list is refilled in place. The notify inside setSingleSelection, or the one
        // below when no room is selected, redraws the inner list.
        holder.roomAdapter.items.clear();
        holder.roomAdapter.items.addAll(roomNames);
        if (selectedRoom != null) {
            // The marks come from the overridden isSelected, which compares ids through
            // holder.rooms; this call also redraws the inner list.
            holder.roomAdapter.setSingleSelection(selectedRoom.getRoomId());
        } else {
            holder.roomAdapter.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public FloorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_setting_floor_and_room, parent, false);

        return new FloorHolder(itemView);
    }

    public void setData(List<Floor> floors, HashMap<String, List<Room>> floorRooms) {
        this.floors.clear();
        // Both collections are copied into the adapter's own list and map, so later adds or
        // removes on the caller's collections are not seen until setData is called again.
        this.floors.addAll(floors);
        this.floorRooms.clear();
        this.floorRooms.putAll(floorRooms);
        notifyDataSetChanged();
    }

    public void setFloorClickListener(OnFloorClickListener floorClickListener) {
        this.floorClickListener = floorClickListener;
    }

    public void setRoomSelectListener(OnRoomSelectListener roomSelectListener) {
        this.roomSelectListener = roomSelectListener;
    }

    public void setSelectedRoom(Room r) {
        selectedRoom = r;
        notifyDataSetChanged();
    }
}
