/*
 * Describes one selectable option of a ThingModelAction: its value, a language ID and description,
 * an order and the Source it comes from. It is a Serializable bean with no logic of its own.
 */
package com.zenlavex.homemate.bo.thingmodel;

import java.io.Serializable;

public class ActionOption implements Serializable {

    private String value;
    private String languageId;
    private String description;
    /**
     * Kept as a string, so sorting options by it numerically needs a parse first.
     */
    private String order;
    /**
     * Element and server this option belongs to.
     */
    private Source source;

    public String getDescription() {
        return description;
    }

    public String getLanguageId() {
        return languageId;
    }

    public String getOrder() {
        return order;
    }

    public Source getSource() {
        return source;
    }

    public String getValue() {
        return value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
