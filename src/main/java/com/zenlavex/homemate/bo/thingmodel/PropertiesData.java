/*
 * Describes the data shape of one ServerProperties entry: a type string, a unit and, for
 * enumerated values, the list of allowed values.
 */
package com.zenlavex.homemate.bo.thingmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PropertiesData implements Serializable {
    private String type;
    private String unit;
    @SerializedName("enum")
    private List<String> enumList;

    public List<String> getEnumList() {
        return enumList;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public void setEnumList(List<String> enumList) {
        this.enumList = enumList;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
