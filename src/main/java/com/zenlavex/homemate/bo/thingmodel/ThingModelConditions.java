package com.zenlavex.homemate.bo.thingmodel;

import java.io.Serializable;
import java.util.List;

public class ThingModelConditions implements Serializable {

    private String conditionType;
    private String languageId;
    private String description;
    private List<ConditionOption> options;

    public String getConditionType() {
        return conditionType;
    }

    public String getDescription() {
        return description;
    }

    public String getLanguageId() {
        return languageId;
    }

    public List<ConditionOption> getOptions() {
        return options;
    }

    public void setConditionType(String conditionType) {
        this.conditionType = conditionType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public void setOptions(List<ConditionOption> options) {
        this.options = options;
    }
}
