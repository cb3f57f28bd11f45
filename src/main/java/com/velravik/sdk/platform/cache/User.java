/*
 * Account record held in memory: login name, token, user id, password, last login time, profile
 * fields and a login flag, each with a getter and a setter and no checks.
 */
package com.velravik.sdk.platform.cache;

public class User {
    /**
     * Public, yet also reached through getToken and setToken; a direct write skips the setter, but
     * both paths change the same field.
     */
    public String token;
    private String accountName;
    /**
     * alias, photoUrl and sign are typed Object, so callers must check or cast the runtime type
     * before use.
     */
    private Object alias;
    private boolean is_perfect;
    private long lastLoginTime;
    private String password;
    private Object photoUrl;
    private Object sign;
    private String userId;
    /**
     * False until setLogin(true) is called.
     */
    private boolean login;
    public String getAccountName() {
        return accountName;
    }
    public Object getAlias() {
        return alias;
    }
    /**
     * The getter keeps the underscore name getIs_perfect instead of the usual isX form, so callers
     * must use that name.
     */
    public boolean getIs_perfect() {
        return is_perfect;
    }
    public long getLastLoginTime() {
        return lastLoginTime;
    }
    public String getPassword() {
        return password;
    }
    public Object getPhotoUrl() {
        return photoUrl;
    }
    public Object getSign() {
        return sign;
    }
    public String getToken() {
        return token;
    }
    public String getUserId() {
        return userId;
    }
    public boolean isLogin() {
        return login;
    }
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
    public void setAlias(Object alias) {
        this.alias = alias;
    }
    public void setIs_perfect(boolean isPerfect) {
        this.is_perfect = isPerfect;
    }
    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
    public void setLogin(boolean login) {
        this.login = login;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public void setPhotoUrl(Object photoUrl) {
        this.photoUrl = photoUrl;
    }
    public void setSign(Object sign) {
        this.sign = sign;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
