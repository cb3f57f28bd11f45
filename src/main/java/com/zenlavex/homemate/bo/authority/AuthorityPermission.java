/*
 * Pairs a string value with a boolean flag, both public and also exposed through a getter and
 * setter.
 */
package com.zenlavex.homemate.bo.authority;

public class AuthorityPermission {
    public String value;
    public boolean flag;

    public String getValue() {
        return value;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
