/*
 * Serializable bean for one selectable entry in a SettingModel list: a description, an index and a
 * section as ints, and a string value. The int fields default to 0 when never set, so a real 0
 * cannot be told apart from a missing value.
 */
package com.zenlavex.homemate.bo.thingmodel3;

import java.io.Serializable;

public class CategoryInfo implements Serializable {
    private String description;
    private int index;
    private int section;
    private String value;

    public String getDescription() {
        return description;
    }

    public int getIndex() {
        return index;
    }

    public int getSection() {
        return section;
    }

    public String getValue() {
        return value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
