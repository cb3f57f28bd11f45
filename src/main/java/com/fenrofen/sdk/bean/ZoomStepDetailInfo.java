/*
 * Gson model for one zoom step setting; v_id, step and max map to JSON keys of the same names, and
 * step and max stay strings.
 */
package com.fenrofen.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ZoomStepDetailInfo implements Serializable {
    /**
     * Boxed Integer, so a missing key leaves it null rather than 0.
     */
    @SerializedName("v_id")
    private Integer v_id;
    @SerializedName("step")
    private String step;
    @SerializedName("max")
    private String max;

    public String getMax() {
        return max;
    }

    public String getStep() {
        return step;
    }

    public Integer getV_id() {
        return v_id;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setV_id(Integer v_id) {
        this.v_id = v_id;
    }
}
