/*
 * Supplies rows for a room picker in an Android list. Each Room shows its display name, resolved
 * against the current family, and a type icon. The room whose id equals selectedRoomId is drawn in
 * the selected text color with the highlighted icon. The setters replace the selection or the list
 * and redraw all rows. Each row's layout gets the click listener and carries its Room as a keyed
 * tag, so the listener can read the room back from the clicked view.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.AppSettingUtil;

import java.util.List;

public class RoomListAdapter extends BaseAdapter {
    private static final String TAG = "c";
    private List<Room> rooms;
    private LayoutInflater inflater;
    private String selectedRoomId;
    private Context context;
    /**
     * Fixed at construction: dark text for normal rows, and for the selected row the configured
     * theme font color, or green if none is set. A malformed stored color makes Color.parseColor
     * throw IllegalArgumentException.
     */
    private final int textColorNormal;
    private final int textColorSelected;
    private View.OnClickListener clickListener;


    public RoomListAdapter(Context context,
                           List<Room> rooms,
                           String selectedRoomId,
                           View.OnClickListener clickListener) {
        this.context = context;
        this.rooms = rooms;
        this.selectedRoomId = selectedRoomId;
        inflater = LayoutInflater.from(context);
        textColorNormal = context.getResources().getColor(R.color.font_common_black_4a4a4a);

        String fontColor = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(fontColor)) {
            textColorSelected = Color.parseColor(fontColor);
        } else {
            textColorSelected = context.getResources().getColor(R.color.green);
        }

        this.clickListener = clickListener;
    }

    public void setSelectedRoomId(String selectedRoomId) {
        this.selectedRoomId = selectedRoomId;
        notifyDataSetChanged();
    }

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested while rooms is null.
        return (rooms != null) ? rooms.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position beyond the end returns null. Negative positions still reach List.get.
        return (rooms != null && rooms.size() > position) ? rooms.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoomViewHolder holder;
        View view = null;
        // On first inflation the holder is stored as the untagged view tag. When the list recycles
        // the row the holder is read back, which avoids repeated findViewById lookups.
        if (convertView == null) {
            holder = new RoomViewHolder();
            view = inflater.inflate(R.layout.item_select_room, parent, false);
            holder.nameTextView = (TextView) view.findViewById(R.id.roomNameTextView);
            holder.typeImageView = (ImageView) view.findViewById(R.id.roomTypeImageView);
            holder.layout = (LinearLayout) view.findViewById(R.id.roomLinearLayout);
            view.setTag(holder);
        } else {
            holder = (RoomViewHolder) convertView.getTag();
            view = convertView;
        }

        Room room = rooms.get(position);
        // The family id is read on every bind, so after a family switch the labels follow it on
        // the next redraw.
        String homeId = FamilyHelper.getCurrentFamilyId();
        holder.nameTextView.setText(FloorRoomUtil.getRoomNameOrDefault(homeId,
                room.getRoomId(),
                room.getRoomName()));
        // equals is called on the room id, so every Room needs a non-null id. A null
        // selectedRoomId leaves all rows unselected.
        holder.nameTextView.setTextColor(room.getRoomId().equals(selectedRoomId) ?
                textColorSelected : textColorNormal);
        holder.typeImageView.setBackgroundResource(FloorRoomUtil.getRoomIcon(room.getRoomType(), false));
        // FloorRoomUtil.getRoomIcon takes the room type and a flag: true gives the selected icon
        // variant and false the normal one.
        if (room.getRoomId().equals(selectedRoomId)) {
            holder.typeImageView.setBackgroundResource(FloorRoomUtil.getRoomIcon(room.getRoomType(), true));
        } else {
            holder.typeImageView.setBackgroundResource(FloorRoomUtil.getRoomIcon(room.getRoomType(), false));
        }

        // Assigned on every bind, even when null, which replaces any listener left from an earlier
        // binding of this recycled row.
        holder.layout.setOnClickListener(clickListener);
        // The keyed tag sits beside the holder kept as the row's untagged tag. Both the clickable
        // layout and the row expose the Room.
        holder.layout.setTag(R.id.tag_room,room);
        view.setTag(R.id.tag_room,room);
        return view;
    }


    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are dropped here instead of being passed to the base adapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private class RoomViewHolder {
        private TextView nameTextView;
        /**
         * 房间图标
         */
        private ImageView typeImageView;

        /**
         * 点击事件.
         */
        private LinearLayout layout;
    }
}
