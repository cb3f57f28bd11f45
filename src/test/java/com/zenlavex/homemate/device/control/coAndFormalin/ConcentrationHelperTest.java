package com.zenlavex.homemate.device.control.coAndFormalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenlavex.homemate.bo.SensorHourData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The hour chart's 24 entries: an hour begun since the last entry gets a blank entry, and the
 * oldest entry makes room for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConcentrationHelperTest {

    @Test
    public void aBegunHourIsFilledWithABlankEntry() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long last = System.currentTimeMillis() - 30 * 60 * 1000;
        List<SensorHourData> hours = new ArrayList<>();
        for (int i = 23; i >= 0; i--) {
            SensorHourData hour = new SensorHourData();
            hour.setTime(format.format(new Date(last - i * 3600 * 1000L)));
            hour.setAverage(1f);
            hours.add(hour);
        }
        String secondTime = hours.get(1).getTime();

        new ConcentrationHelper(RuntimeEnvironment.getApplication(), 1).fillMissingHours(hours);

        assertEquals(24, hours.size());
        assertEquals(secondTime, hours.get(0).getTime());
        assertNull(hours.get(23).getAverage());
    }
}
