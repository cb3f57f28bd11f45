/*
 * Account-table subtype of BaseStatistics that adds nothing and only forwards both constructors.
 */
package com.zenlavex.homemate.bo.table;

/**
 * Server counts for the account table.
 */
public class AccountStatistics extends BaseStatistics {

    /**
     * Each row count comes just before its page count: add, modify, delete, then all.
     */
    public AccountStatistics(int addNum, int addPageNum, int modifyNum, int modifyPageNum, int deleteNum,
            int deletePageNum, int allNum, int allPageNum) {
        super(addNum, addPageNum, modifyNum, modifyPageNum, deleteNum, deletePageNum, allNum, allPageNum);
    }

    /**
     * Retypes generic counts as account counts; a null source gives zeros.
     */
    public AccountStatistics(BaseStatistics statistics) {
        super(statistics);
    }
}
