/*
 * Shows a flat list of FloorRoomItemModel entries in a ListView: an entry with no room is drawn as
 * a floor header, and an entry with a room is drawn as a room row with a switch that shows its
 * authority flag. Every switch shares the one listener given to the constructor. Each bind stores
 * the row's item as the switch's tag so the listener can tell which room was toggled. A divider
 * under a room row is shown only when the next entry is also a room.
 */
package com.zenlavex.homemate.user.family.authority.room;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.model.family.FloorRoomItemModel;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.util.List;

/**
 * <div>
 * Description
 * </br>房间权限的适配器
 * </div>
 */
public class RoomAuthorityAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so in-place edits by the caller appear on the next redraw.
     */
    private List<FloorRoomItemModel> items;
    /**
     * Attached to each newly inflated switch; all rows share it.
     */
    private SwitchButton.OnSwitchButtonOnOffListener onOffListener;

    public RoomAuthorityAdapter(List<FloorRoomItemModel> items, SwitchButton.OnSwitchButtonOnOffListener listener) {
        this.items = items;
        this.onOffListener = listener;
    }

    public List<FloorRoomItemModel> getItems() {
        return items;
    }

    public void setItems(List<FloorRoomItemModel> items) {
        this.items = items;
        // Forces the ListView to rebind, which is needed even when the same mutated list is passed
        // back in.
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // View holder pattern: the child lookups run only when a row is first inflated, and
        // recycled rows reuse the holder stored in the tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_room_authority_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_room_name = (TextView) convertView.findViewById(R.id.tv_room_name);
            viewHolder.room_layout = (RelativeLayout) convertView.findViewById(R.id.room_layout);
            viewHolder.tv_floor_name = (TextView) convertView.findViewById(R.id.tv_floor_name);
            viewHolder.splint_line = convertView.findViewById(R.id.splint_line);
            viewHolder.onOffButton = (SwitchButton) convertView.findViewById(R.id.onOffButton);
            viewHolder.onOffButton.setOnSwitchButtonOnOffListener(onOffListener);
            // The listener and the click mode are set once, at inflation. Because every row gets
            // the same listener, the listener finds its row through the tag set below.
            viewHolder.onOffButton.setClickChangeState(false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FloorRoomItemModel floorRoomItemModel = items.get(position);
        // A null entry leaves a recycled view showing its previous contents.
        if (floorRoomItemModel != null) {
            Floor floor = floorRoomItemModel.getFloor();
            Room room = floorRoomItemModel.getRoom();
            boolean isAuthority = floorRoomItemModel.getIsAuthority();
            // A room-less entry is a floor header. If its floor is also null, the header keeps
            // whatever text the recycled view had.
            if (room == null) {
                viewHolder.tv_floor_name.setVisibility(View.VISIBLE);
                viewHolder.room_layout.setVisibility(View.GONE);
                if (floor != null) {
                    viewHolder.tv_floor_name.setText(floor.getFloorName());
                }
            } else {
                viewHolder.tv_floor_name.setVisibility(View.GONE);
                viewHolder.room_layout.setVisibility(View.VISIBLE);
                viewHolder.tv_room_name.setText(room.getRoomName());
                // The switch state is set on every bind because a recycled switch would otherwise
                // keep the previous row's state.
                if (!isAuthority) {
                    viewHolder.onOffButton.setIsOn(false);
                } else {
                    viewHolder.onOffButton.setIsOn(true);
                }
                // Example: for [Floor1, RoomA, RoomB, Floor2, RoomC], RoomA shows the line because
                // RoomB follows, RoomB hides it because a header follows, and RoomC hides it
                // because it is last.
                if(position+1<items.size()){
                    FloorRoomItemModel next = items.get(position+1);
                    if(next.getRoom()!=null){
                        viewHolder.splint_line.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.splint_line.setVisibility(View.GONE);
                    }
                }else{
                    viewHolder.splint_line.setVisibility(View.GONE);
                }
            }
        }
        // This is set even when the item is null, so a stale tag from a recycled row is
        // overwritten.
        viewHolder.onOffButton.setTag(floorRoomItemModel);
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored rather than passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when the list changes.
        return position;
    }

    private class ViewHolder {
        TextView tv_room_name;

        RelativeLayout room_layout;

        TextView tv_floor_name;

        SwitchButton onOffButton;

        View splint_line;
    }
}
