package com.velravik.sdk.database;

import android.content.Context;

public class DbService {
    public DbService() { }
    public DbService(Context p0) { }
}
