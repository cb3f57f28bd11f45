/*
 * Shows a list of preset rooms built from resource arrays and adds the selected ones to a floor in
 * one request. The navigation bar's right button sends the selection through an AddRoomsModel. On
 * success each returned room gets a default image index matched by room type, saved through
 * RoomDao, then the rooms are reported to Flutter and the screen closes with RESULT_OK. A custom
 * button instead opens AddOrModifyRoomActivity for a single room and closes this screen when that
 * returns RESULT_OK.
 */
package com.zenlavex.homemate.roomfloor.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.AddRoomsEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.AddRoomsModel;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import app.theme.ThemeDrawables;
import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class BatchAddRoomActivity extends BaseActivity {

    private ListView roomListView;
    private RoomListAdapter roomAdapter;
    private NavigationBar navigationBar;
    private AddRoomsModel requestListener;
    /**
     * Parallel arrays from resources: position i holds a preset room's name, type and default
     * image index.
     */
    private String[] roomNames;
    private int[] roomTypes;
    private int[] roomImageIndexes;

    /**
     * Builds one Room per preset with its position as a placeholder id, so the third entry gets id
     * "2". If names and types differ in length, the list is empty.
     */
    private List<Room> buildRoomList() {
        List<Room> rooms = new ArrayList<>();
        if (roomNames != null && roomTypes != null && roomNames.length == roomTypes.length) {
            for (int i = 0, count = roomNames.length; i < count; i++) {
                Room room = new Room();
                room.setRoomId(i + "");
                room.setRoomType(roomTypes[i]);
                room.setRoomName(roomNames[i]);
                rooms.add(room);
            }
        }
        return rooms;
    }

    private void initRequestListener() {
        requestListener = new AddRoomsModel() {
            @Override
            public void onAddRoomsResult(BaseEvent event) {
                // The progress bar stops whatever the outcome; a failure shows the error toast and
                // keeps the screen open.
                navigationBar.cancelLoadProgressBar();
                if (event.isSuccess()) {
                    // Only an AddRoomsEvent carries the created rooms; a successful event of
                    // another type leaves the screen open.
                    if (event instanceof AddRoomsEvent) {
                        List<Room> rooms = ((AddRoomsEvent) event).getRooms();
                        assignRoomImages(rooms);
                        FlutterFamilyReporter.reportRoomsAdded(rooms);
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    ToastUtil.showErrorToast(event.getResult());
                }
            }
        };
    }

    /**
     * For each room, scans the type array and sets imgUrl to the image index at every matching
     * position, persisting each through RoomDao. With types {1,2} and indexes {5,7}, a type-2 room
     * gets "7". If a type repeats, the last match wins, and rooms with no match keep their url.
     */
    private void assignRoomImages(List<Room> rooms) {
        if (!CollectionUtils.isEmptyCollection(rooms)) {
            for (Room room : rooms) {
                if (roomTypes != null && roomImageIndexes != null && roomTypes.length == roomImageIndexes.length) {
                    for (int i = 0, count = roomTypes.length; i < count; i++) {
                        if (roomTypes[i] == room.getRoomType()) {
                            room.setImgUrl(roomImageIndexes[i] + "");
                            RoomDao.getInstance().updateRoomImgUrl(room.getImgUrl(), room.getRoomId());
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning result recolours the right text: the theme font colour when at least one
        // room is selected, gray otherwise.
        if (roomAdapter != null && navigationBar != null) {
            List<Room> rooms = roomAdapter.copySelectedRooms();
            int colorSelected = ThemeDrawables.getInstance().getFontColorInt();
            int colorNonSelected = getResources().getColor(R.color.gray_shallow);
            navigationBar.setRightTextColor(rooms.size() > 0 ? colorSelected : colorNonSelected);
        }
        // Request 100 with RESULT_OK means a custom room was added, so this screen closes as well.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        // Sends only when something is selected, using userName from BaseActivity and the floor
        // from the intent.
        List<Room> rooms = roomAdapter.copySelectedRooms();
        if (!CollectionUtils.isEmptyCollection(rooms)) {
            String floorId = getIntent().getStringExtra("it_floor_id");
            requestListener.sendAddRooms(userName, floorId, rooms);
            navigationBar.showLoadProgressBar();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.customIv:
                // The selection is cleared before the single-room screen opens, and the family,
                // floor, sequence and mode extras are passed on to it.
                roomAdapter.clearSelection();
                Intent intent = new Intent(this, AddOrModifyRoomActivity.class);
                intent.putExtra("family_id_key", getIntent().getStringExtra("family_id_key"));
                intent.putExtra("it_floor_id", getIntent().getStringExtra("it_floor_id"));
                intent.putExtra("it_sequence", getIntent().getIntExtra("it_sequence", 0));
                intent.putExtra("it_edit_type", getIntent().getIntExtra("it_edit_type", 0));
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_add_room_layout);

        // The arrays must be loaded before buildRoomList runs and before any add result arrives,
        // because both read them.
        roomNames = getResources().getStringArray(R.array.room_array);
        roomTypes = getResources().getIntArray(R.array.room_type_array);
        roomImageIndexes = getResources().getIntArray(R.array.room_img_index_array);

        roomListView = (ListView) findViewById(R.id.lVBatchRoom);
        navigationBar = (NavigationBar) findViewById(R.id.nb);
        findViewById(R.id.customIv).setOnClickListener(this);
        List<Room> rooms = buildRoomList();
        roomAdapter = new RoomListAdapter(this, rooms, navigationBar);
        roomListView.setAdapter(roomAdapter);
        initRequestListener();
        // 判断资源图片是否存在
        if (!RoomImageUtil.areAllDefaultImagesExisting()) {
            // 如果有一个不存在，则在线程池执行文件的复制和创建操作
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    // 执行文件的复制、创建操作
                    RoomImageUtil.initDefaultGalleryImages();
                }
            });
        } else {
            MyLogger.kLog().w("");
        }
    }
}
