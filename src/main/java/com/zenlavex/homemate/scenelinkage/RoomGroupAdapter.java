/*
 * Shows rooms grouped by floor: each FloorItemModel is a group whose header shows the floor name
 * and whose children are its rooms. The adapter keeps its own copy of the floor list, so later
 * changes to the caller's list are not seen until updateRooms is called. The room whose id matches
 * selectedRoomId, compared through StringUtil2.isSameRoomId, is drawn in a highlighted style, and
 * setSelectedRoomId or updateRooms change that choice and redraw every row.
 */
package com.zenlavex.homemate.scenelinkage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.zenlavex.homemate.view.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RoomGroupAdapter  extends GroupedRecyclerViewAdapter {

    /**
     * Never null once constructed; group positions index straight into this list.
     */
    protected ArrayList<FloorItemModel> floorGroups;
    private String selectedRoomId;
    private View.OnClickListener clickListener;
    private boolean checkable;

    /**
     * Floors are copied, so a null or empty list gives an adapter with no groups.
     */
    public RoomGroupAdapter(Context context, List<FloorItemModel> floors, View.OnClickListener cl, String roomId, boolean checkAble) {
        super(context);
        selectedRoomId = roomId;
        this.checkable = checkAble;
        floorGroups = new ArrayList<>();
        if(!CollectionUtils.isEmptyCollection(floors)){
            floorGroups.addAll(floors);
        }
        this.clickListener = cl;
    }

    /**
     * A floor whose room list is null counts as having no rooms instead of failing.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        List<Room> rooms = floorGroups.get(groupPosition).getRooms();
        if(rooms == null){
            return 0;
        }
        return rooms.size();
    }

    @Override
    public int getGroupCount() {
        if(floorGroups == null){
            return 0;
        }
        return floorGroups.size();
    }

    /**
     * Every group gets a header and no footer.
     */
    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.room_adapter_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.adapter_footer;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.room_list_item;
    }

    /**
     * Both branches set the text color and background, so a recycled row that was highlighted is
     * reset when it shows another room.
     */
    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition,  int childPosition) {
        Room room = floorGroups.get(groupPosition).getRooms().get(childPosition);
        TextView tv = (TextView) holder.get(R.id.roomName);
        // Selection compares ids through StringUtil2.isSameRoomId rather than String.equals.
        if(StringUtil2.isSameRoomId(room.getRoomId(), selectedRoomId)){
            tv.setTextColor(mContext.getResources().getColor(R.color.white));
            tv.setBackgroundResource(R.drawable.bg_radius_10_f18f00);
        }else{
            tv.setTextColor(mContext.getResources().getColor(R.color.color_000000));
            tv.setBackgroundResource(R.drawable.bg_round_white);
        }
        tv.setText(room.getRoomName());

    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        Floor floor = floorGroups.get(groupPosition).floor;
        // With no floor the header text is left as it was, which on a recycled header is the
        // previous floor's name.
        if(floor != null){
            holder.setText(R.id.tv_header, floor.getFloorName());
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }


    /**
     * Replaces the floors, the selected room and the checkable flag in one step and then redraws
     * everything.
     */
    public void updateRooms(List<FloorItemModel> floors, String roomId, boolean checkAble){
        // Does nothing when the base adapter has no context.
        if(mContext == null){
            return ;
        }
        if(floorGroups == null){
            floorGroups = new ArrayList<>();
        }
        selectedRoomId = roomId;
        this.checkable = checkAble;
        // Cleared and refilled in place, so the list object stays the same and only its contents
        // change.
        floorGroups.clear();
        if(!CollectionUtils.isEmptyCollection(floors)){
            floorGroups.addAll(floors);
        }
        notifyDataSetChanged();
    }

    /**
     * Changing only the selected id still needs a full redraw, because both the old and the new
     * room rows change style.
     */
    public void setSelectedRoomId(String roomId){
        selectedRoomId = roomId;
        notifyDataSetChanged();
    }
}
