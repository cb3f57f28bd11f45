/*
 * Lets the user move a device to another room. Floors and their rooms are shown in a three-column
 * grouped grid, with the device's current room passed to the adapter. Tapping a different room
 * returns the device with its new roomId to the caller. The list is reloaded in onResume, so rooms
 * added through the room manager page appear on return.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.scenelinkage.RoomGroupAdapter;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.zenlavex.homemate.view.groupedadapter.holder.BaseViewHolder;
import com.zenlavex.homemate.view.groupedadapter.layoutmanger.GroupedGridLayoutManager;

import java.util.HashMap;
import java.util.List;

public class SelectFloorAndRoomActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private Device device;
    private RoomGroupAdapter roomAdapter;
    private List<FloorItemModel> floorRoomList;
    private AppCompatTextView addRoomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_floor_and_room);
        // The "device" extra must be present; its roomId is read on every refresh and every room
        // click.
        device = (Device) getIntent().getSerializableExtra("device");
        recyclerView = findViewById(R.id.recycler_view);
        addRoomView = findViewById(R.id.addroom);
        addRoomView.setOnClickListener(this);

        // Adds 7 dp on every side of each item, so neighbouring items end up 14 dp apart.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.top = DensityUtil2.dpToPx(7);
                outRect.bottom = DensityUtil2.dpToPx(7);
                outRect.left = DensityUtil2.dpToPx(7);
                outRect.right = DensityUtil2.dpToPx(7);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate picks up rooms created while the room manager
        // page was open; familyId comes from BaseActivity.
        floorRoomList = RoomManagerDao.getInstance().getFloorRoomsNonEmpty(familyId, true);
        refreshRoomList();
    }


    /**
     * A null or empty list hides the grid and leaves the adapter untouched. The adapter and its
     * three-column grouped layout are built once; later calls pass the new list, the current room,
     * and whether there is more than one floor to updateRooms.
     */
    private void refreshRoomList() {
        if (floorRoomList == null || floorRoomList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            return;
        }

        if (roomAdapter == null) {
            roomAdapter = new RoomGroupAdapter(this, floorRoomList, this, device.getRoomId(), floorRoomList.size() > 1);
            roomAdapter.setOnChildClickListener(childClickListener);
            recyclerView.setAdapter(roomAdapter);
            GroupedGridLayoutManager gridLayoutManager = new GroupedGridLayoutManager(this, 3, roomAdapter);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            roomAdapter.updateRooms(floorRoomList, device.getRoomId(), floorRoomList.size() > 1);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        HashMap<String, Object> params = new HashMap<>();
        params.put("familyId", FamilyHelper.getCurrentFamilyId());
        ActivityTool.openPageForResult(this, "roomManagerPage", params, 144);
    }

    /**
     * Group and child positions index floorRoomList directly, so it must match what the adapter
     * last received. Tapping the room the device is already in does nothing and keeps the screen
     * open. Any other room is written into the device, which is returned with RESULT_OK and
     * modify_name_result 0 before the screen closes.
     */
    private GroupedRecyclerViewAdapter.OnChildClickListener childClickListener = new GroupedRecyclerViewAdapter.OnChildClickListener() {
        @Override
        public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
            Room room = floorRoomList.get(groupPosition).getRooms().get(childPosition);
            if (StringUtil2.isEqual(room.getRoomId(), device.getRoomId())) {
                //相同空间不作操作
                return;
            }
            device.setRoomId(room.getRoomId());
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("modify_name_result", 0);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
