/*
 * Thread-safe set of uids that have a request sent; every method is synchronized, so the
 * check-then-add in addUid is atomic.
 */
package com.zenlavex.homemate.model.base;

import android.text.TextUtils;

import com.zenlavex.homemate.util.CollectionUtil;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 记录发送请求的uid，用于校验
 */
public class UidRequestTracker {

    private CopyOnWriteArraySet<String> uids = new CopyOnWriteArraySet<>();

    /**
     * Returns true only when a non-empty uid was newly added; an empty or already present uid
     * leaves the set unchanged and returns false.
     */
    synchronized public boolean addUid(String uid) {
        boolean result = false;
        if (TextUtils.isEmpty(uid)) {
            return result;
        }
        if (containsUid(uid)) {
            return result;
        }
        uids.add(uid);
        result = true;
        return result;
    }

    synchronized public boolean containsUid(String uid) {
        return uids != null && uids.contains(uid);
    }

    synchronized public boolean notContainsUid(String uid) {
        return !containsUid(uid);
    }

    synchronized public void removeUid(String uid) {
        if (CollectionUtil.isNotEmptyCollection(uids) && !TextUtils.isEmpty(uid)) {
            uids.remove(uid);
        }
    }

    synchronized public void clearUids() {
        uids.clear();
    }
}
