package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class ActionValue implements Serializable {
    private String valueKey;
    private int[] valueRange;
    private Integer value;
    private String actionValueName;

    public String getValueKey() {
        return valueKey;
    }

    public int[] getValueRange() {
        return valueRange;
    }

    public Integer getValue() {
        return value;
    }

    public String getActionValueName() {
        return actionValueName;
    }
}
