/*
 * Plain holder for one permission entry: its name, whether it is allowed, the user it belongs to,
 * and integer level and type values. name, enabled and userId are public and also have accessors,
 * while level and type are reachable only through getters and setters.
 */
package com.zenlavex.homemate.bo.authority;

public class AuthorityItem {

    /**
     * 权限名称
     */
    public String name;

    /**
     * 是否允许
     */
    public boolean enabled;
    public String userId;
    private int level;
    private int type;

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getUserId() {
        return userId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
