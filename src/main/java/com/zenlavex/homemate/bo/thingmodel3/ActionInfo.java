/*
 * Serializable bean for one action description: description text, a language id and a list of
 * ActionOption values from the thingmodel package. Lists of ActionInfo are the values of the three
 * maps held by Actions.
 */
package com.zenlavex.homemate.bo.thingmodel3;

import com.zenlavex.homemate.bo.thingmodel.ActionOption;

import java.io.Serializable;
import java.util.List;

public class ActionInfo implements Serializable {
    private String description;
    private String languageId;
    private List<ActionOption> options;

    public String getDescription() {
        return description;
    }

    public String getLanguageId() {
        return languageId;
    }

    public List<ActionOption> getOptions() {
        return options;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public void setOptions(List<ActionOption> options) {
        this.options = options;
    }
}
