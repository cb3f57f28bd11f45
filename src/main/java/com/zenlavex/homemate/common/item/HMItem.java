/*
 * Serializable value holder that pairs an id, title and description with selected and online flags
 * and an untyped payload. Every field is read and written only through plain getters and setters
 * with no checks, so strings and the payload may be null and the flags default to false.
 */
package com.zenlavex.homemate.common.item;

import java.io.Serializable;

public class HMItem implements Serializable {
    private String id;

    private String title;

    private String describe;

    private boolean isSelected;

    private boolean isOnline;

    /**
     * Untyped payload. Java serialization of the item throws at runtime if this holds an object
     * that is not itself serializable.
     */
    private Object object;

    public String getDescribe() {
        return describe;
    }

    public String getId() {
        return id;
    }

    public Object getObject() {
        return object;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and the payload is shown through its own toString.
        return "HMItem{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", describe='" + describe + '\'' +
                ", isSelected=" + isSelected +
                ", isOnline=" + isOnline +
                ", object=" + object +
                '}';
    }
}
