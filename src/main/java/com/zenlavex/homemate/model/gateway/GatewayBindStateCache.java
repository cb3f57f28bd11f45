/*
 * Per-uid bookkeeping for hubs being bound: the hub objects, their action states, try counts, and
 * the sets of bound and pending uids. GatewayBindController adds a hub and marks it DOING when a
 * bind starts. BindEventCallback reads and raises the try count on retries. removeHub clears every
 * trace of a uid once its result has been dispatched. The collections are concurrent, and
 * clearAll, removeHub and increaseTryCount are synchronized so their multi-step updates do not
 * interleave.
 */
package com.zenlavex.homemate.model.gateway;

import android.text.TextUtils;

import com.zenlavex.homemate.constant.HomeMateActionState;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <p>
 * Keeps the bind state of the hubs.
 */
public class GatewayBindStateCache {
    // -2 - disable retry
    private static final int RETRY_DISABLED = -2;

    private CopyOnWriteArraySet<String> boundUids = new CopyOnWriteArraySet<>();
    // The hubs being bound
    private CopyOnWriteArraySet<HubBaseBean> hubs = new CopyOnWriteArraySet<>();

    /**
     * Filled only by markPending and emptied by removeHub or clearAll.
     */
    private CopyOnWriteArraySet<String> pendingUids = new CopyOnWriteArraySet<>();
    private ConcurrentHashMap<String, HomeMateActionState> actionStates = new ConcurrentHashMap<>();

    /**
     * An absent key means no tries have been counted yet for that uid.
     */
    private ConcurrentHashMap<String, Integer> tryCounts = new ConcurrentHashMap<>();

    public synchronized void clearAll() {
        boundUids.clear();
        pendingUids.clear();
        actionStates.clear();
        hubs.clear();
        tryCounts.clear();
    }

    /**
     * Returns a new ArrayList, so callers can change it without touching the cache; it is empty,
     * never null, when nothing is bound.
     */
    public List<String> getBoundUids() {
        List<String> bindUids = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(boundUids)) {
            for(String t: boundUids){
                bindUids.add(t);
            }
        }
        return bindUids;
    }

    /**
     * A linear scan that matches on the uid string; a null or empty uid returns null before the
     * loop.
     */
    public HubBaseBean findHub(String uid) {
        if (TextUtils.isEmpty(uid))
            return null;
        for (HubBaseBean h : hubs) {
            if (h.getUid().equals(uid))
                return h;
        }
        return null;
    }

    /**
     * Also true when the map is empty; only a DOING state makes it false.
     */
    public synchronized boolean isIdle() {
        for (Map.Entry<String, HomeMateActionState> e : actionStates.entrySet()) {
            if (e.getValue() == HomeMateActionState.DOING)
                return false;
        }
        return true;
    }

    public boolean isPending(String uid) {
        return pendingUids.contains(uid);
    }

    /**
     * Example: with no entry it returns false. After one increaseTryCount the count is 1 and 1 + 1
     * >= 2, so it returns true. After disableRetry, later increases move the count through -1 and
     * 0, both false, and it turns true only at 1.
     */
    public boolean isRetryLimitReached(String uid) {
        if (tryCounts.containsKey(uid)) {
            int count = tryCounts.get(uid);
            if (count == RETRY_DISABLED)
                return false;
            if (count > 0 && count + 1 >= 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for hubs never added and for hubs removed by removeHub or clearAll; searchAndBind uses
     * this to notice a cancelled or finished bind.
     */
    public boolean isUnbound(String uid) {
        return findHub(uid) == null;
    }

    public synchronized void removeHub(String uid) {
        if (TextUtils.isEmpty(uid))
            return;
        boundUids.remove(uid);
        pendingUids.remove(uid);
        actionStates.remove(uid);

        // The hub objects are held in a set, so the object is first looked up by uid and then
        // removed.
        HubBaseBean hub = findHub(uid);
        if (hub != null)
            hubs.remove(hub);
        tryCounts.remove(uid);
    }

    public void markPending(String uid) {
        pendingUids.add(uid);
    }


    /**
     * uid的尝试次数 + 1，没有记录时从0开始
     */
    public synchronized void increaseTryCount(String uid) {
        int count = 0;
        if (tryCounts.containsKey(uid)) {
            count = tryCounts.get(uid);
        }
        count = count + 1;
        tryCounts.put(uid, count);
    }

    public synchronized void setActionState(String uid, HomeMateActionState state) {
        actionStates.put(uid, state);
    }

    public void disableRetry(String uid) {
        tryCounts.put(uid, RETRY_DISABLED);
    }

    /**
     * Null is ignored. Whether a second object with the same uid is stored depends on
     * HubBaseBean.equals.
     */
    public void addHub(HubBaseBean hubBaseBean) {
        if (hubBaseBean != null)
            hubs.add(hubBaseBean);
    }

    public void addBoundUid(String uid) {
        boundUids.add(uid);
    }
}
