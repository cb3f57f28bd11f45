/*
 * Tracks loading progress across tables. A replaceable concurrent map from table name to per-table
 * statistics answers which tables are tracked, idle or finished, and it records finished pages.
 * Alongside the map, the class keeps a list of timestamps and a latest update time that only moves
 * forward. Both are changed under one private lock, and latestUpdateTime is volatile so
 * getLatestUpdateTime can read it without locking. Methods read the map field on each call, so
 * setTableStatistics affects later queries but not an iteration already under way.
 */
package app.tableload;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadState;
import com.zenlavex.homemate.core.load.TableLoadStatistics;
import com.zenlavex.homemate.data.TableName;
import com.zenlavex.homemate.util.TableNameUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据加载的信息统计
 */
public class LoadStatistics {
    public long lastSyncTime;
    //各个表的加载统计,<tableName,TableLoadStatistics>
    private ConcurrentHashMap<String, TableLoadStatistics> tableStatistics = new
            ConcurrentHashMap<>();
    /**
     * Guarded by lock; readers get a copy from getTimestamps rather than the list itself.
     */
    private ArrayList<Long> timestamps = new ArrayList<>();
    //保存正在加载的表
    private Set<String> loadingTables = new HashSet<>();
    /**
     * Volatile so that the lock-free getter sees the latest value written under the lock.
     */
    private volatile long latestUpdateTime = 0L;
    public volatile long appLatestUpdateTime = 0L;
    public volatile int timeoutWhat = -1;
    private final Object lock = new Object();

    public void clearTimestamps() {
        synchronized (lock) {
            timestamps.clear();
        }
    }

    /**
     * Keeps TableName.gatewaySyncTablesList order and includes only tables present in the map. With
     * none, the result is an empty list, not null.
     */
    public ArrayList<String> getTrackedTableNames() {
        ArrayList<String> trackedNames = new ArrayList<>();
        for (String tableName : TableName.gatewaySyncTablesList) {
            if (tableStatistics.containsKey(tableName)) {
                trackedNames.add(tableName);
            }
        }
        return trackedNames;
    }

    /**
     * Returns null when nothing is tracked. Otherwise it returns a one-element list holding the
     * first name after TableNameUtil sorts the names; an empty sort result gives an empty list.
     */
    public List<String> getFirstTable() {
        List<String> tempTables = getAllTableNames();
        if (tempTables == null || tempTables.isEmpty()) {
            return null;
        }
        List<String> tables = new ArrayList<>();
        List<String> sortTables = TableNameUtil.sortTableNames(tempTables);
        if (sortTables.size() > 0) {
            tables.add(sortTables.get(0));
        }
        return tables;
    }

    public long getLatestUpdateTime() {
        return latestUpdateTime;
    }

    /**
     * Searches deviceSyncTables first, in their order, so those tables take priority. Only if none
     * of them is idle does it fall back to any idle table in the map's iteration order, which is
     * not fixed. Returns null when no table is idle.
     */
    public String getIdleTable() {
        String tableName = null;
        if (tableStatistics == null || tableStatistics.isEmpty()) {
            return null;
        }
        for (String name : TableName.deviceSyncTables) {
            if (tableStatistics.containsKey(name)) {
                TableLoadStatistics statistics = tableStatistics.get(name);
                if (statistics != null && statistics.loadState == LoadState.IDLE) {
                    tableName = name;
                    break;
                }
            }
        }
        if (tableName == null) {
            Iterator<Map.Entry<String, TableLoadStatistics>> iterator =
                    tableStatistics.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, TableLoadStatistics> entry = iterator.next();
                TableLoadStatistics statistics = entry.getValue();
                if (statistics != null && statistics.loadState == LoadState.IDLE) {
                    tableName = entry.getKey();
                    break;
                }
            }
        }
        return tableName;
    }

    public List<String> getAllTableNames() {
        // Returns null, not an empty list, when no table is tracked; getFirstTable checks for
        // that.
        if (tableStatistics == null || tableStatistics.isEmpty()) {
            return null;
        }
        List<String> tableNames = new ArrayList<>();
        Iterator<Map.Entry<String, TableLoadStatistics>> iterator = tableStatistics.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, TableLoadStatistics> entry = iterator.next();
            tableNames.add(entry.getKey());
        }
        return tableNames;
    }

    public ArrayList<Long> getTimestamps() {
        synchronized (lock) {
            // A shallow copy taken under the lock, so callers can iterate over it while
            // addTimestamp keeps appending.
            return (ArrayList<Long>) timestamps.clone();
        }
    }

    public TableLoadStatistics getTableStatistics(String tableName) {
        if (tableName == null) {
            return null;
        }
        return tableStatistics.get(tableName);
    }

    /**
     * Returns true when no tracked table is listed, since the loop never runs.
     */
    public boolean isTrackedTablesLoadFinish() {
        ArrayList<String> tableNames = getTrackedTableNames();
        for (String tableName : tableNames) {
            if (!isTableLoadFinish(tableName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty map also yields true. The map is logged only when every table has finished.
     */
    public boolean isAllTablesLoadFinish() {
        Iterator<Map.Entry<String, TableLoadStatistics>> iterator = tableStatistics.entrySet().iterator();
        boolean allLoaded = true;
        while (iterator.hasNext()) {
            Map.Entry<String, TableLoadStatistics> entry = iterator.next();
            TableLoadStatistics statistics = entry.getValue();
            if (statistics != null && !statistics.isTableLoadFinish()) {
                allLoaded = false;
                break;
            }
        }
        if (allLoaded) {
            MyLogger.commLog().i("mTableLoadStatistics:" + tableStatistics);
        }
        return allLoaded;
    }

    /**
     * A table that is not in the map counts as finished, so unknown names never hold up completion
     * checks.
     */
    public boolean isTableLoadFinish(String tableName) {
        if (!tableStatistics.containsKey(tableName)) {
            return true;
        }
        TableLoadStatistics statistics = tableStatistics.get(tableName);
        if (statistics != null) {
            return statistics.isTableLoadFinish();
        }
        return true;
    }

    /**
     * Returns false and records nothing when the table is not tracked; otherwise it stores the
     * page on that table's statistics.
     */
    public boolean markPageLoaded(String tableName, int pageNo) {
        if (!tableStatistics.containsKey(tableName)) {
            return false;
        }
        TableLoadStatistics statistics = tableStatistics.get(tableName);
        if (statistics != null) {
            statistics.saveLoadFinishPage(pageNo);
        } else {
            return false;
        }
        return true;
    }

    public void addTimestamp(long time) {
        synchronized (lock) {
            timestamps.add(time);
        }
    }

    //只保留较大的更新时间
    public void setLatestUpdateTime(long latestUpdateTime) {
        // The compare and the write happen under the lock, so two concurrent callers cannot lower
        // the value. With 100 stored, a call with 90 leaves 100 and a call with 150 stores 150.
        synchronized (lock) {
            if (latestUpdateTime > this.latestUpdateTime) {
                this.latestUpdateTime = latestUpdateTime;
            }
        }
    }

    public void setTableStatistics(ConcurrentHashMap<String, TableLoadStatistics>
                                           tableStatistics) {
        // Replaces the reference without copying or locking; a caller already iterating keeps the
        // old map.
        this.tableStatistics = tableStatistics;
    }

    @Override
    public String toString() {
        return "LoadStatistics{" +
                "mTableLoadStatistics=" + tableStatistics +
                ", mLoadingTables=" + loadingTables +
                ", mLatestUpdateTime=" + latestUpdateTime +
                ", appLatestUpdateTime=" + appLatestUpdateTime +
                ", timeoutWhat=" + timeoutWhat +
                '}';
    }
}
