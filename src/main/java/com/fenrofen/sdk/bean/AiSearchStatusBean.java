/*
 * AI search status parsed by Gson: an enable flag, a list of Long device ids, and keyword entries
 * that each hold two strings under the keys k and t.
 */
package com.fenrofen.sdk.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AiSearchStatusBean {

    /**
     * deviceIds and keywords stay null when absent from the JSON, and enable stays false.
     */
    @SerializedName("deviceIds")
    private List<Long> deviceIds;
    @SerializedName("enable")
    private boolean enable;
    @SerializedName("keywords")
    private List<KeywordsDTO> keywords;

    public List<Long> getDeviceIds() {
        return deviceIds;
    }

    public List<KeywordsDTO> getKeywords() {
        return keywords;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setDeviceIds(List<Long> deviceIds) {
        this.deviceIds = deviceIds;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setKeywords(List<KeywordsDTO> keywords) {
        this.keywords = keywords;
    }

    /**
     * A plain pair of strings with no checks, and either may be null.
     */
    public static class KeywordsDTO {
        @SerializedName("k")
        private String k;
        @SerializedName("t")
        private String t;

        public String getK() {
            return k;
        }

        public String getT() {
            return t;
        }

        public void setK(String k) {
            this.k = k;
        }

        public void setT(String t) {
            this.t = t;
        }
    }
}
