/*
 * Subclass of BaseStatistics that adds no fields; each constructor forwards to the matching base
 * constructor, so counters and copying behave exactly as in the base class.
 */
package model;

/**
 * 详细的统计信息
 */
public class DetailedStatistics extends BaseStatistics {

    public DetailedStatistics(int addedNum, int deletedNum, int updatedNum,
            int failedNum, int skippedNum, int retryNum, int allNum,
            int allPageNum) {
        super(addedNum, deletedNum, updatedNum, failedNum, skippedNum,
                retryNum, allNum, allPageNum);
    }

    /**
     * A null argument yields all counters at 0, as in the base copy constructor.
     */
    public DetailedStatistics(BaseStatistics baseStatistics) {
        super(baseStatistics);

    }

    public DetailedStatistics(int addedNum, int deletedNum, int updatedNum,
            int failedNum, int skippedNum, int retryNum) {
        super(addedNum, deletedNum, updatedNum, failedNum, skippedNum,
                retryNum);
    }
}
