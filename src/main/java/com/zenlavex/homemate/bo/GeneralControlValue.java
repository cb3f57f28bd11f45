package com.zenlavex.homemate.bo;

import org.json.JSONObject;

import java.io.Serializable;

public class GeneralControlValue implements Serializable {
    private String value1;
    private String value2;
    private String value3;
    private String value4;
    private String order;
    private JSONObject tmControlObj;

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public String getValue3() {
        return value3;
    }

    public String getValue4() {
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
