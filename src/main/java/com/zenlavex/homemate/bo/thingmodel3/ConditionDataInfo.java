/*
 * Serializable bean for one condition definition as held in ConditionModel's map: condition type,
 * description, language id, value type and a list of property maps. All scalar attributes are
 * strings.
 */
package com.zenlavex.homemate.bo.thingmodel3;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ConditionDataInfo implements Serializable {
    private String conditionType;
    private String description;
    private String languageId;
    /**
     * Each list element is a separate map with Object values. A condition can therefore carry
     * several property sets, and callers must cast the values themselves.
     */
    private List<Map<String, Object>> properties;
    private String valueType;

    public String getConditionType() {
        return conditionType;
    }

    public String getDescription() {
        return description;
    }

    public String getLanguageId() {
        return languageId;
    }

    public List<Map<String, Object>> getProperties() {
        return properties;
    }

    public String getValueType() {
        return valueType;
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

    public void setProperties(List<Map<String, Object>> properties) {
        this.properties = properties;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }
}
