/*
 * Tracks the outcome of two steps of a request, each one none (pending), success, failed or
 * notNeed, and reports whether the pair is resolved, succeeded, failed or passing. create starts
 * the first step as notNeed when the feature isn't needed and as none otherwise. The second step
 * starts as none, and the two setters move a step to success or failed.
 */
package com.zenlavex.homemate.device.fenrofen;

public class FenrofenEvtRequestResult {
    private ResultType firstResult;
    private ResultType secondResult;

    private enum ResultType {
        none, success, failed, notNeed
    }

    private FenrofenEvtRequestResult(ResultType firstResult, ResultType secondResult) {
        this.firstResult = firstResult;
        this.secondResult = secondResult;
    }

    public static FenrofenEvtRequestResult create(boolean needEvtFeature) {
        ResultType result = ResultType.none;
        if (!needEvtFeature) {
            result = ResultType.notNeed;
        }
        return new FenrofenEvtRequestResult(result, ResultType.none);
    }

    public boolean isSucceeded() {
        //当firstResult和secondResult不为none时，且至少有一个为成功
        return ResultType.none != firstResult &&
                ResultType.none != secondResult &&
                (
                        ResultType.success == firstResult ||
                                ResultType.success == secondResult
                )
                ;
    }

    public boolean isResolved() {
        //当firstResult和secondResult都不为none时
        return ResultType.none != firstResult &&
                ResultType.none != secondResult;
    }

    /**
     * notNeed counts the same as failed here, so a notNeed first step with a failed second step
     * makes isFailed true and isSucceeded false.
     */
    public boolean isFailed() {
        //当firstResult和secondResult都不为none时，且都为失败或不需要
        return ResultType.none != firstResult &&
                ResultType.none != secondResult &&
                (
                        (ResultType.failed == firstResult || ResultType.notNeed == firstResult) &&
                                (ResultType.failed == secondResult || ResultType.notNeed == secondResult)
                );
    }

    /**
     * No separate none test is needed, because none matches neither side. For example, notNeed
     * plus success is passing, while failed plus success is succeeded but not passing.
     */
    public boolean isPassing() {
        return (ResultType.success == firstResult || ResultType.notNeed == firstResult)
                &&
                (ResultType.success == secondResult || ResultType.notNeed == secondResult);
    }

    public void setFirstResult(boolean firstResult) {
        if (firstResult) {
            this.firstResult = ResultType.success;
        } else {
            this.firstResult = ResultType.failed;
        }
    }

    public void setSecondResult(boolean secondResult) {
        if (secondResult) {
            this.secondResult = ResultType.success;
        } else {
            this.secondResult = ResultType.failed;
        }
    }
}
