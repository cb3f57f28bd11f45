/*
 * Shows the user's families with member statistics, drawing first on the per-user cache in
 * FamilyPrefs and then replacing it with the server result, which is written back to that cache.
 * Each reload recomputes currentFamilyIndex, which scrollWhenReady uses after layout to scroll the
 * outer ScrollView to the current family. A separate family query makes the restore button visible
 * when it returns families. FamilyManager's limit state tells the adapter which families are
 * locked, and a click the adapter reports with openAuth set opens the limit dialog instead of the
 * details screen. Member statistics are reloaded on resume, on a type 13 home refresh event and
 * after the details screen returns OK.
 */
package com.zenlavex.homemate.user.family.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyAuthCreator;
import com.zenlavex.homemate.bo.FamilyMemberStatisticsBean;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.model.QueryFamilyMemberStatisticsInfo;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.family.QueryFamilyRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.family.FamilyManager;
import com.zenlavex.homemate.user.family.add.FamilyAddActivity;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;
import com.zenlavex.homemate.user.family.join.RecoveryFamilyActivity;
import com.zenlavex.homemate.user.family.join.exist.FamilyJoinExistActivity;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭管理界面
 */

public class FamilyManagerActivity extends BaseActivity {

    /**
     * Ids of memberStatistics in list order, rebuilt by collectFamilyIds every time the statistics
     * are replaced.
     */
    private List<String> familyIds; // 家庭id列表

    private TextView createFamilyButton, joinFamilyButton, restoreFamilyButton;

    private FamilyManagerAdapter adapter; // 家庭列表的adapter

    private RecyclerView familyRecyclerView;

    private ScrollView scrollView;

    private NavigationBar navigationBar; // 标题

    /**
     * Request code for the details screen; an OK result for it triggers both reloads in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_DETAILS = 1;
    private static final int PAGE_SIZE = 10;

    private QueryFamilyRequest familyListener; // 查找家庭监听器

    /**
     * Families from the family query, set only when that result is non-empty; the restore button
     * hands them to the recovery screen.
     */
    private List<Family> familyList; // 家庭列表

    /**
     * The adapter is built on this same instance, so later loads clear and refill it rather than
     * reassigning it.
     */
    private List<FamilyMemberStatisticsBean> memberStatistics = new ArrayList<>();

    /**
     * -1 means the current family id is not in the list, and scrollWhenReady then does nothing.
     */
    private int currentFamilyIndex = -1; // 当前家庭用户所在家庭的列表索引

    /**
     * Set only when a scroll actually happens, so a later load tries again if an earlier check
     * found the item already in view.
     */
    private boolean scrolledToCurrent = false; // 标志是否已滚动到当前家庭

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置状态栏颜色及暗色模式
        StatusBarHelper.setStatusBarColorAndDark(this,
                getResources().getColor(R.color.common_background), true);

        setContentView(R.layout.activity_family_manager);

        navigationBar = findViewById(R.id.bar);
        scrollView = findViewById(R.id.sv_family);
        familyRecyclerView = findViewById(R.id.rvFamily);
        createFamilyButton = findViewById(R.id.createFamilyButton);
        joinFamilyButton = findViewById(R.id.joinFamilyButton);
        restoreFamilyButton = findViewById(R.id.restoreFamilyButton);

        createFamilyButton.setOnClickListener(this);
        joinFamilyButton.setOnClickListener(this);
        restoreFamilyButton.setOnClickListener(this);


        // Cached statistics let the list render at once; the server load below replaces them.
        List<FamilyMemberStatisticsBean> list = FamilyPrefs.getFamilyMembers(userId);
        memberStatistics = list;
        // Must run before the adapter and scrollWhenReady, because it sets currentFamilyIndex from
        // the cached list.
        familyIds = collectFamilyIds();


        adapter = new FamilyManagerAdapter(this, memberStatistics);
        adapter.setOnItemClickListener((position, openAuth) -> onFamilyItemClick(position, openAuth));

        familyRecyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        familyRecyclerView.setLayoutManager(layoutManager);
        // The outer ScrollView does the scrolling, which is why scrollToCurrentFamily moves the
        // ScrollView and not the RecyclerView.
        familyRecyclerView.setNestedScrollingEnabled(false);

        scrollWhenReady();

        queryFamilyList();

        // onResume calls this as well, so a fresh launch sends the statistics request twice.
        loadMemberStatistics();

        initFamilyAuth();
    }

    /**
     * 初始化家庭数量鉴权，用于点击家庭锁定UI的显示
     */
    private void initFamilyAuth() {
        // Applies the limit state FamilyManager holds now, then again after requestAuthInfo
        // succeeds; on failure the first state stays.
        FamilyManager familyManager = FamilyManager.getInstance();

        adapter.setLockedFamilies(familyManager.isOverLimit(), familyManager.getFamilyIds2());

        familyManager.requestAuthInfo(new HttpCallBack<FamilyAuthCreator>() {

            @Override
            public void onSuccess(HttpResult<FamilyAuthCreator> result) {
                adapter.setLockedFamilies(familyManager.isOverLimit(), familyManager.getFamilyIds2());
            }

            @Override
            public void onFail(int errorCode, String error) {
            }
        });
    }

    /**
     * 从加载的数据中提取家庭 ID
     */
    private List<String> collectFamilyIds() {
        List<String> familyIds = new ArrayList<>();
        // index counts every bean, so currentFamilyIndex is a position in memberStatistics. It is
        // reset first and only a matching id sets it.
        currentFamilyIndex = -1;
        int index = -1;
        for (FamilyMemberStatisticsBean bean : memberStatistics) {
            index++;

            // Every bean is compared, so with duplicate ids the last match sets the index; each
            // bean needs a non-null family id, since equals is called on it.
            if (bean.getFamilyId().equals(FamilyHelper.getCurrentFamilyId())) {
                currentFamilyIndex = index;
            }
            familyIds.add(bean.getFamilyId());
        }
        return familyIds;
    }

    /**
     * 家庭项中的item点击回调
     *
     * @param openAuth true,弹出授权dialog，false，继续业务
     */
    private void onFamilyItemClick(int position, boolean openAuth) {
        if (openAuth) {
            openFamilyAuthDialog();
        } else {
            // A null list or an out-of-range position is ignored without a log.
            if (memberStatistics != null && position >= 0 && position < memberStatistics.size()) {
                FamilyMemberStatisticsBean bean = memberStatistics.get(position);
                if (bean == null) {
                    MyLogger.wlog().e("列表中的family为空");
                    return;
                }
                Intent intent = new Intent(FamilyManagerActivity.this, NewFamilyDetailsActivity.class);
                // The details screen gets the Family read from the local database by the bean's
                // id, not the statistics bean itself.
                Family family = FamilyDao.getInstance().getByFamilyId(bean.getFamilyId());
                intent.putExtra("family_key", family);
                startActivityForResult(intent, REQUEST_CODE_DETAILS);
            }
        }
    }

    /**
     * 使当前家庭处于可见范围
     */
    private void scrollToCurrentFamily() {
        // Usable height is the display minus the system navigation bar; the title bar and status
        // bar are subtracted in the check below.
        int deviceHeight = DisplayUtil.getDisplayHeight(this) - DisplayUtil.getNavigationBarHeight(this);
        int navBarHeight = navigationBar.getHeight();
        int statusBarHeight = StatusBarHelper.getStatusBarHeight(this);

        // Assumes every item has the first child's height and top margin; if no child is laid out
        // yet, nothing happens.
        View firstItem = familyRecyclerView.getLayoutManager().getChildAt(0);
        if (firstItem != null) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) firstItem.getLayoutParams();
            int topMargin = params.topMargin;
            // Each item up to and including the current one adds one top margin. Example:
            // itemHeight 200, topMargin 20, index 3 gives 3*200 + 4*20 = 680.
            topMargin *= (currentFamilyIndex + 1);
            int itemHeight = firstItem.getHeight();
            int targetY = itemHeight * currentFamilyIndex + topMargin;

            // Scrolls only when targetY lies beyond the usable height; 680 against a usable height
            // of 1500 leaves the view unscrolled and the flag false.
            if (deviceHeight - navBarHeight - statusBarHeight < targetY) {
                scrollView.scrollTo(0, targetY);
                scrolledToCurrent = true;
            }
        }
    }

    private void queryFamilyList() {
        familyListener = new QueryFamilyRequest() {
            @Override
            public void onQueryResult(BaseEvent event) {

            }

            @Override
            public void onListFetched(BaseEvent event) {
                stopProcessResult(); // 停止显示loading
                // The loading indicator is stopped first so it ends even when the result is
                // ignored; a finishing activity touches no views.
                if (event == null || !event.isSuccess() || isFinishingOrDestroyed()) {
                    return;
                }
                List<Family> familyList = ((QueryFamilyEvent) event).getFamilyList();
                if (familyList != null && familyList.size() > 0) {
                    FamilyManagerActivity.this.familyList = familyList;
                    MyLogger.wlog().i("存在已删除的有设备且无帐号绑定的家庭");
                    // Nothing in this class hides the button again, so it stays visible after a
                    // later empty result.
                    restoreFamilyButton.setVisibility(View.VISIBLE);
                } else {
                    MyLogger.wlog().i("没有已删除的有设备且无帐号绑定的家庭");
                }
            }
        };
        // Uses the stored account id, not the userId field that the statistics calls use.
        familyListener.queryFamilies(UserAccountPreferences.getCurrentUserId(mAppContext), 1);
    }


    private void scrollWhenReady() {
        if (currentFamilyIndex != -1 && !scrolledToCurrent) {
            // Posted to the view's queue so the child sizes are read after the pending layout.
            familyRecyclerView.post(() -> scrollToCurrentFamily());
        }
    }

    public void loadMemberStatistics() {
        QueryFamilyMemberStatisticsInfo infoRequest = new QueryFamilyMemberStatisticsInfo(userId) {
            @Override
            public void queryFamilyMemberCallBack(int errorCode, List<FamilyMemberStatisticsBean> dataFromJson) {
                super.queryFamilyMemberCallBack(errorCode, dataFromJson);
                // Only null data is skipped; errorCode is not checked here, and a skipped load
                // leaves the current list in place.
                if (dataFromJson != null) {
                    onMemberStatisticsLoaded(dataFromJson);
                }
            }

        };
        infoRequest.queryFamilyMemberStatisticsInfo();
    }

    /**
     * The list, ids, cache and views are updated in a task posted to the main looper so it runs on
     * the UI thread whichever thread delivers this callback.
     */
    public void onMemberStatisticsLoaded(List<FamilyMemberStatisticsBean> result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Clearing and refilling keeps the instance the adapter was built on; result is
                // non-null because the callback checked it.
                memberStatistics.clear();
                memberStatistics.addAll(result);
                familyIds = collectFamilyIds();
                // This list becomes the cache that the next onCreate shows first.
                FamilyPrefs.saveFamilyMembers(userId, memberStatistics);
                adapter.setFamilies(memberStatistics);
                scrollWhenReady();
            }
        });

    }

    public void openFamilyAuthDialog() {
        FamilyManager familyManager = FamilyManager.getInstance();
        familyManager.showLimitDialog(this, false, -1);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.createFamilyButton) {
            Intent intent = new Intent(this, FamilyAddActivity.class);
            startActivity(intent);
        } else if (id == R.id.joinFamilyButton) {
            Intent intent = new Intent(this, FamilyJoinExistActivity.class);
            startActivity(intent);
        } else if (id == R.id.restoreFamilyButton) {
            if (familyList != null && familyList.size() > 0) {
                Intent intent = new Intent(this, RecoveryFamilyActivity.class);
                Bundle dateBundle = new Bundle();
                // The cast needs the event to have delivered an ArrayList, and the bundle needs
                // Family to be Serializable.
                dateBundle.putSerializable("family_list_key", (ArrayList<Family>) familyList);
                intent.putExtras(dateBundle);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as leaving the details screen with back, skips the reload.
        if (requestCode == REQUEST_CODE_DETAILS && resultCode == RESULT_OK) {
            queryFamilyList();
            loadMemberStatistics();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public final void onEventMainThread(HomeViewRefreshEvent event) {
        MyLogger.commLog().i("onEventMainThread: " + event);
        if (event != null) {
            // Only change type 13 is acted on; other types are just logged.
            switch (event.getChangeType()) {
                case 13: // 家庭更新时刷新
                    loadMemberStatistics();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMemberStatistics();
    }
}
