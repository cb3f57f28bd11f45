/*
 * Base for requests whose real outcome arrives later as a lock report rather than in the send
 * response. registerProperty() subscribes the subclass's listener with BlePropertyReport and arms
 * a main-thread timeout of deleyTime ms. unregisterProperty() undoes both steps, and
 * stopProcessResult() also calls it. If the timeout fires first, the handler unsubscribes and
 * delivers a synthetic report with status 322 through the same listener. This lets subclasses
 * handle a real report and a timeout in one callback.
 */
package com.zenlavex.homemate.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.ble.listener.OnAddFingerReportListener;
import com.zenlavex.homemate.ble.listener.OnPropertyReportListener;
import com.zenlavex.homemate.ble.listener.OnScanSsidReportListener;
import com.zenlavex.homemate.ble.listener.OnSetSsidReportListener;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.bo.lock.response.PropertyReport;
import com.zenlavex.homemate.bo.lock.response.ScanSsidReport;
import com.zenlavex.homemate.bo.lock.response.SetSsidReport;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * 需要属性上报的请求基类
 */
public abstract class BlePropertyRequest<T> extends BleBaseRequest<T> {
    /**
     * Report wait in milliseconds; subclasses shorten or lengthen it before calling
     * registerProperty().
     */
    private int deleyTime = 10 * 1000;
    private Handler handler;
    private static final int WHAT_REPORT = 1;

    /**
     * Zero or negative values are logged and ignored, so the previous wait stays in force.
     */
    public void setDeleyTime(int deleyTime) {
        if (deleyTime <= 0) {
            MyLogger.hlog().w("the ssidDeleyTime must greater than 0");
            return;
        }
        this.deleyTime = deleyTime;
    }

    public int getDeleyTime() {
        return deleyTime;
    }

    private void initHandler() {
        if (handler == null) {
            // Bound to the main looper so the timeout callback runs on the same thread as EventBus
            // report delivery.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case WHAT_REPORT:
                            unregisterProperty();
                            if (getPropertyReportListener() != null) {
                                OnPropertyReportListener propertyReportListener = getPropertyReportListener();
                                PropertyReport propertyReport;
                                // The synthetic report's class follows the listener's interface,
                                // so the listener's typed onPropertyReport receives the class it
                                // expects.
                                if (propertyReportListener instanceof OnSetSsidReportListener) {
                                    propertyReport = new SetSsidReport();
                                } else if (propertyReportListener instanceof OnAddFingerReportListener) {
                                    propertyReport = new AddFingerReport();
                                } else if (propertyReportListener instanceof OnScanSsidReportListener) {
                                    propertyReport = new ScanSsidReport();
                                } else {
                                    propertyReport = new PropertyReport();
                                }
                                propertyReport.setStatus(322);
                                propertyReport.setCmd(getReportCmd());
                                getPropertyReportListener().onPropertyReport(propertyReport);
                            }
                            break;
                    }
                }
            };
        }
    }

    @Override
    public void stopProcessResult() {
        super.stopProcessResult();
        unregisterProperty();
    }

    protected void registerProperty() {
        initHandler();
        // Unsubscribing first means a repeated call restarts the full wait instead of leaving an
        // older timeout pending.
        unregisterProperty();
        handler.removeMessages(WHAT_REPORT);
        handler.sendEmptyMessageDelayed(WHAT_REPORT, deleyTime);
        BlePropertyReport.getInstance().registerPropertyReport(getPropertyReportListener());
    }

    protected void unregisterProperty() {
        if (handler != null) {
            handler.removeMessages(WHAT_REPORT);
        }
        BlePropertyReport.getInstance().unregisterPropertyReport(getPropertyReportListener());
    }

    protected abstract int getReportCmd();

    protected abstract OnPropertyReportListener getPropertyReportListener();
}
