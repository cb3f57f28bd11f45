/*
 * Shows one family's floors and their rooms in a RecyclerView and acts as the
 * RoomManagerContract.View2 for RoomManagerPresenter, which does all loading and saving. The
 * presenter pushes data in through showFloorsAndRooms. The first call builds the adapter, the drag
 * support and the long-press handling, and later calls only swap the data. Adapter callbacks for
 * reordering, expanding, deleting and editing come back through the View2 methods. The activity
 * forwards them to the presenter, turns them into confirmation dialogs, or starts child activities
 * for results. A one-shot global-layout listener is re-armed after each list change so that a
 * bottom spacer view can be resized to fill the remaining screen height.
 */
package com.zenlavex.homemate.roomfloor.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.dragdropRecycler.ItemClickTouchListener;
import com.zenlavex.homemate.roomfloor.dragdropRecycler.ItemDragCallback;
import com.zenlavex.homemate.roomfloor.dragdropRecycler.SwipeDragCallback;
import com.zenlavex.homemate.roomfloor.floor.ModifyFloorActivity;
import com.zenlavex.homemate.roomfloor.manager.adapter.RoomFloorAdapter;
import com.zenlavex.homemate.roomfloor.room.AddOrModifyRoomActivity;
import com.zenlavex.homemate.roomfloor.room.BatchAddRoomActivity;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.decoration.SpaceDecoration;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RoomManagerActivity extends BaseActivity implements RoomManagerContract.View2 {

    public static final int ROOM_LIMIT = 12 * 12;
    private String familyId;
    private RoomManagerPresenter presenter;
    private RoomFloorAdapter floorAdapter;

    private RecyclerView floorsRecycler;
    private TextView dragTipTv;
    private NavigationBar navigationBar;
    //最下面的试图
    private View bottomFullView;
    private TextView addFloorTv;
    /**
     * Kept in a field so the listener can unregister itself from inside onGlobalLayout.
     * addLayoutListener registers it again whenever the list height may have changed.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Set while floors are being reordered by drag. The drag-state listener reads it and clears
     * it, so the adapter refresh waits until the drag has ended.
     */
    private boolean needRefresh = false;

    /**
     * The presenter is bound to familyId, so onCreate calls this only after the family id has been
     * resolved from the intent or the current family.
     */
    private void initData() {
        presenter = new RoomManagerPresenter(mAppContext, this, familyId);
    }

    private void initViews() {
        bottomFullView = findViewById(R.id.bottom_full_view);
        addFloorTv = findViewById(R.id.add_floor_tv);
        navigationBar = findViewById(R.id.nb);
        dragTipTv = findViewById(R.id.drag_tip_tv);
        floorsRecycler = findViewById(R.id.floors_rv);
        floorsRecycler.setHasFixedSize(true);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int floorsRecyclerHeight = floorsRecycler.getHeight();
                // A height of 0 means the recycler has not been measured yet. The listener stays
                // registered until a layout pass reports a real height, and then it removes
                // itself.
                if (floorsRecyclerHeight > 0) {
                    floorsRecycler.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomFullView.getLayoutParams();
                    // The spacer takes whatever height is left once everything else is subtracted.
                    // For example, a 2000px display minus status bar 60 and navigation bar 120
                    // leaves 1820. Subtracting recycler 900, tip 50, add-floor button 150 plus
                    // margin 30, and action-button minimum 100 leaves a 590px spacer.
                    int height = DisplayUtil.getDisplayHeight(RoomManagerActivity.this) - (StatusBarHelper.getStatusBarHeight(RoomManagerActivity.this) + navigationBar.getHeight()) - floorsRecyclerHeight - dragTipTv.getHeight() - (getResources().getDimensionPixelSize(R.dimen.room_manager_add_floor_height) + getResources().getDimensionPixelSize(R.dimen.room_manager_add_floor_margin_bottom)) - DisplayUtil.getActionButtonMinHeight(RoomManagerActivity.this);
                    if (height > 0) {
                        params.height = height;
                    } else {
                        // When the content is already taller than the screen, the spacer shrinks
                        // to a fixed 10dp instead of a zero or negative height.
                        params.height = DisplayUtil.dipToPx(RoomManagerActivity.this, 10.0F);
                    }
                    bottomFullView.setLayoutParams(params);
                    // The add-floor button becomes visible only after the spacer has been sized,
                    // so it appears in its final position.
                    addFloorTv.setVisibility(View.VISIBLE);
                }

            }
        };
        addLayoutListener();

        // This is the only view registered with this activity as its click listener, and onClick
        // handles it by id.
        addFloorTv.setOnClickListener(this);
    }

    /**
     * update the floor list in array order
     */
    @Override
    public void showFloorList(List<FloorItemModel> floorItemModels, int fromSequence, int toSequence) {
        if (presenter != null) {
            presenter.saveFloorOrder(floorItemModels, fromSequence, toSequence);
        }
        // The order is persisted at once, but the adapter refresh is left to the drag-state
        // listener. Without this flag, the drop would not trigger a rebind.
        needRefresh = true;
    }

    /**
     * update the sequence of the room of the specified floor
     */
    @Override
    public void showRoomList(int floorIndex, List<Room> roomList) {
        // A change in the room list can change the recycler height, so the spacer is measured
        // again on the next layout pass.
        addLayoutListener();
        if (presenter != null) {
            presenter.updateRoomsOfFloor(floorIndex, roomList);
        }
        //通知首页更新界面
        EventBus.getDefault().post(new HomeViewRefreshEvent(1));
    }

    @Override
    public void onRoomChanged(Room room) {
        if (presenter != null) {
            presenter.onRoomClicked(room);
        }
    }

    @Override
    public void navigateToBatchAddRoom(int sequence, Floor currentFloor) {
        if (currentFloor != null) {
            Intent intent = new Intent(RoomManagerActivity.this, BatchAddRoomActivity.class);
            intent.putExtra("family_id_key", familyId);
            intent.putExtra("it_floor_id", currentFloor.getFloorId());
            intent.putExtra("it_sequence", sequence);
            intent.putExtra("it_edit_type", 10);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * update the expanded state of the specified floor
     */
    @Override
    public void refreshFloorDeviceState(String floorId, boolean expanded) {
        // Expanding or collapsing a floor changes the list height, so the spacer listener is
        // re-armed first.
        addLayoutListener();
        if (presenter != null) {
            presenter.setFloorExpanded(floorId, expanded);
        }
    }

    @Override
    public void showFloorsAndRooms(List<FloorItemModel> floorItemModels) {
        addLayoutListener();
        // Once the adapter exists, new data only replaces its contents. The decoration, touch
        // helper and listeners are added just once, in the branch below.
        if (floorAdapter != null) {
            floorAdapter.updateFloors(floorItemModels);
        } else {
            floorAdapter = new RoomFloorAdapter(this, familyId, floorItemModels, this);
            floorsRecycler.addItemDecoration(new SpaceDecoration.Builder(this)
                    .type(0, R.drawable.bg_list_divider_room_manager).create());
            floorsRecycler.setLayoutManager(new LinearLayoutManager(this));
            // With nested scrolling disabled, the recycler does not scroll on its own inside the
            // enclosing layout.
            floorsRecycler.setNestedScrollingEnabled(false);
            SwipeDragCallback callback = new SwipeDragCallback(floorAdapter);
            callback.setListener(new ItemDragCallback.DragStateListener() {

                @Override
                public void onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                }

                @Override
                public void onDragStateChanged(int state) {
                    // notifyDataSetChanged runs only after the dragged item is released, and only
                    // if showFloorList ran during the drag.
                    if (state == ItemTouchHelper.ACTION_STATE_IDLE) {
                        if (needRefresh) {
                            floorAdapter.notifyDataSetChanged();
                        }

                    }
                    // The flag is cleared on every state change, including the start of a new
                    // drag, so a refresh left over from an earlier drag does not carry into the
                    // next drop.
                    needRefresh = false;

                }
            });
            ItemTouchHelper helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(floorsRecycler);
            floorsRecycler.setAdapter(floorAdapter);
            floorsRecycler.addOnItemTouchListener(new ItemClickTouchListener(floorsRecycler) {
                @Override
                public void onItemLongPress(RecyclerView.ViewHolder vh) {
                    // The layout position is checked against the adapter size before the drag
                    // starts. The device then vibrates for 70 ms as feedback, and ItemTouchHelper
                    // takes over the drag.
                    if (vh.getLayoutPosition() < floorAdapter.getItemCount()) {
                        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vib.vibrate(70);
                        helper.startDrag(vh);
                    }
                }
            });
        }
    }

    /**
     * handle the room deletion
     */
    @Override
    public void onRoomDeleteRequest(Room room, boolean isDefault) {
        // The flag chooses the path. When it is false, a warning dialog is shown. When it is true,
        // the room's image URL is read as a number to decide between a confirmation dialog and an
        // immediate move with no dialog.
        if (isDefault) {
            if (room == null) {
                MyLogger.llog().e("delRoom is empty !");
                return;
            }
            // Stays 0 when the image URL is empty or not numeric, because the parse exception is
            // swallowed. That sends the room straight to presenter.moveRoom.
            long delRoomId = 0L;
            try {
                MyLogger.ylog().i("onDelRoomWarm: " + room.getImgUrl());
                delRoomId = Long.parseLong(room.getImgUrl());
            } catch (Exception e) {
            }
            // For example, an image URL of "5" parses to 5, which is greater than 3, so the
            // confirmation dialog is shown. "2", "" or a non-numeric string moves the room without
            // asking.
            if (!StringUtil2.isEmpty(room.getImgUrl()) && delRoomId > 3) {
                showDeleteRoomConfirmDialog(room);
            } else {
                presenter.moveRoom(room);
            }
        } else {
            showDeleteRoomWarnDialog(room);
        }
    }

    @Override
    public void navigateToModifyFloor(Floor item) {
        Intent intent = new Intent(RoomManagerActivity.this, ModifyFloorActivity.class);
        intent.putExtra("it_floor", item);
        startActivityForResult(intent, 103);
    }

    /**
     * Holds one dialog at a time. Each show method replaces it through resetDialog, and the button
     * callbacks dismiss whatever dialog the field holds when they run.
     */
    private CustomizeDialog dialog;

    /**
     * Dismisses any dialog that is still showing before creating a fresh one, so two confirmation
     * dialogs never stack.
     */
    public void resetDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomizeDialog(this);
    }

    public void addLayoutListener() {
        floorsRecycler.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void showFloorNotEmptyDialog() {
        resetDialog();
        dialog.showSingleKnowBtnDialog(getString(R.string.floor_delete_floor_tip_1));
    }

    public void showDeleteFloorDialog(final Floor delFloor) {
        resetDialog();
        OnBtnClickL onBtnClickOk = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // The floor is handed to presenter.editFloor only after the user confirms. The
                // cancel button has no listener.
                presenter.editFloor(delFloor);
            }
        };
        // The four show methods differ only in message text and in which presenter call the
        // confirm button makes.
        dialog.showTwoBtnCustomDialog(getString(R.string.floor_delete_floor_tip_2), ButtonTextStyle.DELETE_BTN, null, onBtnClickOk);
    }

    public void showDeleteRoomConfirmDialog(final Room delRoom) {
        resetDialog();
        OnBtnClickL onBtnClickOk = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                presenter.moveRoom(delRoom);
            }
        };
        dialog.showTwoBtnCustomDialog(getString(R.string.floor_delete_room_tip_2), ButtonTextStyle.DELETE_BTN, null, onBtnClickOk);
    }

    public void showDeleteRoomWarnDialog(final Room delRoom) {
        resetDialog();
        OnBtnClickL onBtnClickOk = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                presenter.moveRoom(delRoom);
            }
        };
        dialog.showTwoBtnCustomDialog(getString(R.string.floor_delete_room_tip_1), ButtonTextStyle.DELETE_BTN, null, onBtnClickOk);
    }

    @Override
    public void setLoading(boolean active) {
        // Maps the presenter's loading state onto BaseActivity's showDialogNow and dismissDialog.
        if (active) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void navigateToModifyRoom(Room room) {
        Intent intent = new Intent(RoomManagerActivity.this, AddOrModifyRoomActivity.class);
        intent.putExtra("family_id_key", familyId);
        intent.putExtra("it_room", room);
        intent.putExtra("modify_room_from_home", false);
        intent.putExtra("it_edit_type", 11);
        // Each child activity uses its own request code (100, 103 or 104), so results can be told
        // apart.
        startActivityForResult(intent, 104);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showMessage(message);
    }

    @Override
    public void onFloorDeleteRequest(Floor delFloor, boolean floorHasDevice) {
        MyLogger.kLog().w("delFloor:" + delFloor + " floorHasDevice" + floorHasDevice);
        // A floor that still has devices only gets an informational dialog with a single button. A
        // delete confirmation is offered only when it has none.
        if (floorHasDevice) {
            showFloorNotEmptyDialog();
        } else {
            showDeleteFloorDialog(delFloor);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_floor_tv) {
            if (presenter != null) {
                presenter.addFloor();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_manager);
        // The intent value is used first, then the current family id. If both are empty, the
        // activity calls finish.
        familyId = getIntent().getStringExtra("family_id_key");
        if (StringUtil2.isEmpty(familyId)) {
            MyLogger.llog().i("RoomManagerActivity FamilyId is Null !");
            familyId = FamilyHelper.getCurrentFamilyId();
        }
        if (StringUtil2.isEmpty(familyId)) {
            MyLogger.llog().e("FamilyId is Null !");
            finish();
        }
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Expanded states are cleared when the screen is destroyed, so a later visit does not
            // start with stale expanded floors.
            presenter.clearExpandedStates();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新楼层与房间数据
        if (presenter != null) {
            // The data is reloaded on every resume. This also covers returning from the modify and
            // batch-add activities started for results.
            presenter.refreshFloors();
        }
    }

    @Override
    public void onFloorUpdate(Floor editedFloor) {
        if (presenter != null) {
            // A floor edited in the list is passed to prepareDeleteFloor, which decides what
            // happens next.
            presenter.prepareDeleteFloor(editedFloor);
        }
    }
}
