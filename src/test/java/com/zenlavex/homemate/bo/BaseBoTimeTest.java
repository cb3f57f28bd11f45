package com.zenlavex.homemate.bo;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The DAOs read times as text (readBaseFields) or as numbers (readCommonFields) into the same
 * fields; the text forms written back must read in again as the same time.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseBoTimeTest {

    @Test
    public void serverTimeTextAndMillisGiveTheSameTime() throws Exception {
        long millis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse("2021-03-04 05:06:07").getTime();
        Floor fromText = new Floor();
        fromText.setCreateTime("2021-03-04 05:06:07");
        Floor fromNumber = new Floor();
        fromNumber.setCreateTime(String.valueOf(millis));

        assertEquals(millis, fromText.getCreateTime());
        assertEquals(millis, fromNumber.getCreateTime());
        assertEquals("2021-03-04 05:06:07", fromText.getCreateTimeString());
    }

    @Test
    public void emptyOrUnreadableTimeIsZero() {
        Floor floor = new Floor();
        floor.setUpdateTime("not a time");
        assertEquals(0L, floor.getUpdateTime());
        floor.setUpdateTime((String) null);
        assertEquals(0L, floor.getUpdateTime());
    }
}
