/*
 * Result of an AI search parsed by Gson: a message id, a list of DeviceAlarmMessage entries, two
 * double thresholds, a remove count, recommended tags and a list of eigenvalue strings. Getters
 * return the stored lists themselves, so changes a caller makes to them show in this bean.
 */
package com.fenrofen.sdk.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class AiSearchResultBean {
    /**
     * Starts empty, so getRecommendTags is non-null when the JSON omits the key. list and
     * eigenvalues have no default and stay null in that case.
     */
    @SerializedName("recommendTags")
    private List<String> recommendTags = new ArrayList<>();
    @SerializedName("msgId")
    private String msgId;
    @SerializedName("list")
    private List<DeviceAlarmMessage> list;
    /**
     * The numeric fields default to 0 or 0.0 when their keys are missing, which looks the same as
     * a zero that was sent.
     */
    @SerializedName("threshold")
    private double threshold;
    @SerializedName("starThreshold")
    private double starThreshold;
    @SerializedName("removeNum")
    private int removeNum;
    @SerializedName("eigenvalues")
    private List<String> eigenvalues;

    public List<String> getEigenvalues() {
        return eigenvalues;
    }

    public List<DeviceAlarmMessage> getList() {
        return list;
    }

    public String getMsgId() {
        return msgId;
    }

    public List<String> getRecommendTags() {
        return recommendTags;
    }

    public int getRemoveNum() {
        return removeNum;
    }

    public double getStarThreshold() {
        return starThreshold;
    }

    public double getThreshold() {
        return threshold;
    }

    public void setEigenvalues(List<String> eigenvalues) {
        this.eigenvalues = eigenvalues;
    }

    public void setList(List<DeviceAlarmMessage> list) {
        this.list = list;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setRecommendTags(List<String> recommendTags) {
        this.recommendTags = recommendTags;
    }

    public void setRemoveNum(int removeNum) {
        this.removeNum = removeNum;
    }

    public void setStarThreshold(double starThreshold) {
        this.starThreshold = starThreshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }
}
