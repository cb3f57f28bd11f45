package com.zenlavex.homemate.sharedPreferences;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The time a gateway's tables were last loaded decides whether the next load is incremental: it
 * is saved in milliseconds, read in seconds, and a reset makes the next load a full one (0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class UpdateTimeCacheTest {

    @Test
    public void savedMillisReadAsSecondsUntilReset() {
        Context context = RuntimeEnvironment.getApplication();
        UpdateTimeCache.saveUpdateTime(context, "hubA", 1700000123456L);
        assertEquals(1700000123L, UpdateTimeCache.getUpdateTime(context, "hubA"));
        assertEquals(0L, UpdateTimeCache.getUpdateTime(context, "hubB"));

        UpdateTimeCache.resetUpdateTime(context, "hubA");
        assertEquals(0L, UpdateTimeCache.getUpdateTime(context, "hubA"));
    }

    @Test
    public void resetOfTheServerKeyClearsWhatItReads() {
        Context context = RuntimeEnvironment.getApplication();
        UserAccountPreferences.saveCurrentUserId(context, "user1");
        UpdateTimeCache.saveUpdateTime(context, "user1", 1700000123456L);
        assertEquals(1700000123L, UpdateTimeCache.getUpdateTime(context, "server"));

        UpdateTimeCache.resetUpdateTime(context, "server");
        assertEquals(0L, UpdateTimeCache.getUpdateTime(context, "server"));
    }
}
