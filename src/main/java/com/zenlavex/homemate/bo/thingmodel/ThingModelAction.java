/*
 * Describes one action of a thing model class as parsed data: a language ID, description, order,
 * UI type, the Source it comes from, a list of ActionOption choices and an ActionEnable setting.
 * ThingModelClass keeps a list of these. There is no logic, and the lists and nested objects stay
 * null unless set, so callers check them before use.
 */
package com.zenlavex.homemate.bo.thingmodel;

import java.io.Serializable;
import java.util.List;

public class ThingModelAction implements Serializable {

    private String languageId;
    private String description;
    /**
     * A string like ActionOption's order, not a number.
     */
    private String order;
    private String uiType;
    private Source source;
    /**
     * The choices offered for this action; null when never set.
     */
    private List<ActionOption> options;
    /**
     * Action and option strings as held by ActionEnable; null when never set.
     */
    private ActionEnable enable;

    public String getDescription() {
        return description;
    }

    public ActionEnable getEnable() {
        return enable;
    }

    public String getLanguageId() {
        return languageId;
    }

    public List<ActionOption> getOptions() {
        return options;
    }

    public String getOrder() {
        return order;
    }

    public Source getSource() {
        return source;
    }

    public String getUiType() {
        return uiType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnable(ActionEnable enable) {
        this.enable = enable;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public void setOptions(List<ActionOption> options) {
        this.options = options;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }
}
