/*
 * Serializable bean describing one action entry: a nested Source, a description, a language id, an
 * order, a value type, a free-form properties map and an excluded marker. Every attribute except
 * source and properties is a String, so the reader has to parse any numeric or boolean meaning.
 * Source pairs an element string with a server string.
 */
package com.zenlavex.homemate.bo.thingmodel3;

import java.io.Serializable;
import java.util.Map;

public class ActionDataInfo implements Serializable {
    private Source source;
    private String description;
    private String languageId;
    /**
     * Held as text, so comparing two orders directly compares strings: "10" sorts before "9"
     * unless the caller parses them as numbers first.
     */
    private String order;
    private String valueType;
    /**
     * Values are typed only as Object, so callers must cast each property to the type they expect.
     */
    private Map<String, Object> properties;
    private String excluded;

    public String getDescription() {
        return description;
    }

    public String getExcluded() {
        return excluded;
    }

    public String getLanguageId() {
        return languageId;
    }

    public String getOrder() {
        return order;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Source getSource() {
        return source;
    }

    public String getValueType() {
        return valueType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExcluded(String excluded) {
        this.excluded = excluded;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    /**
     * Static nested class, so it can be created and serialized without an enclosing ActionDataInfo
     * instance.
     */
    public static class Source implements Serializable {
        private String element;
        private String server;

        public String getElement() {
            return element;
        }

        public String getServer() {
            return server;
        }

        public void setElement(String element) {
            this.element = element;
        }

        public void setServer(String server) {
            this.server = server;
        }
    }
}
