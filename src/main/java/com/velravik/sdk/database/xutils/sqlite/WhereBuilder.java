package com.velravik.sdk.database.xutils.sqlite;

public class WhereBuilder {
    public Object b() {
        return null;
    }
    public Object b(String str, String str1, String str2) {
        return null;
    }
    public Object b(String str, String str1, boolean bValue) {
        return null;
    }
}
