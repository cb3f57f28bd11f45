package com.velravik.sdk.database.xutils.table;

public class DbModel {
    public Integer getInt(String str) {
        return null;
    }
}
