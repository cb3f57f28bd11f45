/*
 * Bundles a nullable Integer value with a key, a name and an int array; only the four-argument
 * constructor sets them, since no setters exist, and the empty constructor leaves each field null.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class ActionValue implements Serializable {
    private String valueKey;
    private int[] valueRange;
    private Integer value;
    private String actionValueName;

    public ActionValue() {
    }

    /**
     * Arguments come in the order value, key, name, range; the array is kept by reference, so
     * later edits to it show through getValueRange.
     */
    public ActionValue(Integer value, String valueKey, String actionValueName, int[] valueRange) {
        this.value = value;
        this.valueKey = valueKey;
        this.actionValueName = actionValueName;
        this.valueRange = valueRange;
    }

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
