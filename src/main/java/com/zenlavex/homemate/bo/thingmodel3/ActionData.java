/*
 * Plain serializable bean that pairs a class name and a description with a keyed map of
 * ActionDataInfo entries; it holds no logic of its own.
 */
package com.zenlavex.homemate.bo.thingmodel3;

import java.io.Serializable;
import java.util.Map;

public class ActionData implements Serializable {
    private String className;
    private String description;
    /**
     * Map from string keys to ActionDataInfo. getActions returns this same reference, so a caller
     * that modifies the returned map changes this object's state.
     */
    private Map<String,ActionDataInfo> actions;

    public Map<String, ActionDataInfo> getActions() {
        return actions;
    }

    public String getClassName() {
        return className;
    }

    public String getDescription() {
        return description;
    }

    public void setActions(Map<String, ActionDataInfo> actions) {
        this.actions = actions;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
