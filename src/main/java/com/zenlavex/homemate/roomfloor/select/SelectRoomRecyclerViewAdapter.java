/*
 * Shows rooms as cards, each with a name, a background image and a highlight on one selected
 * position. notifyDataChanged replaces the data and setSelection moves the highlight, and each of
 * them redraws the whole list. onBindViewHolder takes the background from an image file when one
 * exists on disk, and otherwise from a bitmap built by RoomImageUtil. release recycles every
 * bitmap held in hashMap and empties the room list.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.FloorAndRoomUtil;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.roomfloor.widget.RoundRectImageView;
import com.zenlavex.homemate.skin.util.DrawableColorUtil;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.view.custom.XCRoundRectImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectRoomRecyclerViewAdapter extends RecyclerView.Adapter<SelectRoomRecyclerViewAdapter.SelectRoomViewHolder> {

    /**
     * The only view type getItemViewType returns.
     */
    public static final int VIEW_TYPE_NORMAL = 0;

    /**
     * The adapter keeps its own list: notifyDataChanged copies into it, so a caller's later
     * changes to its list do not reach the adapter.
     */
    private List<Room> mData = new ArrayList<>();

    private Context mContext;
    /**
     * The adapter position that gets the highlight; a value outside 0 to count-1, such as -1,
     * highlights nothing.
     */
    private int mSelectedIndex;
    /**
     * Bitmaps keyed by an integer; release recycles and clears them.
     */
    private HashMap<Integer, Bitmap> hashMap = new HashMap<>();

    public SelectRoomRecyclerViewAdapter(Context context, int selectedIndex) {
        this.mContext = context;
        this.mSelectedIndex = selectedIndex;
    }


    /**
     * After release the bitmaps are recycled and must not be drawn again, and the room list is
     * empty without any notify call being made.
     */
    public void release() {

        if (hashMap != null) {
            MyLogger.wulog().i("清空缓存");
            Set<Map.Entry<Integer, Bitmap>> entries = hashMap.entrySet();
            Iterator<Map.Entry<Integer, Bitmap>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Bitmap> next = iterator.next();
                Bitmap value = next.getValue();
                value.recycle();
            }
            hashMap.clear();
        }
        if (mData != null) {
            mData.clear();
        }
    }


    @Override
    public SelectRoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root_v = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_select_room, parent, false);
        return new SelectRoomViewHolder(root_v);
    }

    @Override
    public void onBindViewHolder(SelectRoomViewHolder holder, int position) {
        Room item = mData.get(position);
        // The name shown is the result of defaultRoomNameCheck, which takes the family id, room id
        // and stored name.
        holder.room_name_tv.setText(FloorAndRoomUtil.defaultRoomNameCheck(FamilyManager.getCurrentFamilyId(), item.getRoomId(), item.getRoomName()));
        // With a non-empty font colour setting, the selected overlay is a drawable from
        // DrawableColorUtil; otherwise it is the fixed selected drawable.
        if (position == mSelectedIndex) {
            String fontColor = AppSettingUtil.getFontColor();
            if (!TextUtils.isEmpty(fontColor)) {
                Drawable roomSelectBg = DrawableColorUtil.getInstance().getRoomSelectBg(mContext);
                holder.room_selected_rriv.setImageDrawable(roomSelectBg);
            } else {
                holder.room_selected_rriv.setImageResource(R.drawable.bg_selected_room);
            }

            holder.room_name_tv.setBackgroundResource(R.drawable.bg_selected_room_shape);
        } else {
            // Clearing the overlay matters because a recycled holder may have been the selected
            // row before.
            holder.room_selected_rriv.setImageResource(0);
            holder.room_name_tv.setBackgroundResource(R.drawable.bg_select_room_shape);
        }

        Room room = mData.get(position);

        // Whether a file exists at the ROOM_SWITCH image path decides which of the two ways the
        // background is loaded.
        String filePath = RoomImageUtil.getRoomImagePath(mContext, item.getRoomType(), room.getImgUrl(), RoomImageUtil.ImageType.ROOM_SWITCH);
        File file = new File(filePath);
        if (file.exists()) {
            MyLogger.wulog().i("背景图片存在room=" + item.toString());
            ImageLoader.getInstance().display565BgImg("file://" + filePath, holder.room_background_rriv);
        } else {
            Bitmap bitmap = RoomImageUtil.getSwitchBg(room.getRoomType(), room.getImgUrl());
            // With no bitmap, the image view is cleared so a recycled holder shows no old background.
            if (bitmap != null) {
                holder.room_background_rriv.setImageBitmap(bitmap);
            } else {
                holder.room_background_rriv.setImageResource(0);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class SelectRoomViewHolder extends RecyclerView.ViewHolder {
        RoundRectImageView room_selected_rriv;
        XCRoundRectImageView room_background_rriv;
        TextView room_name_tv;

        SelectRoomViewHolder(View itemView) {
            super(itemView);
            room_name_tv = (TextView) itemView.findViewById(R.id.room_name_tv);
            room_background_rriv = (XCRoundRectImageView) itemView.findViewById(R.id.room_background_rriv);
            room_selected_rriv = (RoundRectImageView) itemView.findViewById(R.id.room_selected_rriv);
        }
    }

    /**
     * A null list is treated as empty, so the list is cleared and redrawn.
     */
    public void notifyDataChanged(List<Room> data) {
        this.mData.clear();
        if (data != null) {
            this.mData.addAll(data);
        }
        this.notifyDataSetChanged();
    }

    /**
     * The whole list is redrawn so the previously highlighted row loses its highlight.
     */
    public void setSelection(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
        this.notifyDataSetChanged();
    }

}
