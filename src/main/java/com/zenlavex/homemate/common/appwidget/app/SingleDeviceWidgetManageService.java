/*
 * Runs as a started, unbound service that keeps the single-device widget current by sending its
 * provider an action_single_device_update_ui broadcast. onStartCommand registers it on the default
 * EventBus and sends one update at once. After that, WidgetUpdateEvent types 0 and 10 trigger
 * further updates. A ViewEvent touching the device, gateway or account tables becomes a type-10
 * event that this same service then receives.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.event.ViewEvent;
import app.widget.WidgetLauncher;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SingleDeviceWidgetManageService extends Service {

    /**
     * 更新小部件
     */
    static void notifyWidgetUpdate(SingleDeviceWidgetManageService singleDeviceWidgetManageService, Context context) {



        singleDeviceWidgetManageService.sendUpdateBroadcast(context);

    }

    //发送广播
    private void sendUpdateBroadcast(Context context) {
        // Explicit class target, so only SingleDeviceWidgetProvider receives this broadcast.
        final Intent updateIntent = new Intent();
        updateIntent.setClass(context, SingleDeviceWidgetProvider.class);
        updateIntent.setAction("action_single_device_update_ui");
        context.sendBroadcast(updateIntent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // Binding is refused; the service works only while started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BaseDao2.getDatabase(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onStartCommand, so the bus stops delivering to this instance.
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            // Drops any refresh still queued so it cannot broadcast after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void onEventMainThread(WidgetUpdateEvent widgetUpdateEvent) {
        // Runs before the null check, so it happens on every delivery.
        WidgetLauncher.onWidgetReset(ViHomeProApp.getStaticContext());
        if (widgetUpdateEvent == null) {
            return;
        }

        int type = widgetUpdateEvent.getType();
        switch (type) {
            // Type 0 comes from SecurityWidgetProvider.onUpdate and type 10 from this service's
            // ViewEvent handler; other types are ignored.
            case 0:
            case 10:
                handler.postDelayed(refreshRunnable, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        MyLogger.sLog().d("onStartCommand");
        // onStartCommand can run many times, and EventBus rejects registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        handler.postDelayed(refreshRunnable, 0);
        return super.onStartCommand(intent, flags, startId);
    }

    private static final int MSG_REFRESH = 1;
    /**
     * 收到刷新消息时更新小部件
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH:
                    notifyWidgetUpdate(SingleDeviceWidgetManageService.this, SingleDeviceWidgetManageService.this);
                    break;
            }
        }
    };

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
        notifyWidgetUpdate(SingleDeviceWidgetManageService.this,SingleDeviceWidgetManageService.this);
        }
    };
    public final void onEventMainThread(ViewEvent event) {
        MyLogger.sLog().d("onEventMainThread()-event:" + event);
        WidgetLauncher.onWidgetReset(ViHomeProApp.getStaticContext());
        int loadDataType = event.loadDataType;
        List<String> tableNames = event.tableNames;
        // A loadDataType of 0 or a null table list is skipped. For example, loadDataType 1 with
        // tables [device] posts a type-10 event.
        if (loadDataType != 0 && tableNames != null
                && (tableNames.contains("device")
                || tableNames.contains("gateway")
                || tableNames.contains("account"))) {

            WidgetUpdateEvent widgetUpdateEvent = new WidgetUpdateEvent(10);
            EventBus.getDefault().post(widgetUpdateEvent);
            MyLogger.sLog().d("onEventMainThread()- 需要刷新 event:" + event);
        }
    }

}
