/*
 * Shows a family's rooms as switches grouped under floor headers, so a user's room access can be
 * set, and returns the rooms left switched off to the caller. onCreate reads the family, the user,
 * the mode and the initially unauthorized room IDs from the intent, then init builds the flat
 * floor/room list from RoomManagerDao and attaches the adapter. When selectType is 2, each toggle
 * sends a request, and the list changes only after a successful result event. In any other mode, a
 * toggle flips the in-memory flag at once. onBackPressed gathers every room whose flag is off into
 * the result intent, and onDestroy cancels the request object if one was created.
 */
package com.zenlavex.homemate.user.family.authority.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityRoomEvent;
import com.zenlavex.homemate.model.family.FloorRoomItemModel;
import com.zenlavex.homemate.model.family.ModifyAuthorityRoomRequest;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <div>
 * Description
 * </br>设置房间权限的Activity
 * </div>
 */
public class RoomAuthoritySettingActivity extends BaseActivity {

    private ListView roomListView;
    private List<FloorRoomItemModel> itemModels;
    private RoomAuthorityAdapter adapter;

    public static final int REQUEST_CODE = 100;

    /**
     * A value of 2 sends each change to the server immediately; any other value, including the
     * default 0, only edits locally until back is pressed.
     */
    private int selectType = 0;

    private String familyId;
    private String userId;
    private ArrayList<String> unauthorizedRoomIds = null;   //未授权的房间ID列表
    /**
     * Created lazily by modifyRoomAuthority and then reused for every toggle.
     */
    private ModifyAuthorityRoomRequest authorityModel;


    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_authority_setting_activity);
        selectType = getIntent().getIntExtra("room_authroity_select_type_type", 0);

        Serializable serializable = getIntent().getSerializableExtra("family_authroity_room_list_key");
        if (serializable != null) {
            // Unchecked cast: the caller must put an ArrayList of room ID strings under this key.
            // When the key is absent the list stays null, and every room starts authorized.
            unauthorizedRoomIds = (ArrayList<String>) serializable;
        }
        familyId = getIntent().getStringExtra("family_id_key");
        userId = getIntent().getStringExtra("userId");
        // Without a family ID, init is skipped, so the list view, the items and the adapter are
        // never set up.
        if (StringUtil2.isEmpty(familyId)) {
            MyLogger.llog().i("FamilyMemberDetailsActivity currentFamilyId:" + familyId);
            return;
        }
        init();
    }

    private void init() {

        roomListView = (ListView) findViewById(R.id.set_room_list);
        List<FloorItemModel> floorItemModels = RoomManagerDao.getInstance().getFloorRooms(familyId, true);
        itemModels = new ArrayList<>();
        if (floorItemModels != null && floorItemModels.size() > 0) {
            for (FloorItemModel model : floorItemModels) {
                if (model == null) {
                    continue;
                }
                boolean isFloorShow = false;
                List<Room> rooms = model.getRooms();
                if (rooms != null && rooms.size() > 0) {
                    // A header is added only when there is more than one floor and this floor has
                    // rooms. For example, with F1 holding two rooms and F2 holding none, the
                    // result is F1's header followed by its two rooms, and nothing for F2.
                    if (floorItemModels.size() == 1) {
                        isFloorShow = false;
                    } else {
                        isFloorShow = true;
                    }
                }
                if (model.floor != null && isFloorShow) {
                    FloorRoomItemModel floorRoomModel = new FloorRoomItemModel();
                    floorRoomModel.setFloor(model.floor);
                    itemModels.add(floorRoomModel);
                }
                if (rooms == null || rooms.size() <= 0) {
                    continue;
                }
                for (Room room : rooms) {
                    if (room == null) {
                        continue;
                    }
                    FloorRoomItemModel floorRoomModel = new FloorRoomItemModel();
                    floorRoomModel.setFloor(model.floor);
                    floorRoomModel.setRoom(room);
                    // Matching is by room ID, using the list's contains.
                    if (unauthorizedRoomIds == null || !unauthorizedRoomIds.contains(room.getRoomId())) {
                        floorRoomModel.setIsAuthority(true);//默认都是已授权的
                    } else {
                        floorRoomModel.setIsAuthority(false);//若在未授权列表里，则默认未授权
                    }
                    itemModels.add(floorRoomModel);
                }
            }
        }

        adapter = new RoomAuthorityAdapter(itemModels, new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View v, boolean isOn) {
                // The tag is the item the adapter bound to this row.
                FloorRoomItemModel roomItemModel = (FloorRoomItemModel) v.getTag();
                if (roomItemModel != null) {
                    if (roomItemModel.getRoom() != null) {
                        // In this mode the switch is not flipped here. The request asks for the
                        // opposite of the current flag, and the switch changes only when
                        // updateRoomAuthority rebinds after a successful result, so a failed
                        // request leaves it unchanged.
                        if (selectType == 2) {
                            boolean authority = roomItemModel.getIsAuthority();
                            modifyRoomAuthority(roomItemModel.getRoom().getRoomId(), !authority); //发送网络请求先
                        } else {
                            // Local mode keeps the switch and the flag in step by flipping both.
                            switchButton.setIsOn(!isOn, true);
                            if (roomItemModel.getIsAuthority()) {
                                roomItemModel.setIsAuthority(false);
                            } else {
                                roomItemModel.setIsAuthority(true);
                            }
                        }
                    }
                }
            }
        });
        roomListView.setAdapter(adapter);
    }

    /**
     * Sets the flag on every entry whose room ID matches, then rebinds. An empty ID or an empty
     * list does nothing.
     */
    public void updateRoomAuthority(String roomId, boolean isAuthority) {
        if (!StringUtil2.isEmpty(roomId) && itemModels != null && itemModels.size() > 0) {
            for (FloorRoomItemModel roomItemModel : itemModels) {
                if (roomItemModel != null && roomItemModel.getRoom() != null) {
                    if (roomItemModel.getRoom().getRoomId().equals(roomId)) {
                        roomItemModel.setIsAuthority(isAuthority);
                    }
                }
            }
            adapter.setItems(itemModels);
        }
    }

    public void modifyRoomAuthority(String roomId, boolean isAuthority) {
        if (authorityModel == null) {
            authorityModel = new ModifyAuthorityRoomRequest() {
                @Override
                public void onResult(BaseEvent result) {
                    // The dialog is dismissed for every result, including null or failed ones, so
                    // the dialog shown before the request always closes.
                    dismissDialog();
                    if (result != null) {
                        ModifyAuthroityRoomEvent event = (ModifyAuthroityRoomEvent) result;
                        if (event.isSuccess()) {
                            // An isAuthorized value of 0 maps to false; any other value maps to
                            // true.
                            updateRoomAuthority(event.getRoomId(), event.getIsAuthorized() == 0 ? false : true);
                        }
                    }
                }
            };
        }
        // An empty room ID shows no dialog and sends no request.
        if (!StringUtil2.isEmpty(roomId)) {
            showDialog();
            // The authority flag is sent as 1 for true and 0 for false.
            authorityModel.modifyAuthorityRoom(userId, familyId, roomId, isAuthority ? 1 : 0);
        }
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // This is the same list as itemModels, so it reflects every toggle made on this screen.
        List<FloorRoomItemModel> list = adapter.getItems();
        ArrayList<Room> rooms = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (FloorRoomItemModel model : list) {
                if (model != null && model.getRoom() != null) {
                    // Unauthorized rooms are collected in list order.
                    if (!model.getIsAuthority()) {
                        rooms.add(model.getRoom());
                    }
                }
            }
        }
        // The result uses the same key as the input, but it carries Room objects rather than ID
        // strings.
        bundle.putSerializable("family_authroity_room_list_key", rooms);
        intent.putExtras(bundle);
        // The result is set before finish so the caller receives it.
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (authorityModel != null) {
            // Stops the pending request tied to this screen once it is destroyed.
            authorityModel.cancelRequest();
        }
    }


}
