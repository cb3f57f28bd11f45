/*
 * Hosts a tab strip over a NoHorizontalScrollViewPager whose pages and tab titles come from lists
 * passed to updateData, one room per page. The adapter is built once when the view is first
 * inflated, possibly with empty lists. refreshPager re-sets it and clamps the selected index on
 * resume, on becoming visible or unhidden, and on onRefresh. currentTabIndex is shared by the tab
 * listener, this class's own page callback and refreshPager, and getCurrentRoom maps the pager
 * position back to a room.
 */
package com.zenlavex.homemate.smartscene;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.widget.PagerSlidingTabStrip2;
import com.zenlavex.homemate.scenelinkage.recyclerview.DragSwipeCallback;
import com.zenlavex.homemate.smartscene.adapter.FragmentPageAdapter;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.NoHorizontalScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能界面
 */

public class SmartSceneLightFragment extends BaseFragment implements DragSwipeCallback.ClearCallback, ViewPager.OnPageChangeListener{

    private NoHorizontalScrollViewPager sceneViewPager;
    private PagerSlidingTabStrip2 tabLayout;
    private FragmentPageAdapter pagerAdapter;
    public View rootView;
    private int currentTabIndex = 0;
    /**
     * 房间信息
     */
    private List<Room> rooms = new ArrayList<>();

    private List<BaseFragment> pageFragments = new ArrayList<>();
    private LinearLayout defaultBar;

    private boolean canEdit = false;

    private List<String> buildRoomNames() {
        List<String> titles = new ArrayList<>();
        // One title per room, in room order, so the title count follows rooms and not
        // pageFragments.
        for (int i = 0; i < rooms.size(); i++) {
            titles.add(rooms.get(i).getRoomName());
        }
        return titles;
    }

    private void initViews(View rootView) {
        defaultBar = (LinearLayout) rootView.findViewById(R.id.ll_defaultBar);

        // 设置状态栏
        if (StatusBarHelper.isSupported()) {
            StatusBarHelper.getStatusBarHeight(getActivity());
        }
        currentTabIndex = 0;
        tabLayout = (PagerSlidingTabStrip2) rootView.findViewById(R.id.tab_layout);
        // The tab strip's listener records the selected tab in currentTabIndex, which refreshPager
        // later restores.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTabIndex = position;
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        sceneViewPager = (NoHorizontalScrollViewPager) rootView.findViewById(R.id.sceneViewPager);
        setupPager();
    }

    private void setupPager() {
        if (pagerAdapter == null) {
            // This can run before updateData, so the adapter may start with no pages and no
            // titles.
            pagerAdapter = new FragmentPageAdapter(getChildFragmentManager(), buildRoomNames(), getPageFragments());
            // The limit is the page count, for example 3 with three pages, and 5 while the list is
            // still empty.
            sceneViewPager.setOffscreenPageLimit(pageFragments.size() > 0 ? pageFragments.size() : 5);
            sceneViewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(sceneViewPager, currentTabIndex);

            tabLayout.notifyDataSetChanged();
        }
    }

    private void refreshPager() {
        if (pagerAdapter != null) {
            // Setting the adapter again rebuilds the pages from the current lists. The index is
            // reset when it is not below the page count.
            pagerAdapter.setFragmentsAndTitles(getPageFragments(),buildRoomNames());
            sceneViewPager.setOffscreenPageLimit(pageFragments.size() > 0 ? pageFragments.size() : 5);
            sceneViewPager.setAdapter(pagerAdapter);
            // For example, index 4 with three pages falls back to 0 before the pager and tab strip
            // are positioned.
            if(currentTabIndex>=pageFragments.size()){
                currentTabIndex = 0;
            }
            sceneViewPager.setCurrentItem(currentTabIndex);
            tabLayout.setViewPager(sceneViewPager, currentTabIndex);

            tabLayout.notifyDataSetChanged();
        }

    }

    private List<BaseFragment> getPageFragments() {

        return pageFragments;
    }

    public Room getCurrentRoom(){
        // Null is returned when the pager is gone or the position has no matching room, such as
        // when there are more pages than rooms.
        int pos = -1;
        if (sceneViewPager != null) {
            pos = sceneViewPager.getCurrentItem();
            if(rooms!=null && rooms.size()>0){
                if(pos>=0&&pos < rooms.size()){
                    return rooms.get(pos);
                }
            }
        }
        return null;
    }
    public void updateData(List<BaseFragment> fragments,List<Room> rooms){
        // A null or empty argument leaves the previous list in place, so this method never empties
        // either list.
        if(fragments!=null && fragments.size()>0){
            this.pageFragments.clear();
            this.pageFragments.addAll(fragments);
        }
        if(rooms!=null && rooms.size()>0){
            this.rooms.clear();
            this.rooms.addAll(rooms);
        }
        // Only the adapter data and the tab strip are updated here; the pager is re-set on the
        // next refreshPager.
        if (pagerAdapter != null) {
            pagerAdapter.setFragmentsAndTitles(getPageFragments(),buildRoomNames());
        }

        if (tabLayout != null) {

            tabLayout.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.commLog().d("onCreateView()");

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.light_scene_fragment, container, false);
            removeRootView(rootView);
            // The admin flag is read once, at first inflation.
            canEdit = FamilyHelper.isCurrentUserAdmin();
            initViews(rootView);
            return rootView;
        } else {
            MyLogger.kLog().w("Don't refresh again.");
            removeRootView(rootView);
            return rootView;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tab views and the pager reference are released only in onDestroy, because rootView
        // and its views are reused across view recreation.
        tabLayout.removeAllViews();
        tabLayout = null;
        sceneViewPager.removeOnPageChangeListener(this);
        sceneViewPager = null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshPager();
        }
    }



    @Override
    public void onPageSelected(int position) {
        currentTabIndex = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        refreshPager();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarHelper.setDefaultStatusBarColor(getActivity());
        // Resume, onVisible, onRefresh and unhiding all rebuild the pager from the current lists.
        refreshPager();

    }
    @Override
    public void onVisible(){
        super.onVisible();

        refreshPager();
    }


}
