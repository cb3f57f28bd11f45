/*
 * Keeps process-wide load bookkeeping in one lazily created instance. It tracks a count of load
 * attempts per serial, the set of serials waiting for a result, and a set of uids whose tables
 * need no update. LoadStarter adds serials here and reads the whole set when a load finishes. The
 * counts are compared with LoadConstants.MAX_LOAD_TIMES to tell whether the next attempt is the
 * last one and whether the limit has been reached.
 */
package com.zenlavex.homemate.core.load;

import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyHelper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * @ClassName LoadCounter
 * @Description 作用描述:统计每一个序列号加载的情况
 */
public class LoadCounter {

    /**
     * The JVM creates INSTANCE when this holder class is first touched, which is the first
     * getInstance call.
     */
    private static class InstanceHolder {
        static LoadCounter INSTANCE = new LoadCounter();
    }

    public static LoadCounter getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * key 序列号，value 加载次数
     */
    private ConcurrentHashMap<Long, Integer> loadedCounts = new ConcurrentHashMap<>();

    /**
     * 需要加载的序列号集合
     */
    private CopyOnWriteArraySet<Long> serials = new CopyOnWriteArraySet<>();

    /**
     * 不需要更新的表归属的UID
     */
    private CopyOnWriteArraySet<String> noUpdateUids = new CopyOnWriteArraySet<>();

    /**
     * Reads the current count, which is 0 when absent, and stores it plus one; a serial loaded
     * twice becomes 3.
     */
    public void increaseLoadedCount(long serial) {
        int loadedCount = getLoadedCount(serial);
        loadedCount++;
        loadedCounts.put(serial, loadedCount);
    }

    public void setLoadedCount(long serial, int count) {
        loadedCounts.put(serial, count);
    }

    public void addNoUpdateUid(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            noUpdateUids.add(uid);
        }
    }

    public void addSerial(long serial) {
        serials.add(serial);
    }

    /**
     * 判断加载的familyId是否是当前的或者在noUpdateUids中
     *
     * @param uid
     * @return
     */
    public boolean isCurrentOrNoUpdate(String uid) {
        // True when uid is non-empty and equals the current family id, or when uid was added
        // through addNoUpdateUid.
        return (!TextUtils.isEmpty(uid) && uid.equals(FamilyHelper.getCurrentFamilyId())) || noUpdateUids.contains(uid);
    }

    public void clearLoadedCounts() {
        loadedCounts.clear();
    }

    public void removeLoadedCount(long serial) {
        loadedCounts.remove(serial);
    }

    public void clearSerials() {
        serials.clear();
    }

    /**
     * Returns the live set, not a copy; because it is copy-on-write, LoadStarter can iterate it
     * while serials are added or removed.
     */
    public CopyOnWriteArraySet<Long> getSerials() {
        return serials;
    }

    public int getLoadedCount(long serial) {
        if (loadedCounts.containsKey(serial)) {
            Integer integer = loadedCounts.get(serial);
            if (integer != null) {
                return integer.intValue();
            }
        }
        return 0;
    }

    public boolean containsSerial(long serial) {
        return serials.contains(serial);
    }

    public boolean isLastLoad(long serial) {
        int loadedCount = getLoadedCount(serial);
        MyLogger.kLog().d("loadedCount:" + loadedCount + ",serial:" + serial);
        // True only when the next attempt is the last allowed one: with MAX_LOAD_TIMES 3, a count
        // of 2 gives true, while 0, 1 and 3 give false.
        return loadedCount + 1 == LoadConstants.MAX_LOAD_TIMES;
    }

    /**
     * 是否查询次数达到最大
     *
     * @param serial
     * @return
     */
    public boolean isLoadLimitReached(long serial) {
        int loadedCount = getLoadedCount(serial);
        // Reached at a count of 3 or more; the error log is written only in that case.
        boolean result = loadedCount >= LoadConstants.MAX_LOAD_TIMES;
        if (result) {
            MyLogger.commLog().e(serial + " has been loaded " + loadedCount + " counts");
        }
        return result;
    }

    public void removeNoUpdateUid(String uid) {
        // The current family's uid is never removed, so isCurrentOrNoUpdate keeps accepting it.
        if (!TextUtils.isEmpty(uid) && !uid.equals(FamilyHelper.getCurrentFamilyId())) {
            noUpdateUids.remove(uid);
        }
    }

    public void removeSerial(long serial) {
        serials.remove(serial);
    }

}
