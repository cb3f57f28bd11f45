/*
 * Shows room tags in a RecyclerView grid and styles the add-room entry apart from ordinary rooms.
 * Entries can be reordered and removed through the SwipeDragCallback.AdapterMoveListener hooks.
 * The adapter keeps the caller's list by reference, so onMove and onItemRemoved change that list
 * in place. Clicks and reorders go out through OnTagActionListener, which gets the live item and
 * its current adapter position.
 */
package com.zenlavex.homemate.roomfloor.manager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.roomfloor.dragdropRecycler.SwipeDragCallback;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.roomfloor.widget.dragdropgridview.RoomItemTip;
import com.zenlavex.homemate.util.AppSettingUtil;

import java.util.Collections;
import java.util.List;

public class TagGridAdapter extends RecyclerView.Adapter<TagGridAdapter.TagViewHolder> implements SwipeDragCallback.AdapterMoveListener {
    /**
     * Changed in place by onMove and onItemRemoved. It must be non-null, because getItemCount
     * reads it without a check.
     */
    private List<RoomItemTip> items;
    /**
     * Set from the parent in onCreateViewHolder, which runs before any bind of the holder it
     * creates. It stays null until the first holder is created.
     */
    private Context context;
    private OnTagActionListener listener;
    /**
     * Passed as the first argument to FloorRoomUtil.getRoomNameOrDefault when each tag's label is
     * resolved.
     */
    private String selectedId;

    public TagGridAdapter(String selectedId, List<RoomItemTip> items, OnTagActionListener listener) {
        this.selectedId=selectedId;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView tagTextView;
        private ImageView deleteImageView;

        public TagViewHolder(View view) {
            super(view);
            tagTextView = view.findViewById(R.id.tag_tv);
            deleteImageView = view.findViewById(R.id.delete_iv);
        }
    }

    @Override
    public void onBindViewHolder(final TagViewHolder holder, final int position) {
        final RoomItemTip item = items.get(position);
        if (item == null) {
            return;
        }
        // Visibility is set in both branches because holders are recycled. Setting only one case
        // would leave the icon state of an earlier item.
        if (!item.getShouldHideDeleteIcon()) {
            holder.deleteImageView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteImageView.setVisibility(View.GONE);
        }

        String roomName = FloorRoomUtil.getRoomNameOrDefault(selectedId, item.getId(),
                item.getRoomItemName());
        holder.tagTextView.setText(roomName);

        // The entry with id "is_add_room" gets the configured theme font color, or green if none
        // is set, plus the add-tag background. Both branches reset color and background, so a
        // recycled view never keeps the other style. Color.parseColor throws
        // IllegalArgumentException if the stored color string is malformed.
        if ("is_add_room".equals(item.getId())) {
            String fontColor = AppSettingUtil.getFontColor();
            if (!TextUtils.isEmpty(fontColor)) {
                int mColorValue = Color.parseColor(fontColor);
                holder.tagTextView.setTextColor(mColorValue);
            } else {
                holder.tagTextView.setTextColor(context.getResources().getColor(R.color.green));
            }

            holder.tagTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_item_tag_add));
        } else {
            holder.tagTextView.setTextColor(context.getResources().getColor(R.color.font_common_black_4a4a4a));
            holder.tagTextView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_item_tag));
        }

        holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, since the item may have moved after binding.
                // NO_POSITION means the holder no longer maps to adapter data, so the click is
                // dropped.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onTagClick(item, pos);
                }
            }
        });

        holder.tagTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onTagDelete(item, pos);
                }
            }
        });
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new holder overwrites this with the context of the same parent.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_tag, parent, false);
        return new TagViewHolder(view);
    }

    public void setItems(List<RoomItemTip> items) {
        this.items = items;
        // Replaces the list reference and redraws every row, without per-item animations.
        notifyDataSetChanged();
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        //最后一个item不参与拖动
        if (fromPosition != items.size() - 1 && toPosition != items.size() - 1) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }
            // Runs after the swaps so the animation matches the new order. The listener then gets
            // the same list instance, now reordered.
            notifyItemMoved(fromPosition, toPosition);
            if (listener != null) {
                listener.onTagsReordered(items);
            }
        }
    }

    @Override
    public void onItemRemoved(int position) {
        // The position must be in range, or List.remove throws IndexOutOfBoundsException. Removals
        // are not reported to the listener.
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * onTagsReordered gets the adapter's own list, not a copy.
     */
    public interface OnTagActionListener {
        void onTagClick(RoomItemTip text, int position);

        void onTagDelete(RoomItemTip text, int position);

        void onTagsReordered(List<RoomItemTip> tags);
    }
}
