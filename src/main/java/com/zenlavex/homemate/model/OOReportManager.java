/*
 * Keeps one process-wide subscriber for OO report events and passes each event on to the
 * registered ReportListener objects. getInstance2 creates the instance lazily under a class lock,
 * and the constructor subscribes it at once. Each received event is answered through returnResult
 * with command 53 before the listeners run. The listener sets are guarded by the instance lock,
 * and dispatch holds that lock while it calls the listeners.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.base.BaseRequest2;

import java.util.HashSet;
import java.util.Set;

/**
 * Description:OO上报事件管理类
 */
public class OOReportManager extends BaseRequest2 {
    private Set<ReportErrorListener> errorListeners = new HashSet<>();
    private Set<ReportListener> reportListeners = new HashSet<>();
    /**
     * Volatile so the unlocked null check in getInstanceInternal sees a fully built instance.
     */
    private static volatile OOReportManager instance;

    private OOReportManager(Context context) {
        // Throws only when both the argument and the inherited mContext are null; otherwise a null
        // argument keeps the existing context.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call getInstance(Context context) first.");
        } else if (context != null) {
            mContext = context;
        }
        registerEvent(this);
    }


    private void dispatchToReportListeners(OOReportEvent event) {
        synchronized (this) {
            for (ReportListener reportListener : reportListeners) {
                if (reportListener != null) {
                    reportListener.onReport(event);
                }
            }
        }
    }

    public static OOReportManager getInstance2(Context context) {
        return getInstanceInternal(context);
    }

    private static OOReportManager getInstanceInternal(Context context) {
        // Double-checked: once the instance exists this path skips locking, and createInstance
        // checks again under the class lock so two threads cannot build two instances.
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    private static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new OOReportManager(context);
        }
    }

    public interface ReportListener {
        void onReport(OOReportEvent event);
    }

    /**
     * Dispatches a given event directly, without the returnResult call made in onEventMainThread;
     * a null event is ignored.
     */
    public void onOOReport(OOReportEvent event) {
        if (event != null) {
            dispatchToReportListeners(event);
        }
    }

    public interface ReportErrorListener {
        void onError(String errUid, String errMessage, int errCode);
    }

    public void addErrorListener(ReportErrorListener errorListener) {
        if (errorListener != null) {
            synchronized (this) {
                errorListeners.add(errorListener);
            }
            // release unsubscribes, and each add calls registerEvent again, while remove never
            // unsubscribes.
            registerEvent(this);
        }
    }

    public void addReportListener(ReportListener reportListener) {
        if (reportListener != null) {
            synchronized (this) {
                reportListeners.add(reportListener);
            }
            registerEvent(this);
        }
    }

    public void removeErrorListener(ReportErrorListener errorListener) {
        if (errorListener != null) {
            synchronized (this) {
                errorListeners.remove(errorListener);
            }
        }
    }

    public void removeReportListener(ReportListener reportListener) {
        if (reportListener != null) {
            synchronized (this) {
                reportListeners.remove(reportListener);
            }
        }
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void release() {
        unregisterEvent(this);
    }

    public final void onEventMainThread(OOReportEvent event) {
        MyLogger.commLog().d("onEventMainThread()-event:" + event);
        long serial = event.getSerial();
        returnResult(event.getUid(), 53, serial, 0);
        dispatchToReportListeners(event);
    }
}
