/*
 * Drives a floor-and-room management screen: it sends server requests to add or delete floors and
 * to delete rooms, then reloads the floor list from the database and hands it to the view.
 * Runnables submitted to the thread pool do not call the view themselves; they post progress,
 * toast and refresh messages to a Handler built in the constructor, whose handleMessage calls the
 * view. floorItems and expandedStates are shared by the pool threads and that handler.
 * refreshFloors reloads floorItems and then restores the saved unfold flags from expandedStates,
 * while selectFloor resets the flags so that only one floor is open. Each request task is created
 * on first use and reused after that.
 */
package com.zenlavex.homemate.roomfloor.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.AddFloorTask;
import com.zenlavex.homemate.model.DeleteFloorRequest;
import com.zenlavex.homemate.model.DeleteRoomTask;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StringUtil2;
import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomManagerPresenter implements RoomManagerContract.Presenter {

    private static final String TAG = "RoomManagerPresenter";
    /**
     * Message codes for the handler: MSG_PROGRESS carries a boolean under "showProgress" in its
     * data bundle, MSG_TOAST carries a String in obj, and MSG_REFRESH carries nothing because the
     * handler reads floorItems when the message is handled.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_TOAST = 2;
    private static final int MSG_REFRESH = 3;

    private RoomManagerContract.View2 view;
    private Handler handler;
    private Context context;
    private AddFloorTask addFloorTask;
    private DeleteFloorRequest editFloorTask;
    private DeleteRoomTask moveRoomTask;
    /**
     * Passed as the scope argument to every DAO lookup, to addFloor and to device counting. In
     * getDeviceCountOfRoom it sits beside a room's own id, so it is a different value from that
     * room id.
     */
    private String roomId;

    /**
     * Replaced wholesale by pool threads on each reload; the handler picks up whichever list is
     * current when MSG_REFRESH is delivered.
     */
    private List<FloorItemModel> floorItems = new ArrayList<>();
    /**
     * Unfold flags keyed by floor id. They outlive reloads so refreshFloors can restore which
     * floors were open.
     */
    private HashMap<String, Boolean> expandedStates = new HashMap<>();

    public RoomManagerPresenter(Context context, RoomManagerContract.View2 view, String roomId) {
        this.context = context;
        this.view = view;
        this.roomId = roomId;
        // Must run before any send* call, because those methods silently drop their message while
        // handler is null.
        initHandler();
    }

    private void initAddFloorTask() {
        addFloorTask = new AddFloorTask(context) {
            @Override
            public void onAddFloorResult(Floor floor, int result) {
                // The same task instance serves later addFloor calls, so it is cancelled as soon
                // as its result arrives and before the result is handled.
                cancel();
                sendProgress(false);
                // A result of 0 means success; any other code is turned into a server error text.
                if (result == 0) {
                    MyLogger.llog().i("RoomManagerPresenter add floor success ! ");
                    // Reloads the list and expands only the new floor, which collapses every other
                    // floor.
                    onFloorAdded(floor.getFloorId());
                    FlutterFamilyReporter.reportSingleFloorAdded(floor);
                } else {
                    view.showMessage(ErrorMessages.getServerErrorMessage(context, result));
                }
            }
        };
    }

    private void initEditFloorTask() {
        editFloorTask = new DeleteFloorRequest(context) {
            @Override
            public void onDeleteFloorResult(long currentTime, int result, String floorId) {
                MyLogger.kLog().d("result:" + result + ",floorId:" + floorId);
                editFloorTask.cancel();
                // 通知 view 隐藏 Progress
                sendProgress(false);
                if (result == 0) {
                    // On success the list is reloaded with the unfold flags the user already had,
                    // unlike after an add.
                    refreshFloors();
                    FlutterFamilyReporter.reportFloorDeletedById(floorId);
                } else {
                    if (view != null) {
                        view.showMessage(ErrorMessages.getServerErrorMessage(context, result));
                    }
                }
            }
        };
    }

    private void initMoveRoomTask() {
        moveRoomTask = new DeleteRoomTask(context) {
            @Override
            public void onDeleteRoomResult(String roomId, int result) {
                moveRoomTask.cancel();
                sendProgress(false);
                if (view != null) {
                    // Here the view null check wraps both branches, so a successful delete with no
                    // view neither refreshes nor reports.
                    if (result == 0) {
                        refreshFloors();
                        FlutterFamilyReporter.reportRoomDeletedById(roomId);
                    } else {
                        view.showMessage(ErrorMessages.getServerErrorMessage(context, result));
                    }
                }
            }
        };
    }

    private void sendWhat(int what) {
        // 用 handler 发送
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    private void sendToast(String toast) {
        // 用 handler 发送
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_TOAST);
            message.obj = toast;
            handler.sendMessage(message);
        }
    }

    private void sendProgress(boolean enable) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_PROGRESS);
            // getData creates an empty Bundle if the message has none, so putBoolean always has a
            // target.
            Bundle extras = message.getData();
            extras.putBoolean("showProgress", enable);
            message.setData(extras);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onRoomClicked(Room room) {
        if (room == null) {
            MyLogger.kLog().e("room is null");
            return;
        }

        if (view != null) {
            // Delete is allowed only when the room holds no devices: a count of 0 gives true, a
            // count of 3 gives false.
            int deviceCount = FloorRoomUtil.getDeviceCountOfRoom(roomId, room.getRoomId());
            boolean canDelete = deviceCount <= 0;
            view.onRoomDeleteRequest(room, canDelete);
        }
    }

    @Override
    public void editFloor(Floor floor) {
        // Sends a delete request for the floor. floor must be non-null. Progress is shown first
        // and hidden in onDeleteFloorResult.
        sendProgress(true);
        if (editFloorTask == null) {
            initEditFloorTask();
        }
        editFloorTask.deleteFloor(UserAccountPreferences.getLastLoginUserName(context), floor.getFloorId());
    }

    @Override
    public void prepareDeleteFloor(Floor floor) {
        if (floor == null || TextUtils.isEmpty(floor.getFloorId())) {
            MyLogger.kLog().e("floor error " + floor);
            return;
        }

        // Floors that hold devices go to the view with true. Floors with rooms but no devices go
        // with false, so the flag tells the view whether devices block the delete.
        if (DeviceDao2.getInstance().hasDevicesOnFloor(floor)) {
            // 该楼层存在设备，不能直接删除
            if (view != null) {
                view.onFloorDeleteRequest(floor, true);
            }
            return;
        }

        // 检查楼层是否有房间
        List<String> rooms = RoomDao.getInstance().getRoomIdsByFloor(floor.getFloorId());
        // A null or empty room list deletes the floor at once with no view prompt.
        if (rooms == null || rooms.isEmpty()) {
            // 楼层下没有房间，直接删除楼层
            editFloor(floor);
        } else {
            // 楼层下有房间，交给界面处理
            if (view != null) {
                view.onFloorDeleteRequest(floor, false);
            }
        }
    }

    @Override
    public void addFloor() {
        // The DAO read runs off the calling thread; the results reach the UI only through the
        // handler messages.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                List<Floor> floors = FloorDao.getInstance().findWithSequence(roomId);
                int floorNO = floors != null ? floors.size() : 0;
                // Caps the family at 8 floors. With 7 floors the new floor is named for number 8;
                // with 8 floors a toast is shown and no request is sent.
                if (floorNO >= 8) {
                    sendToast(context.getResources().getString(R.string.floor_add_floor_max_error));
                } else {
                    sendProgress(true);
                    if (addFloorTask == null) {
                        initAddFloorTask();
                    }
                    String floorName = FloorRoomUtil.getFloorNameByNumber(floorNO + 1);
                    // addFloorTask is created lazily on a pool thread, so its first construction
                    // happens off the calling thread.
                    addFloorTask.addFloor(UserAccountPreferences.getLastLoginUserName(context), floorName, roomId);
                }
            }
        });
    }

    public void onFloorAdded(String floorId) {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                floorItems = RoomManagerDao.getInstance().getFloorRooms(roomId, true);
                // Must follow the reload, because selectFloor marks items in the freshly loaded
                // list.
                selectFloor(floorId);
                sendWhat(MSG_REFRESH);
            }
        });
    }

    public void selectFloor(String floorId) {
        clearExpandedStates();
        // If the id is empty or the list is empty, expandedStates ends up cleared and no item flag
        // is changed.
        if (!StringUtil2.isEmpty(floorId) && floorItems != null && floorItems.size() > 0) {
            for (FloorItemModel item : floorItems) {
                if (item != null && item.floor != null) {
                    String itemFloorId = item.floor.getFloorId();
                    if (floorId.equals(itemFloorId)) {
                        item.unfold = true;
                        expandedStates.put(itemFloorId, true);
                    } else {
                        item.unfold = false;
                        expandedStates.put(itemFloorId, false);
                    }
                }
            }
        }
    }


    public void refreshFloors() {
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                floorItems = RoomManagerDao.getInstance().getFloorRooms(roomId, true);
                // An empty reload sends no refresh message, so the view keeps showing its previous
                // list.
                if (floorItems != null && floorItems.size() > 0) {
                    applyExpandedStates();
                    sendWhat(MSG_REFRESH);  // 发送刷新消息,通知界面更新
                }
            }
        });
    }

    public void initHandler() {
        // A Handler built with no arguments binds to the looper of the thread that constructs the
        // presenter, and handleMessage runs there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PROGRESS:
                        if (view != null) {
                            Bundle bundle = msg.getData();
                            boolean showProgress = bundle.getBoolean("showProgress");
                            view.setLoading(showProgress);
                        }
                        break;
                    case MSG_TOAST:
                        if (view != null) {
                            String toast = (String) msg.obj;
                            view.showMessage(toast);
                        }
                        break;
                    case MSG_REFRESH:
                        // Reads the field at delivery time, so two quick reloads both display the
                        // latest list.
                        List<FloorItemModel> data = floorItems;
                        if (view != null) {
                            view.showFloorsAndRooms(data);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Persists the sequence in the order of data. The move positions are not used here.
     */
    public void saveFloorOrder(List<FloorItemModel> data, int fromPosition, int toPosition) {
        // 保存楼层
        RoomManagerDao.getInstance().saveFloorSequence(data);
        // 触发flutter 刷新界面和房间列表
        FlutterFamilyReporter.reportFamilyDataReload();
    }

    /**
     * 删除房间请求（移入默认楼层）
     *
     * @param room 要删除的房间
     */
    @Override
    public void moveRoom(Room room) {
        // The progress indicator is hidden in onDeleteRoomResult whether the request succeeds or
        // fails.
        sendProgress(true);
        if (moveRoomTask == null) {
            initMoveRoomTask();
        }

        // 获取默认楼层的默认房间
        Room defaultRoom = RoomDao.getInstance().getDefaultRoom(roomId);
        // With no default room an empty id is sent as the extra.
        String defaultRoomId = defaultRoom != null ? defaultRoom.getRoomId() : "";

        moveRoomTask.deleteRoomWithExtra(UserAccountPreferences.getLastLoginUserName(context),
                room.getRoomId(), defaultRoomId);
    }

    /**
     * 更新楼层下的房间数据（保存到数据库后触发Flutter刷新）
     *
     * @param position 楼层在列表中的位置
     * @param rooms    更新后的房间列表
     */
    public void updateRoomsOfFloor(int position, List<Room> rooms) {
        // 更新 Java 端数据
        floorItems.get(position).setRooms(rooms);
        // 保存新的排序到数据库
        RoomManagerDao.getInstance().saveRoomSequence(rooms);
        // 触发flutter 刷新界面和房间列表
        FlutterFamilyReporter.reportFamilyDataReload();
    }

    /**
     * 清空展开状态
     */
    public void clearExpandedStates() {
        if (expandedStates != null) {
            expandedStates.clear();
        }
    }

    /**
     * 设置指定楼层的展开状态
     *
     * @param floorId   楼层ID
     * @param expanded  是否展开
     */
    public void setFloorExpanded(String floorId, boolean expanded) {
        // An early return keeps expandedStates unchanged when there is no list to match against.
        if (floorItems == null || floorItems.isEmpty()) {
            return;
        }

        for (FloorItemModel item : floorItems) {
            // Every matching floor must have a non-null id, because equals is called on it.
            if (item != null && item.floor != null && item.floor.getFloorId().equals(floorId)) {
                item.unfold = expanded;
                expandedStates.put(floorId, expanded);
            }
        }
    }

    /**
     * 根据展开状态缓存更新 floorItems（恢复界面状态）
     */
    public void applyExpandedStates() {
        // floorItems must be non-null here; refreshFloors calls this only after checking it.
        for (FloorItemModel item : floorItems) {
            if (item != null && item.floor != null) {
                String floorId = item.floor.getFloorId();
                // Floors missing from the map, such as a newly loaded one, keep the unfold flag
                // the DAO gave them.
                if (expandedStates.containsKey(floorId)) {
                    item.unfold = expandedStates.get(floorId);
                }
            }
        }
    }

}
