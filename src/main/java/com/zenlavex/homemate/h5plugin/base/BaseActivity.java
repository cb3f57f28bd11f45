/*
 * Base activity that is subscribed to EventBus from onCreate to onDestroy. It passes ViewEvent
 * deliveries through a final main-thread handler into the overridable onViewEvent. It also records
 * destruction so isFinishingOrDestroyed can report a screen that is going away, and logs
 * low-memory and trim-memory signals.
 */
package com.zenlavex.homemate.h5plugin.base;

import android.app.Activity;
import android.os.Bundle;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.ViewEvent;

import de.greenrobot.event.EventBus;

public class BaseActivity extends Activity {

    /**
     * Set at the start of onDestroy and never cleared. isFinishing alone stays false when the
     * system destroys the activity without finish being called.
     */
    private boolean destroyed;

    /**
     * Activity屏幕当前状态
     *
     * @return true：销毁or正在销毁 false：可显示
     */
    public boolean isFinishingOrDestroyed() {
        boolean result = false;
        if (isFinishing() || destroyed) {
            result = true;
        }
        if (result) {
            MyLogger.kLog().w(getClass().getSimpleName() + " isFinishingOrDestroyed");
        }
        return result;
    }


    /**
     * 隔绝 子类不能收{@link ViewEvent}，只能通过{@link #onViewEvent(ViewEvent)}收ViewEvent
     *
     * @param event 事件
     */
    protected void onViewEvent(ViewEvent event) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registration failures are printed and logged rather than thrown, so onCreate
            // completes either way.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so code that runs during teardown already sees
        // isFinishingOrDestroyed return true.
        destroyed = true;
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

    }

    /**
     * 在主线程接收{@link ViewEvent}，并转发给{@link #onViewEvent(ViewEvent)}
     *
     * @param event 事件
     */
    public final void onEventMainThread(ViewEvent event) {
        MyLogger.commLog().d("Activity:" + getClass().getName() + ",event:" + event);
        onViewEvent(event);
    }

    @Override
    public void onLowMemory() {
        MyLogger.commLog().w("onLowMemory()");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        MyLogger.commLog().w(getClass().getSimpleName() + " level:" + level);
        super.onTrimMemory(level);
    }

}
