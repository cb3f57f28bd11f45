/*
 * Bean with a getter and setter per field and no checks, so every field reads null until set.
 * location and param are typed Object and expand is a raw List, so any value fits; their form in
 * the uploaded record depends only on what the caller stores, and nothing here checks that expand
 * holds group members.
 */
package com.zenlavex.homemate.controlrecord;

import java.util.List;

/**
 * 控制记录中的控制信息：被控对象（device、group、scene、linkage、security、music、tts...）的
 * id、名称、位置、群组成员和控制参数，随记录以 JSON 上报。
 */
public class CtrlInfo {

    private String type;
    private String id;
    private String name;
    private Object location;
    private List expand;
    private Object param;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public Object getLocation() {
        return location;
    }

    public void setLocation(Object location) {
        this.location = location;
    }

    public List getExpand() {
        return expand;
    }

    public void setExpand(List expand) {
        this.expand = expand;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }
}
