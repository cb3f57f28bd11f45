/*
 * Adds a main-thread timeout to a BLE request that waits for a report from the lock. startTimeout
 * schedules a message and registers the subclass's listener with BleReportDispatcher; stopTimeout
 * removes the message and unregisters the listener. If the message fires first, the handler builds
 * a report of the type the listener expects, with status 322 and the subclass's cmd, and hands it
 * straight to that listener. Real and timed-out outcomes therefore reach the same method.
 */
package com.zenlavex.homemate.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.bo.lock.response.PropertyReport;
import com.zenlavex.homemate.bo.lock.response.ScanSsidReport;
import com.zenlavex.homemate.bo.lock.response.SetSsidReport;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.ble.listener.OnAddFingerReportListener;
import com.zenlavex.homemate.ble.listener.OnPropertyReportListener;
import com.zenlavex.homemate.ble.listener.OnScanSsidReportListener;
import com.zenlavex.homemate.ble.listener.OnSetSsidReportListener;

public abstract class TimeoutBleRequest<T> extends BaseBleRequest<T> {

    private static final int MSG_TIMEOUT = 0x01;
    /**
     * Default of 10000 ms until a subclass calls setTimeoutMillis.
     */
    private int timeoutMillis = 10000;
    private Handler timeoutHandler;

    /**
     * Created lazily on the main looper, so the timeout callback runs on the main thread whichever
     * thread started it.
     */
    private void ensureHandler() {
        if (timeoutHandler == null) {
            timeoutHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == MSG_TIMEOUT) {
                        // Unregistering before delivery keeps a real report that arrives just
                        // after the timeout from being handled as well.
                        stopTimeout();
                        if (getPropertyListener() != null) {
                            PropertyReport report = null;
                            OnPropertyReportListener listener = getPropertyListener();
                            // Picks the report subclass that matches the listener interface, so
                            // the listener's typed method receives the class it expects.
                            if (listener instanceof OnSetSsidReportListener) {
                                report = new SetSsidReport();
                            } else if (listener instanceof OnAddFingerReportListener) {
                                report = new AddFingerReport();
                            } else if (listener instanceof OnScanSsidReportListener) {
                                report = new ScanSsidReport();
                            } else {
                                report = new PropertyReport();
                            }
                            report.setStatus(322);
                            report.setCmd(getCmd());
                            getPropertyListener().onPropertyReport(report);
                        }
                    }
                }
            };
        }
    }

    protected abstract OnPropertyReportListener getPropertyListener();

    protected abstract int getCmd();

    public TimeoutBleRequest() {

    }

    @Override
    public void stopRequest() {
        super.stopRequest();
        stopTimeout();
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    protected void startTimeout() {
        ensureHandler();
        // stopTimeout unregisters the listener, so registration has to come after it. Calling
        // startTimeout again restarts the countdown from the current timeoutMillis.
        stopTimeout();
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMillis);
        BleReportDispatcher.getInstance().registerListener(getPropertyListener());
    }


    public void setTimeoutMillis(int timeoutMillis) {
        // Zero or negative values are logged and ignored, keeping the earlier value.
        if (timeoutMillis <= 0) {
            MyLogger.hlog().w("the ssidDeleyTime must greater than 0");
            return;
        }
        this.timeoutMillis = timeoutMillis;
    }

    protected void stopTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_TIMEOUT);
        }
        BleReportDispatcher.getInstance().unregisterListener(getPropertyListener());
    }

}
