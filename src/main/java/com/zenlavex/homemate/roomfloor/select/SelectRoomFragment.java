/*
 * One floor's page in the room picker. It shows that floor's rooms in a two-column grid, with the
 * room at the passed index marked and scrolled into view. onCreate reads "it_floor" and
 * "it_selected_index". onCreateView builds the grid and the tap listener. onViewCreated attaches a
 * FloorRoomsPresenter and loads the floor, which calls showRooms synchronously. A tap passes the
 * floor's room list and the tapped position to SelectRoomActivity, and onDestroyView clears the
 * adapter and detaches the presenter.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.roomfloor.dragdropRecycler.RecyclerTapListener;

import java.util.List;

public class SelectRoomFragment extends Fragment implements SelectRoomContracts.RoomsView {
    private FloorRoomsPresenter roomsLoader;
    private RecyclerView.ItemDecoration decoration;
    private RecyclerView roomsView;
    private Floor floor;
    private TextView emptyView;
    private RecyclerTapListener touchListener;
    private int selectedIndex;
    private List<Room> rooms;
    private RoomListAdapter adapter;

    private void readArguments() {
        floor = (Floor) getArguments().getSerializable("it_floor");
        // -1 is used when the argument is absent, which marks no room.
        selectedIndex = getArguments().getInt("it_selected_index", -1);
    }

    /**
     * The values are stored in an arguments Bundle, which the fragment framework restores when it
     * recreates the fragment.
     */
    public static SelectRoomFragment newInstance(Floor floor, int selectedIndex) {
        SelectRoomFragment fragment = new SelectRoomFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("it_floor", floor);
        arguments.putInt("it_selected_index", selectedIndex);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        View fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_room, container, false);
        roomsView = (RecyclerView) fragmentView.findViewById(R.id.rooms_rv);
        emptyView = (TextView) fragmentView.findViewById(R.id.empty_tv);
        adapter = new RoomListAdapter(getActivity(), selectedIndex);
        roomsView.setAdapter(adapter);
        roomsView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        touchListener = new RecyclerTapListener(roomsView) {
            @Override public void onItemTap(RecyclerView.ViewHolder holder) {
                // rooms stays null until showRooms receives a non-empty list, so earlier taps are
                // ignored, as are holders at position -1. The host must be SelectRoomActivity, or
                // the cast throws ClassCastException.
                if (rooms != null&&holder.getAdapterPosition()>-1) {
                    ((SelectRoomActivity)getActivity()).returnSelectedRooms(rooms,holder.getAdapterPosition());
                }
            }

            @Override public void onEmptyTap() {

            }
        };
        roomsView.addOnItemTouchListener(touchListener);
        return fragmentView;
    }


    @Override
    public void showRooms(List<Room> rooms) {
        // On an empty list only the visibility changes; rooms and the adapter keep their earlier
        // contents.
        if (rooms.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            roomsView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            roomsView.setVisibility(View.VISIBLE);
            // The reference is kept for tap handling, while the adapter holds its own copy.
            this.rooms = rooms;
            adapter.setRooms(rooms);
            // Scrolls so the selected room is visible; -1 skips the scroll.
            if(selectedIndex>=0){
                roomsView.getLayoutManager().scrollToPosition(selectedIndex);
            }
        }
    }

    @Override public void onDestroy() {
        if (roomsLoader != null) {
            roomsLoader = null;
        }
        super.onDestroy();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // clear recycles the adapter's cached bitmaps while the grid is being torn down with
            // this view.
            adapter.clear();
            adapter = null;
        }
        if (roomsView != null) {
            roomsView.removeItemDecoration(decoration);
            roomsView.removeOnItemTouchListener(touchListener);
        }
        decoration = null;
        touchListener = null;
        if (roomsLoader != null) {
            // Detaching means a later loadFloor on this presenter no longer reaches the destroyed
            // views.
            roomsLoader.detach();
            roomsLoader = null;
        }
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        roomsLoader = new FloorRoomsPresenter(getActivity()).attach(this);
        // This must run after onCreateView, because showRooms uses emptyView, roomsView and the
        // adapter created there.
        roomsLoader.loadFloor(floor.getFloorId());
    }
}
