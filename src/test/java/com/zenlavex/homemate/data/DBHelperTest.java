/*
 * Checks that opening vicenter.db through DBHelper.getInstance creates the delete_gateway trigger,
 * by counting it in sqlite_master. The helper is closed in finally, so its connection is closed
 * even when the assertion fails.
 */
package com.zenlavex.homemate.data;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.homemate.application.ViHomeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * vicenter.db as the app's own DBHelper creates it on first open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class DBHelperTest {

    @Test
    public void aFreshDatabaseOpensWithItsCascadeTriggers() {
        DBHelper helper = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // sqlite_master lists every schema object, so a count of 1 means a trigger of that
            // name exists once.
            assertEquals(1, DatabaseUtils.longForQuery(db,
                    "select count(*) from sqlite_master where type = 'trigger' and name = 'delete_gateway'", null));
        } finally {
            helper.close();
        }
    }
}
