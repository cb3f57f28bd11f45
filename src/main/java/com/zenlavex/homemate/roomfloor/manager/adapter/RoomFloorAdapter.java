/*
 * Renders each floor as a card holding a collapsible grid of its rooms, and supports reordering
 * floors by drag and rooms by long-press drag inside each grid. The floor list given to the
 * constructor or to updateFloors is used in place: onMove swaps its entries and the arrow click
 * flips unfold on its items. User actions go to the View2 callback: floor edits and deletes, room
 * taps, room reorders and add-room requests. Each holder builds its own inner TagGridAdapter, grid
 * layout, spacing and ItemTouchHelper once in its constructor, and holders are marked
 * non-recyclable so that setup stays with one card.
 */
package com.zenlavex.homemate.roomfloor.manager.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.roomfloor.dragdropRecycler.ItemClickTouchListener;
import com.zenlavex.homemate.roomfloor.dragdropRecycler.SwipeDragCallback;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerContract;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.roomfloor.util.RoomDataConvert;
import com.zenlavex.homemate.roomfloor.widget.dragdropgridview.RoomItemTip;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.view.custom.decoration.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomFloorAdapter extends RecyclerView.Adapter<RoomFloorAdapter.FloorViewHolder> implements SwipeDragCallback.AdapterMoveListener {

    private List<FloorItemModel> floorItems;
    private Context context;
    private RoomManagerContract.View2 callback;
    private String roomId;

    /**
     * The column count is chosen per holder from the language check in the holder constructor.
     */
    private static final int SPAN_COUNT_LARGE = 3; // 3列
    private static final int SPAN_COUNT_SMALL = 2; // 2列

    public static final int VIEW_TYPE_FLOOR = 0;

    public RoomFloorAdapter(Context context, String roomId, List<FloorItemModel> floors, RoomManagerContract.View2 callback) {
        this.context = context;
        this.floorItems = floors;
        this.callback = callback;
        this.roomId = roomId;
    }

    @Override
    public int getItemCount() {
        // floorItems must be non-null from construction on.
        return floorItems.size();
    }

    @Override
    public void onBindViewHolder(FloorViewHolder holder, int position) {
        final FloorItemModel item = floorItems.get(position);
        if (item == null) {
            MyLogger.llog().e("floorItemModel object is Null!");
            return;
        }
        List<Room> rooms = item.getRooms();
        // setRooms fills roomList, which the long-press bound check reads; bindRooms pushes tips
        // to the grid. rooms must be non-null, because setRooms calls addAll on it.
        holder.setRooms(rooms);
        holder.bindRooms(rooms);
        if (item.floor != null) {
            holder.floorNameText.setText(item.floor.getFloorName());
        }
        // A lone floor is always shown expanded, whatever its unfold flag says.
        if (item.unfold || floorItems.size() == 1) {
            holder.arrowImage.setImageResource(R.drawable.btn_up);
            holder.roomsLayout.setVisibility(View.VISIBLE);
        } else {
            holder.arrowImage.setImageResource(R.drawable.btn_down);
            holder.roomsLayout.setVisibility(View.GONE);
        }
        //只有一层
        if (floorItems.size() == 1) {
            holder.floorNameLayout.setVisibility(View.GONE);
            holder.dividerTop.setVisibility(View.GONE);
            holder.dividerBottom.setVisibility(View.GONE);
            holder.deleteText.setVisibility(View.GONE);
            holder.dividerMiddle.setVisibility(View.GONE);
            //以下两种情况需要显示楼层名称，其他情况都隐藏楼层名称
            //1.默认楼层
        } else if (item.floor.getIsDefaultFloor() == 1) {
            holder.floorNameLayout.setVisibility(View.VISIBLE);
            holder.dividerTop.setVisibility(View.VISIBLE);
            holder.dividerBottom.setVisibility(View.GONE);
            holder.deleteText.setVisibility(View.GONE);
            holder.dividerMiddle.setVisibility(View.GONE);
            //2.其他楼层
        } else {
            holder.floorNameLayout.setVisibility(View.VISIBLE);
            holder.dividerTop.setVisibility(View.VISIBLE);
            holder.dividerBottom.setVisibility(View.VISIBLE);
            holder.deleteText.setVisibility(View.VISIBLE);
            holder.dividerMiddle.setVisibility(View.VISIBLE);
        }
        // Listeners are re-set on every bind, so they capture the item bound most recently.
        holder.arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is used rather than the bound position because
                // drags can move the card. Position -1 skips the toggle.
                if (holder.getAdapterPosition() > -1) {
                    FloorItemModel floorItem = floorItems.get(holder.getAdapterPosition());
                    floorItem.unfold = !floorItem.unfold;
                    if (floorItem.unfold) {
                        holder.arrowImage.setImageResource(R.drawable.btn_up);
                        holder.roomsLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.arrowImage.setImageResource(R.drawable.btn_down);
                        holder.roomsLayout.setVisibility(View.GONE);
                    }
                }
                if (callback != null) {
                    // The callback still runs when the position is -1. It reports the captured
                    // item's unfold value, which equals the toggled flag when that item is still
                    // at the holder's position.
                    callback.refreshFloorDeviceState(item.floor.getFloorId(), item.unfold);
                }
            }
        });
        holder.floorNameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.navigateToModifyFloor(item.floor);
                }
            }
        });
    }

    @Override
    public FloorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_room_manager, parent, false);
        FloorViewHolder holder = new FloorViewHolder(view);
        // Non-recyclable holders keep their inner grid, touch helper and roomList tied to one card
        // instead of being rebound to another floor.
        holder.setIsRecyclable(false);
        return holder;
    }

    public void updateFloors(List<FloorItemModel> floors) {
        // Swaps the reference and rebinds everything, which resets every inner grid.
        this.floorItems = floors;
        notifyDataSetChanged();
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift the items in between. Moving from 0 to 2 with A,B,C swaps (0,1)
        // then (1,2), giving B,C,A.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(floorItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(floorItems, i, i - 1);
            }
        }
        // The notification follows the list change so the RecyclerView and floorItems agree.
        notifyItemMoved(fromPosition, toPosition);

        // 通知外部回调楼层顺序已变化
        if (callback != null) {
            // The callback receives the whole reordered list plus both positions.
            callback.showFloorList(floorItems, fromPosition, toPosition);
        }
    }

    @Override
    public void onItemRemoved(int position) {
        // The list is not changed here. getItemCount reads floorItems, so the entry has to be
        // removed from that list for the counts to match.
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_FLOOR;
    }

    public class FloorViewHolder extends RecyclerView.ViewHolder implements SwipeDragCallback.ClearListener {
        public View dividerTop, dividerMiddle, dividerBottom;
        public RecyclerView roomsRecycler;
        public TextView floorNameText, deleteText;
        public ImageView arrowImage;
        public LinearLayout roomsLayout;
        public FrameLayout floorNameLayout, floorNameContainer;
        public TagGridAdapter roomsAdapter;
        /**
         * Holder-owned copy of the floor's rooms, used to bound which grid positions may start a
         * drag.
         */
        public List<Room> roomList = new ArrayList<>();

        public FloorViewHolder(final View itemView) {
            super(itemView);
            dividerTop = itemView.findViewById(R.id.divider_0_v);
            dividerMiddle = itemView.findViewById(R.id.divider_1_v);
            dividerBottom = itemView.findViewById(R.id.divider_2_v);
            roomsRecycler = itemView.findViewById(R.id.rooms_ddgv);
            floorNameText = itemView.findViewById(R.id.floor_name_tv);
            deleteText = itemView.findViewById(R.id.delete_tv);
            arrowImage = itemView.findViewById(R.id.arrow_iv);
            roomsLayout = itemView.findViewById(R.id.rooms_ll);
            floorNameLayout = itemView.findViewById(R.id.floor_name_fl);
            floorNameContainer = itemView.findViewById(R.id.fl_floorName);
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FloorViewHolder.this.getAdapterPosition() > -1) {
                        // Reports the floor at the card's current position, so it stays correct
                        // after floors are reordered.
                        FloorItemModel floorItem = floorItems.get(FloorViewHolder.this.getAdapterPosition());
                        if (floorItem != null) {
                            Floor currFloor = floorItem.floor;
                            if (callback != null) {
                                callback.onFloorUpdate(currFloor);
                            }
                        }
                    }
                }
            });
            // 2. 初始化房间内部的网格适配器
            List<RoomItemTip> tips = RoomDataConvert.convertRoomsToTips(roomList);
            // 重要：传入回调，处理房间点击/拖拽
            roomsAdapter = new TagGridAdapter(roomId, tips, new TagGridAdapter.OnTagActionListener() {
                @Override
                public void onTagClick(RoomItemTip roomItemTip, int position) {
                    if (callback != null) {
                        if (FloorViewHolder.this.getAdapterPosition() > -1) {
                            // The tip is mapped back to a Room through the floor at the card's
                            // current position.
                            Room room = RoomDataConvert.getRoomByTip2(floorItems, roomItemTip, FloorViewHolder.this.getAdapterPosition());
                            callback.onRoomChanged(room);
                        }
                    }
                }

                @Override
                public void onTagsReordered(List<RoomItemTip> roomItemTips) {
                    // 房间顺序变化后更新本地列表并通知外部回调
                    if (FloorViewHolder.this.getAdapterPosition() > -1) {
                        // Rebuilds the Room list in the new tip order, stores it in roomList, then
                        // passes it on with the floor position.
                        List<Room> rooms = RoomDataConvert.convertTipsToRooms(floorItems, roomItemTips, FloorViewHolder.this.getAdapterPosition());
                        setRooms(rooms);
                        if (callback != null) {
                            if (FloorViewHolder.this.getAdapterPosition() > -1) {
                                callback.showRoomList(FloorViewHolder.this.getAdapterPosition(), rooms);
                            }
                        }
                    }
                }

                @Override
                public void onTagDelete(RoomItemTip roomItemTip, int position) {
                    // The add-room tip leads to batch add for this card's floor; any other tip
                    // leads to editing that room.
                    if (FloorRoomUtil.isAddRoomKey(roomItemTip.getId())) {
                        if (FloorViewHolder.this.getAdapterPosition() > -1) {
                            Floor floor = RoomDataConvert.getFloorByTip2(floorItems, roomItemTip, FloorViewHolder.this.getAdapterPosition());
                            if (callback != null) {
                                callback.navigateToBatchAddRoom(position, floor);
                            }
                        }
                    } else {
                        if (FloorViewHolder.this.getAdapterPosition() > -1) {
                            Room room = RoomDataConvert.getRoomByTip2(floorItems, roomItemTip, FloorViewHolder.this.getAdapterPosition());
                            if (callback != null) {
                                callback.navigateToModifyRoom(room);
                            }
                        }
                    }
                }
            });
            roomsRecycler.setHasFixedSize(true);
            roomsRecycler.setAdapter(roomsAdapter);
            // Chinese text gets 3 columns; every other language gets 2.
            if (CommonUtil2.isChinese()) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, SPAN_COUNT_LARGE);
                roomsRecycler.setLayoutManager(gridLayoutManager);
            } else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, SPAN_COUNT_SMALL);
                roomsRecycler.setLayoutManager(gridLayoutManager);
            }
            // Two transparent DividerGridItemDecoration instances add 8-unit spacing; they differ
            // only in their first argument.
            roomsRecycler.addItemDecoration(new DividerGridItemDecoration(1, 8, context.getResources().getColor(R.color.transparent)));
            roomsRecycler.addItemDecoration(new DividerGridItemDecoration(0, 8, context.getResources().getColor(R.color.transparent)));
            // 3. 绑定拖拽到房间列表
            final ItemTouchHelper touchHelper = new ItemTouchHelper(new SwipeDragCallback(roomsAdapter).setClearListener(this));
            touchHelper.attachToRecyclerView(roomsRecycler);
            // 4. 长按时将 ViewHolder 交给 touchHelper 开始拖拽
            //    使用 ItemClickTouchListener 处理长按
            roomsRecycler.addOnItemTouchListener(new ItemClickTouchListener(roomsRecycler) {
                @Override
                public void onItemTap(RecyclerView.ViewHolder vh) {
                }

                @Override
                public void onItemLongPress(RecyclerView.ViewHolder vh) {
                    // Positions at or past roomList.size() never start a drag; with 4 rooms,
                    // position 4 is ignored.
                    if (vh.getLayoutPosition() < roomList.size()) {
                        touchHelper.startDrag(vh);
                        // 震动反馈
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        // A 70 ms vibration confirms that the drag has started.
                        vibrator.vibrate(70);
                    }
                }
            });
        }

        @Override
        public void onDragCleared() {
        }

        public void bindRooms(List<Room> rooms) {
            // roomsAdapter is always set by the constructor, so this check only guards use before
            // construction finishes.
            if (roomsAdapter != null) {
                List<RoomItemTip> tips = RoomDataConvert.convertRoomsToTips(rooms);
                roomsAdapter.setItems(tips);
            }
        }

        public void setRooms(List<Room> rooms) {
            // Clearing first makes roomList an exact copy of rooms rather than an accumulation
            // across binds.
            roomList.clear();
            roomList.addAll(rooms);
        }
    }
}
