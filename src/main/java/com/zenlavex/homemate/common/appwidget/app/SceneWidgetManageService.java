/*
 * Supplies the scene widget's list and runs a scene when one of its items is tapped. Loading runs
 * on a pool thread through loadRunnable, loadData and loadSceneItems, which read sorted scenes and
 * rewrite the stored "scene" widget rows. The result then goes to the main-thread handler, which
 * puts it into the one static SceneWidgetFactory and broadcasts action_scene_update_ui to
 * ScenesWidgetProvider. After onStartCommand registers it on EventBus, WidgetUpdateEvent types 0
 * and 8 reload and type 1 taps an item. A scene run is guarded by a per-scene CountDownTimer, and
 * whichever comes first, the control result or the timeout, sets the item's progress to success or
 * failure.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViewsService;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SmartScene;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.SceneControlDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DatabaseHolder;
import com.zenlavex.homemate.dao.WidgetItemDao;
import com.zenlavex.homemate.device.home.RoomScenePresenter;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.SceneSortPrefs;
import com.zenlavex.homemate.smartscene.manager.SceneControlManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ActivityStackManager;
import app.widget.WidgetLauncher;
import executor2.ThreadPoolManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 场景微件的数据服务，加载场景列表并处理微件item点击执行场景
 */
public class SceneWidgetManageService extends RemoteViewsService {

    public static String serviceKey = "to_service";

    private static final int MSG_LOAD_SCENES = 1;

    /**
     * Keyed by scene number, one timer per scene waiting for a result. An entry is removed when a
     * result arrives, and the timeout only acts while its key is still present.
     */
    public HashMap<String, CountDownTimer> timers = new HashMap<>();

    private Context appContext;

    /**
     * Multiplied by 1000 in startSceneTimer, so the default gives a 60000 ms timeout.
     */
    public int timeoutSeconds = 60;


    /**
     * Static, so it outlives a single bind. getOrCreateFactory replaces it but copies over its
     * list and progress state.
     */
    private static SceneWidgetFactory sharedFactory;
    private List<SceneItemInfo> sceneList = new ArrayList<>();
    private SceneDao sceneDao;
    /**
     * Set to the same list as sceneList after each load. handleItemClick reads this one, while
     * controlScene reads sceneList.
     */
    private List<SceneItemInfo> sceneItems;
    private WidgetItemDao sceneStore;
    private String userName;
    private String familyId;
    private SceneControlManager sceneControlManager;
    private CloseDialogReceiver closeDialogReceiver;
    /**
     * Created with no Looper argument on the service's main thread, so the load result and the
     * delayed progress updates run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MSG_LOAD_SCENES:
                    sceneList = (List<SceneItemInfo>) message.obj;
                    sceneItems = sceneList;
                    // If no factory exists yet, a new one is built from the list just stored. No
                    // update broadcast is sent on this path.
                    if (sharedFactory != null) {
                        sharedFactory.setSceneItemList(sceneList);
                        sendUpdateBroadcast(SceneWidgetManageService.this);
                    } else {
                        MyLogger.sLog().e("scenesViewsFactory is null");
                        sharedFactory = getOrCreateFactory();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // When no user name is stored, the database is skipped and only the provider is asked
            // to redraw.
            String userName = UserAccountPreferences.getUserName(SceneWidgetManageService.this);
            if (!StringUtil2.isEmpty(userName)) {
                // The database work runs on the pool. loadData hands the result back through the
                // handler, so the list swap happens on the main thread.
                ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });
            } else {
                sendUpdateBroadcast(SceneWidgetManageService.this);
            }
        }
    };

    /**
     * 处理微件item被点击时候触发的事件
     *
     * @param position 点击的item
     */
    private void handleItemClick(int position) {
        // Repeated fast taps are dropped, so only one of them runs a scene.
        if (ClickUtil.isFastClick()) {
            MyLogger.sLog().w("onClick()-Click too fast,only do once.");
            return;
        }
        // Positions outside the list, including the default -1, are ignored.
        if (sceneItems != null && position >= 0 && position < sceneItems.size()) {
            // 查询数据库
            SmartScene sceneInfo = sceneItems.get(position);
            if (sceneInfo != null) {
                SceneDao sceneDao = new SceneDao();
                // The scene number is looked up again in the database, so only a scene still
                // stored there gets run. controlScene then matches it in sceneList by number.
                Scene scene = sceneDao.getSceneByNo(sceneInfo.scene
                        .getSceneNo()
                        + "");
                if (scene != null) {
                    controlScene(scene.getSceneNo());
                }
            }
        }
    }

    private List<SceneItemInfo> loadSceneItems() {
        familyId = FamilyPrefs.getCurrentFamilyId();
        MyLogger.sLog().d("run()-userName:" + userName + ",familyId:" + familyId);
        List<SceneItemInfo> sceneItemInfos = new ArrayList<>();
        // The userName field is set by loadData just before this call. An empty name returns an
        // empty list.
        if (!StringUtil2.isEmpty(userName)) {
            boolean isContainDefaultScene = RoomScenePresenter.canShowDefaultScene(DeviceDao2.getInstance(), familyId);
            MyLogger.hlog().i("isContainDefaultScene:" + isContainDefaultScene);
            // Both sorts use the same SceneSortPrefs flag. The second call puts system scenes
            // first.
            List<Scene> localScenes = sceneDao.getSortedScenes(familyId, isContainDefaultScene, SceneSortPrefs.isSceneSorted());
            List<Scene> sortedSceneList = sceneDao.sortSystemScenesFirst(localScenes, SceneSortPrefs.isSceneSorted()); // 系统场景靠前

            // 更新场景列表
            sceneStore.deleteByType("scene");
            if (sortedSceneList != null && sortedSceneList.size() > 0) {
                sceneStore.addSceneWidgets(userName, sortedSceneList);
            }
            // Null scenes are skipped, so the returned list can be shorter than sortedSceneList.
            for (Scene scene : sortedSceneList) {
                if (scene != null) {
                    SceneItemInfo info = new SceneItemInfo();
                    info.scene = scene;
                    sceneItemInfos.add(info);
                }
            }
        }

        return sceneItemInfos;
    }

    /**
     * getViewAt执行之前得准备好数据，否则空。
     * 同时保留原有的场景进度状态。
     */
    private SceneWidgetFactory getOrCreateFactory() {
        // When a factory exists, its list becomes sceneList and its in-progress scene numbers are
        // passed on. This way a scene that is still running keeps its progress display after
        // onGetViewFactory rebuilds the factory.
        List<String> oldProgressSceneNos = null;
        if (sharedFactory != null) {
            sceneList = sharedFactory.getSceneItemList();
            oldProgressSceneNos = sharedFactory.getProgressSceneNos();
        }
        sharedFactory = new SceneWidgetFactory(getApplicationContext(),
                sceneList, oldProgressSceneNos);

        return sharedFactory;
    }

    private void controlScene(String sceneNo) {
        MyLogger.hlog().d("handle control scene, the sceneNo is:" + sceneNo);
        // Finds the item whose number matches. Progress states per the comment below are 1 for
        // success and 2 for failure. Example: with showProgress true and state 0 the scene is
        // still running, so the tap is ignored. With state 1 or 2 it has ended, so the scene runs
        // again.
        if (!TextUtils.isEmpty(sceneNo)
                && !CollectionUtils.isEmpty(sceneList)) {
            for (int i = 0; i < sceneList.size(); i++) {
                SceneItemInfo sceneViewInfo = sceneList.get(i);
                Scene scene = sceneViewInfo.scene;
                MyLogger.hlog().d("list item sceneNo is:" + scene.getSceneNo());
                if (sceneNo.equals(scene.getSceneNo())) {
                    sceneViewInfo.isScaling = false;
                    boolean isProgressShowing = sceneViewInfo.showProgress;
                    boolean showEnd = false;
                    if (isProgressShowing) {
                        int progressState = sceneViewInfo.progressState;
                        // 2：失败，1：成功
                        if (progressState == 2 || progressState == 1) {
                            showEnd = true;
                        }
                    }

                    if (isProgressShowing && !showEnd) {
                        MyLogger.hlog().w("the scene is already show progress now");
                        return;
                    }
                    // The scene is started before the factory shows its progress, and the loop
                    // stops at the first match.
                    executeScene(scene);
                    if (sharedFactory == null) {
                        sharedFactory = getOrCreateFactory();
                    }
                    sharedFactory.startSceneProgress(scene.getSceneNo());
                    break;
                }
            }
        } else {
            MyLogger.hlog().e("the datasource is null or the sceneNo is null");
        }
    }

    private void loadData() {
        MyLogger.sLog().d("loadData");
        // Runs on a pool thread. The field is set here because loadSceneItems reads it.
        userName = UserAccountPreferences.getUserName(SceneWidgetManageService.this);
        List<SceneItemInfo> sceneItems = loadSceneItems();
        // Obtained from the handler so the message is delivered on the main thread, where
        // MSG_LOAD_SCENES is handled.
        Message msg = handler.obtainMessage(MSG_LOAD_SCENES);
        msg.obj = sceneItems;
        handler.sendMessage(msg);
    }

    private void sendUpdateBroadcast(Context context) {
        Intent updateIntent = new Intent();
        updateIntent.setClass(context, ScenesWidgetProvider.class);
        updateIntent.setAction("action_scene_update_ui");
        context.sendBroadcast(updateIntent);
    }

    /**
     * 停止场景控制
     */
    private void stopControl() {

        if (sceneControlManager != null) {
            sceneControlManager.release();
        }
    }

    /**
     * The manager is created once, but the callback is set again on every call. This happens from
     * onCreate and from each executeScene.
     */
    public void initControlCallback() {
        if (sceneControlManager == null) {
            sceneControlManager = new SceneControlManager(SceneWidgetManageService.this);
        }
        sceneControlManager.setCallback(new SceneControlManager.ControlCallback() {

            @Override
            public void onStarted(String messageNo) {

            }

            @Override
            public void onResult(final boolean success, final String sceneNo, int errorCode) {

                // 数据埋点
                SceneDao dao = new SceneDao();
                Scene scene = dao.getSceneByNo(sceneNo);
                if (scene != null) {
                    SceneControlDao sceneControlDao = new SceneControlDao();
                    sceneControlDao.addScoreForLocation(scene, "widget");
                }

                if (timers != null && timers.containsKey(sceneNo)) {
                    CountDownTimer countDown = timers.get(sceneNo);
                    if (countDown != null) {
                        countDown.cancel();
                        timers.remove(sceneNo);
                    }

                }
                MyLogger.llog().i("SceneControl Timer Resule:" + sceneNo);
                // Example: a result at 3 s shows state 1 (success) or 2 (failure) at 4.5 s.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (sharedFactory == null) {
                            sharedFactory = getOrCreateFactory();
                        }
                        sharedFactory.showSceneProgress(sceneNo, success ? 1 : 2);
                    }
                }, 1500);

            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //使用Application的context.
        appContext = ViHomeProApp.getStaticContext();
        sceneStore = new WidgetItemDao();
        sceneDao = new SceneDao();
        // Prepares the database before any DAO query in a load can run.
        DatabaseHolder.getDatabase(this); // 初始化数据库

        initControlCallback();

        closeDialogReceiver = new CloseDialogReceiver();
        // On O and later, the flags overload registers the receiver as exported for the system's
        // close-dialogs broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
                    Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onStartCommand. Clearing the handler drops pending
        // loads and delayed progress updates, and cancelling the timers stops any timeout from
        // firing after destroy.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(closeDialogReceiver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        for (CountDownTimer countDown : timers.values()) {
            countDown.cancel();
        }
        timers.clear();
        stopControl();
    }

    /**
     * onWidgetReset runs for every event, before the null check. Type 0 is skipped while
     * ActivityStackManager reports busy, type 8 always reloads, and type 1 taps the item at the
     * event's position. Any other type, such as 7, is ignored here.
     */
    public final void onEventMainThread(WidgetUpdateEvent event) {
        WidgetLauncher.onWidgetReset(appContext);
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case 0:
                if (ActivityStackManager.getInstance().isBusy()) {
                    // APP在前台的时候不刷新数据。
                    MyLogger.sLog().d(
                            "HomeMate 在前台，不刷新Widget数据");
                    return;
                }
                handler.postDelayed(loadRunnable, 0L);
                break;
            case 8:
                handler.postDelayed(loadRunnable, 0L);
                break;
            case 1:
                handleItemClick(event.getPosition());
                break;

            default:
                break;
        }
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        MyLogger.sLog().d("onGetViewFactory");
        // Each bind gets a fresh factory, with the list and progress carried over from the
        // previous one.
        return getOrCreateFactory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLogger.sLog().d("onStartCommand");
        // onStartCommand runs for every start request, and registering an already registered
        // subscriber makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Every start request triggers a reload.
        handler.postDelayed(loadRunnable, 0L);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 执行场景逻辑
     */
    public void executeScene(Scene scene) {
        MyLogger.kLog().d(scene);
        MyLogger.llog().i("SceneControl Timer Start:" + scene.getSceneNo());
        String userName = UserAccountPreferences.getUserName(this);
        // The timer starts before control begins, so the timeout covers the whole request.
        startSceneTimer(scene.getSceneNo());
        initControlCallback();
        sceneControlManager.startControl(userName, scene);
    }

    public void startSceneTimer(final String sceneNo) {

        // Only onFinish matters. The 1000 ms ticks do nothing.
        CountDownTimer countDownTimer = new CountDownTimer(timeoutSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The key is only still present when no result has arrived. In that case control
                // is released and failure (2) is shown.
                if (timers != null && timers.containsKey(sceneNo)) {
                    MyLogger.llog().i("SceneControl Timer TimeOut:" + sceneNo);
                    stopControl();
                    if (sharedFactory == null) {
                        sharedFactory = getOrCreateFactory();
                    }
                    sharedFactory.showSceneProgress(sceneNo, 2);
                }
            }
        };
        timers.put(sceneNo, countDownTimer);
        countDownTimer.start();
    }

    public final void onEventMainThread(ViewEvent viewEvent) {
        MyLogger.sLog().d("onEventMainThread()-event:" + viewEvent);
        // Ignored while busy, when loadDataType is 0, or when tableNames is null. A change to the
        // scene, gateway or account tables posts type 8, which this service handles itself by
        // reloading.
        if (ActivityStackManager.getInstance().isBusy()) {
            // APP在前台的时候不刷新数据。
            MyLogger.sLog().d(
                    "HomeMate 在前台，不刷新Widget数据");
            return;
        }
        WidgetLauncher.onWidgetReset(appContext);
        int loadDataType = viewEvent.loadDataType;
        List<String> tableNames = viewEvent.tableNames;
        if (loadDataType != 0 && tableNames != null) {
            if (tableNames.contains("scene")
                    || tableNames.contains("gateway")
                    || tableNames.contains("account")) {
                EventBus.getDefault().post(
                        new WidgetUpdateEvent(8));
                MyLogger.sLog().d(
                        "onEventMainThread()- 需要刷新 event:" + viewEvent);
            }
        }
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is sent by the system, for example when the home key closes
     * dialogs. Each one leads to a reload through type 8.
     */
    class CloseDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MyLogger.sLog().d("监听到action：" + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                MyLogger.sLog().d("开始刷新widget");
                EventBus.getDefault().post(new WidgetUpdateEvent(8));
            }
        }
    }
}
