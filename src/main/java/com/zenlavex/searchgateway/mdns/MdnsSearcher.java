/*
 * Runs one mDNS gateway search at a time through a PhoneMdnsSearcher and fans its results out to
 * every registered MdnsListener. startMdns registers the caller and starts a search only when none
 * is running, so later callers join the running one. Found events pass straight through. The first
 * finish event while searching goes to all listeners, after which searching is cleared and the
 * listeners are dropped, so each registration gets at most one finish. stopMdns ends the search
 * and drops listeners without any finish callback.
 */
package com.zenlavex.searchgateway.mdns;

import android.content.Context;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.mdns.phone.PhoneMdnsSearcher;

import util.LogHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通过MDNS搜索局域网内的网关
 */
public class MdnsSearcher {

    private static final String TAG = "a";
    /**
     * MDNSCallback
     */
    private volatile ConcurrentHashMap<MdnsListener, MdnsListener> listeners = new ConcurrentHashMap<>();
    /**
     * lock MDNS thread
     */
    private static final String LOCK = "mDNSLock";

    private volatile boolean searching = false;
    private PhoneMdnsSearcher phoneSearcher;

    private static final int MAX_SEARCH_ATTEMPTS = 1;
    private int searchAttempts = 0;
    private Context context;

    private void notifyFound(GatewayInfo info) {
        synchronized (LOCK) {
            for (Map.Entry<MdnsListener, MdnsListener> entry : listeners.entrySet()) {
                MdnsListener callBack = entry.getValue();
                if (callBack != null) {
                    callBack.onMdnsFound(info);
                }
            }
        }
    }

    private void notifyFinished(List<GatewayInfo> gatewayInfos) {
        synchronized (LOCK) {
            LogHelper.logCommTrace(TAG, "callBacks()-MDNS finish.onMDNSListeners:" + listeners);
            searching = false;
            for (Map.Entry<MdnsListener, MdnsListener> entry : listeners.entrySet()) {
                MdnsListener callBack = entry.getValue();
                if (callBack != null) {
                    callBack.onMdnsFinish(gatewayInfos);
                }
            }
            listeners.clear();
        }
    }

    private void beginSearch() {
        searchAttempts++;
        // 使用手机搜索
        createPhoneSearcher();
        phoneSearcher.startMdnsTask();
    }

    /**
     * 由手机搜索
     */
    private void createPhoneSearcher() {
        phoneSearcher = new PhoneMdnsSearcher(context);
        phoneSearcher.setCallback(new PhoneMdnsSearcher.SearchCallback() {
            @Override
            public void onGatewaysUpdated(List<GatewayInfo> gatewayInfos) {
                LogHelper.logCommTrace(TAG, "onMDNSFinish(phone)-gatewayInfos:" + gatewayInfos
                        + ",isMDNSSearching:" + searching);
                // Updates after a finish or a stopMdns are logged and dropped, because
                // notifyFinished and stopMdns both clear searching.
                if (searching) {
                    notifyFinished(gatewayInfos);
                } else {
                    LogHelper.logCommNote(TAG, "onMDNSFinish(phone)-MDNS has been finish.");
                }
            }

            @Override
            public void onGatewayFound(GatewayInfo gatewayInfo) {
                notifyFound(gatewayInfo);
            }
        });
    }

    private void addListener(MdnsListener listener) {
        synchronized (LOCK) {
            listeners.put(listener, listener);
        }
    }

    /**
     * 移除监听者
     *
     * @param listener MdnsListener
     */
    public void removeListener(MdnsListener listener) {
        synchronized (LOCK) {
            listeners.remove(listener);
        }
    }

    /**
     * The listener is added before the searching check, so a call made while a search runs still
     * receives that search's finish. A null listener throws NullPointerException before anything
     * changes.
     */
    public void startMdns(Context context, MdnsListener listener) {
        LogHelper.logComm(TAG, "start()-Start MDNS.onMDNSListener:" +
                listener);
        if (listener == null) {
            throw new NullPointerException("onMDNSListener is null");
        }
        addListener(listener);
        synchronized (LOCK) {
            if (searching) {
                LogHelper.logCommNote(TAG, "start()-已经有mDNS在运行");
                return;
            }
            searching = true;
        }
        // Runs outside the lock; only the caller that set searching to true reaches these lines.
        searchAttempts = 0;
        this.context = context;
        beginSearch();
    }

    /**
     * 停止mdns
     */
    public void stopMdns() {
        // Stops the phone searcher outside the lock. Once searching is false, any late update from
        // it is ignored by the callback.
        if (phoneSearcher != null) {
            phoneSearcher.stopSearch();
        }
        synchronized (LOCK) {
            searching = false;
            if (listeners != null) {
                listeners.clear();
            }
        }
    }

    /**
     * 移除监听者并停止mdns
     *
     */
    public void removeListenerAndStop(MdnsListener listener) {
        removeListener(listener);
        stopMdns();
    }
    public interface MdnsListener{
        void onMdnsFound(GatewayInfo result);

        void onMdnsFinish(List<GatewayInfo> gatewayInfos);

    }
}
