/*
 * Gson fills four boolean capability flags and one nested AiCapabilityExtra from the keys named in
 * the annotations. Missing flags read as false.
 */
package com.fenrofen.sdk.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class AiCapabilityStatus implements Serializable {
    @SerializedName("videoDescSummaryTag")
    private boolean videoDescSummaryTag;
    @SerializedName("videoDescTag")
    private boolean videoDescTag;
    @SerializedName("aiSearchTag")
    private boolean aiSearchTag;
    @SerializedName("aiCustomAvailableTag")
    private boolean aiCustomAvailableTag;
    /**
     * Starts as a fresh instance, so getAiCapabilityExtra is non-null after construction. Gson
     * uses the implicit no-argument constructor and keeps this default when the key is absent, but
     * an explicit JSON null or setAiCapabilityExtra(null) replaces it.
     */
    @SerializedName("aiCapabilityExtra")
    private AiCapabilityExtra aiCapabilityExtra = new AiCapabilityExtra();

    public AiCapabilityExtra getAiCapabilityExtra() {
        return aiCapabilityExtra;
    }

    public boolean isAiCustomAvailableTag() {
        return aiCustomAvailableTag;
    }

    public boolean isAiSearchTag() {
        return aiSearchTag;
    }

    public boolean isVideoDescSummaryTag() {
        return videoDescSummaryTag;
    }

    public boolean isVideoDescTag() {
        return videoDescTag;
    }

    public void setAiCapabilityExtra(AiCapabilityExtra aiCapabilityExtra) {
        this.aiCapabilityExtra = aiCapabilityExtra;
    }

    public void setAiCustomAvailableTag(boolean aiCustomAvailableTag) {
        this.aiCustomAvailableTag = aiCustomAvailableTag;
    }

    public void setAiSearchTag(boolean aiSearchTag) {
        this.aiSearchTag = aiSearchTag;
    }

    public void setVideoDescSummaryTag(boolean videoDescSummaryTag) {
        this.videoDescSummaryTag = videoDescSummaryTag;
    }

    public void setVideoDescTag(boolean videoDescTag) {
        this.videoDescTag = videoDescTag;
    }
}
