/*
 * Floor-table subtype of BaseStatistics that adds nothing and only forwards both constructors.
 */
package com.zenlavex.homemate.bo.table;

/**
 * Server counts for the floor table.
 */
public class FloorStatistics extends BaseStatistics {

    /**
     * Each row count comes just before its page count: add, modify, delete, then all.
     */
    public FloorStatistics(int addNum, int addPageNum, int modifyNum, int modifyPageNum, int deleteNum,
            int deletePageNum, int allNum, int allPageNum) {
        super(addNum, addPageNum, modifyNum, modifyPageNum, deleteNum, deletePageNum, allNum, allPageNum);
    }

    /**
     * Retypes generic counts as floor counts; a null source gives zeros.
     */
    public FloorStatistics(BaseStatistics statistics) {
        super(statistics);
    }
}
