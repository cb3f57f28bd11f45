package com.zenlavex.homemate.bo.table;

import java.io.Serializable;

/**
 * Server counts for one table before it is read: rows and pages to add, modify and delete, and in
 * all.
 */
public class BaseStatistics implements Serializable {
    public int addNum;
    public int addPageNum;
    public int modifyNum;
    public int modifyPageNum;
    public int deleteNum;
    public int deletePageNum;
    public int allNum;
    public int allPageNum;

    public BaseStatistics(int addNum, int addPageNum, int modifyNum, int modifyPageNum, int deleteNum,
                          int deletePageNum, int allNum, int allPageNum) {
        this.addNum = addNum;
        this.addPageNum = addPageNum;
        this.modifyNum = modifyNum;
        this.modifyPageNum = modifyPageNum;
        this.deleteNum = deleteNum;
        this.deletePageNum = deletePageNum;
        this.allNum = allNum;
        this.allPageNum = allPageNum;
    }

    /**
     * Copies the counts of another table's statistics; a null source leaves them 0.
     */
    public BaseStatistics(BaseStatistics statistics) {
        if (statistics != null) {
            addNum = statistics.addNum;
            addPageNum = statistics.addPageNum;
            modifyNum = statistics.modifyNum;
            modifyPageNum = statistics.modifyPageNum;
            deleteNum = statistics.deleteNum;
            deletePageNum = statistics.deletePageNum;
            allNum = statistics.allNum;
            allPageNum = statistics.allPageNum;
        }
    }

    /**
     * A table is read only when the server has rows and pages for it.
     */
    public static boolean isTableNeedRead(BaseStatistics statistics) {
        return statistics != null && statistics.allNum > 0 && statistics.allPageNum > 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{addNum=" + addNum + ", addPageNum=" + addPageNum + ", modifyNum=" + modifyNum
                + ", modifyPageNum=" + modifyPageNum + ", deleteNum=" + deleteNum + ", deletePageNum=" + deletePageNum
                + ", allNum=" + allNum + ", allPageNum=" + allPageNum + '}';
    }
}
