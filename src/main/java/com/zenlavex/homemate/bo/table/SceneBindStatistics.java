/*
 * SceneBind-table subtype of BaseStatistics; it adds no fields and only forwards both
 * constructors.
 */
package com.zenlavex.homemate.bo.table;

/**
 * Server counts for the sceneBind table.
 */
public class SceneBindStatistics extends BaseStatistics {

    /**
     * Arguments go on unchanged and in order: row count then page count for add, modify, delete,
     * all.
     */
    public SceneBindStatistics(int addNum, int addPageNum, int modifyNum, int modifyPageNum, int deleteNum,
            int deletePageNum, int allNum, int allPageNum) {
        super(addNum, addPageNum, modifyNum, modifyPageNum, deleteNum, deletePageNum, allNum, allPageNum);
    }

    /**
     * Retypes generic counts; a null source leaves every count 0.
     */
    public SceneBindStatistics(BaseStatistics statistics) {
        super(statistics);
    }
}
