/*
 * StandardIrDevice-table subtype of BaseStatistics; it adds no fields and only forwards both of
 * its constructors.
 */
package com.zenlavex.homemate.bo.table;

/**
 * Server counts for the standardIrDevice table.
 */
public class StandardIrDeviceStatistics extends BaseStatistics {

    /**
     * Arguments go on unchanged and in order: row count then page count for add, modify, delete,
     * all.
     */
    public StandardIrDeviceStatistics(int addNum, int addPageNum, int modifyNum, int modifyPageNum, int deleteNum,
            int deletePageNum, int allNum, int allPageNum) {
        super(addNum, addPageNum, modifyNum, modifyPageNum, deleteNum, deletePageNum, allNum, allPageNum);
    }

    /**
     * Retypes generic counts; a null source leaves every count 0.
     */
    public StandardIrDeviceStatistics(BaseStatistics statistics) {
        super(statistics);
    }
}
