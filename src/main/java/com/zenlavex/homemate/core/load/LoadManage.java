/*
 * Holds process-wide load bookkeeping in a lazily created singleton: a per-serial load counter,
 * the set of serials awaiting load results, and the family IDs allowed to load. LoadHelper adds
 * serials and later broadcasts to each one in getAllSerials; the counter feeds isMaxLoad and
 * isCanLoadAllData, which treat three loads as the limit.
 */
package com.zenlavex.homemate.core.load;

import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 页面加载总控
 */
public class LoadManage {

    /**
     * Number of loads done per serial; a missing key reads as 0.
     */
    private ConcurrentHashMap<Long, Integer> mLoadedCounts;
    private ConcurrentHashSet<Long> mSerials;
    private ConcurrentHashSet<String> loadFamilyIds;

    public LoadManage() {
        mLoadedCounts = new ConcurrentHashMap<>();
        mSerials = new ConcurrentHashSet<>();
        loadFamilyIds = new ConcurrentHashSet<>();
    }

    private static class LoadManageHolder {
        static LoadManage sLoadManage = new LoadManage();
    }

    public static LoadManage getInstance() {
        return LoadManageHolder.sLoadManage;
    }

    /**
     * Increments from the current value, starting at 0 when absent: the first call stores 1.
     */
    public void addLoadCount(long serial) {
        int count = getLoadedCount(serial);
        count++;
        mLoadedCounts.put(serial, count);
    }

    /**
     * Overwrites the stored count rather than adding to it.
     */
    public void addLoadCount(long serial, int count) {
        mLoadedCounts.put(serial, count);
    }

    public int getLoadedCount(long serial) {
        int count = 0;
        if (mLoadedCounts.containsKey(serial)) {
            Integer countObj = mLoadedCounts.get(serial);
            if (countObj != null) {
                count = countObj.intValue();
            }
        }
        return count;
    }

    /**
     * 是否已加载达到3次
     *
     * @param serial
     * @return
     */
    public boolean isMaxLoad(long serial) {
        int loadCound = getLoadedCount(serial);
        // With counts 0, 1 or 2 this is false; from 3 on it is true and logged.
        boolean max = loadCound >= 3;
        if (max) {
            MyLogger.commLog().e(serial + " has been loaded " + loadCound + " counts" );
        }
        return max;
    }

    /**
     * 是否可以加载所有数据
     *
     * @param serial
     * @return
     */
    public boolean isCanLoadAllData(long serial) {
        int loadCound = getLoadedCount(serial);
        MyLogger.kLog().d("loadedCount:" + loadCound + ",serial:" + serial);
        // True only when exactly two loads are recorded, so the next load would be the third; a
        // count of 3 or more gives false.
        return loadCound + 1 == 3;
    }

    public void clearLoadedCount(long serial) {
        mLoadedCounts.remove(serial);
    }

    public void clearAllLoadedCount() {
        mLoadedCounts.clear();
    }

    public boolean hasSerial(long serial) {
        return mSerials.contains(serial);
    }

    public void addSerial(long serial) {
        mSerials.add(serial);
    }

    public void removeSerial(long serial) {
        mSerials.remove(serial);
    }

    /**
     * Returns the live set, not a copy, so changes by callers affect the registered serials.
     */
    public ConcurrentHashSet<Long> getAllSerials() {
        return mSerials;
    }

    public void clearSerials() {
        mSerials.clear();
    }

    public void addLoadFamilyId(String familyId) {
        if (!TextUtils.isEmpty(familyId)) {
            loadFamilyIds.add(familyId);
        }
    }

    public void removeLoadFamilyId(String familyId) {
        // The current family is never removed, so it stays in the set if it was added.
        if (!TextUtils.isEmpty(familyId) && !familyId.equals(FamilyManager.getCurrentFamilyId())) {
            loadFamilyIds.remove(familyId);
        }
    }

    public boolean canLoadFamily(String familyId) {
        // An empty id never loads; the current family can always load, and any other id only if it was
        // added.
        return !TextUtils.isEmpty(familyId) && (familyId.equals(FamilyManager.getCurrentFamilyId()) || loadFamilyIds.contains(familyId));
    }
}
