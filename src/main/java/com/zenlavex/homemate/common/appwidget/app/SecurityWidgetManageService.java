/*
 * Background service behind the security-mode widget: it loads the current family's records with
 * secType 0 and 1 from SecurityDao on a pool thread, hands the list to the main thread through
 * handler, and broadcasts it to SecurityWidgetProvider as "action_security_update_ui". Refreshes
 * are queued as refreshRunnable from onStartCommand, from successful arm results, and from
 * WidgetUpdateEvent types 0 and 9. Type 9 is itself posted when a ViewEvent reports changed
 * security, device, gateway or account tables, and when system dialogs close. Types 3 and 4 arm or
 * disarm through SecurityArmModel. EventBus registration is done in onStartCommand and undone in
 * onDestroy.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.dao.DatabaseHolder;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.SecurityArmModel;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import de.greenrobot.event.EventBus;

import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import app.widget.WidgetLauncher;

/**
 * 模式widget的Service
 */
public class SecurityWidgetManageService extends Service {

    /**
     * What for the message that carries a freshly loaded list from the pool thread to the main
     * thread.
     */
    private static final int MSG_LOAD_DATA = 1;
    public static String TO_SERVICE = "to_service";
    /**
     * Replaced on the main thread with the new list built by each loadData call on a pool thread,
     * and iterated by controlSafe on the main thread.
     */
    private List<Security> securityList = new ArrayList<Security>();
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private SystemDialogReceiver systemDialogReceiver;
    /**
     * Application context passed to WidgetLauncher.onWidgetReset on each event.
     */
    private Context appContext;

    /**
     * Record that the last loadData found armed (isArm == 0), or null if none was. If both records
     * are armed, the secType 1 record wins because it is checked last. It is written on a pool
     * thread and read by disArm.
     */
    private Security currentSecurity;
    /*************************************
     * 控制逻辑类
     ****************************************/
    private SecurityArmModel securityController;

    /**
     * Created during service construction on the main thread, so it is bound to the main looper
     * and handleMessage, refreshRunnable and the list swap all run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    List<Security> securityList = (List<Security>) msg.obj;
                    // The field is swapped before broadcasting, so controlSafe matches against the
                    // same records the widget is showing.
                    SecurityWidgetManageService.this.securityList = securityList;
                    sendUpdateBroadcast(SecurityWidgetManageService.this, securityList);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 布防逻辑
     */
    private void controlSafe(int securityType) {
        MyLogger.sLog().d("controlSafe securityType:" + securityType);
        // A repeated fast tap is dropped before any request is sent.
        if (ClickUtil.isFastClick()) {
            MyLogger.sLog().w("onClick()-Click too fast,only do once.");
            return;
        }

        // The event position is compared with secType. A match with isArm 0 is already armed and
        // stops the loop; a match with isArm 1 cancels any pending controller request and sends an
        // arm request.
        for (Security security : securityList) {
            if (security.getSecType() == securityType) {
                String userName = UserAccountPreferences.getLastLoginUserName(SecurityWidgetManageService.this);
                if (security.getIsArm() == 0) {
                    // 已布防，不再处理
                    break;
                } else if (security.getIsArm() == 1) {
                    //直接布防，不提示
                    securityController.cancel();
                    securityController.requestArm(FamilyPrefs.getCurrentFamilyId(), userName, security.getSecurityId(), 0, 1, 0);
                }
            }
        }

    }

    /**
     * 撤防逻辑
     */
    private void disArm() {
        MyLogger.sLog().d("disArm security:" + currentSecurity);
        if (ClickUtil.isFastClick()) {
            MyLogger.sLog().w("onClick()-Click too fast,only do once.");
            return;
        }
        // Does nothing until a loadData has found an armed record.
        if (currentSecurity != null && currentSecurity.getIsArm() == 0) {
            String userName = UserAccountPreferences.getLastLoginUserName(SecurityWidgetManageService.this);
            securityController.requestArm(FamilyPrefs.getCurrentFamilyId(), userName, currentSecurity.getSecurityId(), 1, 0, 0);
        }
    }

    /**
     * Both queries return null without touching the DAO when familyId is empty; otherwise the
     * result is whatever the DAO finds for that family and secType.
     */
    private Security querySecurityType0(String familyId) {
        Security security = null;
        if (!StringUtil2.isEmpty(familyId)) {
            security = SecurityDao.getInstance().findByFamilyAndSecType(familyId, 0);
        }
        return security;
    }

    private Security querySecurityType1(String familyId) {
        Security security = null;
        if (!StringUtil2.isEmpty(familyId)) {
            security = SecurityDao.getInstance().findByFamilyAndSecType(familyId, 1);
        }
        return security;
    }

    /**
     * 初始化布防控制模型
     */
    private void initSecurityController() {
        // A nonzero result or a null record shows an error toast and triggers no refresh. On
        // success the stored copy is reloaded, and a refresh is queued only if that copy exists.
        securityController = new SecurityArmModel(SecurityWidgetManageService.this) {

            @Override
            public void onArmResult(String familyId, int result,
                                    Security security, int armType, ArrayList<String> currentList) {
                if (result != 0 || security == null) {
                    ToastUtil.showErrorToast(result);
                    return;
                }

                Security storeSecurity = SecurityDao.getInstance().findByFamilyAndSecurityId(familyId,
                        security.getSecurityId());
                if (storeSecurity != null) {
                    String message = "";
                    int isArm = storeSecurity.getIsArm();
                    if (isArm == 0) {//已布防
                        if (security.getSecType() == 0) {
                            message = SecurityWidgetManageService.this.getResources().getString(R.string.intelligent_scene_securityed);
                        } else if (security.getSecType() == 1) {
                            message = SecurityWidgetManageService.this.getResources().getString(R.string.intelligent_scene_securityed);
                        }
                    } else if (isArm == 1) {//已撤防
                        message = SecurityWidgetManageService.this.getResources().getString(R.string.intelligent_scene_unsecurity);
                    }
                    // Queued on handler rather than run inline, so the refresh starts from the
                    // main thread like every other trigger.
                    handler.postDelayed(refreshRunnable, 0);
                }
            }
        };
    }

    /**
     * 刷新widget数据
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // With no last-login user name stored, no query runs and a null list is broadcast.
            if (!StringUtil2.isEmpty(UserAccountPreferences.getLastLoginUserName(SecurityWidgetManageService.this))) {
                ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });
            } else {
                sendUpdateBroadcast(SecurityWidgetManageService.this, null);
            }

        }
    };

    /**
     * 加载模式
     */
    private void loadData() {
        MyLogger.sLog().d("loadData");
        // A new list is built on every call rather than changing the field, which the main thread
        // may be iterating. It holds 0 to 2 entries: the secType 0 record first, then the secType
        // 1 record, with missing ones skipped.
        List<Security> securityList = new ArrayList<Security>();
        Security armed = null;
        String familyId = FamilyPrefs.getCurrentFamilyId();
        Security security0 = querySecurityType0(familyId);
        Security security1 = querySecurityType1(familyId);
        if (security0 != null) {
            if (security0.getIsArm() == 0) {
                armed = security0;
            }
            securityList.add(security0);
        }
        if (security1 != null) {
            if (security1.getIsArm() == 0) {
                armed = security1;
            }
            securityList.add(security1);
        }
        currentSecurity = armed;


        // The list reaches the field and the broadcast only through handleMessage on the main
        // thread.
        Message msg = handler.obtainMessage(MSG_LOAD_DATA);
        msg.obj = securityList;
        handler.sendMessage(msg);
    }

    private void sendUpdateBroadcast(Context context, List<Security> securityList) {
        Intent intent = new Intent();
        intent.setClass(context, SecurityWidgetProvider.class);
        intent.setAction("action_security_update_ui");
        // loadData always builds an ArrayList, so the cast holds. The null list sent when no user
        // is stored passes through as a null extra.
        intent.putExtra("securityWidgetList", (ArrayList<Security>) securityList);
        context.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = ViHomeProApp.getStaticContext();
        // Runs before the controller is created and before any refresh queries SecurityDao.
        DatabaseHolder.getDatabase(this);
        initSecurityController();
        systemDialogReceiver = new SystemDialogReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.registerReceiver(systemDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), 2);
        } else {
            this.registerReceiver(systemDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onStartCommand.
        EventBus.getDefault().unregister(this);
        this.unregisterReceiver(systemDialogReceiver);
        if (handler != null) {
            // Drops queued refreshRunnable posts and MSG_LOAD_DATA messages, so no queued refresh
            // or broadcast runs after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Called by EventBus on the main thread. Type 0 is skipped while ActivityStackManager reports
     * busy; type 9 refreshes even then. Types not listed here, such as the 8 the scene provider
     * posts, only trigger onWidgetReset.
     */
    public final void onEventMainThread(WidgetUpdateEvent event) {
        WidgetLauncher.onWidgetReset(appContext);
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case 0://需要刷新的命令
                if (ActivityStackManager.getInstance().isBusy()) {
                    MyLogger.sLog().d("HomeMate 在前台，不刷新Widget数据");
                    return;
                }
                handler.postDelayed(refreshRunnable, 0);

                break;
            case 3:
                SoundPlayer.getInstance().stopSound();
                // For this event type, the position carries the secType to arm.
                controlSafe(event.getPosition());
                break;
            case 4:
                SoundPlayer.getInstance().stopSound();
                disArm();
                break;
            case 9://影响数据变化需要刷新UI
                handler.postDelayed(refreshRunnable, 0);
                break;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLogger.sLog().d("onStartCommand");
        // onStartCommand runs on every start request, and EventBus rejects a second registration
        // of the same subscriber, so it is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        handler.postDelayed(refreshRunnable, 0);//开始Service之前再刷新数据
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Skipped entirely while busy, and also when loadDataType is 0. Example: loadDataType 2 with
     * tableNames ["device"] posts a type 9 event, which refreshes even if the app becomes busy
     * before it is handled.
     */
    public final void onEventMainThread(ViewEvent event) {
        MyLogger.sLog().d("onEventMainThread()-event:" + event);
        if (ActivityStackManager.getInstance().isBusy()) {
            MyLogger.sLog().d("HomeMate 在前台，不刷新Widget数据");
            return;
        }
        WidgetLauncher.onWidgetReset(appContext);
        int loadDataType = event.loadDataType;
        List<String> tableNames = event.tableNames;
        if (loadDataType != 0) {
            if (tableNames != null && (tableNames.contains("security")
                    || tableNames.contains("device")
                    || tableNames.contains("gateway")
                    || tableNames.contains("account"))) {
                EventBus.getDefault().post(new WidgetUpdateEvent(9));
                MyLogger.sLog().d("onEventMainThread()- 需要刷新 event:" + event);
            }
        }
    }

    /**
     * Turns each ACTION_CLOSE_SYSTEM_DIALOGS broadcast, such as the one sent when the home key is
     * pressed, into a type 9 refresh.
     */
    class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MyLogger.sLog().d("监听到action："+action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                MyLogger.sLog().d("开始刷新widget");
                EventBus.getDefault().post(new WidgetUpdateEvent(9));
            }
        }
    }

}
