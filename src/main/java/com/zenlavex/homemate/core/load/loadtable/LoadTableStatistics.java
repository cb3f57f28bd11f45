/*
 * Holds the state of one table load: the update time sent with the request, the newest time seen
 * in replies, the page count once known, which pages have arrived, how many recovery checks ran,
 * and the Handler message codes of its check and timeout timers. Pages are numbered from 1 to
 * totalPage, and a totalPage of -1 means no reply has reported a count yet. The page set and the
 * check counter are guarded by one static lock shared by all instances.
 */
package com.zenlavex.homemate.core.load.loadtable;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadTarget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 读表信息和状态
 *
 */
public class LoadTableStatistics {
    private static final String STATE_LOCK_KEY = "LoadTableStateLOCK";
    public String uid;
    public String deviceId;
    public String tableName;
    public long updateTime;//更新时间
    public long latestUpdateTime;//最新更新时间
    public int totalPage = -1;//需要加载的页数
    public int checkCount;//检测异常次数
    public int checkWhat;//检测消息的what
    public int timeoutWhat;
    public LoadTarget target;
    /**
     * Pages already merged; used both for the completion test and to ignore repeated replies.
     */
    private Set<Integer> readPages = new HashSet<>();//已经处理过的页数
    public long startTime;
    private boolean dataPresent;

    public LoadTableStatistics() {

    }

    public void increaseCheckCount() {
        synchronized (STATE_LOCK_KEY) {
            checkCount++;
        }
    }

    /**
     * 标识页已经被处理
     *
     * @param pageIndex
     */
    public final void markPageRead(int pageIndex) {
        synchronized (STATE_LOCK_KEY) {
            readPages.add(pageIndex);
        }
    }

    /**
     * 筛选未读页数
     *
     * @return
     */
    public List<Integer> getUnreadPages() {
        List<Integer> needReadPages = new ArrayList<>();
        // With totalPage 4 and pages {1,3} read, this returns [2, 4]; an unknown or zero count
        // gives an empty list.
        if (totalPage > 0) {
            synchronized (STATE_LOCK_KEY) {
                for (int i = 1; i < totalPage + 1; i++) {
                    if (!readPages.contains(i)) {
                        needReadPages.add(i);
                    }
                }
            }
            return needReadPages;
        }
        return needReadPages;
    }

    /**
     * 是否检测次数已达到上限
     *
     * @return
     */
    public boolean isCheckLimitReached() {
        synchronized (STATE_LOCK_KEY) {
            // The controller increments the count after passing this test, so the fifth check of a
            // load that is still incomplete ends it with 10322.
            return checkCount >= 4;
        }
    }

    public boolean isDataPresent() {
        return dataPresent;
    }

    /**
     * 是否需要全量加载
     * 已经加载的页数等于0
     * 未知表的总页数
     *
     * @return
     */
    public boolean needsFullReload() {
        // True when the page count is unknown or no page from 1 to totalPage has arrived; for
        // example, totalPage 3 with nothing read gives 3 unread pages, equal to the count.
        return totalPage == -1 || totalPage == getUnreadPages().size();
    }

    /**
     * 是否已经加载过此页数
     *
     * @param pageIndex
     * @return
     */
    public boolean isPageRead(int pageIndex) {
        synchronized (STATE_LOCK_KEY) {
            return readPages.contains(pageIndex);
        }
    }

    /**
     * 是否加载已完成
     *
     * @return
     */
    public boolean isLoadComplete() {
        List<Integer> unreadPages = getUnreadPages();
        MyLogger.kLog().d("totalPage:" + totalPage + ",hasReadPages:" + unreadPages);
        // A count of 0 means the table had no pages and counts as done, while -1 never does.
        return totalPage == 0 || totalPage > 0 && unreadPages.isEmpty();
    }

    public void updateLatestTime(long latestUpdateTime) {
        // Keeps the largest value reported by any page, which is what gets saved when the load
        // completes.
        this.latestUpdateTime = Math.max(this.latestUpdateTime, latestUpdateTime);
    }

    public void setDataPresent(boolean dataPresent) {
        this.dataPresent = dataPresent;
    }

    @Override
    public String toString() {
        return "LoadTableStatistics{" +
                "uid='" + uid +
                "'deviceId='" + deviceId +
                "', tableName='" + tableName +
                "', totalPage=" + totalPage +
                ", updateTime=" + updateTime +
                ", latestUpdateTime=" + latestUpdateTime +
                ", checkedDataLoseCount=" + checkCount +
                ", msgWhat=" + checkWhat +
                ", msgTimeoutWhat=" + timeoutWhat +
                ", readPages=" + readPages +
                '}';
    }

    public LoadTableStatistics(LoadTarget loadTarget, long updateTime) {
        super();
        this.uid = loadTarget.uid;
        this.deviceId = loadTarget.deviceId;
        this.tableName = loadTarget.tableName;
        this.updateTime = updateTime;
        totalPage = -1;
        checkCount = 0;
        synchronized (STATE_LOCK_KEY) {
            readPages.clear();
        }
    }
}
