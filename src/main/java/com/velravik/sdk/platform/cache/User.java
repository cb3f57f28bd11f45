package com.velravik.sdk.platform.cache;

public class User {
    public String token;
    private String accountName;
    private Object alias;
    private boolean is_perfect;
    private long lastLoginTime;
    private String password;
    private Object photoUrl;
    private Object sign;
    private String userId;
    private boolean login;
    public String getAccountName() {
        return accountName;
    }
    public Object getAlias() {
        return alias;
    }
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
    public void setAccountName(String str) {
        this.accountName = str;
    }
    public void setAlias(Object obj) {
        this.alias = obj;
    }
    public void setIs_perfect(boolean bValue) {
        this.is_perfect = bValue;
    }
    public void setLastLoginTime(long lValue) {
        this.lastLoginTime = lValue;
    }
    public void setLogin(boolean bValue) {
        this.login = bValue;
    }
    public void setPassword(String str) {
        this.password = str;
    }
    public void setPhotoUrl(Object obj) {
        this.photoUrl = obj;
    }
    public void setSign(Object obj) {
        this.sign = obj;
    }
    public void setToken(String str) {
        this.token = str;
    }
    public void setUserId(String str) {
        this.userId = str;
    }
}
