/*
 * Shows the light scenes of the current family, optionally narrowed to a room, as a two-column
 * draggable grid, and runs a scene when its tile is tapped. Data comes from loadSceneItems, which
 * reads scenes and their timings from the DAOs; refreshScenes5 posts that work through the shared
 * Handler, and the result comes back as MSG_SHOW_SCENES or MSG_SHOW_EMPTY to update the adapter
 * and the empty layout. The refreshing flag folds overlapping refresh requests into one, and the
 * handler also reloads when the nearest upcoming timing falls due. Running a scene goes through
 * handleControlScene, a per-scene CountDownTimer used as a timeout, and a lazily created
 * SceneControlManager whose callback drives the adapter's progress display. Lifecycle callbacks,
 * EventBus events and load-server notifications all feed the same refresh path.
 */
package com.zenlavex.homemate.smartscene;

import android.content.Context;
import android.content.Intent;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.core.load.loadserver.LoadServerListener;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.device.home.RoomScenePresenter;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.scenelinkage.SceneDragAdapter;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.scenelinkage.recyclerview.DragSwipeCallback;
import com.zenlavex.homemate.sharedPreferences.ZenlavexPrefs;
import com.zenlavex.homemate.sharedPreferences.SceneSortPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.smartscene.bean.NotifyLightSceneRefreshEvent;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.smartscene.manager.SceneControlManager;
import com.zenlavex.homemate.smartscene.manager.ScenePresuppositionActivity;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CostTimer;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.GuideUtil;
import com.zenlavex.homemate.util.AnalyticsUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimingCountdownHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.WrapContentGridLayoutManager;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SmartSceneLightItemFragment extends BaseFragment implements DragSwipeCallback.ClearCallback, SceneDragAdapter.OnSceneEditListener {
    private static final int MSG_SHOW_SCENES = 0x01;// 获取数据
    private static final int MSG_SHOW_EMPTY = 0x02;// 显示无数据
    private static final int MSG_REFRESH_TIMING = 0x05;// 刷新定时
    private static final int MSG_REFRESH_DATA = 0x06;// 延迟刷新
    private static final int REFRESH_DELAY_MS = 3000;// 延迟刷新时间
    private static final long SCENE_DELAY_MS = 2000;// 延迟两秒后隐藏
    private static final int MAX_SCENE_COUNT = 1000;// 1000个情景

    // 情景标识：灯3、安防4
    public static final int TYPE_LIGHT = 3;
    public static final int TYPE_SECURITY = 4;

    /**
     * Reset by resetSwipeMenu, which then reports the closed state to onMenuStateChanged.
     */
    public boolean menuOpen = false;
    /**
     * Keyed by scene number; an entry lives from controlScene until either the control result or
     * the timeout removes or consumes it, so its presence means a run of that scene is still
     * waiting for an answer.
     */
    public HashMap<String, CountDownTimer> countDownTimers = new HashMap<>();
    /**
     * Timeout per scene run; startCountDownTimer multiplies it by 1000, so the default is 60000 ms
     * with 1000 ms ticks.
     */
    public int countDownSeconds = 60;
    private boolean roomChanged;
    private boolean canEditScene = false;
    private SceneDragAdapter sceneAdapter;
    private ImageView addImageView;
    private List<SceneItemInfo> sceneItems = new ArrayList<>();
    /**
     * Checked by the item click listener and returned by isProcessing; while true, taps on tiles
     * are ignored.
     */
    private boolean clickLocked = false;
    private SwipeMenuRecyclerView recyclerView;
    private SceneDao sceneDao;
    private TimingDao timingDao;
    private DeviceDao2 deviceDao;
    private com.zenlavex.homemate.smartscene.manager.SceneControlManager sceneTimerManager;
    private RelativeLayout titleBarLayout;
    private LinearLayout defaultBar;
    private ViewStub emptyViewStub;
    private LinearLayout emptySceneLayout;
    private Room room;
    /**
     * Rebuilt on every loadSceneItems call and handed to the add-scene screen by openAddScene; it
     * must stay an ArrayList because openAddScene casts it to one.
     */
    private List<String> sceneNames = new ArrayList<>();//所有情景名列表
    /**
     * Guards against overlapping loads: set in refreshScenes5, cleared when the handler shows the
     * result or when a NotifyLightSceneRefreshEvent arrives.
     */
    private volatile boolean refreshing = false;
    private String familyId;

    private ScrollView presuppositionLayout;// 可预设情景

    private LinearLayout emptyNormalLayout;// 普通空布局
    private TextView emptyTip1;
    private TextView emptyTip2;
    private TextView emptyTip3;
    public View rootView;
    private TextView titleTextView;
    private LoadServerListener loadServerListener;

    /**
     * Every UI change driven by loading or scene control passes through this handler, and
     * refreshRunnable itself is posted here, so loading, list updates and the delayed progress
     * work all run in order on the handler's thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SHOW_SCENES://获取数据
                    try {
                        recyclerView.setVisibility(View.VISIBLE);
                        setEmptyVisibility(View.GONE);
                        // The message carries the list built by refreshRunnable; it replaces the
                        // field so later clicks index into the same list the adapter now shows.
                        sceneItems = (List<SceneItemInfo>) msg.obj;
                        MyLogger.commLog().d("handleMessage()-dataSourceList:" + sceneItems);
                        // Any open swipe menu is closed before the items change so it does not
                        // stay attached to a row that now holds another scene.
                        recyclerView.smoothCloseMenu(0);
                        if (sceneAdapter != null) {
                            sceneAdapter.setItems(sceneItems, true);
                        }
                        updateAddButtonVisibility();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared after the try block so that a failure while updating the views still
                    // lets the next refresh run instead of being deferred forever.
                    refreshing = false;
                    adjustBottomBar();
                    break;

                case MSG_SHOW_EMPTY://显示无场景
                    // The field becomes null here; handleControlScene treats a null list as empty
                    // and returns early.
                    sceneItems = null;
                    if (sceneAdapter != null) {
                        sceneAdapter.setItems(sceneItems, true);
                    }
                    recyclerView.setVisibility(View.GONE);
                    setEmptyVisibility(View.VISIBLE);
                    updateAddButtonVisibility();
                    resetSwipeMenu();
                    refreshing = false;
                    break;

                // Raw code 3 hides the progress indicator of the scene whose number is in msg.obj.
                case 3:// 隐藏Progress
                    if (sceneAdapter != null) {
                        String sceneNo = (String) msg.obj;
                        sceneAdapter.hideProgress(sceneNo);
                    }
                    break;

                // Raw code 4 is sent by the item click listener with the scene number in msg.obj,
                // so the control call runs after the click handling has returned.
                case 4:// item click
                    String sceneNo = (String) msg.obj;
                    handleControlScene(sceneNo);
                    break;

                // Scheduled by loadSceneItems for the moment the nearest upcoming timing is due,
                // so the list reloads and shows the next one.
                case MSG_REFRESH_TIMING:// 刷新下最近定时
                    MyLogger.kLog().d("Refresh timing");
                    refreshScenes5();
                    break;
                // Scheduled by refreshScenes5 when a refresh was requested while another was still
                // in progress.
                case MSG_REFRESH_DATA:
                    MyLogger.kLog().d("Ready refresh data");
                    refreshScenes5();
                    break;
            }
        }

    };


    /**
     * Creates the control manager only once; later calls return at once while the field is
     * non-null. The manager gets no start delay and does not report errors itself, because the
     * callback below shows the error toast.
     */
    private void initTimerManager() {
        if (sceneTimerManager != null) {
            return;
        }
        sceneTimerManager = new SceneControlManager(mAppContext);
        sceneTimerManager.setDelayTime(0L);
        sceneTimerManager.setReportErrors(false);
        sceneTimerManager.setCallback(new SceneControlManager.ControlCallback() {
            @Override
            public void onStarted(final String sceneNo) {
            }

            @Override
            public void onResult(final boolean success, final String sceneNo, final int errorCode) {
                MyLogger.llog().i("SceneControl Timer Resule:" + sceneNo);
                // The result is applied 1500 ms later; cancelling and removing the countdown first
                // means its onFinish will not also mark the scene as failed, and startProgress
                // gets state 1 for success or 2 for failure.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (countDownTimers != null && countDownTimers.containsKey(sceneNo)) {
                            CountDownTimer countDownTimer = countDownTimers.get(sceneNo);
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimers.remove(sceneNo);
                            }
                        }
                        if (sceneAdapter != null) {
                            sceneAdapter.startProgress(sceneNo, success ? 1 : 2);
                        }
                        if (!success) {
                            ToastUtil.showErrorToast(errorCode);
                        }
                    }
                }, 1500);


            }
        });
    }

    /**
     * Maps a position from 1 to 14 onto the scene type value that should appear at that position;
     * for example position 3 returns 9 and position 7 returns 3. Any other input returns -1, which
     * sortSceneBeanWithType never asks for.
     */
    private int mapSceneType(int typeInt) {
        switch (typeInt) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 9;
            case 4:
                return 6;
            case 5:
                return 5;
            case 6:
                return 4;
            case 7:
                return 3;
            case 8:
                return 8;
            case 9:
                return 7;
            case 10:
                return 10;
            case 11:
                return 11;
            case 12:
                return 12;
            case 13:
                return 13;
            case 14:
                return 14;
            default:
                return -1;
        }
    }


    /**
     * Orders scenes by the fixed sequence from mapSceneType, taking at most one scene per type,
     * and appends everything left over in its original order. For input types [9, 1, 9] the loop
     * picks 1 at position 1, then the first 9 at position 3, and the second 9 is appended at the
     * end. The given list is changed, since picked scenes are removed from it through the
     * iterator; empty or null input yields null.
     */
    private List<Scene> sortSceneBeanWithType(List<Scene> scenes) {

        if (CollectionUtils.isEmptyCollection(scenes)) {
            return null;
        }

        List<Scene> sortedScenes = new ArrayList<>();
        for (int i = 1; i <= 14; i++) {
            int beforeType = mapSceneType(i);
            Iterator<Scene> iterator = scenes.iterator();
            while (iterator.hasNext()) {
                Scene sceneBean = iterator.next();
                if (sceneBean.getType() == beforeType) {
                    sortedScenes.add(sceneBean);
                    // Removing the match keeps it from being appended again by the addAll below;
                    // the break stops after the first scene of this type.
                    iterator.remove();
                    break;
                }

            }

        }
        // 其余情景追加到末尾
        sortedScenes.addAll(scenes);
        return sortedScenes;
    }

    /**
     * 获取我的一键执行的数据源
     */
    private ArrayList<SceneItemInfo> loadSceneItems() {
        // Also stores the family id in the field, which the timing lookups below use.
        familyId = FamilyPrefs.getCurrentFamilyId();
        String userName = UserAccountPreferences.getLastLoginUserName(context);
        MyLogger.commLog().d("run()-userName:" + userName + ",familyId:" + familyId);
        ArrayList<SceneItemInfo> dataSourceList = new ArrayList<>();
        // Without a stored user name nothing is read and an empty list comes back, which
        // refreshRunnable turns into the empty view.
        if (!StringUtil2.isEmpty(userName)) {
            List<Scene> scenes;
            boolean isContainDefaultScene = RoomScenePresenter.canShowDefaultScene(deviceDao, familyId);
            MyLogger.hlog().i("isContainDefaultScene:" + isContainDefaultScene);

            //根据房间ID获取情景
            scenes = sceneDao.getScenesByFamilyAndRoomLogged(familyId, room == null ? "" : room.getRoomId(), isContainDefaultScene, SceneSortPrefs.isSceneSorted());
            // 获取灯情景(底下的代码会包含安防情景，需要过滤)
            List<Scene> filterScenes = new ArrayList<>();
            // Only scenes whose on/off flag equals TYPE_LIGHT are kept; every other flag value,
            // including TYPE_SECURITY, is dropped.
            if (scenes != null && scenes.size() > 0) {
                for (int i = 0; i < scenes.size(); i++) {
                    if (scenes.get(i).getOnOffFlag() == TYPE_LIGHT) {
                        filterScenes.add(scenes.get(i));
                    }
                }
            }
            //根据情景类型排序
            List<Scene> scenesByType = sortSceneBeanWithType(filterScenes);
            List<Scene> lampScenes = sceneDao.sortByCreateTimeDesc(scenesByType);
            sceneNames.clear();
            if (CollectionUtils.isNotEmptyCollection(lampScenes)) {
                Calendar calendar = Calendar.getInstance();
                // Seconds since midnight; at 22:00:00 this is 79200. minSecond starts as the
                // seconds left until midnight, 7200 in that example, and is lowered to the wait
                // for the nearest upcoming timing.
                int nowTime = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
                int minSecond = 24 * 3600 - nowTime;
                for (Scene scene : lampScenes) {
                    if (scene != null) {
                        SceneItemInfo sceneItem = new SceneItemInfo();
                        sceneItem.scene = scene;
                        List<Timing> timings = timingDao.listSceneTimings(familyId, scene.getSceneNo());
                        if (timings != null && timings.size() > 0) {
                            for (int i = 0; i < timings.size(); i++) {
                                Timing timing = timings.get(i);
                                // A scene counts as switched on when any of its timings has an
                                // isPause value of 1; the first such timing ends the scan.
                                if (timing != null && timing.getIsPause() == 1) {
                                    sceneItem.switchOn = true;
                                    break;
                                }
                            }
                            sceneItem.timingList = timings;
                            // Only a timing that is still ahead today is kept as the recent one.
                            // Continuing the example, a timing at 22:30:00 gives 81000 seconds, so
                            // m is 1800 and the reload below is scheduled 1800 * 1000 ms later.
                            Timing todayRecentTiming = TimingCountdownHelper.getNextValidTiming(sceneItem.getEnableTimings());
                            int seconds = TimingCountdownHelper.getTimingSeconds(todayRecentTiming);
                            if (seconds > nowTime) {
                                sceneItem.todayRecentTiming = todayRecentTiming;
                                int m = seconds - nowTime;
                                if (m < minSecond) {
                                    minSecond = m;
                                }
                            }
                            MyLogger.kLog().d("minSecond:" + minSecond);
                        }
                        dataSourceList.add(sceneItem);
                        // Names are collected for every listed scene, with or without timings, so
                        // openAddScene receives the full set for this list.
                        sceneNames.add(scene.getSceneName());
                    }
                }
                if (minSecond > 0) {
                    // Removing first keeps a single pending timing reload, always the one computed
                    // from the latest data.
                    handler.removeMessages(MSG_REFRESH_TIMING);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_TIMING, minSecond * 1000);
                }
            }
        }
        return dataSourceList;
    }

    /**
     * Runs the scene unless its tile already shows progress that is not in state 1 or 2, which is
     * treated as a run still going on; a finished run, success or failure, may be started again.
     */
    private void handleControlScene(final String sceneNo) {
        MyLogger.hlog().d("handle control scene, the sceneNo is:" + sceneNo);
        if (TextUtils.isEmpty(sceneNo) || CollectionUtils.isEmptyCollection(sceneItems)) {
            MyLogger.hlog().e("the datasource is null or the sceneNo is null");
            return;
        }
        for (int i = 0; i < sceneItems.size(); i++) {
            SceneItemInfo sceneItemInfo = sceneItems.get(i);
            Scene sceneBean = sceneItemInfo.scene;
            if (sceneBean != null && sceneNo.equals(sceneBean.getSceneNo())) {
                // Scaling is reset before the adapter shows progress for this tile.
                sceneItemInfo.isScaling = false;
                boolean showProgress = sceneItemInfo.showProgress;
                boolean processing = false;
                if (showProgress) {
                    int state = sceneItemInfo.progressState;
                    processing = state == 2 || state == 1;
                }
                if (showProgress && !processing) {
                    MyLogger.hlog().w("the scene is already show progress now");
                    return;
                }
                controlScene(sceneBean);
                if (sceneAdapter != null) {
                    sceneAdapter.showProgress(sceneBean.getSceneNo());
                }
                break;
            }
        }
    }

    /**
     * Binds the views inside the empty layout; these views only exist after the ViewStub has been
     * inflated, so this runs from setEmptyVisibility and setEmptyVisibilityNoPresupposition right
     * after inflation.
     */
    private void initViews() {
        emptySceneLayout = (LinearLayout) rootView.findViewById(R.id.show_scene_empty_layout);
        emptyNormalLayout = (LinearLayout) rootView.findViewById(R.id.layout_scene_empty_normal);
        presuppositionLayout = (ScrollView) rootView.findViewById(R.id.layout_scene_presupposition);


        emptyTip1 = (TextView) rootView.findViewById(R.id.empty_scene_tip_01);
        emptyTip2 = (TextView) rootView.findViewById(R.id.empty_scene_tip_02);
        emptyTip3 = (TextView) rootView.findViewById(R.id.empty_scene_tip_03);


        // The three preset tiles share the fragment's onClick, which reports the tap and opens the
        // matching preset screen.
        rootView.findViewById(R.id.ll_presupposition_scene_morning).setOnClickListener(this);
        rootView.findViewById(R.id.ll_presupposition_scene_sleep).setOnClickListener(this);
        rootView.findViewById(R.id.ll_presupposition_scene_play).setOnClickListener(this);
    }

    /**
     * Releases the manager but keeps the field set, so a later initTimerManager returns early with
     * the same instance.
     */
    private void releaseTimerManager() {
        if (sceneTimerManager != null) {
            sceneTimerManager.release();
        }
    }

    /**
     * Sends an analytics event with a description chosen by the tapped preset tile; any other id
     * is reported as "none".
     */
    private void reportPresuppositionClick(int viewId) {
        String desc;
        switch (viewId) {
            case R.id.ll_presupposition_scene_morning:
                desc = getString(R.string.MTAClick_Property_Scene_info_Getup);
                break;
            case R.id.ll_presupposition_scene_sleep:
                desc = getString(R.string.MTAClick_Property_Scene_info_Night);
                break;
            case R.id.ll_presupposition_scene_play:
                desc = getString(R.string.MTAClick_Property_Scene_info_Party);
                break;
            default:
                desc = "none";
        }
        AnalyticsUtil.trackKvEventThird(getString(R.string.MTAClick_Scene_info_ID), getString(R.string.MTAClick_Property_Scene_info_Browse), desc);
    }

    // 初始化RecyclerView
    private void setupRecyclerView() {
        // When an adapter already exists, its current items and hidden scene numbers are carried
        // into the new adapter so a rebuilt list keeps its order and pending progress state.
        List<String> hiddenSceneNos = null;
        if (sceneAdapter != null) {
            sceneItems = sceneAdapter.getSceneItems();
            hiddenSceneNos = sceneAdapter.getHiddenSceneNos();
        }
        sceneAdapter = new SceneDragAdapter(sceneItems, hiddenSceneNos, this, true);
        sceneAdapter.setHandler(handler);
        sceneAdapter.setEditable(canEditScene);
        sceneAdapter.setEditListener(this);

        if (sceneAdapter != null) {
            sceneAdapter.setOrderListener(new SceneDragAdapter.OnSceneOrderChangeListener() {
                @Override
                public void onOrderChanged(List<SceneItemInfo> items) {
                    MyLogger.hlog().d("排序了哟");
                    sceneItems = items;
                }
            });
        }
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(context, 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int positionIndex = parent.getChildAdapterPosition(view);
                int top;

                if (positionIndex == 0 || positionIndex == 1) {
                    top = 20;
                } else {
                    top = 14;
                }
                outRect.top = DensityUtil2.dpToPx(top);

                int columnIndex = layoutParams.getSpanIndex();
                if (CommonUtil2.isRtlLanguage()) {
                    if (columnIndex == 1) {
                        outRect.left = DensityUtil2.dpToPx(14);
                        outRect.right = DensityUtil2.dpToPx(7);
                    } else {
                        outRect.left = DensityUtil2.dpToPx(7);
                        outRect.right = DensityUtil2.dpToPx(14);
                    }
                } else {
                    if (columnIndex == 0) {
                        outRect.left = DensityUtil2.dpToPx(14);
                        outRect.right = DensityUtil2.dpToPx(7);
                    } else {
                        outRect.left = DensityUtil2.dpToPx(7);
                        outRect.right = DensityUtil2.dpToPx(14);
                    }
                }
            }
        });
        recyclerView.setLongPressDragEnabled(true); // 拖拽排序
        recyclerView.setItemViewSwipeEnabled(false); // 侧滑删除

        // 设置菜单。
        recyclerView.setSwipeMenuCreator(menuCreator);
        // 监听拖拽。
        recyclerView.setOnItemMoveListener(itemMoveListener);
        // 监听拖拽和侧滑改变状态。
        recyclerView.setOnItemStateChangedListener(itemStateListener);
        // 侧滑点击监听
        recyclerView.setSwipeItemClickListener(itemClickListener);
        // 侧滑菜单点击监听
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        // Swipe menus are created but swiping is turned off here, so they do not open by swiping;
        // long-press drag stays on.
        recyclerView.setSwipeEnable(false);
        recyclerView.setAdapter(sceneAdapter);

        // At first setup an empty list shows the empty layout without the preset scenes, unlike
        // the handler's MSG_SHOW_EMPTY path, which may show them.
        if (CollectionUtils.isEmptyCollection(sceneItems)) {
            recyclerView.setVisibility(View.GONE);
            setEmptyVisibilityNoPresupposition(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            setEmptyVisibility(View.GONE);
        }
    }


    /**
     * 菜单创建器
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Both menu items share the same size, text and margins so the edit and timing buttons
            // line up on the right side of the row.
            int width = getResources().getDimensionPixelSize(R.dimen.account_icon_wh);
            // 1、Margin间距。
            int margin = getResources().getDimensionPixelOffset(R.dimen.margin_x2);
            int margin2 = getResources().getDimensionPixelSize(R.dimen.margin_x2);

            int textSize = getResources().getDimensionPixelSize(R.dimen.text_small);
            int textColor = ContextCompat.getColor(mAppContext, R.color.white);

            // 编辑
            newAddEditMenuItem(rightMenu, width, textSize, textColor, margin, margin2);
            // 定时
            newAddTimingMenuItem(rightMenu, width, textSize, textColor, margin, margin2);
        }

        private void newAddEditMenuItem(SwipeMenu rightMenu, int width, int textSize, int textColor, int margin, int margin2) {
            SwipeMenuItem editMenu = new SwipeMenuItem(mAppContext)
                    .setId(R.id.recycler_swipe_menu_edit)// 配置ID，可以在监听中拿到ID做相应操作。
                    .setText(getString(R.string.device_set_self_remote_edit))// 上面的文字。
                    .setTextSize(textSize)// 字体大小。
                    .setTextColor(textColor)// 字体颜色。
                    .setBackground(R.drawable.bg_swipe_menu_edit)// 菜单背景。
                    .setMargins(margin, margin2, 0, margin2)// 间距。
                    .setWidth(width) // 菜单宽度。
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 菜单高度。
            rightMenu.addMenuItem(editMenu);
        }

        private void newAddTimingMenuItem(SwipeMenu rightMenu, int width, int textSize, int textColor, int margin, int margin2) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(mAppContext)
                    .setId(R.id.recycler_swipe_menu_time)
                    .setText(getString(R.string.device_timing))
                    .setTextSize(textSize)
                    .setTextColor(textColor)
                    .setBackground(R.drawable.bg_swipe_menu_timing)
                    .setMargins(margin, margin2, 0, margin2)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }

    };

    /**
     * 拖拽和滑动到某个状态。
     */
    private OnItemStateChangedListener itemStateListener = new OnItemStateChangedListener() {

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // 状态：ItemTouchHelper.ACTION_STATE_IDLE、ItemTouchHelper.ACTION_STATE_SWIPE、ItemTouchHelper.ACTION_STATE_DRAG
            MyLogger.hlog().d("actionState:" + actionState);
            // A short 70 ms vibration marks the start of a drag.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(70);
            }
        }
    };

    /**
     * 拖动更改监听。
     */
    private OnItemMoveListener itemMoveListener = new OnItemMoveListener() {

        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Moving is refused between rows of different view types, so a scene tile cannot be
            // dropped onto another kind of row.
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                return false;
            }
            // Item被拖拽时，交换数据，并更新adapter。
            int fromPosition = srcHolder.getAdapterPosition() - recyclerView.getHeaderItemCount();
            int toPosition = targetHolder.getAdapterPosition() - recyclerView.getHeaderItemCount();
            if (sceneAdapter != null) {
                sceneAdapter.onMove(fromPosition, toPosition);
            }
            // Posts a widget update event after each step of a drag.
            EventBus.getDefault().post(new WidgetUpdateEvent(0));
            return true;

        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
        }
    };

    /**
     * Item的点击监听。
     */
    private SwipeItemClickListener itemClickListener = new SwipeItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // Taps are ignored when no adapter exists yet or when clickLocked is set, and without
            // a network connection only a toast is shown.
            if (sceneAdapter == null || clickLocked) {
                return;
            }
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.showToast(R.string.net_not_connect);
                return;
            }
            SceneItemInfo sceneItem = sceneItems.get(position);
            if (sceneItem != null) {
                SoundPlayer.getInstance().playSwitchSound(TYPE_LIGHT);
                Message msg = handler.obtainMessage(4);
                Scene sceneBean = sceneItem.scene;
                if (sceneBean != null) {
                    msg.obj = sceneBean.getSceneNo();
                    // Tapping clears the scene's new-add flag both in the stored preference for
                    // this family and scene number and in the model, then redraws the tile.
                    ZenlavexPrefs.putZenlavexInt(sceneBean.getFamilyId(), sceneBean.getSceneNo(), 0);
                    sceneBean.setNewAddFlag(0);
                    sceneAdapter.notifyItemChanged(position);
                }
                // The control call itself is deferred through message 4, so handleControlScene
                // runs after this click has returned.
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Item的侧滑菜单监听。
     */
    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            int position = menuBridge.getAdapterPosition();
            // The menu position is compared against the ids given to the two items in menuCreator
            // to pick the editor or the timing list.
            int menuPosition = menuBridge.getPosition();
            SceneItemInfo sceneItem = sceneItems.get(position);
            if (sceneItem != null) {
                Scene sceneBean = sceneItem.scene;
                if (menuPosition == R.id.recycler_swipe_menu_edit) {
                    openSceneEditor(sceneBean);
                } else if (menuPosition == R.id.recycler_swipe_menu_time) {
                    openTimingList(sceneBean);
                }
            }

        }
    };

    @Override
    public void onClear() {
    }

    /**
     * Needs a valid login session; otherwise the login dialog is shown. The editor is opened as a
     * light scene for the current room and receives the names collected by the last loadSceneItems
     * call.
     */
    public void openAddScene() {
        if (LoginSessionManager.getInstance(mAppContext).hasValidLogin()) {
            Intent intent = new Intent(getActivity(), IntelligentSceneManagerActivity.class);
            intent.putExtra("scene_type", 1);
            intent.putExtra("room", room);
            intent.putExtra("is_light_scene", true);
            intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) sceneNames);
            startActivity(intent);
        } else {
            showLoginDialog();
        }
    }

    /**
     * Only users who may edit scenes, as decided by the admin check stored in canEditScene, see
     * the add button.
     */
    public void updateAddButtonVisibility() {
        if (!canEditScene) {
            addImageView.setVisibility(View.GONE);
        } else {
            addImageView.setVisibility(View.VISIBLE);
        }
    }


    public SwipeMenuRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public Room getRoom() {
        return room;
    }

    public SceneDragAdapter getSceneAdapter() {
        return sceneAdapter;
    }

    public boolean isProcessing() {
        return clickLocked;
    }

    public void setRoomChanged(boolean roomChanged) {
        this.roomChanged = roomChanged;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    @Override
    public void onEditClick(SceneItemInfo info) {
        openSceneEditor(info.scene);
    }

    public void openTimingList(Scene sceneBean) {
        Intent intent = new Intent(getActivity(), DeviceTimingListActivity.class);
        intent.putExtra("scene", sceneBean);
        startActivity(intent);
    }

    /**
     * The timeout countdown starts before the control request, and the manager is created on
     * demand, so the first tap works even if onCreateView's initialisation was skipped.
     */
    public void controlScene(Scene sceneBean) {
        MyLogger.kLog().d(sceneBean);
        MyLogger.llog().i("SceneControl Timer Start:" + sceneBean.getSceneNo());
        startCountDownTimer(sceneBean.getSceneNo());
        initTimerManager();
        sceneTimerManager.startControl(userName, sceneBean);

    }

    /**
     * A new timer replaces any map entry for the same scene number. onFinish only acts while the
     * entry is still present; onResult removes it, so a timely answer keeps the timeout from
     * showing the failure toast and marking the scene as state 2.
     */
    public void startCountDownTimer(final String sceneNo) {
        CountDownTimer countDownTimer = new CountDownTimer(countDownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (countDownTimers != null && countDownTimers.containsKey(sceneNo)) {
                    MyLogger.llog().i("SceneControl Timer TimeOut:" + sceneNo);
                    ToastUtil.showToast(R.string.FAIL);
                    releaseTimerManager();
                    if (sceneAdapter != null) {
                        sceneAdapter.startProgress(sceneNo, 2);
                    }
                }
            }
        };
        countDownTimers.put(sceneNo, countDownTimer);
        countDownTimer.start();
    }

    /**
     * A scene without a number is ignored, and non-admin users only get a toast instead of the
     * editor.
     */
    public void openSceneEditor(Scene sceneBean) {
        if (sceneBean != null && sceneBean.getSceneNo() != null) {
            if (!FamilyHelper.isCurrentUserAdmin()) {
                ToastUtil.showToast(R.string.scene_linkage_can_not_edit);
                return;
            }
            Intent intent = new Intent(getActivity(), IntelligentSceneManagerActivity.class);
            intent.putExtra("room", room);
            intent.putExtra("is_light_scene", true);
            intent.putExtra("scene", sceneBean);
            intent.putExtra("is_edit_scene", true);
            startActivity(intent);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on the title bar's right icon or text close any open swipe menu.
            case R.id.right_iv:
            case R.id.right_tv:
                resetSwipeMenu();
                break;
            case R.id.add_iv:
                openAddScene();
                break;
            case R.id.ll_presupposition_scene_morning:
                reportPresuppositionClick(v.getId());
                // Each preset tile opens the preset screen with its own type: 1 for morning, 2 for
                // sleep, 3 for play.
                openPresupposition(1);

                break;
            case R.id.ll_presupposition_scene_sleep:
                reportPresuppositionClick(v.getId());
                openPresupposition(2);
                break;
            case R.id.ll_presupposition_scene_play:
                reportPresuppositionClick(v.getId());
                openPresupposition(3);
                break;
            default:
                break;
        }
    }

    private void openPresupposition(int type) {
        Intent intent = new Intent(context, ScenePresuppositionActivity.class);
        intent.putExtra("SCENE_PRESUPPOSITION_TYPE_KEY", type);
        startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener reloads only when the finished load belongs to the family that is current
        // now and its event list contains "scene"; it is removed again in onDestroy.
        if (loadServerListener == null) {
            loadServerListener = new LoadServerListener() {
                @Override
                public void onLoadServerFinish(String familyId, List<String> events, int result) {
                    if (!TextUtils.isEmpty(familyId) && familyId.equals(FamilyHelper.getCurrentFamilyId())
                            && events != null && events.size() > 0) {
                        MyLogger.commLog().d("onLoadServerListener 2 recieved, event = " + events.toString());
                        boolean isScene = events.contains("scene");
                        if (isScene) {
                            onRefresh();
                        }
                    }
                }
            };
        }
        LoadServerManager.getInstance(getContext()).addCallback(loadServerListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.commLog().d("onCreateView()");
        try {
            // Registration is checked first because onCreateView may run several times for the
            // same fragment instance, while onDestroy unregisters once.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception ex) {
            MyLogger.commLog().e(ex);
        }
        // The root view is built once and reused; a second onCreateView returns the cached view
        // without reloading, leaving updates to the refresh calls in onResume and onVisible.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.light_item_scene_recycler, container, false);
            removeRootView(rootView);
            // The DAOs must exist before loadSceneItems runs, and the items are loaded before
            // initViews so setupRecyclerView can hand them to the new adapter.
            sceneDao = new SceneDao();
            deviceDao = DeviceDao2.getInstance();
            timingDao = new TimingDao();
            canEditScene = FamilyHelper.isCurrentUserAdmin();
            sceneItems = loadSceneItems();
            initViews(rootView);
            initTimerManager();

            return rootView;
        } else {
            MyLogger.kLog().w("Don't refresh again.");
            removeRootView(rootView);
            return rootView;
        }

    }

    private void initViews(View rootView) {
        emptyViewStub = (ViewStub) rootView.findViewById(R.id.vs_empty_layout);
        recyclerView = (SwipeMenuRecyclerView) rootView.findViewById(R.id.recycler_view);
        defaultBar = rootView.findViewById(R.id.ll_defaultBar);
        titleBarLayout = rootView.findViewById(R.id.titlebar_layout);
        if (StatusBarHelper.isSupported()) {
            StatusBarHelper.getStatusBarHeight(getActivity());
        }
        addImageView = (ImageView) rootView.findViewById(R.id.add_iv);
        addImageView.setOnClickListener(this);
        titleTextView = (TextView) rootView.findViewById(R.id.title_tv);
        // The room from the arguments is read before setupRecyclerView, and later loads filter
        // scenes by it.
        if (getArguments() != null) {
            room = (Room) getArguments().getSerializable("room");
        }
        setupRecyclerView();
    }

    /**
     * Stops all pending work before the fragment goes away: the control manager, every scene
     * timeout, all handler messages and runnables, the EventBus registration and the load-server
     * listener.
     */
    @Override
    public void onDestroy() {
        releaseTimerManager();
        if (countDownTimers != null) {
            for (CountDownTimer countDownTimer : countDownTimers.values()) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
            countDownTimers.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            MyLogger.commLog().e(ex);
        }
        LoadServerManager.getInstance(getContext()).removeCallback(loadServerListener);
        loadServerListener = null;
        super.onDestroy();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetSwipeMenu();
    }

    /**
     * Shows the first-use guide only while the main activity reports the smart-scene page as
     * visible; the guide is placed below the status bar, the title bar and an extra 8 dp. The
     * activity must be a MainActivity, because it is cast without a check.
     */
    private void adjustBottomBar() {
        if (isAdded()) {
            MainActivity activity = (MainActivity) getActivity();
            boolean currentIsSmart = activity.isSmartSceneVisible();
            if (currentIsSmart && GuideUtil.getInstance().isFirst(getActivity())) {
                if (activity.isSmartSceneVisible()) {
                    int offset = StatusBarHelper.getStatusBarHeight(getActivity()) + titleBarLayout.getHeight() + CommonUtil2.dpToPxRounded(context, 8.0F);
                    GuideUtil.getInstance().initGuide(getActivity(), defaultBar, offset);
                }
            }
        }
    }


    /**
     * If a load is already running, a single deferred retry is kept 3000 ms out, replacing any
     * earlier one, instead of starting a second load.
     */
    private void refreshScenes5() {
        MyLogger.commLog().d("SmartSceneLightItemFragment, refreshScenes(), isRefresh = " + refreshing);
        if (refreshing) {
            MyLogger.commLog().d("正在刷新情景,不必重复刷新");
            handler.removeMessages(MSG_REFRESH_DATA);
            handler.sendEmptyMessageDelayed(MSG_REFRESH_DATA, REFRESH_DELAY_MS);
            return;
        }
        refreshing = true;
        MyLogger.commLog().d("refreshScenes()");
        handler.post(refreshRunnable);
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            MyLogger.kLog().d("Start to get scene and refresh list.");
            CostTimer.start("refreshSceneRunnable");
            // This local list shadows the field; the field only changes when the handler processes
            // MSG_SHOW_SCENES.
            List<SceneItemInfo> sceneItems = loadSceneItems();
            CostTimer.logCost("refreshSceneRunnable");
            if (sceneItems != null && sceneItems.size() > 0) {
                Message msg = handler.obtainMessage(MSG_SHOW_SCENES);
                msg.obj = sceneItems;
                handler.sendMessage(msg);
                // Scenes the adapter still lists as hidden get their progress indicator removed
                // 2000 ms after the new list is sent, one delayed call per scene number.
                if (sceneAdapter != null && sceneAdapter.getHiddenSceneNos() != null && sceneAdapter.getHiddenSceneNos().size() > 0) {// 加载动画没有去掉
                    for (int i = 0; i < sceneAdapter.getHiddenSceneNos().size(); i++) {// 延迟隐藏动画
                        final String sceneNo = sceneAdapter.getHiddenSceneNos().get(i);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sceneAdapter.hideProgress(sceneNo);
                            }
                        }, SCENE_DELAY_MS);
                    }
                }
            } else {
                handler.sendEmptyMessage(MSG_SHOW_EMPTY);
            }

        }
    };

    /**
     * @param vis {@link View#GONE, #VISIBLE}
     */
    private void setEmptyVisibility(int vis) {
        // The ViewStub is inflated on the first request to show the empty layout; until then
        // emptySceneLayout is null and a call with GONE changes nothing.
        if (vis == View.VISIBLE && emptyViewStub != null && emptyViewStub.getVisibility() == View.GONE) {
            emptyViewStub.setVisibility(View.VISIBLE);
            initViews();
        }
        if (emptySceneLayout != null) {
            emptySceneLayout.setVisibility(vis);
            // With a Chinese locale the preset scene tiles replace the plain empty message; other
            // locales get only the plain message.
            if (CommonUtil2.isChinese()) {
                emptyNormalLayout.setVisibility(View.GONE);
                presuppositionLayout.setVisibility(View.VISIBLE);
            } else {
                emptyNormalLayout.setVisibility(View.VISIBLE);
                presuppositionLayout.setVisibility(View.GONE);
            }
            updateEmptyViews();
        }
    }

    /**
     * 显示空布局，但不显示预设情景
     *
     * @param vis {@link View#GONE, #VISIBLE}
     */
    private void setEmptyVisibilityNoPresupposition(int vis) {
        if (vis == View.VISIBLE && emptyViewStub != null && emptyViewStub.getVisibility() == View.GONE) {
            emptyViewStub.setVisibility(View.VISIBLE);
            initViews();
        }
        if (emptySceneLayout != null) {
            emptySceneLayout.setVisibility(vis);
            // In both branches the preset tiles stay hidden; only the plain empty message appears,
            // and only outside a Chinese locale.
            if (CommonUtil2.isChinese()) {
                emptyNormalLayout.setVisibility(View.GONE);
                presuppositionLayout.setVisibility(View.GONE);
            } else {
                emptyNormalLayout.setVisibility(View.VISIBLE);
                presuppositionLayout.setVisibility(View.GONE);
            }
            updateEmptyViews();
        }
    }

    /**
     * 收到刷新灯光情景事件后刷新列表
     *
     * @param event NotifyLightSceneRefreshEvent
     */
    public final void onEventMainThread(NotifyLightSceneRefreshEvent event) {
        MyLogger.hlog().d("NotifyLightSceneRefreshEvent recieved");
        if (event != null) {
            // The flag is cleared first so this refresh runs at once instead of being deferred
            // behind one that may still be marked as running.
            refreshing = false;
            onRefresh();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reloads the list, since changes may have happened while the
        // fragment was hidden.
        if (!hidden) {
            refreshScenes5();
            updateEmptyViews();
        }
    }

    public void onMenuStateChanged(boolean isOpen) {
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        refreshScenes5();
        updateEmptyViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarHelper.setDefaultStatusBarColor(getActivity());
        if (recyclerView != null) {
            recyclerView.smoothCloseMenu(0);
        }
        // The admin check is read again on each resume so the add button, edit mode and empty tips
        // follow changes to the user's role.
        canEditScene = FamilyHelper.isCurrentUserAdmin();
        if (sceneAdapter != null) {
            sceneAdapter.setEditable(canEditScene);
        }
        refreshScenes5();
        updateEmptyViews();
    }


    @Override
    public void onVisible() {
        super.onVisible();
        refreshScenes5();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            // Only the timing reload is cancelled; the next loadSceneItems schedules it again from
            // fresh data.
            handler.removeMessages(MSG_REFRESH_TIMING);
        }
    }


    public void resetSwipeMenu() {
        menuOpen = false;
        onMenuStateChanged(menuOpen);
        if (recyclerView != null) {
            recyclerView.smoothCloseMenu();
        }
    }


    public void updateEmptyViews() {
        if (emptyTip1 == null) {
            return;
        }
        // Non-admin users see only the third tip; admins see the first two. Nothing happens until
        // the empty layout has been inflated.
        if (!canEditScene) {
            emptyTip1.setVisibility(View.GONE);
            emptyTip2.setVisibility(View.GONE);
            emptyTip3.setVisibility(View.VISIBLE);
        } else {
            emptyTip1.setVisibility(View.VISIBLE);
            emptyTip2.setVisibility(View.VISIBLE);
            emptyTip3.setVisibility(View.GONE);
        }
    }

    /**
     * Scenes need a login: offers to log in and opens the login screen.
     */
    private void showLoginDialog() {
        CustomizeDialog customizeDialog = new CustomizeDialog(requireActivity());
        // The confirm action dismisses the dialog and opens the login screen, passing this class's
        // simple name as the entry point.
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.login_now_title), getString(R.string.login),
                null, () -> {
                    customizeDialog.dismiss();
                    Intent intent = new Intent(requireActivity(), LoginActivity.class);
                    intent.putExtra("login_entry", SmartSceneLightItemFragment.class.getSimpleName());
                    startActivity(intent);
                });
    }
}
