/*
 * Lists the current family's automations (linkages) in a list that can be dragged to reorder, and
 * lets the user open, add, pause or resume them. refreshScenes submits loadDataTask to a thread
 * pool. The task reads the family's sorted linkages, parses each one's conditions and posts
 * MSG_LOAD_DATA with the list, or MSG_EMPTY, to a main-thread handler that switches between the
 * list and empty layouts and updates the adapter. isLoadingData stops loads from overlapping and
 * is cleared by the handler and by teardown. Reloads happen on resume, on onRefresh, on data
 * events for the linkage tables and after a successful pause or resume.
 */
package com.zenlavex.homemate.smartscene;

import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.SmartScene;
import com.zenlavex.homemate.common.BaseFragment;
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
import com.zenlavex.homemate.sharedPreferences.ZenlavexPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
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

public class SmartSceneAutomationFragment extends BaseFragment implements View.OnClickListener, DragSwipeCallback.ClearCallback {
    /**
     * Handler message codes: a non-empty scene list arrived, or there is nothing to show.
     */
    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_EMPTY = 2;
    @BindView(R.id.linkage_ListView)
    RecyclerView linkageListView;
    @BindView(R.id.edit_model)
    NavigationBar titleBarEditLayout;
    @BindView(R.id.add_iv)
    ImageView addSceneIv;
    @BindView(R.id.exit_iv)
    ImageView editSceneIv;
    @BindView(R.id.titlebar_layout)
    RelativeLayout titleBarDefaultLayout;
    /**
     * Looked up by id in initView rather than bound by ButterKnife.
     */
    LinearLayout emptyLinkageLayout;
    TextView emptyTip1;
    TextView emptyTip2;
    TextView emptyTip3;
    @BindView(R.id.load_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.left_iv)
    ImageView backImage;
    @BindView(R.id.linkage_list_layout)
    LinearLayout linkageListLayout;
    private String logTag = "SmartSceneAutomationFragment, ";
    private View rootView;
    /**
     * Set by hideProgressBar, so a delayed show queued by scheduleProgressBar does nothing if the
     * work has already finished; scheduleProgressBar resets it.
     */
    boolean progressDismissed = false;
    private Unbinder unbinder;
    /**
     * Replaced as a whole by the handler with each loaded list, or set to null on an empty result.
     */
    private List<SmartScene> sceneList = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;
    private boolean isOperating = false;
    /**
     * Admin flag refreshed in onResume; it controls the add icon and which empty-state tips show.
     */
    private boolean hasFamilyPermission = false;
    /**
     * Volatile because the pool thread replaces it and the main thread reads it when opening the
     * add screen.
     */
    private volatile List<String> linkageNames = new ArrayList<>();
    /**
     * True from the moment a load is submitted until its result is handled; refreshScenes starts
     * no new load while it is set.
     */
    private boolean isLoadingData = false;
    private ActivateLinkageRequest activateCallback;
    private Linkage currentLinkage;
    private LinkageDao linkageDao;

    private TextView motionSensorTip;
    private SceneLinkageAdapter linkageAdapter;
    /**
     * Bound to the main looper so results from the pool thread touch views on the UI thread.
     * Messages are ignored once views are unbound or isFragmentWork() is false.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (unbinder != null && isFragmentWork()) {
                switch (msg.what) {
                    case MSG_LOAD_DATA:
                        hideProgressBar();
                        isLoadingData = false;
                        linkageListLayout.setVisibility(View.VISIBLE);
                        emptyLinkageLayout.setVisibility(View.GONE);
                        // The object is the ArrayList posted by loadDataTask, which the unchecked
                        // cast relies on.
                        List<SmartScene> dataSourceList = (List<SmartScene>) msg.obj;
                        sceneList = dataSourceList;
                        updateTitleBarVisibility();
                        MyLogger.commLog().d("handleMessage()-dataSourceList:" + dataSourceList);
                        setupAdapter();
                        break;
                    case MSG_EMPTY:
                        hideProgressBar();
                        isLoadingData = false;
                        // Null rather than an empty list; refreshScenes and isSceneListEmpty treat
                        // the two the same way.
                        sceneList = null;
                        linkageListLayout.setVisibility(View.GONE);
                        emptyLinkageLayout.setVisibility(View.VISIBLE);
                        updateTitleBarVisibility();
                        resetOperating();
                        break;
                }
            }

        }
    };

    /**
     * Runs on the pool thread. It returns an empty list, not null, when no user name is stored or
     * the family has no linkages, and one SmartScene wraps each linkage in the DAO's sorted order.
     * It also updates familyId.
     */
    private ArrayList<SmartScene> loadSceneList() {
        String userName = UserAccountPreferences.getLastLoginUserName(mAppContext);
        familyId = FamilyHelper.getCurrentFamilyId();
        MyLogger.hzqLog().d(logTag + "getDataSource... userName: " + userName + ", familyId: " + familyId);
        ArrayList<SmartScene> sceneList = new ArrayList<>();
        // Rebuilt on every load, so the names passed to the add screen match the last
        // load.
        ArrayList<String> names = new ArrayList<>();
        if (!StringUtil2.isEmpty(userName)) {
            List<Linkage> linkageList = linkageDao.getSortedLinkages(familyId);
            if (!linkageList.isEmpty()) {
                for (Linkage linkage : linkageList) {
                    SmartScene smartScene = new SmartScene();
                    smartScene.linkage = linkage;
                    sceneList.add(smartScene);
                    names.add(linkage.getLinkageName());
                }
            }
        }
        // Assigned only after the loop, so readers see either the previous list or the complete
        // new one.
        linkageNames = names;
        return sceneList;
    }

    private Runnable loadDataTask = new Runnable() {
        @Override
        public void run() {
            final ArrayList<SmartScene> smartScenes = loadSceneList();
            MyLogger.hzqLog().d(logTag + "getDataSource... smartScenes: " + (smartScenes == null));
            // Only a non-empty list leads to condition parsing and the data message; an empty one
            // goes straight to MSG_EMPTY.
            if (smartScenes != null && smartScenes.size() > 0) {
                // Parsing still runs on the pool thread, before the list reaches the UI.
                updateConditions(smartScenes);
                Message message = handler.obtainMessage(MSG_LOAD_DATA);
                message.obj = smartScenes;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(MSG_EMPTY);
            }
        }
    };

    private void initActivateCallback() {
        activateCallback = new ActivateLinkageRequest(mAppContext) {
            @Override
            public void onActivateLinkageResult(String uid, long requestId, int result) {
                MyLogger.commLog().d("onActivateLinkageResult()-thread:" + Thread.currentThread() + ",result:" + result);
                hideProgressBar();
                // 0 reloads the list so the new pause state shows; 73 and 8 map to the timeout and
                // hub-offline messages, and any other code goes to the generic error toast.
                if (result == 0) {
                    refreshScenes();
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

    private void showProgressBar() {
        // The delayed half of scheduleProgressBar: it shows the bar only if it is still hidden and
        // was not dismissed in the meantime.
        if (progressBar != null && progressBar.getVisibility() == View.GONE && !progressDismissed) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void setupAdapter() {
        // Reuses the adapter made in setupRecyclerView when one exists, so the drag helper and
        // holder listener stay attached.
        if (linkageAdapter == null) {
            linkageAdapter = new SceneLinkageAdapter(mAppContext, sceneList, this);
            linkageListView.setAdapter(linkageAdapter);
        } else {
            linkageAdapter.setScenes(sceneList);
        }
    }

    public static SmartSceneAutomationFragment newInstance() {
        return new SmartSceneAutomationFragment();
    }

    /**
     * Entry point for every reload. It skips when the fragment is detached or a load is already
     * running. Progress is scheduled only when nothing is listed yet, so refreshing a visible list
     * shows no spinner.
     */
    private void refreshScenes() {
        MyLogger.hzqLog().d(logTag + "refreshScenes... isAdded: " + isAdded() + ", isLoadingData: " + isLoadingData);
        if (!isAdded()) {
            return;
        }
        if (isLoadingData) {
            MyLogger.kLog().d("loading linkage data,do not execute again.");
            return;
        }
        MyLogger.hzqLog().d(logTag + "refreshScenes... ");
        if (sceneList == null || sceneList.size() == 0) {
            scheduleProgressBar();
        }
        isLoadingData = true;
        ThreadPoolManager.getInstance().submitPool4(loadDataTask);
    }

    /**
     * Fetches conditions for all scenes in one DAO call grouped by linkage id. It then builds one
     * ConditionRelationBuilder per linkage from its relation, its conditions and two gateway id
     * lists, and replaces the adapter's cache with the result. For example, scenes A and B where
     * only A has stored conditions still produce two builders, with B's loaded from an empty list.
     */
    private void updateConditions(ArrayList<SmartScene> sceneList) {
        PerfTracer.start("updateCondition");
        List<String> gatewayIdList = SceneLinkageUtil.getFilteredGatewayIdsAlt();
        List<String> alwaysSupportGatewayIdsList = SceneLinkageUtil.getFilteredGatewayIds();
        // Built on the pool thread and then handed to the adapter that the main thread uses.
        Map<String, ConditionRelationBuilder> linkageConditionCache = new ConcurrentHashMap<>();
        List<String> linkageIds = new ArrayList<>();
        for (SmartScene scene : sceneList) {
            linkageIds.add(scene.linkage.getLinkageId());
        }

        Map<String, List<LinkageCondition>> conditionMap = LinkageConditionDao.getInstance().groupByLinkageId(linkageIds);

        for (SmartScene scene : sceneList) {
            final Linkage linkage = scene.linkage;
            List<LinkageCondition> linkageConditions = conditionMap.get(linkage.getLinkageId());
            if (linkageConditions == null) {
                linkageConditions = new ArrayList<>();
            }
            //将获取到的linkage对象解析后缓存到映射中（key-linkageId）
            ConditionRelationBuilder builder = new ConditionRelationBuilder();
            builder.load(linkage.getConditionRelation(), linkageConditions, gatewayIdList, alwaysSupportGatewayIdsList);
            linkageConditionCache.put(linkage.getLinkageId(), builder);
        }
        long updateConditionCost = PerfTracer.stop("updateCondition");
        MyLogger.kLog().d("获取自动化条件耗时：" + updateConditionCost + " ms");
        linkageAdapter.setLinkageCache(linkageConditionCache);
    }

    /**
     * Creates the adapter with drag support: holder drag requests and long presses both start an
     * ItemTouchHelper drag driven by DragSwipeCallback. The adapter gets this fragment as its
     * click listener, so taps inside rows arrive at onClick.
     */
    private void setupRecyclerView() {
        linkageAdapter = new SceneLinkageAdapter(mAppContext, sceneList, this);
        linkageAdapter.setHolderListener(new SceneLinkageAdapter.OnHolderActionListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                MyLogger.hlog().d("开始拖动");
                itemTouchHelper.startDrag(viewHolder);
            }
        });
        linkageListView.setAdapter(linkageAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(mAppContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        linkageListView.setLayoutManager(manager);
        ItemTouchHelper.Callback callback = new DragSwipeCallback(linkageAdapter).setClearCallback(this);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(linkageListView);
        linkageListView.addOnItemTouchListener(new RecyclerTouchListener(linkageListView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                // Item clicks here only log the linkage; opening the editor goes through onClick.
                SmartScene smartScene = sceneList.get(viewHolder.getLayoutPosition());
                if (smartScene != null) {
                    MyLogger.kLog().d(smartScene.linkage);
                }
            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder viewHolder, View view) {
                itemTouchHelper.startDrag(viewHolder);
                Vibrator vibrator = (Vibrator) mAppContext.getSystemService(Context.VIBRATOR_SERVICE);
                // A 70 ms vibration confirms that the drag started.
                vibrator.vibrate(70);
            }
        });
    }

    /**
     * Runs once per root view from onCreateView.
     */
    private void initView() {
        emptyLinkageLayout = rootView.findViewById(R.id.empty_linkage_layout);
        motionSensorTip = rootView.findViewById(R.id.tv_motion_sensor);
        // The motion sensor tip is hidden here and not shown again by this class.
        motionSensorTip.setVisibility(View.GONE);
        emptyTip1 = rootView.findViewById(R.id.empty_linkage_tip_01);
        emptyTip2 = rootView.findViewById(R.id.empty_linkage_tip_02);
        emptyTip3 = rootView.findViewById(R.id.empty_linkage_tip_03);

        titleBarEditLayout.setBarRightListener(this);
        backImage.setOnClickListener(this);
        addSceneIv.setOnClickListener(this);
        editSceneIv.setOnClickListener(this);
        // Guarded so the dividers do not stack on the same list; both use the same spacing with a
        // transparent color, so they act only as gaps.
        if (linkageListView.getItemDecorationCount() == 0) {
            int spacing = (int) getResources().getDimension(R.dimen.select_room_recycler_divider);
            linkageListView.addItemDecoration(new DividerGridItemDecoration(1, spacing, ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.transparent)));
            linkageListView.addItemDecoration(new DividerGridItemDecoration(0, spacing, ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.transparent)));
        }
        setupRecyclerView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLogger.hzqLog().d(logTag + "onActivityCreated...");
    }

    @Override
    public void onClick(View v) {
        // One listener serves the title bar icons and the views inside list rows; row views carry
        // their data in tags.
        switch (v.getId()) {
            case R.id.item_drag_linkage:
                // On a row, this tag holds the Linkage and a second tag holds its list of
                // condition types.
                Linkage linkage = (Linkage) v.getTag(R.id.tag_linkage);
                Object linkageConditionTypes = v.getTag(R.id.tag_linkageConditionTypes);
                if (linkageConditionTypes != null && linkageConditionTypes instanceof List) {
                    List<Integer> conditionTypes = (List<Integer>) linkageConditionTypes;
                    // Only condition type 38 or 39 triggers the member query before the editor
                    // opens.
                    if (CollectionUtil.isNotEmptyCollection(conditionTypes) && (conditionTypes.contains(38) || conditionTypes.contains(39))) {
                        //查询一次家庭成员
                        FamilyMemberManager.getInstance().queryUsersByFamily(userId, familyId);
                    }
                }
                openSceneEditor(linkage);
                resetOperating();
                break;
            case R.id.right_iv:
            case R.id.right_tv:
                resetOperating();
                break;
            case R.id.onOffButton:
                // Taps are ignored while the operating flag is set, and with no network a message
                // is shown instead of sending a request.
                if (isOperating) {
                    return;
                }

                if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
                    ToastUtil.showToast(R.string.net_not_connect);
                    return;
                }

                // On the switch, the same tag key holds the row position rather than a Linkage.
                int position = (int) v.getTag(R.id.tag_linkage);
                final SmartScene smartScene = sceneList.get(position);
                Linkage clickedLinkage = smartScene.linkage;
                currentLinkage = clickedLinkage;
                MyLogger.commLog().d("onClick()-linkage:" + currentLinkage);
                // The spinner appears only if the request takes longer than a second; the result
                // callback hides it.
                scheduleProgressBar();
                // Clears the stored new marker for this linkage under its family and id, then the
                // in-memory flag, and redraws only that row.
                ZenlavexPrefs.putZenlavexInt(clickedLinkage.getFamilyId(), clickedLinkage.getLinkageId(), 0);
                //关闭New标识
                clickedLinkage.setNewAddFlag(0);
                linkageAdapter.notifyItemChanged(position);
                int pause = clickedLinkage.getIsPause();
                // Sends the opposite of the pause flag: 0 sends 1 and 1 sends 0, with an empty uid
                // when the linkage has none; any other flag value sends no request.
                if (pause == 0) {
                    String uid = "";
                    if (!StringUtil2.isEmpty(clickedLinkage.getUid())) {
                        uid = clickedLinkage.getUid();
                    }
                    activateCallback.activateLinkage(uid, UserAccountPreferences.getLastLoginUserName(mAppContext), clickedLinkage.getLinkageId(), 1);
                } else if (clickedLinkage.getIsPause() == 1) {
                    String uid = "";
                    if (!StringUtil2.isEmpty(clickedLinkage.getUid())) {
                        uid = clickedLinkage.getUid();
                    }
                    activateCallback.activateLinkage(uid, UserAccountPreferences.getLastLoginUserName(mAppContext), clickedLinkage.getLinkageId(), 0);
                }
                break;
            case R.id.add_iv:
                onAddSceneClick();
                break;
            case R.id.exit_iv:
                onEditClick();
                break;
        }
    }

    @Override
    public void onClear() {

    }

    /**
     * Requires a valid login and otherwise offers the login dialog. The add screen receives scene
     * type 2 and the linkage names from the last load.
     */
    public void onAddSceneClick() {
        LoginSessionManager loginSessionManager = LoginSessionManager.getInstance(mAppContext);
        if (loginSessionManager.hasValidLogin()) {
            Intent intent = new Intent(mAppContext, IntelligentSceneManagerActivity.class);
            intent.putExtra("scene_type", 2);
            intent.putExtra("isIndividuationAutomation", false);
            // The cast holds because linkageNames is only ever assigned an ArrayList.
            intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) linkageNames);
            startActivity(intent);
        } else {
            showLoginDialog();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept when the view is recreated, so binding, DAO creation, list setup
        // and the activation callback run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_smart_scene_automation, container, false);

            unbinder = ButterKnife.bind(this, rootView);
            linkageDao = new LinkageDao();

            initView();
            initActivateCallback();
        }
        MyLogger.hzqLog().d(logTag + "onCreateView...");
        // Cleared on each view creation so a load cut off by view teardown does not block the next
        // refresh.
        isLoadingData = false;
        return rootView;
    }

    /**
     * Marks the progress as dismissed before hiding it, so a delayed show queued by
     * scheduleProgressBar does nothing even if the bar was never shown.
     */
    public void hideProgressBar() {
        progressDismissed = true;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Admins see the first two empty-state tips; other users see only the third.
     */
    public void updateEmptyTips() {
        if (!hasFamilyPermission) {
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
     * The edit icon stays hidden for both roles; only the add icon depends on the admin flag.
     */
    public void updateTitleBarVisibility() {
        if (!hasFamilyPermission) {
            addSceneIv.setVisibility(View.GONE);
            editSceneIv.setVisibility(View.GONE);
        } else {
            addSceneIv.setVisibility(View.VISIBLE);
            editSceneIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending activation request and releases the member manager before teardown.
        // After that, queued handler messages are dropped so a late load result is not applied,
        // then the adapter is cleared and the views are unbound.
        if (activateCallback != null) {
            activateCallback.cancel();
        }
        FamilyMemberManager.getInstance().release();
        super.onDestroy();
        if (handler != null) {
            isLoadingData = false;
            handler.removeCallbacksAndMessages(null);
        }
        if (linkageAdapter != null) {
            linkageAdapter.clearAll();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        MyLogger.hzqLog().d(logTag + "onDestroy... isLoadingData: " + isLoadingData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyLogger.hzqLog().d(logTag + "onDestroyView...");
        // Lets a fresh load start once the view is recreated.
        isLoadingData = false;
    }

    @Override
    public void onRefresh() {
        MyLogger.hzqLog().d(logTag + "onRefresh... isAdded: " + isAdded());
        if (!isAdded()) {
            return;
        }
        super.onRefresh();
        refreshScenes();
    }

    public boolean isOperating() {
        return isOperating;
    }

    public void onKeyBack(int keyCode, KeyEvent event) {
        // While operating, back only resets the flag.
        if (keyCode == KeyEvent.KEYCODE_BACK && isOperating()) {
            resetOperating();
            return;
        }
    }

    public void resetOperating() {
        isOperating = false;
    }

    public void onEditClick() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MyLogger.hzqLog().d(logTag + "onResume...");
        // Reloads before reading the admin flag. The result is posted back to this main thread, so
        // it is handled only after this method finishes, and the title bar then uses the updated
        // flag.
        refreshScenes();
        hasFamilyPermission = FamilyHelper.isCurrentUserAdmin();
        updateEmptyTips();
    }

    @Override
    public void refreshData(ViewEvent viewEvent) {
        super.refreshData(viewEvent);
        List<String> tableNames = viewEvent.tableNames;
        // Reloads only for events that name the linkage, linkageCondition or linkageOutput tables.
        if (CollectionUtil.isNotEmptyCollection(tableNames) && (tableNames.contains("linkage") || tableNames.contains("linkageCondition") || tableNames.contains("linkageOutput"))) {
            refreshScenes();
            updateEmptyTips();
        }
    }

    public void onDataChanged(boolean isEdit) {
        if (linkageAdapter != null) {
            linkageAdapter.notifyDataChanged();
        }
    }

    public boolean isSceneListEmpty() {
        // Null (after an empty load) and an empty list both count as empty.
        return sceneList == null || sceneList.size() == 0;
    }

    public void openSceneEditor(Linkage linkage) {

        // A null linkage, or one whose id is "-1", opens nothing.
        if (linkage != null && !"-1".equals(linkage.getLinkageId())) {
            Intent intent = new Intent(mAppContext, IntelligentSceneManagerActivity.class);
            intent.putExtra("linkage", linkage);
            intent.putExtra("is_edit_scene", true);
            //个性化自动化
            intent.putExtra("isIndividuationAutomation", linkage.getType() == 2);
            startActivity(intent);
        }

    }

    /**
     * 延迟滚动条
     */
    public void scheduleProgressBar() {
        // Resets the dismissed flag and posts a show one second later; if hideProgressBar runs
        // first, the show does nothing. It uses the bound progressBar, so it must run after
        // binding.
        progressDismissed = false;
        progressBar.postDelayed(() -> showProgressBar(), 1000);
    }

    /**
     * Automations need a login: offers to log in and opens the login screen.
     */
    private void showLoginDialog() {
        CustomizeDialog customizeDialog = new CustomizeDialog(requireActivity());
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.login_now_title), getString(R.string.login),
                null, () -> {
                    customizeDialog.dismiss();
                    Intent intent = new Intent(requireActivity(), LoginActivity.class);
                    // Tells the login screen that it was opened from this fragment.
                    intent.putExtra("login_entry", SmartSceneAutomationFragment.class.getSimpleName());
                    startActivity(intent);
                });
    }
}
