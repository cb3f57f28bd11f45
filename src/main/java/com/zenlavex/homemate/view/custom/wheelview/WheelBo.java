package com.zenlavex.homemate.view.custom.wheelview;

/**
 * One choice of a wheel picker: an id and the name shown.
 */
public class WheelBo implements java.io.Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
