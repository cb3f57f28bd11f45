/*
 * Serializable bean for one condition entry in the lists held by Condition. It carries an id, a
 * description, a language id, a value type, a list of property maps and two exclusion flags.
 */
package com.zenlavex.homemate.bo.thingmodel3;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ConditionInfo implements Serializable {
    private String conditionId;
    /**
     * Primitive booleans default to false, so a flag that is absent from the data or never set
     * reads as not excluded.
     */
    private boolean excludeInBeginCondition;
    private boolean excludeInSecondCondition;
    private String description;
    private String languageId;
    /**
     * List of independent maps with Object values, so both elements and values need casting by the
     * reader. The field stays null until setProperties is called or deserialized data fills it.
     */
    private List<Map<String, Object>> properties;
    private String valueType;

    public String getConditionId() {
        return conditionId;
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

    public boolean isExcludeInBeginCondition() {
        return excludeInBeginCondition;
    }

    public boolean isExcludeInSecondCondition() {
        return excludeInSecondCondition;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExcludeInBeginCondition(boolean excludeInBeginCondition) {
        this.excludeInBeginCondition = excludeInBeginCondition;
    }

    public void setExcludeInSecondCondition(boolean excludeInSecondCondition) {
        this.excludeInSecondCondition = excludeInSecondCondition;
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
