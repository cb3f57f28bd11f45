/*
 * Holds counters for added, deleted, updated, failed, skipped and retried items, plus a total item
 * count and a total page count. The constructors build an instance either from raw values or by
 * copying another instance, and hasPages tests the page count.
 */
package model;

/**
 * 一些Statistics的基类
 */
public class BaseStatistics {

    public int addedNum;
    public int deletedNum;
    public int updatedNum;
    public int failedNum;
    public int skippedNum;
    public int retryNum;

    /**
     * These two totals stay 0 when the six-argument constructor is used.
     */
    public int allNum;
    public int allPageNum;

    public BaseStatistics(int addedNum, int deletedNum, int updatedNum,
            int failedNum, int skippedNum, int retryNum) {
        this.addedNum = addedNum;
        this.deletedNum = deletedNum;
        this.updatedNum = updatedNum;
        this.failedNum = failedNum;
        this.skippedNum = skippedNum;
        this.retryNum = retryNum;
    }

    public BaseStatistics(int addedNum, int deletedNum, int updatedNum,
            int failedNum, int skippedNum, int retryNum, int allNum,
            int allPageNum) {
        this(addedNum, deletedNum, updatedNum, failedNum, skippedNum, retryNum);
        this.allNum = allNum;
        this.allPageNum = allPageNum;
    }

    /**
     * A null source leaves every counter at its default of 0 instead of throwing.
     */
    public BaseStatistics(BaseStatistics baseStatistics) {
        if (baseStatistics != null) {
            this.addedNum = baseStatistics.addedNum;
            this.deletedNum = baseStatistics.deletedNum;
            this.updatedNum = baseStatistics.updatedNum;
            this.failedNum = baseStatistics.failedNum;
            this.skippedNum = baseStatistics.skippedNum;
            this.retryNum = baseStatistics.retryNum;
            this.allNum = baseStatistics.allNum;
            this.allPageNum = baseStatistics.allPageNum;
        }
    }

    /**
     * Returns false for null and for a page count of 0 or below; for example, allPageNum 3 gives
     * true.
     */
    public static boolean hasPages(BaseStatistics statistics) {
        return statistics != null && statistics.allPageNum > 0;
    }

    @Override
    public String toString() {
        // Only the two totals are printed; the six operation counters are left out.
        return "BaseStatistics [allNum=" + allNum + ", allPageNum="
                + allPageNum + "]";
    }
}
