/*
 * Serializable holder that pairs a parameter id with a value of any type, set and read through
 * plain getters and setters.
 */
package com.zenlavex.homemate.umengplus;

import java.io.Serializable;

public class UMengStatisticsParamBean implements Serializable{

    private String paramId;
    private Object paramValue;

    public String getParamId() {
        return paramId;
    }

    public Object getParamValue() {
        return paramValue;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public void setParamValue(Object object) {
        this.paramValue = object;
    }
}
