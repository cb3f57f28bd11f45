/*
 * Shows the automations (linkages) tied to the one smart-lock device passed in the intent, lets
 * the user switch each on or off, start drags, and open the editor to change or add one. onResume
 * and data-change events call refreshScenes2, which hands loadRunnable to a thread pool. That task
 * reads the device's linkages and their conditions through the DAOs, fills the adapter's condition
 * cache, and posts MSG_SHOW_DATA or MSG_SHOW_EMPTY to the handler, which swaps the list and clears
 * isLoading. A toggle goes through ActivateLinkageRequest, whose result callback hides the
 * progress bar and reloads on success. The admin flag read in onResume decides which empty-list
 * tips and whether the add button are shown.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.SmartScene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ActivateLinkageRequest;
import com.zenlavex.homemate.model.bind.scene.ConditionRelationBuilder;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyMemberManager;
import com.zenlavex.homemate.scenelinkage.SceneLinkageAdapter;
import com.zenlavex.homemate.scenelinkage.recyclerview.DragSwipeCallback;
import com.zenlavex.homemate.scenelinkage.recyclerview.RecyclerTouchListener;
import com.zenlavex.homemate.sharedPreferences.UserSharedPrefs;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.PerfTracer;
import com.zenlavex.homemate.util.SceneLinkageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.decoration.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import executor2.ThreadPoolManager;

/**
 * @Description: 智能门锁自动化界面
 */
public class SmartLockLinkageActivity extends BaseActivity implements View.OnClickListener,
        DragSwipeCallback.ClearCallback {
    /**
     * Message codes for the handler: MSG_SHOW_DATA carries the loaded list in msg.obj,
     * MSG_SHOW_EMPTY carries nothing.
     */
    private static final int MSG_SHOW_DATA = 1;
    private static final int MSG_SHOW_EMPTY = 2;

    /**
     * 进度条是否已隐藏，延迟1秒后仍未隐藏才显示 load progressBar
     */
    boolean progressDismissed = false;

    private RecyclerView recyclerView;
    private LinearLayout listLayout;
    private LinearLayout emptyLayout;
    // 管理员时显示的空列表提示
    private TextView emptyTip1;
    private TextView emptyTip2;
    private TextView motionSensorText;
    private ImageView emptyImage;
    // 非管理员时显示的空列表提示
    private TextView emptyTip3;
    private RelativeLayout titleBar;
    private NavigationBar navigationBar;

    private ImageView leftImage; // 返回
    private ImageView addImage;

    private ProgressBar progressBar;

    private ActivateLinkageRequest linkageTask;
    private LinkageDao linkageDao;

    /**
     * Starts as an empty list so the adapter built in initRecyclerView has data; MSG_SHOW_EMPTY
     * sets it to null, so readers check for null as well as empty.
     */
    private List<SmartScene> sceneList = new ArrayList<>();
    private Device device;
    private SceneLinkageAdapter adapter;
    private Linkage currentLinkage;


    private ImageView exitImage;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Read by onKeyDown and the on/off toggle; exitEditMode resets it to false.
     */
    private boolean editMode = false;
    /**
     * 当前用户是否是管理员，决定是否显示添加按钮和对应的空列表提示
     */
    private boolean canEdit = false;

    /**
     * 保存所有自动化的名称，新建自动化时传给编辑界面
     */
    private volatile List<String> linkageNames = new ArrayList<>();

    /**
     * Built with the no-arg constructor while the activity is created, so it is tied to that
     * thread's looper and its messages run on the UI thread; this is where the pool thread's
     * results reach the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_DATA:
                    hideProgress();
                    isLoading = false;
                    listLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    // Replaces the list reference rather than copying into it; refreshAdapter then
                    // hands this same list to the adapter.
                    sceneList = (List<SmartScene>) msg.obj;
                    updateAddButtons();
                    MyLogger.commLog().d("handleMessage()-dataSourceList:" + sceneList);
                    refreshAdapter();
                    break;
                case MSG_SHOW_EMPTY:
                    hideProgress();
                    isLoading = false;
                    // Null marks that nothing was loaded; getSceneList callers test for null
                    // before size.
                    sceneList = null;
                    listLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    updateAddButtons();
                    // An empty list leaves nothing to edit, so edit mode is closed along with
                    // showing the empty view.
                    exitEditMode();
                    break;
            }
        }
    };
    /**
     * Guards refreshScenes2 against a second load while one runs: set true just before the task is
     * submitted and set false only by the handler when the result arrives.
     */
    private volatile boolean isLoading = false;

    private void initView() {
        recyclerView = findViewById(R.id.linkage_ListView);
        listLayout = findViewById(R.id.linkage_list_layout);
        emptyLayout = findViewById(R.id.empty_linkage_layout);
        motionSensorText = findViewById(R.id.tv_motion_sensor);
        emptyImage = findViewById(R.id.iv_empty_img);
        motionSensorText.setVisibility(View.INVISIBLE);
        emptyImage.setImageResource(R.drawable.pic_auto_default_new);

        emptyTip1 = findViewById(R.id.empty_linkage_tip_01);
        emptyTip2 = findViewById(R.id.empty_linkage_tip_02);
        emptyTip3 = findViewById(R.id.empty_linkage_tip_03);

        titleBar = findViewById(R.id.titlebar_layout);
        navigationBar = findViewById(R.id.edit_model);
        navigationBar.setBarRightListener(this);
        leftImage = findViewById(R.id.left_iv);
        leftImage.setOnClickListener(this);
        addImage = findViewById(R.id.add_iv);
        exitImage = findViewById(R.id.exit_iv);
        addImage.setOnClickListener(this);
        exitImage.setOnClickListener(this);


        // 初始化加载用的进度条
        progressBar = findViewById(R.id.load_progress_bar);


        //添加分割线
        int dividerHeight = (int) getResources().getDimension(
                R.dimen.select_room_recycler_divider);
        // Two transparent decorations of the same height, differing only in the first constructor
        // argument, give blank spacing between items.
        DividerGridItemDecoration decoration = new DividerGridItemDecoration(1, dividerHeight, ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.transparent));
        recyclerView.addItemDecoration(decoration);
        decoration = new DividerGridItemDecoration(0, dividerHeight, ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.transparent));
        recyclerView.addItemDecoration(decoration);

        // Relies on recyclerView having been found above.
        initRecyclerView();
    }

    private void initActivateTask() {
        // The callback hides the progress bar before looking at result, so every outcome clears
        // the delayed spinner started by a toggle.
        linkageTask = new ActivateLinkageRequest(mAppContext) {
            @Override
            public void onActivateLinkageResult(String uid, long requestID, int result) {
                MyLogger.commLog().d("onActivateLinkageResult()-thread:" + Thread.currentThread() + ",result:" + result);
                hideProgress();
                // Result 0 reloads the list so the new pause state is read back through
                // LinkageDao; 73 and 8 get their own toasts, and any other code goes to
                // showErrorToast.
                if (result == 0) {
                    refreshScenes2();
                } else if (result == 73) {
                    ToastUtil.showToast(R.string.TIMEOUT);
                } else if (result == 8) {
                    ToastUtil.showToast(R.string.HUB_OFFLINE);
                } else {
                    ToastUtil.showErrorToast(result);
                }
            }
        };
    }

    /**
     * Runs on the pool thread via loadRunnable. Without a stored login name it returns an empty
     * list, which ends in MSG_SHOW_EMPTY. It also stores the current familyId, which onClick later
     * uses, and collects every linkage name for the add screen.
     */
    private ArrayList<SmartScene> loadSceneList() {
        String userId = UserSharedPrefs.getLastLoginUserName(this);
        familyId = FamilyHelper.getCurrentFamilyId();
        MyLogger.commLog().d("run()-userName:" + userId + ",familyId:" + familyId);

        ArrayList<SmartScene> scenes = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        if (!StringUtil2.isEmpty(userId)) {

            List<Linkage> linkages = linkageDao.getLinkagesByDevice(familyId, device);
            if (!linkages.isEmpty()) {
                for (Linkage linkage : linkages) {
                    SmartScene scene = new SmartScene();
                    scene.linkage = linkage;
                    scenes.add(scene);

                    // 保存所有自动化的名称
                    names.add(linkage.getLinkageName());
                }
            }
        }
        // The names are built in a local list and swapped in by one volatile write, so
        // openSceneAdd on the UI thread never sees a half-filled list.
        linkageNames = names;
        return scenes;
    }

    private void applyLoadedScenes(ArrayList<SmartScene> scenes) {
        updateConditions(scenes);
    }

    private void setLoading(boolean loading) {
        isLoading = loading;
    }

    private List<SmartScene> getSceneList() {
        return sceneList;
    }

    private Handler getHandler() {
        return handler;
    }

    private ProgressBar getProgressBar() {
        return progressBar;
    }

    private ItemTouchHelper getItemTouchHelper() {
        return itemTouchHelper;
    }

    //刷新列表
    private void refreshAdapter() {
        // initRecyclerView always creates the adapter, so normally the else branch runs and only
        // the list is swapped.
        if (adapter == null) {
            adapter = new SceneLinkageAdapter(this, sceneList, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setScenes(sceneList);
        }
    }

    //重新加载联动数据
    private void refreshScenes2() {
        // A refresh asked for while a load is in flight is dropped, not queued: if onRefresh fires
        // while the onResume load is still running, only that first load happens.
        if (isLoading) {
            MyLogger.kLog().d("loading linkage data,do not execute again.");
            return;
        }
        MyLogger.commLog().d("refreshScenes()");

        // The spinner is offered only when nothing is on screen yet, so refreshing a list already
        // shown does not flash it.
        if (getSceneList() == null || getSceneList().size() == 0) {
            showProgressDelayed();
        }

        setLoading(true);

        ThreadPoolManager.getInstance().submitCommand(loadRunnable);
    }

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            ArrayList<SmartScene> scenes = fetchSceneList();
            // An empty result, including the no-login case, goes to the empty view; condition data
            // is built only when there is something to show.
            if (scenes != null && scenes.size() > 0) {
                // Builds the condition cache here on the pool thread, before the list is posted,
                // so the adapter already has conditions when MSG_SHOW_DATA binds the rows.
                applyLoadedScenes(scenes);
                Message msg = getHandler().obtainMessage(MSG_SHOW_DATA);
                msg.obj = scenes;
                getHandler().sendMessage(msg);
            } else {
                getHandler().sendEmptyMessage(MSG_SHOW_EMPTY);
            }
        }
    };

    private ArrayList<SmartScene> fetchSceneList() {
        return loadSceneList();
    }

    /**
     * Collects all linkage ids first so LinkageConditionDao is queried once for the whole batch
     * rather than once per linkage. Each linkage then gets its own ConditionRelationBuilder,
     * loaded with its condition relation, its conditions and both gateway id lists, keyed by
     * linkage id, and the finished map replaces the adapter's cache. Example: with linkages A and
     * B and stored conditions only for A, B gets an empty list and still gets a builder.
     */
    private void updateConditions(ArrayList<SmartScene> scenes) {
        PerfTracer.start("updateCondition");
        List<String> alternativeGatewayIds = SceneLinkageUtil.getFilteredGatewayIdsAlt();
        List<String> filteredGatewayIds = SceneLinkageUtil.getFilteredGatewayIds();
        Map<String, ConditionRelationBuilder> builderMap = new ConcurrentHashMap<>();
        List<String> linkageIds = new ArrayList<>();
        for (SmartScene scene : scenes) {
            linkageIds.add(scene.linkage.getLinkageId());
        }
        //根据linkage id 查找联动条件
        Map<String, List<LinkageCondition>> linkageConditionMap = LinkageConditionDao.getInstance().groupByLinkageId(linkageIds);
        for (SmartScene scene : scenes) {
            Linkage linkage = scene.linkage;
            List<LinkageCondition> conditions = linkageConditionMap.get(linkage.getLinkageId());
            if (conditions == null) {
                conditions = new ArrayList<>();
            }
            ConditionRelationBuilder builder = new ConditionRelationBuilder();
            builder.load(linkage.getConditionRelation(), conditions, alternativeGatewayIds, filteredGatewayIds);
            builderMap.put(linkage.getLinkageId(), builder);
        }
        MyLogger.kLog().d("获取自动化条件耗时：" + PerfTracer.stop("updateCondition") + " ms");
        adapter.setLinkageCache(builderMap);
    }

    //初始化RecyclerView
    private void initRecyclerView() {
        // Built with the initial empty sceneList; refreshAdapter later passes new lists to this
        // same adapter.
        adapter = new SceneLinkageAdapter(this, sceneList, this);
        adapter.setHolderListener(new SceneLinkageAdapter.OnHolderActionListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                MyLogger.hlog().d("开始拖动");
                // Drag handles inside rows start a drag through the same ItemTouchHelper that long
                // press uses.
                getItemTouchHelper().startDrag(viewHolder);
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        // DragSwipeCallback works on the adapter and reports clears back to onClear in this
        // activity.
        DragSwipeCallback dragSwipeCallback = new DragSwipeCallback(adapter).setClearCallback(this);
        itemTouchHelper = new ItemTouchHelper(dragSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        RecyclerTouchListener recyclerTouchListener = new RecyclerTouchListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                // getLayoutPosition indexes sceneList directly, so the list and the adapter rows
                // must stay in the same order.
                SmartScene scene = getSceneList().get(viewHolder.getLayoutPosition());
                if (scene != null) {
                    MyLogger.kLog().d(scene.linkage);
                }
            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder viewHolder, View view) {
                // Long press starts a drag and gives a 70 ms vibration as feedback.
                getItemTouchHelper().startDrag(viewHolder);
                Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vib.vibrate(70);
            }
        };
        recyclerView.addOnItemTouchListener(recyclerTouchListener);
    }

    @Override
    public void onClear() {
    }

    /**
     * The existing names go along so the editor knows which names are taken. The cast holds
     * because linkageNames is only ever assigned an ArrayList. Without a valid login,
     * a login dialog opens instead.
     */
    public void openSceneAdd() {
        if (LoginSessionManager.getInstance(mAppContext).hasValidLogin()) {
            Intent intent = new Intent(this, IntelligentSceneManagerActivity.class);
            intent.putExtra("scene_type", 2);
            intent.putExtra("isIndividuationAutomation", false);
            intent.putExtra("is_edit_scene", true);
            intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) linkageNames);
            // 标记从门锁自动化进入
            intent.putExtra("is_from_lock_automation_key", true);
            startActivity(intent);
        } else {
            showLoginDialog();
        }
    }


    @Override
    public void onClick(View v) {
        // One listener serves the title bar, the navigation bar and the row views; rows are told
        // apart by view id and pass their data through view tags.
        switch (v.getId()) {
            case R.id.right_iv:
            case R.id.right_tv:
                exitEditMode();
                break;
            //打开联动编辑
            case R.id.item_drag_linkage:
                // On this view tag_linkage holds the Linkage itself; on onOffButton the same tag
                // key holds the row position as an int.
                Linkage scene = (Linkage) v.getTag(R.id.tag_linkage);
                Object sceneTypes = v.getTag(R.id.tag_linkageConditionTypes);
                if (sceneTypes != null && sceneTypes instanceof List) {
                    List list = (List) sceneTypes;
                    if (CollectionUtil.isNotEmptyCollection(list)) {
                        // If the condition types include 38 or 39, the family's users are queried
                        // with the userId and familyId fields before the editor opens.
                        if (list.contains(38) || list.contains(39)) {
                            FamilyMemberManager.getInstance().queryUsersByFamily(userId, familyId);
                        }
                    }
                }
                openLinkageEditor(scene);
                exitEditMode();
                break;
            case R.id.onOffButton:
                // Toggles are ignored in edit mode and, with no network, refused with a toast
                // before any request is sent.
                if (editMode) {
                    break;
                }
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.showToast(R.string.net_not_connect);
                    return;
                }
                int position = (int) v.getTag(R.id.tag_linkage);
                SmartScene smartScene = sceneList.get(position);
                currentLinkage = smartScene.linkage;
                MyLogger.commLog().d("onClick()-linkage:" + currentLinkage);

                // The result callback set up in initActivateTask hides this progress again.
                showProgressDelayed();
                //开启 关闭 联动
                Linkage linkage = smartScene.linkage;
                // The request asks for the opposite state: isPause 0 sends 1 and isPause 1 sends
                // 0, while any other value sends no request. A missing uid is sent as an empty
                // string.
                if (linkage.getIsPause() == 0) {
                    linkageTask.activateLinkage(StringUtil2.isEmpty(linkage.getUid()) ? "" : linkage.getUid(), UserSharedPrefs.getLastLoginUserName(mAppContext), linkage.getLinkageId(), 1);
                } else if (linkage.getIsPause() == 1) {
                    linkageTask.activateLinkage((StringUtil2.isEmpty(linkage.getUid()) ? "" : linkage.getUid()), UserSharedPrefs.getLastLoginUserName(mAppContext), linkage.getLinkageId(), 0);
                }
                break;
            case R.id.left_iv:
                finish();
                break;
            case R.id.add_iv:
                openSceneAdd();
                break;
            case R.id.exit_iv:
                onExitClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_linkage);
        View anchor = findViewById(R.id.status_bar);
        setStatusBarView(anchor);

        linkageDao = new LinkageDao();

        // The device whose linkages are listed; loadSceneList passes it to LinkageDao.
        device = (Device) getIntent().getSerializableExtra("device");

        initView();
        // Must run during creation, since onClick calls linkageTask directly when a toggle is
        // pressed.
        initActivateTask();
    }

    @Override
    public void onDestroy() {
        // Cancelling the request and removing queued handler messages keep late results from
        // reaching the views after destruction; adapter is always set by initView, so clearAll has
        // a target.
        if (linkageTask != null) {
            linkageTask.cancel();
        }
        FamilyMemberManager.getInstance().release();
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        adapter.clearAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while in edit mode only leaves edit mode, and the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && isEditMode()) {
            exitEditMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        List<String> tableNames = event.tableNames;
        if (CollectionUtil.isNotEmptyCollection(tableNames)) {
            // Only changes to the linkage, linkageCondition or linkageOutput tables trigger a
            // reload.
            if (tableNames.contains("linkage")
                    || tableNames.contains("linkageCondition")
                    || tableNames.contains("linkageOutput")) {
                refreshScenes2();
                updateEmptyTips();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshScenes2 only submits the load, and the handler's MSG_SHOW_DATA runs after
        // onResume returns, so updateAddButtons there sees the canEdit value set on the next line.
        refreshScenes2();

        canEdit = FamilyHelper.isCurrentUserAdmin();
        updateEmptyTips();
    }

    public void exitEditMode() {
        editMode = false;
        titleBar.setVisibility(View.VISIBLE);
        navigationBar.setVisibility(View.GONE);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void onExitClick() {
    }


    public boolean isSceneListEmpty() {
        return getSceneList() == null || getSceneList().size() == 0;
    }

    /**
     * 根据是否是管理员切换空列表提示
     */
    public void updateEmptyTips() {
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

    public void notifyAdapterChanged(boolean userVisible) {
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
    }

    public void updateAddButtons() {
        // Only admins see the add button; the exit button stays hidden in both cases.
        if (!canEdit) {
            addImage.setVisibility(View.GONE);
            exitImage.setVisibility(View.GONE);
        } else {
            addImage.setVisibility(View.VISIBLE);
            exitImage.setVisibility(View.GONE);
        }
    }

    public void showProgressDelayed() {
        // Clearing the flag and waiting 1000 ms means the bar shows only for slow loads. Example:
        // a load done after 400 ms calls hideProgress, which sets the flag, so the runnable at
        // 1000 ms does nothing; a load taking 1500 ms shows the bar at 1000 ms and hides it at
        // 1500 ms. A bar that is already visible schedules nothing more.
        progressDismissed = false;
        if (getProgressBar() != null && getProgressBar().getVisibility() == View.GONE) {// 防止重复设置
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!progressDismissed) {
                        getProgressBar().setVisibility(View.VISIBLE);
                    }
                }
            }, 1000);
        }
    }

    public void hideProgress() {
        // Sets the flag even when the bar is not yet visible, which cancels any pending delayed
        // show.
        progressDismissed = true;
        if (getProgressBar() != null) {
            getProgressBar().setVisibility(View.GONE);
        }
    }

    public void openLinkageEditor(Linkage scene) {
        // Null linkages and the id "-1" open nothing; a linkage of type 2 is passed on as
        // isIndividuationAutomation.
        if (scene != null && !"-1".equals(scene.getLinkageId())) {
            Intent intent = new Intent(this, IntelligentSceneManagerActivity.class);
            intent.putExtra("linkage", scene);
            intent.putExtra("is_edit_scene", true);
            intent.putExtra("isIndividuationAutomation", scene.getType() == 2);
            intent.putExtra("is_from_lock_automation_key", true);
            startActivity(intent);
        }
    }

    /**
     * Automations need a login: offers to log in and opens the login screen.
     */
    private void showLoginDialog() {
        CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.login_now_title), getString(R.string.login),
                null, () -> {
                    customizeDialog.dismiss();
                    Intent intent = new Intent(this, LoginActivity.class);
                    // login_entry tells the login screen which screen sent it, using this class's
                    // simple name.
                    intent.putExtra("login_entry", SmartLockLinkageActivity.class.getSimpleName());
                    startActivity(intent);
                });
    }
}
