/*
 * Binds one room per cell in a floor's room grid. Each cell gets the name from FloorRoomUtil, a
 * selection marker and name background that depend on whether the position is the selected index,
 * and a background image taken from a file on disk or from RoomImageUtil's small-background
 * loader. setRooms and setSelectedIndex both trigger a full rebind. clear recycles any bitmaps in
 * the cache and empties the room list; SelectRoomFragment calls it when its view is destroyed.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.roomfloor.widget.RoundRectImageView;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.view.custom.XCRoundRectImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.RoomViewHolder> {
    public static final int VIEW_TYPE_NORMAL = 0;
    private Context context;
    private List<Room> rooms = new ArrayList<>();
    /**
     * Every bitmap in this map is recycled by clear, so a bitmap stored here must no longer be
     * displayed once clear runs.
     */
    private HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    /**
     * The position drawn as selected. A value of -1 matches no position, so no cell is marked.
     */
    private int selectedIndex;
    private GradientDrawable selectedDrawable;

    public RoomListAdapter(Context context, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
        // The selected shape is tinted with the topic color. Color.parseColor throws
        // IllegalArgumentException if that setting is not a parseable color string.
        selectedDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.bg_selected_room_shape);
        selectedDrawable.setColor(Color.parseColor(AppSettingUtil.getTopicColor()));
    }

    @Override public int getItemViewType(int position) {
        return VIEW_TYPE_NORMAL;
    }

    @Override public int getItemCount() {
        return rooms.size();
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter. A
     * null list empties the grid.
     */
    public void setRooms(List<Room> rooms) {
        this.rooms.clear();
        if (rooms != null) {
            this.rooms.addAll(rooms);
        }
        notifyDataSetChanged();
    }

    @Override public void onBindViewHolder(RoomViewHolder holder, int position) {
        Room room = rooms.get(position);
        holder.nameView.setText(FloorRoomUtil.getRoomNameOrDefault(FamilyHelper.getCurrentFamilyId(), room.getRoomId(), room.getRoomName()));
        if (position == selectedIndex) {
            // A non-empty font color setting selects the themed gradient check. Otherwise the
            // bundled selected-room drawable is used.
            if (!TextUtils.isEmpty(AppSettingUtil.getFontColor())) {
                holder.selectedView.setImageDrawable(ThemeDrawables.getInstance().getGradientCheckBackground(context));
            } else {
                holder.selectedView.setImageResource(R.drawable.bg_selected_room);
            }
            holder.nameView.setBackgroundResource(R.drawable.bg_selected_room_shape);
            holder.nameView.requestLayout();
        } else {
            // Holders are recycled, so the marker must be cleared explicitly. Without this, a
            // reused cell would keep the previous cell's selection marker.
            holder.selectedView.setImageResource(0);
            holder.nameView.setBackgroundResource(R.drawable.bg_select_room_shape);
            holder.nameView.requestLayout();
        }

        // fr is the same element as room.
        Room fr = rooms.get(position);
        // The path depends on the room type and the room's image URL, using the ROOM_SWITCH
        // variant. Whether that file exists decides which loading route is used below.
        String path = RoomImageUtil.getRoomImagePath(context, room.getRoomType()
                , fr.getImgUrl(), RoomImageUtil.ImageType.ROOM_SWITCH);
        if (new File(path).exists()) {
            MyLogger.wulog().i("背景图片存在" + "room=" + room.toString());
            ImageManager.getInstance().displayWithLowQuality("file://" + path, holder.backgroundView);
        } else {
            Bitmap bitmap = RoomImageUtil.loadSmallBackground(fr.getRoomType(), fr.getImgUrl());
            // When no bitmap can be loaded, the background view is cleared.
            if (bitmap != null) {
                holder.backgroundView.setImageBitmap(bitmap);
            } else {
                // Clearing matters because holders are reused; without it, the previous room's
                // picture would stay visible.
                holder.backgroundView.setImageResource(0);
            }
        }
    }


    @Override public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_select_room, parent, false);
        return new RoomViewHolder(view);
    }

    //回收缓存的图片并清空列表
    public void clear() {
        if (bitmapCache != null) {
            MyLogger.wulog().i("清空缓存");
            for (Map.Entry<Integer, Bitmap> entry : bitmapCache.entrySet()) {
                Bitmap bitmap = entry.getValue();
                // Drawing a recycled bitmap throws, so this must run only after no view still
                // shows one of these bitmaps.
                bitmap.recycle();
            }
            bitmapCache.clear();
        }

        if (rooms != null) {
            // The list is emptied without notifying the RecyclerView. SelectRoomFragment discards
            // the adapter right after calling clear.
            rooms.clear();
        }
    }

    /**
     * Moving the selection changes both the old and the new cell, so the whole data set is
     * rebound.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    class RoomViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        XCRoundRectImageView backgroundView;
        RoundRectImageView selectedView;

        RoomViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.room_name_tv);
            backgroundView = (XCRoundRectImageView) itemView.findViewById(R.id.room_background_rriv);
            selectedView = (RoundRectImageView) itemView.findViewById(R.id.room_selected_rriv);
        }
    }

}
