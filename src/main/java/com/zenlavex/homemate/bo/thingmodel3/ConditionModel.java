/*
 * Serializable bean that groups a class name and a description with a string-keyed map of
 * ConditionDataInfo definitions, the condition counterpart of ActionData. It holds no logic, and
 * getConditions returns the stored map reference itself.
 */
package com.zenlavex.homemate.bo.thingmodel3;

import java.io.Serializable;
import java.util.Map;

public class ConditionModel implements Serializable {
    private String className;
    private String description;
    private Map<String,ConditionDataInfo> conditions;

    public String getClassName() {
        return className;
    }

    public Map<String, ConditionDataInfo> getConditions() {
        return conditions;
    }

    public String getDescription() {
        return description;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setConditions(Map<String, ConditionDataInfo> conditions) {
        this.conditions = conditions;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
