package com.velravik.sdk.database.xutils.sqlite;

public class WhereBuilder {
    public static Object b() {
        return null;
    }
    public static Object b(String str, String str1, String str2) {
        return null;
    }
    public static Object b(String str, String str1, boolean bValue) {
        return null;
    }
}
