package com.zenlavex.homemate.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The values the pages keep across starts (unread feedback count, collapsed scene groups): read
 * back with the type of the default, and the default when the key is absent or holds another type.
 */
@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    @Test
    public void valuesComeBackWithTheDefaultsType() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, SPUtils.get(context, "key_feed_unread", 0));

        SPUtils.put(context, "key_feed_unread", 3);
        SPUtils.put(context, "scene_group" + "allRoom" + "f1", Boolean.FALSE);
        assertEquals(3, SPUtils.get(context, "key_feed_unread", 0));
        assertEquals(Boolean.FALSE, SPUtils.get(context, "scene_group" + "allRoom" + "f1", true));

        // A key read with another type than it was stored with gives the default.
        assertEquals(-1L, SPUtils.get(context, "key_feed_unread", -1L));
    }
}
