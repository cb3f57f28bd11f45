/*
 * Keeps one process-wide instance that stays registered on the event bus and fans each
 * OOReportEvent out to two listener sets. getInstance creates it on first use with double-checked
 * locking on the volatile field, so the first call needs a context. Each event is answered through
 * returnResult before any listener runs. Device listeners get the raw event, while the other kind
 * get the gateway uid, an extAddr looked up from the reported device id, and the status.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.base.BaseAppToGatewayOrServer;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide singleton that acknowledges each report event and forwards it to the report
 * listeners of both kinds.
 */
public class OOReport extends BaseAppToGatewayOrServer {
    private static volatile OOReport sOOReport;
    private Set<OOReportListener> mListeners;
    private Set<OnDeviceOOReportListener> mDeviceOOReportListeners;

    public interface OOReportListener {
        void onOOReport(String uid, String extAddr, int ooStatus);
    }

    private OOReport(Context context) {
        // The first creation must supply a context because mContext is not yet set. Later
        // getInstance calls may pass null, since the existing instance is returned without
        // construction.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null."
                    + "Please call getInstance(Context context) first.");
        }
        mListeners = new HashSet<OOReportListener>();
        mDeviceOOReportListeners = new HashSet<OnDeviceOOReportListener>();
        if (context != null) {
            mContext = context;
        }
        registerEvent(this);
    }

    public static OOReport getInstance(Context context) {
        return getObj(context);
    }

    private static OOReport getObj(Context context) {
        if (sOOReport == null) {
            initOOReport(context);
        }
        return sOOReport;
    }

    /**
     * with double check
     */
    private static synchronized void initOOReport(Context context) {
        if (sOOReport == null) {
            sOOReport = new OOReport(context);
        }
    }

    /**
     * Replaces the context used from now on; the listener sets are kept as they are.
     */
    public void ressetContext(Context context) {
        mContext = context;
    }

    public void registerOOReport(OOReportListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            mListeners.add(listener);
        }
        // Registering a listener attaches the instance to the bus again, so a listener added after
        // unregister() still receives events.
        registerEvent(this);
    }

    public void removeOOReport(OOReportListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            mListeners.remove(listener);
        }
    }

    public void registerOOReport(OnDeviceOOReportListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            mDeviceOOReportListeners.add(listener);
        }
        registerEvent(this);
    }

    public void removeOOReport(OnDeviceOOReportListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            mDeviceOOReportListeners.remove(listener);
        }
    }

    public void unregister() {
        unregisterEvent(this);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(OOReportEvent event) {
        MyLogger.commLog().d("onEventMainThread()-event:" + event);
        long serial = event.getSerial();
        String uid = event.getUid();
        // The reply is sent before any listener runs, even when no listener is registered.
        returnResult(uid, 53, serial, 0);
        callBack(event);
    }

    private void callBack(OOReportEvent event) {
        // Listeners run while the instance lock is held, the same lock that guards register and
        // remove.
        synchronized (this) {
            for (OnDeviceOOReportListener listener : mDeviceOOReportListeners) {
                if (listener != null) {
                    listener.onDeviceOOReport(event);
                }
            }
            if (!mListeners.isEmpty()) {
                // These listeners take the device's extAddr, looked up once from the reported deviceId.
                String deviceId = event.getDeviceId();
                // extAddr is null when the event has no device id or DeviceDao has no such device;
                // the lookup is skipped when no listener of this kind exists.
                Device device = TextUtils.isEmpty(deviceId) ? null : DeviceDao.getInstance().getDevice(deviceId);
                String extAddr = device != null ? device.getExtAddr() : null;
                for (OOReportListener listener : mListeners) {
                    if (listener != null) {
                        listener.onOOReport(event.getUid(), extAddr, event.getOoStatus());
                    }
                }
            }
        }
    }

    public interface OnDeviceOOReportListener {
        void onDeviceOOReport(OOReportEvent event);
    }
}
