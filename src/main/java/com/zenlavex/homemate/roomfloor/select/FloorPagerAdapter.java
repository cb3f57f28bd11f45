/*
 * Pages one SelectRoomFragment per floor and titles each tab with the floor name. Only the page at
 * the selected floor index receives the selected room index; every other page receives -1, so no
 * room is marked there. The adapter keeps its own copy of the floor list.
 */
package com.zenlavex.homemate.roomfloor.select;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenlavex.homemate.bo.Floor;

import java.util.ArrayList;
import java.util.List;

public class FloorPagerAdapter extends FragmentStatePagerAdapter {
    private int selectedFloorIndex = 0;
    private int selectedRoomIndex = -1;
    private List<Floor> floors = new ArrayList<>();

    public FloorPagerAdapter(FragmentManager fragmentManager, List<Floor> floors, int floorIndex, int roomIndex) {
        super(fragmentManager);
        // A null list leaves the copy empty, which gives zero pages.
        if (floors != null) {
            this.floors.clear();
            this.floors.addAll(floors);
        }
        this.selectedFloorIndex = floorIndex;
        this.selectedRoomIndex = roomIndex;
    }

    public void setFloors(List<Floor> floors) {
        this.floors.clear();
        if(floors!=null){
            this.floors.addAll(floors);
        }
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return floors.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and recreate every page after
        // notifyDataSetChanged. This is how setFloors rebuilds the fragments with the new floors
        // instead of keeping the old pages.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // Example: with selectedFloorIndex 1 and selectedRoomIndex 3, page 1 is created with 3 and
        // pages 0 and 2 with -1.
        Fragment fragment=SelectRoomFragment.newInstance(floors.get(position),position == selectedFloorIndex ? selectedRoomIndex : -1);
        return fragment;
    }

    @Override public CharSequence getPageTitle(int position) {
        // A null floor entry yields an empty title instead of throwing.
        CharSequence title="";
        if(floors.get(position)!=null){
            title= floors.get(position).getFloorName();
        }
        return title;
    }
}
