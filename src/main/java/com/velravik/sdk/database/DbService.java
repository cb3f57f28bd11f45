package com.velravik.sdk.database;

import android.content.Context;

import com.velravik.sdk.database.xutils.DbUtils;

/**
 * Base of the SDK's DAOs: gives them the SDK's table store (one per process).
 */
public class DbService {
    private static final DbUtils DB = new DbUtils();

    public DbService() {
    }

    public DbService(Context context) {
    }

    protected DbUtils getDb() {
        return DB;
    }

    /** The store lives as long as the process; nothing to release per DAO. */
    public void close() {
    }
}
