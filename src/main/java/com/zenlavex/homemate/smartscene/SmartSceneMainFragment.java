/*
 * Shows the current family's scenes in a two-column grouped grid and runs a scene when its cell is
 * tapped. Lifecycle callbacks and the server-load listener all call refreshScenes. It submits
 * loadScenesTask to a thread pool, and the task hands the built groups back to the main-thread
 * handler, which swaps the adapter data and switches between the list and a lazily inflated empty
 * layout. A tap becomes a MSG_CONTROL_SCENE message, then handleControlScene, then
 * startSceneControl. That path starts a per-scene CountDownTimer in countDownTimers next to a
 * SceneControlManager request. Whichever finishes first decides the progress state: a result
 * cancels the timer, and a timer that expires reports failure. The refreshInProgress flag allows
 * one load at a time, and a busy refresh is retried later through MSG_REFRESH_DATA.
 */
package com.zenlavex.homemate.smartscene;

import android.content.Intent;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.load.loadserver.LoadServerListener;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppNaviTabLanguageDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.home.RoomScenePresenter;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.scenelinkage.SceneInfoHolder;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.scenelinkage.SceneLinkageAdapter2;
import com.zenlavex.homemate.scenelinkage.recyclerview.DragSwipeCallback;
import com.zenlavex.homemate.sharedPreferences.ZenlavexPrefs;
import com.zenlavex.homemate.sharedPreferences.SceneSortPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.smartscene.manager.SceneControlManager;
import com.zenlavex.homemate.smartscene.manager.ScenePresuppositionActivity;
import com.zenlavex.homemate.util.AnalyticsUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.GuideUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.SPUtils;
import com.zenlavex.homemate.util.SceneRoomUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.zenlavex.homemate.view.groupedadapter.holder.BaseViewHolder;
import com.zenlavex.homemate.view.groupedadapter.layoutmanger.GroupedGridLayoutManager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import de.greenrobot.event.EventBus;

import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;

/**
 * 智能化场景Fragment
 */
public class SmartSceneMainFragment extends BaseFragment implements DragSwipeCallback.ClearCallback, SceneLinkageAdapter2.SceneItemClickListener {

    /**
     * Codes handled by handler. MSG_CONTROL_SCENE carries a scene number in obj and is sent by
     * childClickListener. MSG_UPDATE_ITEM also carries a scene number, and its progress indicator
     * is hidden. These two are public while the list codes below are private.
     */
    public static final int MSG_UPDATE_ITEM = 3;
    public static final int MSG_CONTROL_SCENE = 4;
    private static final int MSG_UPDATE_LIST = 1;
    private static final int MSG_EMPTY_LIST = 2;
    /*倒计时毫秒*/
    private static final int MILLIS_PER_SECOND = 1000;
    /**
     * How long a refresh request that arrives during a running load waits before it is retried
     * through MSG_REFRESH_DATA.
     */
    private static final int REFRESH_DELAY_MS = 3000;
    private static final int MSG_REFRESH_TIMING = 5;
    private static final int MSG_REFRESH_DATA = 6;
    public boolean pendingRefresh = false;
    /**
     * Keyed by scene number. An entry exists from startControlTimer until onResult removes it, and
     * a timer's onFinish reports a timeout only while its key is still present.
     */
    public HashMap<String, CountDownTimer> countDownTimers = new HashMap<>();
    /*场景下发超时时间（秒）*/
    public int timeoutSeconds = 60;
    /**
     * Kept across view recreation: onCreateView returns this same view instead of inflating a new
     * one when it is already set.
     */
    public View rootView;

    // ====== 基础字段 ======
    private String familyId;
    private boolean canEdit = false;   // 是否可编辑（取决于家庭权限）
    private boolean selectMode;        // 是否进入选择模式

    /**
     * Replaced wholesale by MSG_UPDATE_LIST with the list built on the worker thread, and set to
     * null by MSG_EMPTY_LIST, so every reader must allow for null.
     */
    private List<SceneInfoHolder> sceneGroups = new ArrayList<>();  // 场景分组数据源
    /**
     * Written by buildSceneGroups on a pool thread and copied by openSceneManager on the main
     * thread. Both lock on this list object, which is why the field is never reassigned.
     */
    private List<String> sceneNames = new ArrayList<>();            // 所有场景名称集合
    /**
     * While true, childClickListener ignores taps on scene cells.
     */
    private boolean clickDisabled = false;
    private LinearLayout defaultBar;                // 默认界面的头部栏
    private RelativeLayout titleBarLayout;          // 顶部标题栏（自定义标题布局）
    private ImageView addButton;                    // 新增场景按钮
    private TextView titleText;                     // 标题文本
    // ====== RecyclerView 相关 ======
    private RecyclerView recyclerView;              // 主列表（网格或分组列表）
    private SceneLinkageAdapter2 sceneAdapter;      // 场景适配器
    /**
     * Set true by refreshScenes just before it submits the load, and cleared when the handler
     * processes the update or empty message, or when a new view is created.
     */
    private boolean refreshInProgress = false;      // 刷新中标志位（防抖）

    // ====== 订阅及监听器 ======
    private LoadServerListener loadServerListener;
    private Subscription subscription;

    // ====== 场景控制 ======
    private SceneControlManager sceneControlManager;

    // ====== 数据访问对象（DAO） ======
    private SceneDao sceneDao;
    private TimingDao sceneStateDao;
    private DeviceDao2 deviceSceneDao;
    /**
     * Empty Layout
     */
    private ViewStub emptyLayoutStub;
    private LinearLayout emptyLayout;
    private LinearLayout emptyNormalLayout;
    private ScrollView presuppositionLayout;
    private TextView emptyTip1;
    private TextView emptyTip2;
    private TextView emptyTip3;

    // 处理消息的 Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_LIST:
                    // 更新列表
                    try {
                        getRecyclerView().setVisibility(View.VISIBLE);
                        updateEmptyView(View.GONE);
                        // obj is the ArrayList<SceneInfoHolder> that loadScenesTask attached,
                        // hence the raw cast.
                        setSceneGroups((List) msg.obj);
                        MyLogger.commLog().d("handleMessage()-dataSourceList:" + getSceneGroups());
                        if (getSceneAdapter() != null) {
                            getSceneAdapter().setScenes(getSceneGroups(), true);
                        }
                        updateAddButtonVisibility();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setRefreshInProgress(false);
                    triggerGuideTip();
                    break;
                case MSG_EMPTY_LIST:
                    // The adapter receives a null list here, so its setScenes must accept null.
                    setSceneGroups(null);
                    if (getSceneAdapter() != null) {
                        getSceneAdapter().setScenes(getSceneGroups(), true);
                    }
                    if (getRecyclerView() != null) {
                        getRecyclerView().setVisibility(View.GONE);
                        updateEmptyView(View.VISIBLE);
                    }
                    // 根据权限显示或隐藏添加按钮
                    updateAddButtonVisibility();
                    resetRefreshState();
                    refreshInProgress = false;
                    return;//空列表处理完直接返回，不显示引导
                // Sent with a scene number so only that scene's progress indicator is hidden.
                // Nothing happens if the adapter was not created yet.
                case MSG_UPDATE_ITEM:
                    if (getSceneAdapter() != null) {
                        String sceneNo = (String) msg.obj;
                        getSceneAdapter().hideProgress(sceneNo);
                    }
                    break;
                case MSG_CONTROL_SCENE:
                    String scenNo = (String) msg.obj;
                    controlScene(scenNo);
                    break;
                // Scheduled by buildSceneGroups to fire at midnight, so time-dependent grouping is
                // recomputed when the day changes.
                case MSG_REFRESH_TIMING:
                    MyLogger.kLog().d("Refresh timing");
                    triggerRefreshScenes();
                    break;
                // Scheduled by refreshScenes when a load was already running. It simply tries the
                // refresh again.
                case MSG_REFRESH_DATA:
                    MyLogger.kLog().d("Ready refresh data");
                    triggerRefreshScenes();
                    break;
            }
        }

    };

    // 后台任务
    private Runnable loadScenesTask = new Runnable() {
        // Runs on a pool thread and touches no views. It only builds data and posts exactly one
        // message. An empty result (buildSceneGroups returns an empty list, not null, when there
        // is nothing to show) goes out as MSG_EMPTY_LIST.
        @Override
        public void run() {
            MyLogger.kLog().d("Start to get scene and refresh list.");
            ArrayList<SceneInfoHolder> dataSource = getNewSceneGroups();
            if (dataSource != null && dataSource.size() > 0) {
                // 发送更新列表的消息
                Message msg = getHandler().obtainMessage(MSG_UPDATE_LIST);
                msg.obj = dataSource;
                getHandler().sendMessage(msg);
            } else {
                // 发送列表为空的消息
                getHandler().sendEmptyMessage(MSG_EMPTY_LIST);
            }
        }
    };

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            //侧滑菜单
            int width = getResources().getDimensionPixelSize(R.dimen.account_icon_wh);
            int textSize = getResources().getDimensionPixelSize(R.dimen.text_small);
            int textColor = ContextCompat.getColor(mAppContext, R.color.white);
            int margin_x = getResources().getDimensionPixelOffset(R.dimen.margin_x2);
            int margin_y = getResources().getDimensionPixelSize(R.dimen.margin_x2);
            {
                // 添加右侧的，如果不添加，则右侧不会出现菜单。
                SwipeMenuItem deleteItem = new SwipeMenuItem(mAppContext).setId(R.id.recycler_swipe_menu_edit)
                        .setText(getString(R.string.device_set_self_remote_edit))
                        .setTextSize(textSize)
                        .setTextColor(textColor)
                        .setBackground(R.drawable.bg_swipe_menu_edit)
                        .setMargins(margin_x, margin_y, 0, margin_y)
                        .setWidth(width).setHeight(-1);
                rightMenu.addMenuItem(deleteItem); // 添加一个按钮到右侧侧菜单。
                SwipeMenuItem addItem = new SwipeMenuItem(mAppContext).setId(R.id.recycler_swipe_menu_time)
                        .setText(getString(R.string.device_timing))
                        .setTextSize(textSize)
                        .setTextColor(textColor)
                        .setBackground(R.drawable.bg_swipe_menu_timing)
                        .setMargins(margin_x, margin_y, 0, margin_y)
                        .setWidth(width).setHeight(-1);
                rightMenu.addMenuItem(addItem); // 添加一个按钮到右侧侧菜单。
            }
        }
    };

    private SwipeMenuItemClickListener swipeMenuClickListener = new SwipeMenuItemClickListener() {
        /**
         * 菜单项点击回调，目前只读取位置，不做处理。
         * @param bridge 菜单项的点击事件参数。
         */
        @Override
        public void onItemClick(SwipeMenuBridge bridge) {
            bridge.getAdapterPosition();
            bridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
        }
    };

    // Handler 的 Getter 方法
    private Handler getHandler() {
        return handler;
    }

    // Adapter 的 Getter 方法
    private SceneLinkageAdapter2 getSceneAdapter() {
        return sceneAdapter;
    }

    // RecyclerView 的 Getter 方法
    private RecyclerView getRecyclerView() {
        return recyclerView;
    }

    // 访问控制的 Getter 方法
    private boolean getClickDisabled() {
        return clickDisabled;
    }

    // SceneGroups 的 Getter 方法
    private List getSceneGroups() {
        return sceneGroups;
    }

    // 设置 SceneGroups
    private void setSceneGroups(List sceneGroups) {
        this.sceneGroups = sceneGroups;
    }

    // 设置刷新中标志位
    private void setRefreshInProgress(boolean refreshInProgress) {
        this.refreshInProgress = refreshInProgress;
    }

    // 获取新的场景组
    private ArrayList<SceneInfoHolder> getNewSceneGroups() {
        return buildSceneGroups();
    }

    // 控制场景
    private void controlScene(String sceneNo) {
        handleControlScene(sceneNo);
    }

    // 触发引导提示
    private void triggerGuideTip() {
        showGuideTip();
    }

    // 触发刷新场景
    private void triggerRefreshScenes() {
        refreshScenes();
    }

    // 停止场景控制
    private void stopSceneControl() {
        stopSceneControlManager();
    }

    /**
     * Runs on the worker thread. It returns an empty list when no user name is stored or when
     * every scene is filtered out. Otherwise it filters the sorted scenes, records their names,
     * and lets SceneRoomUtil fill dataSourceList using the current time of day.
     */
    private ArrayList<SceneInfoHolder> buildSceneGroups() {
        //获取场景
        familyId = FamilyPrefs.getCurrentFamilyId();
        String userName = UserAccountPreferences.getLastLoginUserName(context);
        MyLogger.commLog().d("run()-userName:" + userName + ",familyId:" + familyId);
        ArrayList<SceneInfoHolder> dataSourceList = new ArrayList<>();
        // 构建数据源的逻辑。
        if (!StringUtil2.isEmpty(userName)) {
            boolean isContainDefaultScene = RoomScenePresenter.canShowDefaultScene(deviceSceneDao, familyId);
            MyLogger.hlog().i("isContainDefaultScene:" + isContainDefaultScene);
            List<Scene> scenes = sceneDao.getSortedScenes(familyId, isContainDefaultScene, SceneSortPrefs.isSceneSorted());
            List<Scene> sceneList = new ArrayList<>();
            // Clearing and refilling happen under one lock, so openSceneManager never copies a
            // half-filled list. Names are added only for scenes that pass the filter below.
            synchronized (sceneNames) {
                sceneNames.clear();
                if (scenes != null && scenes.size() > 0) {
                    for (Scene scene : scenes) {
                        if (scene.getOnOffFlag() == 3 && scene.getType() != 0) { //onOffFlag 为 3 且类型不为 0 的场景
                            continue; //跳过显示
                        }
                        sceneNames.add(scene.getSceneName());
                        sceneList.add(scene);
                    }
                }
            }
            if (!sceneList.isEmpty()) {
                Calendar currentTime = Calendar.getInstance();
                // Seconds since midnight. At 13:45:30 this is 13*3600 + 45*60 + 30 = 49530, which
                // leaves 86400 - 49530 = 36870 seconds until the day ends.
                int curTime = currentTime.get(Calendar.HOUR_OF_DAY) * 3600 +
                        currentTime.get(Calendar.MINUTE) * 60 + currentTime.get(Calendar.SECOND);
                int remainingTime = 86400 - curTime; // 剩余一天内的时间
                // getString and getContext need an attached fragment. If it is detached,
                // dataSourceList stays empty and the task reports an empty list.
                if (isAdded()) {
                    SceneRoomUtil.buildSceneGroups(getContext(), sceneList, dataSourceList, familyId, getString(R.string.all_room_scene), curTime, remainingTime);
                }
                if (remainingTime > 0) {
                    // 只有当剩余秒数大于0时才发送消息
                    getHandler().removeMessages(MSG_REFRESH_TIMING);
                    getHandler().sendEmptyMessageDelayed(MSG_REFRESH_TIMING, remainingTime * MILLIS_PER_SECOND);  // 发送消息来定时刷新数据
                }
            }
        }
        return dataSourceList;
    }

    // 具体实现处理控制场景逻辑
    private void handleControlScene(String sceneNo) {
        MyLogger.hlog().d("handle control scene, the sceneNo is:" + sceneNo);
        if (TextUtils.isEmpty(sceneNo) || CollectionUtils.isEmptyCollection(sceneGroups)) {
            MyLogger.hlog().e("the datasource is null or the sceneNo is null");
            return;
        }
        for (int i = 0; i < sceneGroups.size(); i++) {
            SceneInfoHolder secnePart = sceneGroups.get(i);
            if (secnePart == null) {
                continue;
            }
            if (secnePart.sceneItems == null || secnePart.sceneItems.size() <= 0) {
                continue;
            }
            for (SceneItemInfo scenItem : secnePart.sceneItems) {
                Scene scene = scenItem.scene;
                if (scene == null) {
                    continue;
                }
                if (sceneNo.equals(scene.getSceneNo())) {
                    //找到对应的场景数据。
                    scenItem.isScaling = false;
                    // States 1 and 2 are the success and failure values set by onResult and by the
                    // timeout. A shown progress with either of them counts as finished. With
                    // progress showing in state 0, for example, the tap is ignored because a
                    // request is still running.
                    boolean isProcessState = false;
                    if (scenItem.showProgress) {
                        isProcessState = scenItem.progressState == 2
                                || scenItem.progressState == 1 ? true : false;
                    }
                    if (!scenItem.showProgress || isProcessState) {
                        startSceneControl(scene);
                        if (getSceneAdapter() != null) {
                            getSceneAdapter().showProgress(scene.getSceneNo());
                        }
                    } else {
                        MyLogger.hlog().w("the scene is already show progress now");
                    }
                    // 每个分组只处理第一个匹配的场景
                    break;
                }
            }
        }
    }

    /**
     * 绑定空布局视图
     */
    private void bindEmptyViews() {
        // These ids live in the ViewStub's layout, so this must run only after the stub has been
        // inflated, which updateEmptyView guarantees. The three preset cells route to onClick,
        // which opens the preset screen with types 1 to 3.
        emptyLayout = rootView.findViewById(R.id.show_scene_empty_layout);
        emptyNormalLayout = rootView.findViewById(R.id.layout_scene_empty_normal);
        presuppositionLayout = rootView.findViewById(R.id.layout_scene_presupposition);
        emptyTip1 = rootView.findViewById(R.id.empty_scene_tip_01);
        emptyTip2 = rootView.findViewById(R.id.empty_scene_tip_02);
        emptyTip3 = rootView.findViewById(R.id.empty_scene_tip_03);

        rootView.findViewById(R.id.ll_presupposition_scene_morning).setOnClickListener(this);
        rootView.findViewById(R.id.ll_presupposition_scene_sleep).setOnClickListener(this);
        rootView.findViewById(R.id.ll_presupposition_scene_play).setOnClickListener(this);
    }

    /**
     * Creates the manager at most once. It is called from onViewCreated and again before every
     * control request, so a request never finds it null.
     */
    private void initSceneControlManager() {
        if (sceneControlManager != null) {
            return;
        }
        sceneControlManager = new SceneControlManager(mAppContext);
        // No delay is added, and the manager does not report errors itself. This fragment shows
        // the error toast in onResult instead.
        sceneControlManager.setDelayTime(0L);
        sceneControlManager.setReportErrors(false);// 错误提示由本页面处理
        sceneControlManager.setCallback(new SceneControlManager.ControlCallback() {
            @Override
            public void onStarted(String sceneNo) {
            }

            @Override
            public void onResult(boolean success, final String sceneNo, int resultCode) {
                //场景控制定时器处理
                if (countDownTimers != null && countDownTimers.containsKey(sceneNo)) {
                    CountDownTimer controlTimer = countDownTimers.get(sceneNo);
                    if (controlTimer != null) {
                        controlTimer.cancel();
                        countDownTimers.remove(sceneNo);
                    }
                }
                MyLogger.llog().i("SceneControl Timer Resule:" + sceneNo);
                // The result state appears 1.5 seconds later. Posting through handler means
                // onDestroy's removeCallbacksAndMessages also drops a pending result.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getSceneAdapter() != null) {
                            // State 1 marks success and 2 marks failure. These are the values
                            // handleControlScene treats as finished, so the scene can be tapped
                            // again.
                            getSceneAdapter().showProgressWithState(sceneNo, success ? 1 : 2);
                        }
                        if (!success) {
                            ToastUtil.showErrorToast(resultCode);
                        }
                    }
                }, 1500L);
            }
        });
    }

    private void updateTitle() {
        titleText.setText(getResources().getText(com.zenlavex.homemate.R.string.intelligent_scene));
        AppNaviTabDao appNaviTabDao = new AppNaviTabDao();
        int versionCode = AppUtils.getVersionCode(mAppContext);
        List<AppNaviTab> appNaviTabs = appNaviTabDao.getTabsByFactoryIdAndVerCode(AppConstants.brandNameMutable, versionCode);
        if (!CollectionUtils.isEmptyCollection(appNaviTabs)) {
            AppNaviTabLanguageDao appNaviTabLanguageDao = appNaviTabLanguageDao = new AppNaviTabLanguageDao();
            for (int i = 0; i < appNaviTabs.size(); i++) {
                final AppNaviTab appNaviTab = appNaviTabs.get(i);
                final String viewId = appNaviTab.getViewId();
                if (viewId.equals("id|scene_default")) {
                    final AppNaviTabLanguage appNaviTabLanguage = appNaviTabLanguageDao.findByNaviTabIdAndLanguage(appNaviTab.getNaviTabId(), CommonUtil2.getLanguageCode(mAppContext));
                    if (appNaviTabLanguage != null) {
                        final String text = appNaviTabLanguage.getNaviName();
                        if (!StringUtil2.isEmpty(text)) {
                            titleText.setText(text);
                        }
                    }
                }
            }
        }
    }

    public void setRefreshEnabled(boolean enabled) {

    }

    /**
     * Called from onViewCreated with rootView. setupRecyclerView must come last because it needs
     * recyclerView and, through updateEmptyView, emptyLayoutStub to be bound.
     */
    private void bindViews(View view) {
        emptyLayoutStub = (ViewStub) view.findViewById(R.id.vs_empty_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        defaultBar = (LinearLayout) view.findViewById(R.id.ll_defaultBar);
        titleBarLayout = (RelativeLayout) view.findViewById(R.id.titlebar_layout);
        if (StatusBarHelper.isSupported()) {
            StatusBarHelper.getStatusBarHeight(getActivity());
        }

        addButton = (ImageView) view.findViewById(R.id.add_iv);
        // Taps on the add button go to onClick, which calls openSceneManager.
        addButton.setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.title_tv);
        setupRecyclerView();
    }

    /**
     * Assumes the host activity is MainActivity. The guide is shown only when the scene tab is
     * visible and the guide is shown for the first time. It is offset by 28 dp when there is more
     * than one group, and by 0 otherwise.
     */
    private void showGuideTip() {
        if (isAdded()) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity.isSmartSceneVisible() && GuideUtil.getInstance().isFirst(getActivity())) {
                if (activity.isSmartSceneVisible()) {
                    int offsetY = 0;
                    if (sceneGroups != null && sceneGroups.size() > 1) {
                        offsetY = CommonUtil2.dpToPxRounded(context, 28.0F);
                    }
                    GuideUtil.getInstance().initGuide(getActivity(), defaultBar, offsetY);
                }
            }
        }
    }

    public void resetRefreshState() {
        pendingRefresh = false;
        setRefreshEnabled(false);
    }

    /**
     * Allows one load at a time. If a request comes at 0 s while a load runs, a retry is set for 3
     * s. Another busy request at 1 s removes that retry and sets a new one for 4 s, so a burst
     * ends in a single retry.
     */
    private void refreshScenes() {
        if (!isAdded()) {
            return;
        }
        if (refreshInProgress) {
            MyLogger.commLog().d("======正在刷新情景,不必重复刷新");
            getHandler().removeMessages(MSG_REFRESH_DATA);
            getHandler().sendEmptyMessageDelayed(MSG_REFRESH_DATA, REFRESH_DELAY_MS);
            return;
        }
        refreshInProgress = true;
        MyLogger.commLog().d("refreshScenes()");
        // 在线程池中加载场景数据
        ThreadPoolManager.getInstance().submitPool4(loadScenesTask);
    }

    /**
     * The first VISIBLE call inflates the ViewStub by making it visible, then binds its views. A
     * GONE call before that does nothing because emptyLayout is still null. In a Chinese locale
     * the preset scene panel replaces the plain empty tip.
     */
    private void updateEmptyView(int visibility) {
        //如果显示EmptyLayout，则绑定EmptyLayout控件；否则不绑定简单提升效率
        if (visibility == View.VISIBLE) {
            if (emptyLayoutStub != null && emptyLayoutStub.getVisibility() == View.GONE) {
                emptyLayoutStub.setVisibility(View.VISIBLE);
                bindEmptyViews();
            }
        }
        if (emptyLayout != null) {
            emptyLayout.setVisibility(visibility);
            if (CommonUtil2.isChinese()) {
                emptyNormalLayout.setVisibility(View.GONE);
                presuppositionLayout.setVisibility(View.VISIBLE);
            } else {
                emptyNormalLayout.setVisibility(View.VISIBLE);
                presuppositionLayout.setVisibility(View.GONE);
            }
            updateEmptyTips();
        }
    }

    /**
     * Same as updateEmptyView, except the preset panel is never shown. setupRecyclerView uses it
     * when the adapter starts with no data.
     */
    private void updateEmptyViewNoPresupposition(int visibility) {
        //如果显示EmptyLayout，则绑定EmptyLayout控件；否则不绑定简单提升效率
        if (visibility == View.VISIBLE) {
            if (emptyLayoutStub != null && emptyLayoutStub.getVisibility() == View.GONE) {
                emptyLayoutStub.setVisibility(View.VISIBLE);
                bindEmptyViews();
            }
        }

        if (emptyLayout != null) {
            emptyLayout.setVisibility(visibility);
            if (CommonUtil2.isChinese()) {
                emptyNormalLayout.setVisibility(View.GONE);
                presuppositionLayout.setVisibility(View.GONE);
            } else {
                emptyNormalLayout.setVisibility(View.VISIBLE);
                presuppositionLayout.setVisibility(View.GONE);
            }
            updateEmptyTips();
        }
    }

    /**
     * The type is 1 for wake-up, 2 for sleep and 3 for party, as passed by onClick.
     */
    private void openPresuppositionActivity(int presuppositionType) {
        Intent intent = new Intent(context, ScenePresuppositionActivity.class);
        intent.putExtra("SCENE_PRESUPPOSITION_TYPE_KEY", presuppositionType);
        startActivity(intent);
    }

    /**
     * Used on destroy and, through stopSceneControl, when any one scene's timer expires. In both
     * cases the manager shared by all scenes is released.
     */
    private void stopSceneControlManager() {
        if (sceneControlManager != null) {
            sceneControlManager.release();
        }
    }

    // 上报预设场景的点击统计
    private void reportPresuppositionClick(int id_left_btn) {
        String property = "none";
        switch (id_left_btn) {
            case R.id.ll_presupposition_scene_morning:
                property = getString(R.string.MTAClick_Property_Scene_info_Getup);
                break;
            case R.id.ll_presupposition_scene_play:
                property = getString(R.string.MTAClick_Property_Scene_info_Party);
                break;
            case R.id.ll_presupposition_scene_sleep:
                property = getString(R.string.MTAClick_Property_Scene_info_Night);
                break;
        }
        AnalyticsUtil.trackKvEventThird(getString(R.string.MTAClick_Scene_info_ID), getString(R.string.MTAClick_Property_Scene_info_Browse), property);
    }

    /**
     * Builds a new adapter each time. If one already exists, its groups and hidden scene numbers
     * are carried over so the rebuilt list keeps its content and hidden state. The grid uses two
     * spans through GroupedGridLayoutManager.
     */
    private void setupRecyclerView() {
        // 保存旧适配器的数据
        List<String> existingExpandedSceneNos = null;
        if (sceneAdapter != null) {
            sceneGroups = sceneAdapter.getGroups();
            existingExpandedSceneNos = sceneAdapter.getHiddenSceneNos();
        }
        sceneAdapter = new SceneLinkageAdapter2(getContext(), sceneGroups, existingExpandedSceneNos, this, true);
        sceneAdapter.setHandler(handler);
        sceneAdapter.setEditMode(canEdit);
        sceneAdapter.setItemClickListener((SceneLinkageAdapter2.SceneItemClickListener) this);
        if (recyclerView.getItemDecorationCount() > 0) {
            for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
                recyclerView.removeItemDecorationAt(i);
            }
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int position = parent.getChildAdapterPosition(view);
                // With more than one group, only adapter position 0 gets an 8 dp top gap. With one
                // group or none, positions 0 and 1 get 20 dp.
                if (getSceneGroups() != null && getSceneGroups().size() > 1){
                    if (position == 0) {
                        outRect.top = DensityUtil2.dpToPx(8); // 修改 margin top 大小
                    }
                }else {
                    if (position == 0 || position == 1) {
                        outRect.top = DensityUtil2.dpToPx(20); // 修改 margin top 大小
                    }
                }
                outRect.bottom = DensityUtil2.dpToPx(8); // 修改 margin bottom 大小
                int spanIndex = layoutParams.getSpanIndex();
                boolean isRtl = CommonUtil2.isRtlLanguage();
                // In RTL, span 1 is the left-hand column, so the left column always gets 14 dp
                // outside and 7 dp inside. The mirror applies on the right, giving a 7 + 7 = 14 dp
                // gap between columns that matches the outer margins.
                if ((!isRtl && spanIndex == 0) || (isRtl && spanIndex == 1)) {
                    outRect.left = DensityUtil2.dpToPx(14);// 修改 margin left 大小
                    outRect.right = DensityUtil2.dpToPx(7);// 修改 margin right 大小
                } else {
                    outRect.left = DensityUtil2.dpToPx(7);// 修改 margin left 大小
                    outRect.right = DensityUtil2.dpToPx(14);// 修改 margin right 大小
                }
            }
        });
        sceneAdapter.setOnChildClickListener(childClickListener);

        recyclerView.setAdapter(sceneAdapter);
        GroupedGridLayoutManager layoutManager = new GroupedGridLayoutManager(getContext(), 2, sceneAdapter);//新的gridlayout
        recyclerView.setLayoutManager(layoutManager);
        // 根据数据源设置初始状态
        if (CollectionUtils.isEmptyCollection(sceneGroups)) {
            recyclerView.setVisibility(View.GONE);
            updateEmptyViewNoPresupposition(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            updateEmptyView(View.GONE);
        }
    }

    // Child item 点击监听器
    private GroupedRecyclerViewAdapter.OnChildClickListener childClickListener = new GroupedRecyclerViewAdapter.OnChildClickListener() {
        @Override
        public void onChildClick(GroupedRecyclerViewAdapter adapter,
                                 BaseViewHolder holder,
                                 int groupPosition,
                                 int childPosition) {
            // 检查适配器是否为null
            if (getSceneAdapter() == null || getClickDisabled()) {
                return;
            }
            // 检查网络状态
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.showToast(R.string.net_not_connect);
                return;
            }
            // 获取对应的场景项
            SceneInfoHolder sceneGroup = (SceneInfoHolder) getSceneGroups().get(groupPosition);
            SceneItemInfo sceneItemInfo = sceneGroup.sceneItems.get(childPosition);
            // 空检查
            if (sceneItemInfo != null) {
                SoundPlayer.getInstance().playSwitchSound(3);
                Message msg = getHandler().obtainMessage(MSG_CONTROL_SCENE);
                Scene scene = sceneItemInfo.scene;
                if (scene != null) {
                    //如果该情景已经被点击过一次，那么去除“New”图标
                    ZenlavexPrefs.putZenlavexInt(scene.getFamilyId(), scene.getSceneNo(), 0);
                    scene.setNewAddFlag(0);
                    getSceneAdapter().notifyChildChanged(groupPosition, childPosition);
                    msg.obj = scene.getSceneNo();
                }
                // Sent even when scene is null. obj then stays null, and handleControlScene
                // returns on the empty scene number.
                getHandler().sendMessage(msg);
            }


        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //服务器数据加载完成后，如包含场景数据则刷新
        if (loadServerListener == null) {
            loadServerListener = new LoadServerListener() {
                @Override
                public void onLoadServerFinish(String familyId, List<String> eventList, int pageNo) {
                    if (!TextUtils.isEmpty(familyId) && familyId.equals(FamilyHelper.getCurrentFamilyId()) && eventList != null && eventList.size() > 0) {
                        MyLogger.commLog().d("onLoadServerListener 1 recieved, event = " + eventList.toString());
                        if (eventList.contains("scene")) {
                            onRefresh();
                        }
                    }
                }
            };
        }
        //订阅方案，注意解除订阅
        LoadServerManager.getInstance(getContext()).addCallback(loadServerListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.commLog().d("onCreateView()");
        try {
            // Registration happens only once, because onCreateView runs again when the view is
            // recreated. onDestroy unregisters.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }

        // On first creation this inflates the layout, creates the DAOs and reads the user's admin
        // status. On later calls it returns the retained view unchanged.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.intelligent_scene_activity_recycle, container, false);
            removeRootView(rootView);
            // 初始化数据访问对象
            sceneDao = new SceneDao();
            deviceSceneDao = DeviceDao2.getInstance();
            sceneStateDao = new TimingDao();
            // 设置用户权限
            canEdit = FamilyHelper.isCurrentUserAdmin();

            return rootView;
        } else {
            MyLogger.kLog().w("Don't refresh again.");
            removeRootView(rootView);
            return rootView;
        }
    }

    /**
     * Cancels every timer before clearing the map so none fires onFinish after destruction.
     * Removing all handler messages and callbacks drops any pending refresh, midnight timer,
     * control message and delayed result.
     */
    @Override
    public void onDestroy() {
        //释放场景控制资源
        for (CountDownTimer timer : countDownTimers.values()) {
            timer.cancel();
        }
        countDownTimers.clear();
        stopSceneControlManager();
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        //退订监听
        LoadServerManager.getInstance(getContext()).removeCallback(loadServerListener);
        loadServerListener = null;
        super.onDestroy();
    }

    /**
     * Only the refresh state is reset here. rootView is kept for the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 重置刷新状态
        resetRefreshState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshScenes();
            updateEmptyTips();
        }
    }

    /**
     * Re-reads admin status because it can change between refreshes. The adapter's edit mode is
     * updated before the list reloads.
     */
    @Override
    public void onRefresh() {
        if (!isAdded()) {
            return;
        }
        super.onRefresh();
        canEdit = FamilyHelper.isCurrentUserAdmin();
        if (sceneAdapter != null) {
            sceneAdapter.setEditMode(canEdit);
        }
        refreshScenes();
        updateEmptyTips();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarHelper.setDefaultStatusBarColor(getActivity());
        refreshScenes();
        updateEmptyTips();
    }

    /**
     * Drops the pending midnight refresh while stopped. The next buildSceneGroups schedules it
     * again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            handler.removeMessages(MSG_REFRESH_TIMING);
        }
    }

    /**
     * Clears refreshInProgress first so a flag left over from an earlier view cannot block the
     * first load. Views are bound before the manager is set up and the refresh is requested,
     * because handler results touch those views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshInProgress = false;

        bindViews(rootView);
        initSceneControlManager();
        //初始化后刷新场景列表
        refreshScenes();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        refreshScenes();

    }

    @Override
    public void onClear() {
    }

    /**
     * Only a logged-in user reaches the manager screen, opened with scene_type 1 and the current
     * scene names. Everyone else gets the login dialog.
     */
    public void openSceneManager() {
        if (LoginSessionManager.getInstance(mAppContext).hasValidLogin()) {
            Intent intent = new Intent(getActivity(), IntelligentSceneManagerActivity.class);
            intent.putExtra("scene_type", 1);
            // A copy of sceneNames is taken under its lock. It does
            // not include the skipped scenes.
            ArrayList<String> names;
            synchronized (sceneNames) {
                names = new ArrayList<>(sceneNames);
            }
            intent.putStringArrayListExtra("scene_linkage_name", names);
            startActivity(intent);
        } else {
            showLoginDialog();
        }
    }


    /**
     * Shows the add button only for users who can edit. It does nothing before bindViews has run.
     */
    public void updateAddButtonVisibility() {
        if (addButton == null) {
            return;
        }
        if (!canEdit) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
    }


    public boolean isClickDisabled() {
        return clickDisabled;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void openTimingList(Scene scene) {
        Intent intent = new Intent(getActivity(), DeviceTimingListActivity.class);
        intent.putExtra("scene", scene);
        startActivity(intent);
    }

    /**
     * The timer is registered before the request starts, so even an immediate onResult finds it in
     * countDownTimers and cancels it. initSceneControlManager guarantees the manager exists.
     */
    public void startSceneControl(Scene scene) {
        MyLogger.kLog().d(scene);
        MyLogger.llog().i("SceneControl Timer Start:" + scene.getSceneNo());
        startControlTimer(scene.getSceneNo());
        initSceneControlManager();
        sceneControlManager.startControl(userName, scene);
    }

    public void startControlTimer(final String sceneNo) {
        // Counts down 60000 ms in 1000 ms ticks. Ticks are ignored, and only onFinish matters.
        CountDownTimer sceneControlTimer = new CountDownTimer(timeoutSeconds * MILLIS_PER_SECOND, MILLIS_PER_SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (countDownTimers != null && countDownTimers.containsKey(sceneNo)) {
                    MyLogger.llog().i("SceneControl Timer TimeOut:" + sceneNo);
                    ToastUtil.showToast(R.string.FAIL);
                    stopSceneControl();
                    if (getSceneAdapter() != null) {
                        getSceneAdapter().showProgressWithState(sceneNo, 2);
                    }
                }

            }
        };
        // Stores the timer under the scene number, replacing any earlier entry for the same scene.
        countDownTimers.put(sceneNo, sceneControlTimer);
        sceneControlTimer.start();
    }

    // 打开场景编辑页（仅管理员可编辑）
    public void openSceneEditor(Scene scene) {
        if (scene == null || scene.getSceneNo() == null) {
            return;
        }
        if (!FamilyHelper.isCurrentUserAdmin()) {
            ToastUtil.showToast(R.string.scene_linkage_can_not_edit);
            return;
        }
        Intent intent = new Intent(getActivity(), IntelligentSceneManagerActivity.class);
        intent.putExtra("scene", scene);
        intent.putExtra("is_edit_scene", true);
        startActivity(intent);

    }

    /**
     * Returns until the empty-layout stub has been inflated and bound. Non-editors see only the
     * third tip, and editors see the first two.
     */
    public void updateEmptyTips() {
        if (emptyTip1 == null) return;
        if (!canEdit) {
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
     * A long or secondary press on a scene item opens its editor, with the admin check applied
     * there.
     */
    @Override
    public void onItemClick4(SceneItemInfo info) {
        openSceneEditor(info.scene);
    }

    /**
     * Handles the add button, the three preset cells and the group expand toggle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_tv:
            case R.id.right_iv:
                resetRefreshState();
                break;
            case R.id.iv_state:
                //切换分组的展开/收起状态并保存
                int groupPosition = (Integer) v.getTag();
                if (sceneAdapter.isGroupExpanded(groupPosition)) {
                    sceneAdapter.collapseGroup(groupPosition);
                    SPUtils.put(context, "scene_group" + sceneGroups.get(groupPosition).sceneId + familyId, Boolean.FALSE);
                } else {
                    sceneAdapter.expandGroup(groupPosition);
                    SPUtils.put(context, "scene_group" + sceneGroups.get(groupPosition).sceneId + familyId, Boolean.TRUE);
                }
                break;
            case R.id.add_iv:
                openSceneManager();
                break;
            case R.id.ll_presupposition_scene_morning://起床
                reportPresuppositionClick(v.getId());
                openPresuppositionActivity(1);
                break;
            case R.id.ll_presupposition_scene_sleep://睡眠
                reportPresuppositionClick(v.getId());
                openPresuppositionActivity(2);
                break;
            case R.id.ll_presupposition_scene_play://派对
                reportPresuppositionClick(v.getId());
                openPresuppositionActivity(3);
                break;
        }

    }

    /**
     * Scenes need a login: offers to log in and opens the login screen.
     */
    private void showLoginDialog() {
        // The confirm action dismisses the dialog and opens the login screen, passing this class's
        // simple name as the entry point. Null is passed in place of the other callback.
        CustomizeDialog customizeDialog = new CustomizeDialog(requireActivity());
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.login_now_title), getString(R.string.login),
                null, () -> {
                    customizeDialog.dismiss();
                    Intent intent = new Intent(requireActivity(), LoginActivity.class);
                    intent.putExtra("login_entry", SmartSceneMainFragment.class.getSimpleName());
                    startActivity(intent);
                });
    }
}
