/*
 * Searches the local network for gateways by running a UDP searcher and an mDNS search together
 * and merging their reports by uid. Each uid is passed to onGatewayFound once as it arrives, while
 * cacheGateway keeps the preferred entry per uid for the final list. startSearch sets both finish
 * flags false, and the UDP and mDNS result callbacks set them true. Whichever callback finishes
 * second hands a snapshot to onSearchFinished, then stops both searchers and clears the shared
 * state.
 */
package com.zenlavex.searchgateway;

import android.content.Context;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.mdns.MdnsSearcher;
import com.zenlavex.searchgateway.udp.GatewaySearcher;
import com.zenlavex.searchgateway.udp.LocalSearchClient;

import util.LogHelper;
import util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description:局域网内通过UDP广播和MDNS搜索网关<br>
 */

public abstract class GatewaySearch implements SearchListener, MdnsSearcher.MdnsListener {

    private static final String TAG = "c";
    /**
     * Fixed by the constructor: true creates only udpSearcher, false creates only
     * broadcastSearcher, and the other field stays null.
     */
    private boolean useUdpSearcher;
    private GatewaySearcher broadcastSearcher;
    private LocalSearchClient udpSearcher;
    private MdnsSearcher mdnsSearcher;
    private Context context;

    /**
     * Both flags start true, so isSearchFinished reports true before the first search.
     */
    private volatile boolean udpFinished = true;
    private volatile boolean mdnsFinished = true;
    private ConcurrentHashMap<String, GatewayInfo> gateways = new ConcurrentHashMap<>();
    /**
     * A plain HashSet, so every access to it is inside synchronized (this).
     */
    private HashSet<String> foundUids = new HashSet<>();

    public GatewaySearch(Context context) {
        this(context, false);
    }

    public GatewaySearch(Context context, boolean useUdpSearcher) {
        this.context = context;
        this.mdnsSearcher = new MdnsSearcher();
        this.useUdpSearcher = useUdpSearcher;
        if (useUdpSearcher) {
            udpSearcher = new LocalSearchClient(context);
            udpSearcher.setListener(this);
        } else {
            broadcastSearcher = new GatewaySearcher(context);
        }
    }

    // caches discovered gateways until both UDP and mDNS complete
    private void cacheGateway(GatewayInfo info) {
        // uid is the map key, so entries without one are dropped.
        if (info == null || StringUtil.isEmpty(info.uid)) {
            return;
        }

        final String uid = info.uid;
        // prefer entries with a model over ghost entries without one
        if (!StringUtil.isEmpty(info.model)) {
            // For uid A, a model-less entry is stored first. A later entry with model X replaces
            // it, and a further model-less report leaves X in place.
            gateways.put(uid, info);
            return;
        }

        // only insert a model-less ghost entry when the same uid has not been seen yet
        if (!gateways.containsKey(uid)) {
            gateways.put(uid, info);
        }
    }

    private void cacheGateways(List<GatewayInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        for (GatewayInfo info : infos) {
            cacheGateway(info);
        }
    }

    private void dispatchGatewayFound(GatewayInfo info) {
        onGatewayFound(info);
    }

    /**
     * Copies the values before stopSearch clears the map, so the list passed to onSearchFinished
     * keeps its contents.
     */
    private void reportResults(int type) {
        onSearchFinished(new ArrayList<>(gateways.values()));
        stopSearch();
    }

    /**
     * Announces each uid at most once per search, however often UDP or mDNS report it. A repeated
     * report is not cached here either, so a richer entry only reaches the final list through a
     * finish list.
     */
    private void addGateway(GatewayInfo info) {
        synchronized (this) {
            if (info == null) {
                return;
            }

            final String uid = info.uid;
            if (StringUtil.isEmpty(uid)) {
                return;
            }
            if (foundUids.contains(uid)) {
                return;
            }

            foundUids.add(uid);
            cacheGateway(info);
            dispatchGatewayFound(info);
        }
    }

    private synchronized void setMdnsFinished(boolean finished) {
        this.mdnsFinished = finished;
    }

    /**
     * Stopping mDNS first also drops any listeners left over from an earlier round.
     */
    private void resetSearch() {
        mdnsSearcher.stopMdns();
        gateways.clear();
        synchronized (this) {
            foundUids.clear();
        }
    }

    @Override
    public final void onMdnsFinish(List<GatewayInfo> gatewayInfos) {
        LogHelper.logCommTrace(TAG, "onMDNSFinish()-gatewayInfos:" + gatewayInfos);
        cacheGateways(gatewayInfos);
        boolean report;
        // Setting this flag and reading the other happen as one step under the lock. When the two
        // finish callbacks race, only the later one sees both flags true and reports.
        synchronized (this) {
            setMdnsFinished(true);
            report = isUdpFinished();
        }
        if (report) {
            reportResults(0);
        }
    }

    @Override
    public final void onUdpSearch(GatewayInfo gatewayInfo) {
        LogHelper.logComm(TAG, "onUdpSearch()-gatewayInfo:" + gatewayInfo);
        addGateway(gatewayInfo);
    }

    @Override
    public final void onMdnsFound(GatewayInfo gatewayInfo) {
        LogHelper.logComm(TAG, "onMDNSFound()-gatewayInfo:" + gatewayInfo);
        addGateway(gatewayInfo);
    }

    @Override
    public final void onUdpSearchResult(List<GatewayInfo> gatewayInfos) {
        LogHelper.logCommTrace(TAG, "onUdpSearchGatewayResult()-gatewayInfos:" + gatewayInfos);
        cacheGateways(gatewayInfos);
        boolean report;
        synchronized (this) {
            setUdpFinished(true);
            report = isMdnsFinished();
        }
        if (report) {
            reportResults(0);
        } else {
            LogHelper.logCommNote(TAG, "onUdpSearchGatewayResult()-Waitting for mdns finish.");
        }
    }

    public synchronized boolean isMdnsFinished() {
        return mdnsFinished;
    }

    public boolean isSearchFinished() {
        return isMdnsFinished() && isUdpFinished();
    }

    public synchronized boolean isUdpFinished() {
        return udpFinished;
    }

    protected void onGatewayFound(GatewayInfo info) {
    }

    public abstract void onSearchFinished(List<GatewayInfo> gatewayInfos);

    /**
     * The flags are cleared on the caller's thread, so isSearchFinished turns false at once. The
     * worker thread resets state, starts UDP, waits 50 ms, then starts mDNS with this object as
     * listener. If that sleep is interrupted, mDNS is not started and mdnsFinished stays false.
     */
    public void startSearch() {
        LogHelper.logComm(TAG, "search()-Start to search gateways.");
        setUdpFinished(false);
        setMdnsFinished(false);
        new Thread() {
            @Override
            public void run() {
                resetSearch();
                try {
                    if (useUdpSearcher) {
                        udpSearcher.startSearch();
                    } else {
                        if (broadcastSearcher != null) {
                            broadcastSearcher.stopSearch();
                        }
                        broadcastSearcher.startSearch(GatewaySearch.this);
                    }
                    Thread.sleep(50);
                    mdnsSearcher.startMdns(context, GatewaySearch.this);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public synchronized void setUdpFinished(boolean finished) {
        this.udpFinished = finished;
    }

    /**
     * Also runs after every reported search. Clearing foundUids lets the next search announce the
     * same uids again.
     */
    public void stopSearch() {
        LogHelper.logComm(TAG, "stopSearch()-Stop search gateways.");
        mdnsSearcher.stopMdns();
        if (broadcastSearcher != null) {
            broadcastSearcher.stopSearch();
        }
        if (udpSearcher != null) {
            udpSearcher.stop();
        }
        gateways.clear();
        synchronized (this) {
            foundUids.clear();
        }
    }

}
