/*
 * Builds a room chooser in code, with no layout file: a dimmed full-window layer with a white
 * scrolling list pinned to its bottom, one grey header per floor of the current family followed by
 * that floor's rooms. A family without floors gets one headerless list of all its rooms. The list
 * is rebuilt from the DAOs on every show call, and a tap on the dim layer or on a room closes the
 * popup through CommonPopup.dismiss.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyPrefs;

import java.util.List;

/**
 * Bottom popup listing the current family's floors with their rooms, the device's room marked;
 * a tap on a room closes it and hands the floor and room to onSelect.
 */
public abstract class DeviceSetSelectRoomPopup extends CommonPopup {

    /**
     * Used for every view built here; the base class's context fields are filled later, when show
     * passes it on to CommonPopup.
     */
    private final Context context;

    public DeviceSetSelectRoomPopup(Context context) {
        this.context = context;
    }

    /**
     * The room chosen, and its floor (null when the floor is not known).
     */
    public abstract void onSelect(Floor floor, Room room);

    /**
     * Shows the rooms; selectedRoomId (may be empty) is shown as the current one.
     */
    public void show(String selectedRoomId) {
        String familyId = FamilyPrefs.getCurrentFamilyId();
        // 16 dp in pixels: at density 2.0 that is 32 px, and each room gets half of it (16 px)
        // above and below.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.BOTTOM);
        root.setBackgroundDrawable(new ColorDrawable(0x80000000));
        root.setOnClickListener(v -> dismiss());
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Color.WHITE);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(padding, padding, padding, padding);
        // Floors come back in their stored sequence, which sets the order of the sections.
        List<Floor> floors = FloorDao.getInstance().findWithSequence(familyId);
        for (Floor floor : floors) {
            addFloor(list, floor, RoomDao.getInstance().getRoomsByFloorId(floor.getFloorId()), selectedRoomId, padding);
        }
        // Runs only when the family has no floors at all; the null floor adds no header and
        // reaches onSelect as null.
        if (floors.isEmpty()) {
            addFloor(list, null, RoomDao.getInstance().getRoomsByFamily(familyId), selectedRoomId, padding);
        }
        scrollView.addView(list);
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Focusable and from the bottom; BOTTOM gravity places the layer at the foot of the
        // window.
        show(context, root, true, true, 0);
    }

    private void addFloor(LinearLayout list, final Floor floor, List<Room> rooms, String selectedRoomId, int padding) {
        if (floor != null) {
            TextView floorView = new TextView(context);
            floorView.setText(floor.getFloorName());
            floorView.setTextColor(Color.GRAY);
            list.addView(floorView);
        }
        // A null room list still leaves the floor's header in place, with nothing under it.
        if (rooms == null) {
            return;
        }
        for (final Room room : rooms) {
            TextView roomView = new TextView(context);
            roomView.setText(room.getRoomName());
            roomView.setPadding(0, padding / 2, 0, padding / 2);
            // A null or empty selectedRoomId marks no room; otherwise only the room with an equal
            // id is selected and drawn in blue.
            roomView.setSelected(!TextUtils.isEmpty(selectedRoomId) && selectedRoomId.equals(room.getRoomId()));
            roomView.setTextColor(roomView.isSelected() ? Color.BLUE : Color.BLACK);
            roomView.setOnClickListener(v -> {
                // The popup is asked to close first, so the choice is handed over only after that.
                dismiss();
                onSelect(floor, room);
            });
            list.addView(roomView);
        }
    }
}
