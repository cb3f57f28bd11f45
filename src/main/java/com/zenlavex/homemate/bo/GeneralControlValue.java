/*
 * Holds four int values, an order string and a JSONObject. The class offers no way to set the four
 * ints, so a new instance reports 0 for each; tmControlObj has a setter but no getter here.
 */
package com.zenlavex.homemate.bo;

import org.json.JSONObject;

import java.io.Serializable;

public class GeneralControlValue implements Serializable {
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private String order;
    private JSONObject tmControlObj;

    public int getValue1() {
        return value1;
    }

    public int getValue2() {
        return value2;
    }

    public int getValue3() {
        return value3;
    }

    public int getValue4() {
        return value4;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setTmControlObj(JSONObject tmControlObj) {
        this.tmControlObj = tmControlObj;
    }
}
