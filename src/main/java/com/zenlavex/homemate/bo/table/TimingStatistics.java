/*
 * Timing-table subtype of BaseStatistics that adds nothing and only forwards both constructors.
 */
package com.zenlavex.homemate.bo.table;

/**
 * Server counts for the timing table.
 */
public class TimingStatistics extends BaseStatistics {

    /**
     * Each row count comes just before its page count: add, modify, delete, then all.
     */
    public TimingStatistics(int addNum, int addPageNum, int modifyNum, int modifyPageNum, int deleteNum,
            int deletePageNum, int allNum, int allPageNum) {
        super(addNum, addPageNum, modifyNum, modifyPageNum, deleteNum, deletePageNum, allNum, allPageNum);
    }

    /**
     * Retypes generic counts as timing counts; a null source gives zeros.
     */
    public TimingStatistics(BaseStatistics statistics) {
        super(statistics);
    }
}
