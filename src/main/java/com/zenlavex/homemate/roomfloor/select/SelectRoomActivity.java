/*
 * A room picker with one page per floor and a tab strip. On creation it starts a background job to
 * create the default gallery images if any are missing, then asks RoomLoader to locate the room
 * passed as "it_room". RoomLoader answers on the main thread through showFloors or showEmpty. A
 * tap on a room in a page calls returnSelectedRooms, which finishes with that floor's whole room
 * list and the tapped index as the result. The back key, the navigation bar and
 * returnSelectedRooms all leave with the same slide-out animation.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.roomfloor.widget.PagerSlidingTabStrip;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;
import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class SelectRoomActivity extends BaseActivity implements SelectRoomContracts.FloorsView, ViewPager.OnPageChangeListener {
    private NavigationBar navigationBar;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private RoomLoader roomLoader;
    private FragmentManager fragmentManager;
    private int selectedFloorIndex = 0;
    private int selectedRoomIndex = -1;
    private FloorPagerAdapter pagerAdapter;

    @Override protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_room);
        StatusBarHelper.setStatusBarTransparent(this);
        initViews();
        initData();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nb);
        viewPager = (ViewPager) findViewById(R.id.rooms_vp);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_psts);
    }

    private void initData() {
        // Only the existence check runs on the main thread. The generation runs on pool 3, so
        // onCreate is not blocked.
        if (!RoomImageUtil.areAllDefaultImagesExisting()) {
            ThreadPoolManager.getInstance().submitPool3(new Runnable() {
                @Override public void run() {
                    RoomImageUtil.initDefaultGalleryImages();
                }
            });
        }
        fragmentManager = getSupportFragmentManager();
        // A missing extra gives null, which RoomLoader answers with floor 0 and no selected room.
        Room room = (Room) getIntent().getSerializableExtra("it_room");
        // The view is set before locateRoom so the posted result has somewhere to go.
        roomLoader = new RoomLoader().setView(this);
        roomLoader.locateRoom(room);
        bindListeners();
    }

    private void bindListeners() {
        navigationBar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBarLeftClick(v);
            }
        });
        viewPager.addOnPageChangeListener(this);
    }


    @Override
    public void showFloors(List<Floor> floors, final Room room, int floorIndex, int roomIndex) {
        this.selectedFloorIndex = floorIndex;
        this.selectedRoomIndex = roomIndex;
        // The first result builds the adapter. Later results only swap the floor list: the adapter
        // keeps the floor and room indices it was built with, while the current page still moves
        // to the new floor index.
        if (pagerAdapter == null) {
            pagerAdapter = new FloorPagerAdapter(fragmentManager, floors, floorIndex, roomIndex);
            viewPager.setAdapter(pagerAdapter);
            // setViewPager needs the pager's adapter already set, because the strip builds its
            // tabs from the page titles.
            tabStrip.setViewPager(viewPager, selectedFloorIndex);
            if (floors != null) {
                // Example: 3 floors give an offscreen limit of 2, so all three pages stay alive. A
                // single floor hides the tab strip.
                if (floors.size() > 1) {
                    viewPager.setOffscreenPageLimit(floors.size() - 1);
                    tabStrip.setVisibility(View.VISIBLE);
                } else {
                    tabStrip.setVisibility(View.GONE);
                }
            }
        } else {
            pagerAdapter.setFloors(floors);
        }
        // Scrolls smoothly to the located floor after either branch.
        viewPager.setCurrentItem(selectedFloorIndex, true);
    }


    @Override
    public void showEmpty() {
        // Both views are hidden when there are no floors.
        tabStrip.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    /**
     * All three page callbacks are empty, so swiping between floors does not change
     * selectedFloorIndex.
     */
    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override public void onPageSelected(int position) {

    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // No enter animation (0) and a top-to-bottom slide-out for the closing screen.
        overridePendingTransition(0,R.anim.top_2_bottom_out);
    }

    @Override
    public void onBarLeftClick(View v) {
        super.onBarLeftClick(v);
        overridePendingTransition(0,R.anim.top_2_bottom_out);
    }

    /**
     * The list is copied into an ArrayList so it can go into the Intent as a Serializable extra; a
     * null list is returned as empty. The index refers to a position in that list.
     */
    public void returnSelectedRooms(List<Room> rooms, int selectedIndex) {
        ArrayList<Room> roomList = new ArrayList<Room>();
        if (rooms != null) {
            roomList.addAll(rooms);
        }
        Intent data = new Intent();
        data.putExtra("it_rooms", roomList);
        data.putExtra("it_selected_index", selectedIndex);
        setResult(RESULT_OK, data);
        finish();
        // The transition is set after finish so it applies to this closing activity.
        overridePendingTransition(0,R.anim.top_2_bottom_out);
    }

    @Override
    protected void onDestroy() {
        if (roomLoader != null) {
            roomLoader = null;
        }
        super.onDestroy();
    }
}
