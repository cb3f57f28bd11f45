/*
 * Holds a status as a boolean flag and a string value, public fields with matching getters and
 * setters.
 */
package com.zenlavex.homemate.bo.authority;

/*权限状态*/
public class AuthorityStatus {
    public boolean flag;
    public String value;

    public boolean isFlag() {
        return flag;
    }

    public String getValue() {
        return value;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
