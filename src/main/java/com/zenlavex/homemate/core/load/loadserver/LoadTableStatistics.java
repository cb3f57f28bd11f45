/*
 * Holds the per-load bookkeeping used by LoadServerManager: the total page count, which pages have
 * arrived, the table names returned and the newest updateTime seen. Page numbers run from 1 to
 * totalPage. The unread list, the finished test and the all-requested test are all derived by
 * comparing the read set against that count.
 */
package com.zenlavex.homemate.core.load.loadserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoadTableStatistics {

    /**
     * Static, so every instance shares this one monitor.
     */
    private static final String LOCK = "LoadTableStateLOCK";

    /**
     * 总页数，-1表示未知
     */
    public int totalPage = -1;

    /**
     * 本次读表请求使用的updateTime
     */
    public long updateTime;

    /**
     * 已返回结果中最大的updateTime
     */
    public long latestUpdateTime;

    /**
     * 已检测缺失数据的次数
     */
    public int checkedDataLoseCount;

    /**
     * 延时消息what
     */
    public int msgWhat;

    /**
     * 超时消息what
     */
    public int msgTimeoutWhat;
    public long startTime;
    public String targetId;

    /**
     * Serial of the last successful response, which is passed into the ViewEvent.
     */
    private long serial;

    /**
     * A set, so a page recorded twice counts once.
     */
    private Set<Integer> readPages = new HashSet<>();
    private List<String> tableNames = new ArrayList<>();

    public LoadTableStatistics() {
    }

    /**
     * A new load starts with an unknown page count, no lose checks and no pages or names.
     */
    public LoadTableStatistics(long updateTime) {
        this.updateTime = updateTime;
        this.totalPage = -1;
        this.checkedDataLoseCount = 0;
        synchronized (LOCK) {
            readPages.clear();
            tableNames.clear();
        }
    }

    public void incrementLoseCheckCount() {
        synchronized (LOCK) {
            checkedDataLoseCount++;
        }
    }

    public final void markPageRead(int pageNo) {
        synchronized (LOCK) {
            readPages.add(pageNo);
        }
    }

    public boolean isPageRead(int pageNo) {
        synchronized (LOCK) {
            return readPages.contains(pageNo);
        }
    }

    /**
     * 追加表名（自动过滤重复）
     */
    public void addTableNames(List<String> newNames) {
        // Null adds nothing, and names keep their order of first arrival. Example: [a, b] then [b,
        // c] gives [a, b, c].
        if (newNames == null) return;
        synchronized (LOCK) {
            for (String name : newNames) {
                if (!tableNames.contains(name)) {
                    tableNames.add(name);
                }
            }
        }
    }

    /**
     * Keeps the maximum, so a response with an older time never lowers it.
     */
    public void updateLatestTime(long time) {
        synchronized (LOCK) {
            latestUpdateTime = Math.max(latestUpdateTime, time);
        }
    }

    /**
     * 获取未读页码列表（线程安全）
     */
    public List<Integer> getUnreadPages() {
        List<Integer> unreadPages = new ArrayList<>();
        // An unknown total (-1) or a total of zero gives an empty list. Example: totalPage 4 with
        // pages {1, 3} read gives [2, 4].
        if (totalPage > 0) {
            synchronized (LOCK) {
                for (int page = 1; page < totalPage + 1; page++) {
                    if (!readPages.contains(page)) {
                        unreadPages.add(page);
                    }
                }
            }
        }
        return unreadPages;
    }

    /**
     * 总页数未知或尚未读到任何一页时返回true
     */
    public boolean isAllPagesRequested() {
        // Example: totalPage -1 gives true; totalPage 3 with nothing read gives 3 unread pages and
        // true; with page 2 read, 2 unread pages and false.
        return totalPage == -1 ||
                totalPage == getUnreadPages().size();
    }


    /**
     * 检测缺失数据的次数是否已达到4次
     *
     * @return 达到返回true
     */
    public boolean isLoseCheckExhausted() {
        synchronized (LOCK) {
            return checkedDataLoseCount >= 4;
        }
    }

    /**
     * 判断数据是否加载完成
     */
    public boolean isLoadFinished() {
        // A total of zero pages counts as finished; an unknown total (-1) never does.
        return (totalPage == 0) || (totalPage > 0 && (getUnreadPages().isEmpty()));
    }

    /**
     * 获取所有表名
     */
    public List<String> getTableNames() {
        synchronized (LOCK) {
            // Returns the live list, not a copy; LoadServerManager copies it before handing it to
            // listeners.
            return this.tableNames;
        }
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    @Override
    public String toString() {
        synchronized (LOCK) {
            return "LoadTableStatistics{" +
                    ", totalPage=" + totalPage +
                    ", updateTime=" + updateTime +
                    ", latestUpdateTime=" + latestUpdateTime +
                    ", checkedDataLoseCount=" + checkedDataLoseCount +
                    ", msgWhat=" + msgWhat +
                    ", msgTimeoutWhat=" + msgTimeoutWhat +
                    ", readPages=" + readPages +
                    '}';
        }
    }
}
