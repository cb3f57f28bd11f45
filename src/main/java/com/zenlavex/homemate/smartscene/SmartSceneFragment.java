/*
 * Shows the smart-scene screen as a tab strip over a ViewPager whose pages are a scene page and,
 * unless the current family's user type is 1, an automation page. Each refresh path (resume,
 * unhide, onRefresh, a ViewEvent) re-reads whether the user is an admin and notes a family switch
 * by comparing lastFamilyId and clearing the caches. It then shows or hides the add button and
 * adds or removes the automation page before asking a page to reload. The tab index is shared by
 * the tab listener, the EventBus handler and onResume. The add button and openSceneManager gather
 * the family's scene names and pass them to the next activity.
 */
package com.zenlavex.homemate.smartscene;

import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.device.home.RoomScenePresenter;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.roomfloor.widget.PagerSlidingTabStrip2;
import com.zenlavex.homemate.scenelinkage.recyclerview.DragSwipeCallback;
import com.zenlavex.homemate.sharedPreferences.SceneSortPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.smartscene.adapter.FragmentPageAdapter;
import com.zenlavex.homemate.smartscene.manager.CreateSmartSelectConditionActivity;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 智能界面
 */

public class SmartSceneFragment extends BaseFragment implements DragSwipeCallback.ClearCallback, ViewPager.OnPageChangeListener{

    /**
     * Views are assigned by ButterKnife.bind in onCreateView, so they are null until the first
     * inflation.
     */
    @BindView(R.id.ll_defaultBar)
    LinearLayout ll_defaultBar;
    @BindView(R.id.add_iv)
    ImageView addSceneIv;//添加场景按钮
    @BindView(R.id.sceneViewPager)
    ViewPager sceneViewPager;
    @BindView(R.id.tab_layout)
    PagerSlidingTabStrip2 tabLayout;
    private FragmentPageAdapter pagerAdapter;
    /**
     * Rebuilt by loadSceneNames and handed to the next activity; it is created as an ArrayList,
     * which the casts in onClick and openSceneManager rely on.
     */
    private List<String> sceneNames = new ArrayList<String>();
    /**
     * Empty until the first refresh; a later refresh with a different current family id counts as
     * a family switch.
     */
    private String lastFamilyId;//保存上次登录的familyId
    public static final String MAIN_SCENE_TAG = "main_scene_fragment";//情景模式tab
    public static final String AUTOMATION_SCENE_TAG = "automation_scene_fragment";//场景联动tab
    public boolean needsRefresh = false;//是否需要刷新
    private SceneDao sceneDao;
    private boolean sceneLoaded = false;
    private boolean canEditScene = false;
    /**
     * 0 is the scene page and 1 the automation page; written by the tab listener and the EventBus
     * handler, and read by onResume and refreshCurrentPage.
     */
    private int currentTabIndex = 0;
    public final static int TAB_COUNT = 3;
    public View rootView;
    /**
     * This cache and cachedRooms are cleared whenever a refresh sees that the current family has
     * changed.
     */
    private List<BaseFragment> cachedFragments = new ArrayList<>();
    private ArrayList<Room> cachedRooms = new ArrayList<>();
    /**
     * Floor id to the rooms on that floor, filled by groupRoomByFloor.
     */
    private HashMap<String, List<Room>> roomsByFloor = new HashMap<>();

    private long lastSyncTime = 0;
    private int sceneCount = 0;

    /**
     * Index 0 holds the scene page; index 1 holds the automation page only while it is shown, as
     * refreshPager adds or removes it.
     */
    private List<BaseFragment> pageFragments = new ArrayList<>();
    /**
     * 当前隐藏了智能
     */
    private List<String> buildTabTitles(boolean isHideAutomation) {
        // The titles must line up with pageFragments: one title when the automation page is
        // hidden, two otherwise.
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.scene)); // "情景"
        if (!isHideAutomation) {
            titles.add(getString(R.string.linkage_default_name));
        }
        return titles;
    }

    private void initPages() {
        // initView runs on every onViewCreated, and this guard keeps the page list from growing on
        // later calls.
        if(pageFragments.size()>0){
            return;
        }
        pageFragments.add(new SmartSceneMainFragment());
        // The automation page is added unconditionally here; the refreshPager call that follows in
        // initView removes it when the family hides it.
        pageFragments.add(SmartSceneAutomationFragment.newInstance());


        currentTabIndex = 0; // 初始显示第一个tab

    }

    /**
     * 处理tab显示效果
     */
    private void refreshPager() {

        boolean isHideAutomation = false;
        String currentFamilyId = FamilyManager.getCurrentFamilyId();
        // With no matching family, isHideAutomation stays false and both tabs are shown.
        Family family = FamilyDao.getInstance().getByFamilyId(currentFamilyId);
        if(family!=null){
            MyLogger.hzqLog().d(String.format(Locale.ENGLISH,"currentFamilyId: %s, userType: %d",currentFamilyId,family.getUserType()));
        }
        // userType为1时隐藏联动tab
        isHideAutomation = family!=null&&family.getUserType() == 1;

        // For example, userType 1 with two pages removes index 1 and sets titles to one entry;
        // userType 2 with one page appends a fresh automation page and two titles.
        if(isHideAutomation){
            // The size check stops repeated hidden refreshes from removing the scene page at index
            // 0.
            if(pageFragments.size()>1){
                pageFragments.remove(1);
                // On the first call from initView the adapter does not exist yet, so only the list
                // is adjusted here and the block below builds the adapter from it.
                if(pagerAdapter!=null){
                    pagerAdapter.setFragmentsAndTitles(pageFragments,buildTabTitles(isHideAutomation));
                    tabLayout.notifyDataSetChanged();
                }
            }
        }else{
            if(pageFragments.size()<2){
                pageFragments.add(SmartSceneAutomationFragment.newInstance());
                if(pagerAdapter!=null){
                    pagerAdapter.setFragmentsAndTitles(pageFragments,buildTabTitles(isHideAutomation));
                    tabLayout.notifyDataSetChanged();
                }

            }
        }


        // The adapter is built once; later calls only swap its pages and titles above.
        if(pagerAdapter==null){
            pagerAdapter = new FragmentPageAdapter(getChildFragmentManager(), buildTabTitles(isHideAutomation),pageFragments);
            // The offscreen limit equals the page count at creation, so with two pages both stay
            // alive; an empty list still gives 1.
            sceneViewPager.setOffscreenPageLimit(pageFragments.size()>0?pageFragments.size():1);
            sceneViewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(sceneViewPager, currentTabIndex);
            // The tab strip's own listener keeps currentTabIndex in step with the selected tab.
            tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
                @Override public void onPageSelected(int position) {
                    currentTabIndex = position;
                }
                @Override public void onPageScrollStateChanged(int state) {}
            });
            tabLayout.notifyDataSetChanged();
        }
        MyLogger.hzqLog().d(String.format(Locale.ENGLISH,"isHideAutomation: %b",isHideAutomation));
    }
    private void refreshCurrentPage(){
        // Only the page at the remembered tab is reloaded; if the index is 1 but the automation
        // page is hidden, the size check skips the refresh.
        if (currentTabIndex == 0) {
            if (pageFragments != null && pageFragments.size() > 0) {
                pageFragments.get(0).onRefresh();
            }
        } else if (currentTabIndex == 1) {
            if (pageFragments != null && pageFragments.size() > 1) {
                pageFragments.get(1).onRefresh();
            }
        }

    }

    /**
     * The admin flag is read before updateAddButton, which uses it, and refreshPager runs before
     * refreshCurrentPage, so the page being refreshed matches the current family's page list.
     */
    private void refreshScenes4() {
        canEditScene = FamilyHelper.isCurrentUserAdmin();
        MyLogger.commLog().d("refreshScenes(), lastFamilyId = " + lastFamilyId + " , FamilyManager.getCurrentFamilyId() = " + FamilyManager.getCurrentFamilyId());
        // The first refresh only records the family id; no cache is cleared.
        if (TextUtils.isEmpty(lastFamilyId)) {
            lastFamilyId = FamilyManager.getCurrentFamilyId();
        } else {
            if (!lastFamilyId.equals(FamilyManager.getCurrentFamilyId())) {
                //切换了家庭，清除缓存
                lastFamilyId = FamilyManager.getCurrentFamilyId();
                cachedFragments.clear();
                cachedRooms.clear();
            }
        }

        updateAddButton();
        refreshPager();
        refreshCurrentPage();

    }


    /**
     * Writes the current family id into familyId, then rebuilds sceneNames from that family's
     * sorted scenes, leaving out scenes whose onOffFlag is 3.
     */
    private void loadSceneNames(Room room, String currentTab) {
            familyId = FamilyPrefs.getCurrentFamilyId();
            final String userName = UserAccountPreferences.getLastLoginUserName(context);
            MyLogger.commLog().d("run()-userName:" + userName + ",familyId:" + familyId);

            List<Scene> sortedScenes = new ArrayList<>();
            // With no last-login user name, sceneNames is not cleared and keeps whatever it held
            // before.
            if (!StringUtil2.isEmpty(userName)) {
                    // Whether default scenes are part of the list depends on what
                    // canShowDefaultScene reports for this family's devices.
                    boolean isContainDefaultScene = RoomScenePresenter.canShowDefaultScene(DeviceDao2.getInstance(), familyId);
                    MyLogger.hlog().i("isContainDefaultScene:" + isContainDefaultScene);
                    List<Scene> scenes = sceneDao.getSortedScenes(
                            familyId,
                            isContainDefaultScene,
                            SceneSortPrefs.isSceneSorted()
                    );

                   List<Scene> scenesManual  = new ArrayList<>();
                    if(scenes!=null && scenes.size()>0){
                        for (int i = 0; i < scenes.size(); i++) {
                            // Only an onOffFlag of exactly 3 is dropped; every other value is
                            // kept.
                            if(scenes.get(i).getOnOffFlag() != 3 ){
                                scenesManual.add(scenes.get(i));
                            }
                        }
                    }
                    // The filtered list is passed through sortSystemScenesFirst, and its order
                    // becomes the order of the names.
                    sortedScenes = sceneDao.sortSystemScenesFirst(scenesManual, SceneSortPrefs.isSceneSorted());

                sceneNames.clear();
                if (!sortedScenes.isEmpty()) {
                    for (Scene scene : sortedScenes) {
                        // Null scenes are skipped, so no null entry is added to the names.
                        if (scene != null) {
                            sceneNames.add(scene.getSceneName());
                        }
                    }
                }
            }

    }
    private void initView() {

        // 设置状态栏
        if (StatusBarHelper.isSupported()) {
            int statusBarHeight = StatusBarHelper.getStatusBarHeight(getActivity());
            // The top padding equals the status bar height, so the bar's content starts below the
            // status bar.
            ll_defaultBar.setPaddingRelative(0, statusBarHeight, 0, 0);
        }

        // Clicks go to this fragment's onClick, which handles only add_iv.
        addSceneIv.setOnClickListener(this);

        // initPages must run first, because refreshPager builds the adapter from pageFragments.
        initPages();
        refreshPager();

    }

    /**
     * 按楼层归类房间
     */
    private void groupRoomByFloor(Room room) {
        // The first room of a floor creates that floor's list; later rooms with the same floor id
        // are appended to it.
        String floorId = room.getFloorId();
        List<Room> floorRooms = roomsByFloor.get(floorId);
        if (floorRooms == null) {
            floorRooms = new ArrayList<>();
            roomsByFloor.put(floorId, floorRooms);
        }
        floorRooms.add(room);
    }

    /**
     * EventBus切换tab时回调该方法
     */
    public final void onEventMainThread(final String fragTag) {
        // Only the index is stored; the pager moves to it on the next onResume through
        // setCurrentItem.
        MyLogger.hzqLog().d("fragTag:"+fragTag);
        if (MAIN_SCENE_TAG.equals(fragTag)) {
            currentTabIndex = 0;
        } else {
            // Any tag other than MAIN_SCENE_TAG, including null, selects the automation tab.
            currentTabIndex = 1;
        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.commLog().d("onCreateView()");

        try {
            // The isRegistered check prevents a second registration when the view is created
            // again; any exception is logged and the view is still returned.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        // The inflated view is kept in rootView and returned again on later calls, so ButterKnife
        // binds only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.new_scene_fragment, container, false);
            ButterKnife.bind(this, rootView);
            removeRootView(rootView);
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
        MyLogger.hzqLog().d("onDestroy...");
        try {
            // Pairs with the registration in onCreateView; it runs in onDestroy rather than
            // onDestroyView, so events keep arriving while the view is torn down.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyLogger.hzqLog().d("onDestroyView...");
        // Clears needsRefresh whenever the view is destroyed.
        resetRefresh();
    }

    public boolean isSceneLoaded() {
        return sceneLoaded;
    }

    @Override
    public void onClear() {
    }



    /**
     * 更新整体UI时候动态调用添加按钮
     */
    public void updateAddButton() {
        // The button is null until the view has been bound.
        if (addSceneIv == null) {
            return;
        }
        if (!canEditScene) {
            //当前用户没有权限
            addSceneIv.setVisibility(View.GONE);
            return;
        }

        addSceneIv.setVisibility(View.VISIBLE);
    }

    public void editScene(Scene scene) {
        // A null scene or a scene without a sceneNo is ignored; a non-admin gets a toast and no
        // screen is opened.
        if (scene != null && scene.getSceneNo() != null) {
            boolean isAdmin = FamilyHelper.isCurrentUserAdmin();
            if (!isAdmin) {
                ToastUtil.showToast(R.string.scene_linkage_can_not_edit);
                return;
            }
            Intent intent = new Intent(getActivity(), IntelligentSceneManagerActivity.class);
            intent.putExtra("scene", scene);
            startActivity(intent);
        }
    }

    public void resetRefresh() {
        needsRefresh = false;
    }



















    @Override
    public void onResume() {
        super.onResume();
        MyLogger.hzqLog().d("onResume....");
        StatusBarHelper.setDefaultStatusBarColor(getActivity());
        // The tab is restored before refreshScenes4, so the refresh targets the tab that was
        // selected or set through EventBus.
        sceneViewPager.setCurrentItem(currentTabIndex);//恢复上次选中的tab
        refreshScenes4();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The admin flag and sceneDao are set before initView; sceneDao must exist before
        // loadSceneNames runs from a click.
        canEditScene = FamilyHelper.isCurrentUserAdmin();
        sceneDao = new SceneDao();
        initView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {

            // Refreshes each time the fragment is shown again.
            refreshScenes4();

        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh() {
        // Skipped while the fragment is not attached to an activity.
        if(isAdded()){
            canEditScene = FamilyHelper.isCurrentUserAdmin();
            MyLogger.commLog().d("refreshScenes(), lastFamilyId = " + lastFamilyId + " , FamilyManager.getCurrentFamilyId() = " + FamilyManager.getCurrentFamilyId());
            if (TextUtils.isEmpty(lastFamilyId)) {
                lastFamilyId = FamilyManager.getCurrentFamilyId();
            } else {
                if (!lastFamilyId.equals(FamilyManager.getCurrentFamilyId())) {
                    //切换了家庭，清除缓存
                    lastFamilyId = FamilyManager.getCurrentFamilyId();
                    cachedFragments.clear();
                    cachedRooms.clear();
                }
            }

            updateAddButton();
            refreshPager();
            if(pageFragments!=null && pageFragments.size()>0){
                // Unlike refreshScenes4, this always reloads the scene page at index 0, whichever
                // tab is selected.
                pageFragments.get(0).onRefresh();
            }
        }

    }



    @Override
    public void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        canEditScene = FamilyHelper.isCurrentUserAdmin();
        MyLogger.commLog().d("refreshScenes(), lastFamilyId = " + lastFamilyId + " , FamilyManager.getCurrentFamilyId() = " + FamilyManager.getCurrentFamilyId());
        if (TextUtils.isEmpty(lastFamilyId)) {
            lastFamilyId = FamilyManager.getCurrentFamilyId();
        } else {
            if (!lastFamilyId.equals(FamilyManager.getCurrentFamilyId())) {
                //切换了家庭，清除缓存
                lastFamilyId = FamilyManager.getCurrentFamilyId();
                cachedFragments.clear();
                cachedRooms.clear();
            }
        }

        updateAddButton();
        refreshPager();
        List<String> tableNames = event.tableNames;
        // The linkage tables are checked first, so an event that lists both "scene" and "linkage"
        // refreshes only page 1; an empty or null list refreshes no page.
        if(CollectionUtils.isNotEmptyCollection(tableNames)&&(tableNames.contains("linkage")||tableNames.contains("linkageCondition")||tableNames.contains("linkageOutput"))){
            if(pageFragments!=null && pageFragments.size()>1){
                pageFragments.get(1).onRefresh();
            }
            MyLogger.hzqLog().d("update linkage view data");
        }else if(CollectionUtils.isNotEmptyCollection(tableNames)&&(tableNames.contains("scene")||tableNames.contains("sceneBind"))){
            if(pageFragments!=null && pageFragments.size()>0){
                pageFragments.get(0).onRefresh();
            }
            MyLogger.hzqLog().d("update scene view data");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_iv:
                Intent intent = new Intent(mAppContext, CreateSmartSelectConditionActivity.class);
                // The names are rebuilt just before launch, so the next screen gets the current
                // family's scene names.
                loadSceneNames(null,MAIN_SCENE_TAG);
                intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) sceneNames);
                startActivity(intent);
                break;

            default:
                break;

        }
    }
    /**
     * 打开情景模式
     */
    public void openSceneManager() {

        // Without a valid login, a dialog offering to log in is shown instead of the manager.
        if (LoginSessionManager.getInstance(mAppContext).hasValidLogin()) {
            Intent intent = new Intent(getActivity(), IntelligentSceneManagerActivity.class);
            loadSceneNames(null,MAIN_SCENE_TAG);
            // scene_type 1 is passed along with the names to the manager activity.
            intent.putExtra("scene_type",1);
            intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) sceneNames);
            startActivity(intent);
        } else {
            showLoginDialog();
        }
    }

    /**
     * Scenes need a login: offers to log in and opens the login screen.
     */
    private void showLoginDialog() {
        CustomizeDialog customizeDialog = new CustomizeDialog(requireActivity());
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.login_now_title), getString(R.string.login),
                null, () -> {
                    customizeDialog.dismiss();
                    Intent intent = new Intent(requireActivity(), LoginActivity.class);
                    intent.putExtra("login_entry", SmartSceneFragment.class.getSimpleName());
                    startActivity(intent);
                });
    }
}
