/*
 * Serializable pair of an action string and an option string, held by ThingModelAction as its
 * enable setting; it has no checks or logic.
 */
package com.zenlavex.homemate.bo.thingmodel;

import java.io.Serializable;

public class ActionEnable implements Serializable {

    private String action;
    private String option;

    public String getAction() {
        return action;
    }

    public String getOption() {
        return option;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
