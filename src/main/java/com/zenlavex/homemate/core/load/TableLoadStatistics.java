/*
 * Tracks page-by-page loading of one table for a uid. It holds the expected page count, the pages
 * already processed, and a LoadState. All access to the page list goes through LOCK.
 * saveLoadFinishPage records a page and sets the state to DONE once the number of recorded pages
 * matches totalPage.
 */
package com.zenlavex.homemate.core.load;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName TableLoadStatistics
 * @Description 作用描述:一个表数据加载的统计
 */
public class TableLoadStatistics implements Serializable {

    private final Object LOCK = new Object();

    public String uid;

    public String tableName;

    public int totalPage;

    public int totalIndex;

    private ArrayList<Integer> mLoadedPages;

    public volatile LoadState loadState;

    /**
     * 用于记录是否某一页的数据丢失了，待重新检查，只检查一次
     */
    public volatile int checkLoseWhat = -1;

    public ArrayList<Integer> getLoadedPages() {
        synchronized (LOCK) {
            // Returns a copy so that callers can iterate without holding LOCK.
            return (ArrayList<Integer>) mLoadedPages.clone();
        }
    }

    public boolean isAllPagesLosed() {
        synchronized (LOCK) {
            // True only when pages are expected but none were recorded; for example, totalPage 3
            // with no page saved.
            return isHaveDataToUpdate() && mLoadedPages.size() == 0;
        }
    }

    public boolean isHaveDataToUpdate() {
        return totalPage > 0;
    }

    public boolean isPageProcessed(int page) {
        synchronized (LOCK) {
            return mLoadedPages.contains(page);
        }
    }

    public boolean isTableLoadFinish() {
        synchronized (LOCK) {
            // A table with zero pages counts as finished at once; page numbers are not checked
            // against totalPage, so any 3 distinct pages finish a 3-page table.
            return totalPage == 0 || totalPage == mLoadedPages.size();
        }
    }

    public void saveLoadFinishPage(int page) {
        synchronized (LOCK) {
            // Duplicate page reports are ignored, so the list size stays a count of distinct
            // pages.
            if (!mLoadedPages.contains(page)) {
                mLoadedPages.add(page);
            }
        }
        // Checked after LOCK is released, because isTableLoadFinish takes LOCK itself.
        if (isTableLoadFinish()) {
            loadState = LoadState.DONE;
        }
    }

    public TableLoadStatistics(String uid, String tableName, int totalPage, int totalIndex) {
        this.uid = uid;
        this.tableName = tableName;
        this.totalPage = totalPage;
        this.totalIndex = totalIndex;
        // The list is null for a new object, so each instance starts with an empty list and the
        // IDLE state.
        if (mLoadedPages == null) {
            mLoadedPages = new ArrayList<>();
        }
        synchronized (LOCK) {
            mLoadedPages.clear();
        }
        loadState = LoadState.IDLE;
    }

    @Override
    public String toString() {
        return "TableLoadStatistics{" +
                "uid='" + uid + '\'' +
                ", tableName='" + tableName + '\'' +
                ", totalPage=" + totalPage +
                ", totalIndex=" + totalIndex +
                ", mLoadedPages=" + getLoadedPages() +
                ", loadState=" + loadState +
                ", checkLoseWhat=" + checkLoseWhat +
                '}';
    }
}
