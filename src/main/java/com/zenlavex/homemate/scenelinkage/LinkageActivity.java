/*
 * Shows the current family's linkages (automations) as a draggable list and lets the user toggle,
 * edit or add them. onResume and database-change events call refreshScenes3, which submits
 * loadScenesTask to a thread pool unless a load is already running. The task reads the sorted
 * linkages, builds each linkage's condition builder for the adapter, and posts SCENES_LOADED or
 * SCENES_EMPTY to the handler. The handler swaps sceneList and shows either the list or the empty
 * layout on the main thread. The loadingScenes flag, set before submitting and cleared only in the
 * handler, keeps loads from overlapping, and a successful on/off request triggers another refresh.
 */
package com.zenlavex.homemate.scenelinkage;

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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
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
import com.zenlavex.homemate.scenelinkage.recyclerview.DragSwipeCallback;
import com.zenlavex.homemate.scenelinkage.recyclerview.RecyclerTouchListener;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CostTimer;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.SceneLinkageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.decoration.DividerGridItemDecoration;

import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 自动化页面
 */
public class LinkageActivity extends BaseActivity implements View.OnClickListener, DragSwipeCallback.ClearCallback{
    /**
     * Message codes the load task posts to handler: a non-empty list in msg.obj, or no linkages.
     */
    private static final int SCENES_LOADED = 1;
    private static final int SCENES_EMPTY = 2;

    private LinearLayout linkageListLayout;
    private RecyclerView linkageListView;
    private ItemTouchHelper itemTouchHelper;
    private SceneLinkageAdapter adapter;

    private TextView emptyTip1;
    private TextView emptyTip2;
    private TextView emptyTip3;
    private ProgressBar loadProgressBar;

    /**
     * Set by hideLoadingProgress and cleared by showLoadingProgressDelayed; the delayed spinner
     * only appears if this is still false after 1000 ms.
     */
    boolean loadDone = false;

    private LinearLayout emptyLinkageLayout;//自动化列表页无数据显示加载
    private ActivateLinkageRequest activateCallback;
    private LinkageDao linkageDao;
    /**
     * Last linkage whose on/off button was tapped.
     */
    private Linkage selectedLinkage;

    private RelativeLayout titleBarLayout;
    private NavigationBar editNavigationBar;
    private ImageView leftIcon;
    private ImageView addIcon;
    private ImageView exitIcon;

    /**
     * Replaced whole by the handler; set to null after an empty load, which isSceneListEmpty and
     * refreshScenes3 treat as empty.
     */
    private List<SmartScene> sceneList = new ArrayList<>();

    private boolean inEditMode = false;

    /**
     * Admin flag read from FamilyHelper in onResume; it decides which empty-state tips and title
     * icons show.
     */
    private boolean isFamilyManager = false;

    /**
     * Written on the pool thread by fetchSceneList as a fresh list and read on the main thread by
     * openSceneManager, so volatile makes the new list visible.
     */
    private volatile List<String> linkageNames = new ArrayList<>();

    /**
     * Created while the activity is built on the main thread, so handleMessage runs on that
     * thread, where the views live.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCENES_LOADED:
                    // Clearing loadingScenes here, after the data is applied, is what lets the
                    // next refreshScenes3 submit a load.
                    hideLoadingProgress();
                    loadingScenes = false;
                    linkageListLayout.setVisibility(View.VISIBLE);
                    emptyLinkageLayout.setVisibility(View.GONE);

                    // msg.obj is the ArrayList built by fetchSceneList, whose condition builders
                    // were already handed to the adapter.
                    List<SmartScene> data = (List<SmartScene>) msg.obj;
                    sceneList = data;
                    updateAddButtonVisibility();
                    MyLogger.commLog().d("handleMessage()-dataSourceList:" + sceneList);
                    updateAdapter();
                    break;
                case SCENES_EMPTY:
                    hideLoadingProgress();
                    loadingScenes = false;
                    // The adapter keeps its previous list; only the layouts switch, showing the
                    // empty layout.
                    sceneList = null;

                    linkageListLayout.setVisibility(View.GONE);
                    emptyLinkageLayout.setVisibility(View.VISIBLE);
                    updateAddButtonVisibility();//判断增加按钮是否显示
                    // With nothing left to edit, edit mode is left too.
                    exitEditMode();
                    break;
                default:
                    break;
            }

        }

    };
    private volatile boolean loadingScenes = false;
    /**
     * Runs on a pool thread: it reads the linkages, fills the condition cache, then hands the list
     * to the handler. An empty result, which happens when no user name is stored or the family has
     * no linkages, posts SCENES_EMPTY instead.
     */
    private Runnable loadScenesTask = new Runnable() {
        @Override
        public void run() {
            ArrayList<SmartScene> resultList = fetchSceneList();
            if (resultList != null && resultList.size() > 0) {
                // Runs before the message is sent, so the adapter has each linkage's builder
                // before it receives the list.
                updateSceneConditions(resultList);
                Message msg = handler.obtainMessage(SCENES_LOADED);
                msg.obj = resultList;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(SCENES_EMPTY);
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_linkage);
        linkageDao = new LinkageDao();
        initView();
        initActivateCallback();
    }

    private void initView() {
        linkageListView = findViewById(R.id.linkage_ListView);
        linkageListLayout = findViewById(R.id.linkage_list_layout);
        emptyLinkageLayout = findViewById(R.id.empty_linkage_layout);
        emptyTip1 = findViewById(R.id.empty_linkage_tip_01);
        emptyTip2 = findViewById(R.id.empty_linkage_tip_02);
        emptyTip3 = findViewById(R.id.empty_linkage_tip_03);
        titleBarLayout = findViewById(R.id.titlebar_layout);
        editNavigationBar = findViewById(R.id.edit_model);
        editNavigationBar.setBarRightListener(this);

        leftIcon = findViewById(R.id.left_iv);
        leftIcon.setOnClickListener(this);
        addIcon = findViewById(R.id.add_iv);
        exitIcon = findViewById(R.id.exit_iv);
        addIcon.setOnClickListener(this);
        exitIcon.setOnClickListener(this);
        loadProgressBar = findViewById(R.id.load_progress_bar);

        int divider = (int) getResources().getDimension(R.dimen.select_room_recycler_divider);
        linkageListView.addItemDecoration(new DividerGridItemDecoration(DividerItemDecoration.VERTICAL,
                divider, ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.transparent)));
        linkageListView.addItemDecoration(new DividerGridItemDecoration(DividerItemDecoration.HORIZONTAL,
                divider, ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.transparent)));

        initRecyclerView();
    }

    /**
     * Builds the request object whose result callback hides the spinner and then acts on the
     * result code.
     */
    private void initActivateCallback() {
        activateCallback = new ActivateLinkageRequest(mAppContext) {
            @Override
            public void onActivateLinkageResult(String s, long l, int result) {
                MyLogger.commLog().d("onActivateLinkageResult()-thread:" + Thread.currentThread() + ",result:" + result);
                hideLoadingProgress();
                // 0 reloads the list to show the new state; 73 and 8 have their own toast strings,
                // and any other code goes to the generic error toast.
                if (result == 0) {
                    refreshScenes3();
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
     * Called on the pool thread. With no logged-in user name it returns an empty list; otherwise
     * each linkage of the current family, in getSortedLinkages order, is wrapped in a new
     * SmartScene and its name collected.
     */
    private ArrayList<SmartScene> fetchSceneList() {
        String userId = UserAccountPreferences.getCurrentLoginUserName(this);
        // Stores the family id in the field that onClick later passes to the family member query.
        familyId = FamilyHelper.getCurrentFamilyId();
        MyLogger.commLog().d("run()-userName:" + userId + ",familyId:" + familyId);
        ArrayList<SmartScene> dataSourceList = new ArrayList<>();
        List<String> names = new ArrayList<>();

        if (!StringUtil2.isEmpty(userId)) {
            List<Linkage> allLinkage = linkageDao.getSortedLinkages(familyId);
            if (!allLinkage.isEmpty()) {
                SmartScene sceneItemInfo;
                for (Linkage linkage : allLinkage) {
                    sceneItemInfo = new SmartScene();
                    sceneItemInfo.linkage = linkage;
                    dataSourceList.add(sceneItemInfo);
                    names.add(linkage.getLinkageName());
                }
            }
        }
        // Swapped in as a new list rather than filled in place, so the main thread never sees a
        // half-built name list.
        linkageNames = names;
        return dataSourceList;
    }

    /**
     * Reuses the adapter from initRecyclerView and only hands it the new list; the null branch
     * builds one if none exists.
     */
    private void updateAdapter() {
        if (adapter == null) {
            adapter = new SceneLinkageAdapter(this, sceneList, this);
            linkageListView.setAdapter(adapter);
        } else {
            adapter.setScenes(sceneList);
        }
    }

    /**
     * Skips when a load is in flight, so repeated triggers from onResume, data events and activate
     * results collapse into one. The spinner is only scheduled when nothing is shown yet, so
     * refreshing a visible list does not flash it.
     */
    private void refreshScenes3() {
        if (loadingScenes) {
            MyLogger.kLog().d("loading linkage data,do not execute again.");
            return;
        }
        MyLogger.commLog().d("refreshScenes()");
        if(sceneList==null||sceneList.size()==0){
            showLoadingProgressDelayed();
        }
        loadingScenes = true;
        ThreadPoolManager.getInstance().submitPool4(loadScenesTask);
    }

    /**
     * Runs on the pool thread. Conditions for all linkages come from one grouped query by linkage
     * id rather than one query per linkage. Each linkage then gets a ConditionRelationBuilder
     * loaded with its condition relation, its conditions and the two gateway id lists. For
     * example, with linkages A, B and C where only A and C have conditions, B's builder is loaded
     * with an empty list.
     */
    private void updateSceneConditions(ArrayList<SmartScene> searchedLinkageList) {
        CostTimer.start("updateCondition");
        List<String> outsideGateway = SceneLinkageUtil.getFilteredGatewayIdsAlt();
        List<String> homeGateway = SceneLinkageUtil.getFilteredGatewayIds();

        // The finished map, keyed by linkage id, is handed to the adapter in one call at the end.
        Map<String, ConditionRelationBuilder> allBuilders = new ConcurrentHashMap<>();
        List<String> linkageIds = new ArrayList<>();
        for (SmartScene searchedLinkage : searchedLinkageList) {
            linkageIds.add(searchedLinkage.linkage.getLinkageId());
        }

        //1.先查询出所有的condition
        Map<String, List<LinkageCondition>> groupedConditions = LinkageConditionDao.getInstance().groupByLinkageId(linkageIds);

        for (SmartScene item : searchedLinkageList) {
            Linkage linkage = item.linkage;
            List<LinkageCondition> temConditions = groupedConditions.get(linkage.getLinkageId());
            if (temConditions == null) {
                temConditions = new ArrayList<>();
            }
            ConditionRelationBuilder builder = new ConditionRelationBuilder();
            builder.load(linkage.getConditionRelation(), temConditions, outsideGateway, homeGateway);
            allBuilders.put(linkage.getLinkageId(), builder);
        }
        MyLogger.kLog().d("获取自动化条件耗时：" + CostTimer.stop("updateCondition") + " ms");
        adapter.setLinkageCache(allBuilders);
    }

    /**
     * Creates the adapter with the initial empty list and wires two ways to start a drag, the
     * holder's drag action and a long press, both through itemTouchHelper. DragSwipeCallback gets
     * this activity as its clear callback.
     */
    private void initRecyclerView() {

        adapter = new SceneLinkageAdapter(this, sceneList, this);
        adapter.setHolderListener(new SceneLinkageAdapter.OnHolderActionListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder holder) {
                MyLogger.hlog().d("开始拖动");
                itemTouchHelper.startDrag(holder);
            }
        });
        linkageListView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(DividerItemDecoration.VERTICAL);
        linkageListView.setLayoutManager(linearLayoutManager);

        DragSwipeCallback dragSwipeCallback = new DragSwipeCallback(adapter)
                .setClearCallback(this);
        itemTouchHelper = new ItemTouchHelper(dragSwipeCallback);
        itemTouchHelper.attachToRecyclerView(linkageListView);

        linkageListView.addOnItemTouchListener(new RecyclerTouchListener(linkageListView){
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                // Looks up the tapped item by layout position in sceneList and only logs its
                // linkage.
                SmartScene sceneInfo = sceneList.get(viewHolder.getLayoutPosition());
                if (sceneInfo ==null){
                    return;
                }
                MyLogger.kLog().d(sceneInfo.linkage);
            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder viewHolder, View view) {
                // Starts a drag and vibrates for 70 ms as feedback.
                itemTouchHelper.startDrag(viewHolder);
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(70);
            }
        });

    }

    @Override
    public void onClear() {

    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        List<String> tableNames = event.tableNames;
        if (CollectionUtil.isNotEmptyCollection(tableNames)) {
            // Reloads only when one of the three linkage tables changed; changes to other tables
            // are ignored.
            if (tableNames.contains("linkage") || tableNames.contains("linkageCondition") || tableNames.contains("linkageOutput")) {
                refreshScenes3();
                updateEmptyTipVisibility();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isFamilyManager is refreshed after the load is submitted; the handler reads it in
        // updateAddButtonVisibility when the load result arrives.
        refreshScenes3();
        //判断当前用户是否当前家庭管理员用来隐藏添加操作
        isFamilyManager = FamilyHelper.isCurrentUserAdmin();
        updateEmptyTipVisibility();

    }

    public void onExit() {
    }

    @Override
    public void onDestroy() {
        if (activateCallback != null) {
            activateCallback.cancel();
        }
        FamilyMemberManager.getInstance().release();
        super.onDestroy();
        if (handler != null) {
            // Drops messages still queued, so a load result posted before this point is not
            // handled.
            handler.removeCallbacksAndMessages(null);
        }
        adapter.clearAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in edit mode only leaves edit mode; otherwise the key is handled as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && isInEditMode()) {
            exitEditMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adding needs a valid login session; without one a login dialog is shown instead. The editor
     * opens in scene type 2 with the current linkage names, which fetchSceneList always stores as
     * an ArrayList, so the cast holds.
     */
    public void openSceneManager() {
        if (LoginSessionManager.getInstance(mAppContext).hasValidLogin()) {
            Intent tintent = new Intent(LinkageActivity.this, IntelligentSceneManagerActivity.class);
            tintent.putExtra("scene_type", 2);
            tintent.putExtra("isIndividuationAutomation", false);
            tintent.putExtra("is_edit_scene", true);
            tintent.putStringArrayListExtra("scene_linkage_name",(ArrayList<String>) linkageNames);
            startActivity(tintent);
        } else {
            showLoginDialog();
        }
    }

    public void editLinkage(Linkage linkage) {
        // A null linkage or one with id "-1" opens nothing; type 2 marks the linkage as an
        // individuation automation for the editor.
        if (linkage != null && !"-1".equals(linkage.getLinkageId())) {
            Intent intent = new Intent(LinkageActivity.this, IntelligentSceneManagerActivity.class);
            intent.putExtra("linkage", linkage);
            intent.putExtra("is_edit_scene", true);
            intent.putExtra("isIndividuationAutomation", linkage.getType() == 2);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_iv:
                openSceneManager();
                break;
            case R.id.item_drag_linkage:
                // The row view carries the linkage and a list of condition types as tags.
                Linkage linkage = (Linkage) v.getTag(R.id.tag_linkage);
                Object tag2 = v.getTag(R.id.tag_linkageConditionTypes);
                if (tag2 != null && tag2 instanceof List) {
                    List<Integer> linkageConditionTypes = (List<Integer>) tag2;
                    if (CollectionUtil.isNotEmptyCollection(linkageConditionTypes)) {
                        // Condition type 38 or 39 first triggers a family member query with the
                        // user and family ids; the editor then opens as it does for any other
                        // item.
                        if (linkageConditionTypes.contains(38)
                                || linkageConditionTypes.contains(39)) {
                            FamilyMemberManager.getInstance().queryUsersByFamily(userId, familyId);
                        }
                    }
                }
                editLinkage(linkage);
                exitEditMode();
                break;
            // Right-hand buttons of editNavigationBar, registered in initView, leave edit mode.
            case R.id.right_iv:
            case R.id.right_tv:
                exitEditMode();
                break;
            case R.id.left_iv:
                finish();
                break;

            case R.id.exit_iv:
                onExit();
                break;
            // Ignored in edit mode or without network. isPause 0 sends 1 and isPause 1 sends 0, so
            // the request asks for the opposite of the current state. The spinner is scheduled
            // before the request, and the result callback hides it.
            case R.id.onOffButton:
                if (!inEditMode) {

                    if (NetworkUtil.isNetworkAvailable(this)) {
                        Linkage temp = (Linkage) v.getTag(R.id.tag_linkage);
                        selectedLinkage = temp;
                        MyLogger.commLog().d("onClick()-linkage:" + selectedLinkage);
                        showLoadingProgressDelayed();
                        //uid为空时传空字符串
                        if (temp.getIsPause() == 0) {
                            activateCallback.activateLinkage(!StringUtil2.isEmpty(temp.getUid()) ? temp.getUid() : "",
                                    UserAccountPreferences.getCurrentLoginUserName(mAppContext),
                                    temp.getLinkageId(), 1);
                        } else if (temp.getIsPause() == 1) {
                            activateCallback.activateLinkage(!StringUtil2.isEmpty(temp.getUid()) ? temp.getUid() : "",
                                    UserAccountPreferences.getCurrentLoginUserName(mAppContext),
                                    temp.getLinkageId(), 0);
                        }
                    } else {
                        ToastUtil.showToast(R.string.net_not_connect);
                    }
                }

                break;

            default:
                break;
        }
    }

    public boolean isInEditMode() {
        return inEditMode;
    }

    public void exitEditMode() {
        inEditMode = false;
        titleBarLayout.setVisibility(View.VISIBLE);
        editNavigationBar.setVisibility(View.GONE);
    }

    /**
     * Non-admins see only the third tip; admins see the first two and not the third.
     */
    public void updateEmptyTipVisibility() {
        if (!isFamilyManager) {
            //隐藏添加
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
     * Setting loadDone stops any spinner still waiting in showLoadingProgressDelayed from
     * appearing.
     */
    public void hideLoadingProgress() {
        loadDone = true;
        if (loadProgressBar != null) {
            loadProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the spinner only if the load lasts over 1000 ms. A result at 400 ms sets loadDone
     * first and nothing appears, while one at 1500 ms shows it from 1000 to 1500 ms. Nothing is
     * scheduled when the bar is already visible.
     */
    public void showLoadingProgressDelayed() {
        loadDone = false;
        if (loadProgressBar != null && loadProgressBar.getVisibility() == View.GONE) {
            Handler delayHandler = new Handler();
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!loadDone) {
                        loadProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Counts a null list, set by an empty load, as empty.
     */
    public boolean isSceneListEmpty() {
        return sceneList == null || sceneList.size() == 0;
    }

    /**
     * Forwards to the adapter's notifyDataChanged when an adapter exists.
     */
    public void notifyAdapterChanged(boolean animate) {
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
    }

    /**
     * The exit icon is hidden in both cases; only admins get the add icon.
     */
    public void updateAddButtonVisibility() {
        if (!isFamilyManager) {
        addIcon.setVisibility(View.GONE);
        exitIcon.setVisibility(View.GONE);
        }else {
        addIcon.setVisibility(View.VISIBLE);
        exitIcon.setVisibility(View.GONE);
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
                    intent.putExtra("login_entry", LinkageActivity.class.getSimpleName());
                    startActivity(intent);
                });
    }
}
