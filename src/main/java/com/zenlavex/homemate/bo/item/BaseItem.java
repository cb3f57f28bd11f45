package com.zenlavex.homemate.bo.item;

import java.io.Serializable;

/**
 * One row of a sectioned list: its view type (a header or an entry; the adapters decide the
 * values) and the name it shows.
 */
public class BaseItem implements Serializable {
    private int itemType;
    private String name;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "itemType=" + itemType + ", name='" + name + '\'';
    }
}
