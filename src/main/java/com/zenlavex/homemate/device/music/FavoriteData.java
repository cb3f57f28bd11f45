/*
 * Holds the counts and detail lists of a favorites result, set and read through plain accessors.
 * FavoritesResult carries it as its data. It is Serializable so it can be passed whole, for
 * example as an extra.
 */
package com.zenlavex.homemate.device.music;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization succeeds only if the lists set here are serializable at runtime, and so are
 * their elements.
 */
public class FavoriteData implements Serializable {
    /**
     * Nothing ties totalNum to successNum plus failNum, or the counts to the list sizes; each
     * value is only what was last set, and 0 until then.
     */
    private int totalNum;
    private int successNum;
    private int failNum;
    /**
     * The lists are stored and returned as given, with no copy, so callers share them; each stays
     * null until set.
     */
    private List<FavoriteDetail> resultDetails;
    private List<FavoriteDetail> successDetails;
    private List<FavoriteDetail> failDetails;

    public List<FavoriteDetail> getFailDetails() {
        return failDetails;
    }

    public int getFailNum() {
        return failNum;
    }

    public List<FavoriteDetail> getResultDetails() {
        return resultDetails;
    }

    public List<FavoriteDetail> getSuccessDetails() {
        return successDetails;
    }

    public int getSuccessNum() {
        return successNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setFailDetails(List<FavoriteDetail> failDetails) {
        this.failDetails = failDetails;
    }

    public void setFailNum(int failNum) {
        this.failNum = failNum;
    }

    public void setResultDetails(List<FavoriteDetail> resultDetails) {
        this.resultDetails = resultDetails;
    }

    public void setSuccessDetails(List<FavoriteDetail> successDetails) {
        this.successDetails = successDetails;
    }

    public void setSuccessNum(int successNum) {
        this.successNum = successNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    @Override
    public String toString() {
        // Nested lists print through their own toString, so long lists give long strings.
        return "FavoriteData{" +
                "totalNum=" + totalNum +
                ", successNum=" + successNum +
                ", failNum=" + failNum +
                ", resultDetails=" + resultDetails +
                ", successDetails=" + successDetails +
                ", failDetails=" + failDetails +
                '}';
    }
}
