/*
 * Bean with a getter and setter per field and no checks, so every field reads null until set.
 * location and param are typed Object, so any value the caller sets is kept as it is, and account,
 * type, id and name are free strings that nothing here checks.
 */
package com.zenlavex.homemate.controlrecord;

/**
 * 控制记录中的触发信息：谁（account）从哪里（type，如 screen）触发了控制。
 */
public class TrigInfo {

    private String account;
    private String type;
    private String id;
    private String name;
    private Object location;
    private Object param;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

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

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }
}
