/*
 * Base bean for Actions, Condition and SettingModel that supplies their shared description and
 * valueMethod strings. It has no behaviour, so the subclasses only add their own maps.
 */
package com.zenlavex.homemate.bo.thingmodel3;

import java.io.Serializable;

public class MethodSelect implements Serializable {
    private String description;
    private String valueMethod;

    public String getDescription() {
        return description;
    }

    public String getValueMethod() {
        return valueMethod;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setValueMethod(String valueMethod) {
        this.valueMethod = valueMethod;
    }
}
