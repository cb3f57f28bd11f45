/*
 * Tracks how far one user's table has been read, page by page, and tallies finished pages and
 * counts per change kind. Page indexes go into a set guarded by the LOCK_READ string.
 * isReadTableFinish compares the size of that set with the page total of the attached
 * BaseStatistics. Per-status counters for add, modify, delete and all live in two four-slot
 * arrays, which are guarded by the instance lock instead.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.bo.table.BaseStatistics;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 读表统计。<br>
 * 调用{@link #isReadTableFinish()}前必须通过{@link #setStatistics(BaseStatistics)}设置{@link BaseStatistics}，否则抛出NullPointerException。
 * 未设置时可使用{@link #isReadTableFinishOrNull()}
 */
public class LoadTableStatistics implements Serializable {

    private static final long serialVersionUID = 4091964003904689296L;
    private static final String TAG = LoadTableStatistics.class.getSimpleName();
    /**
     * As a string constant this literal is interned, so every instance of the class, and any other
     * code that locks the same literal, shares one monitor.
     */
    public static final String LOCK_READ = "readLock";
    /**
     * 表所属用户
     */
    private String uid;
    /**
     * 表名
     */
    private String tableName;
    /**
     * 表更新时间
     */
    private long updateTime;
    /**
     * 读表统计信息
     */
    private BaseStatistics statistics;
    /**
     * Being a HashSet, it counts a page index added twice only once.
     */
    private volatile Set<Integer> readPages = new HashSet<Integer>();
    private volatile int pageIndexCount = 0;
    private static final int ADD = 0;
    private static final int MODIFY = 1;
    private static final int DELETE = 2;
    private static final int ALL = 3;
    /**
     * Slots are indexed by ADD, MODIFY, DELETE and ALL; finishPageArray counts finished pages per
     * status, and finishCountArray sums the counts passed to addFinishCount.
     */
    private int[] finishPageArray = new int[4];
    private int[] finishCountArray = new int[4];

    /**
     * 设置页面索引总数
     *
     * @param pageIndexCount 页面索引总数。
     */
    public void setPageIndexCount(int pageIndexCount) {
        synchronized (LOCK_READ) {
            this.pageIndexCount = pageIndexCount;
        }
    }

    /**
     * 获取页索引
     *
     * @return
     */
    public int getPageIndexCount() {
        synchronized (LOCK_READ) {
            return pageIndexCount;
        }
    }

    /**
     * 这张表完成的页
     *
     * @param pageIndex
     */
    public void addFinishPage(int pageIndex) {
        synchronized (LOCK_READ) {
            readPages.add(pageIndex);
        }
    }

    /**
     * 已经读取的数据的页数
     *
     * @return
     */
    public Set<Integer> getReadPages() {
        synchronized (LOCK_READ) {
            // Returns the set itself rather than a copy, so pages added later show up through the
            // returned reference.
            return readPages;
        }
    }

    /**
     * 读表是否完成
     *
     * @return 完成返回TRUE，否则FALSE。
     */
    public boolean isReadTableFinish() {
        synchronized (LOCK_READ) {
            if (statistics == null) {
                throw new NullPointerException
                        ("Please set the BaseStatistics by LoadTableStatistics#setStatistics(BaseStatistics statistics)");
            }
            // A total of 0 counts as finished at once. Otherwise the number of distinct pages read
            // must equal allPageNum: with allPageNum 3 and pages 0, 1, 1, 2 added, the set has
            // size 3 and the result is true.
            boolean isFinish = statistics.allPageNum == 0 || (readPages.size() == statistics.allPageNum);
            if (!isFinish) {
                LogUtil.d(TAG, "isReadTableFinish()-" + uid + "'s " + tableName
                        + " isn't load finish.statistics:" + statistics);
            }
            return isFinish;
        }
    }

    /**
     * 检查是否已经读表完成或者统计信息没有设置，没有设置认为已完成.
     *
     * @return
     */
    public synchronized boolean isReadTableFinishOrNull() {
        // Takes the instance lock, and isReadTableFinish then takes LOCK_READ, so the lock order
        // is this before LOCK_READ, as in isReadPageIndex.
        return statistics == null || isReadTableFinish();
    }

    public synchronized boolean isReadPageIndex(int pageIndex) {
        synchronized (LOCK_READ) {
            return readPages.contains(pageIndex);
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public BaseStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(BaseStatistics statistics) {
        this.statistics = statistics;
    }

    public int[] getFinishPageArray() {
        return finishPageArray;
    }

    public int getFinishAddPage() {
        return finishPageArray[ADD];
    }

    public int getFinishModifyPage() {
        return finishPageArray[MODIFY];
    }

    public int getFinishDeletePage() {
        return finishPageArray[DELETE];
    }

    public void addFinishPage(String status) {
        if (!StringUtil.isEmpty(status)) {
            synchronized (this) {
                // A status that StringUtil.isEmpty rejects is ignored. getPosition gives -1 for
                // anything other than "add", "modify", "delete" or "all", and the array access
                // then throws ArrayIndexOutOfBoundsException.
                final int position = getPosition(status);
                final int count = finishPageArray[position];
                finishPageArray[position] = count + 1;
            }
        }
    }

    public int[] getFinishCountArray() {
        return finishCountArray;
    }

    public void addFinishCount(String status, int finishCount) {
        if (!StringUtil.isEmpty(status)) {
            synchronized (this) {
                final int position = getPosition(status);
                final int count = finishCountArray[position];
                // Adds rather than replaces: addFinishCount("modify", 5) followed by
                // addFinishCount("modify", 3) leaves finishCountArray[1] at 8.
                finishCountArray[position] = count + finishCount;
            }
        }
    }


    private int getPosition(String status) {
        final int position;
        // Matching is exact and case-sensitive, so "Add" maps to -1.
        if (status.equals("add")) {
            position = ADD;
        } else if (status.equals("modify")) {
            position = MODIFY;
        } else if (status.equals("delete")) {
            position = DELETE;
        } else if (status.equals("all")) {
            position = ALL;
        } else {
            position = -1;
        }
        return position;
    }

    @Override
    public String toString() {
        // The per-status arrays and the statistics object are left out of this text.
        return "LoadTableStatistics{" +
                "uid='" + uid + '\'' +
                ", tableName='" + tableName + '\'' +
                ", updateTime=" + updateTime +
                ", readPages=" + readPages +
                ", pageIndexCount=" + pageIndexCount +
                '}';
    }
}
