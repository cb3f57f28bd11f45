/*
 * Describes one property that a ThingModelServer exposes: its name, description, an eid number, an
 * rw string and a PropertiesData with its type, unit and allowed enum values. It is a Serializable
 * bean with no logic.
 */
package com.zenlavex.homemate.bo.thingmodel;

import java.io.Serializable;

public class ServerProperties implements Serializable {

    /**
     * May be null when the parsed data had no data entry, so check it before reading the type,
     * unit or enum list.
     */
    private PropertiesData data;
    private String description;
    /**
     * Reads 0 when never set.
     */
    private int eid;
    private String name;
    private String rw;

    public PropertiesData getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public int getEid() {
        return eid;
    }

    public String getName() {
        return name;
    }

    public String getRw() {
        return rw;
    }

    public void setData(PropertiesData data) {
        this.data = data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRw(String rw) {
        this.rw = rw;
    }
}
