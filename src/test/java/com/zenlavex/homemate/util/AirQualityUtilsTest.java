package com.zenlavex.homemate.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.sensor.SensorGroupLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The air box card grades the air from its PM2.5 and CO2 readings; the worse of the two decides
 * the grade and its text.
 */
@RunWith(RobolectricTestRunner.class)
public class AirQualityUtilsTest {

    @Test
    public void theWorseReadingDecidesTheGradeAndItsText() {
        Context context = RuntimeEnvironment.getApplication();

        SensorGroupLevel clean = AirQualityUtils.getAirGroupLevel(20, 400);
        assertEquals(1, clean.getLevel());
        assertEquals(context.getString(R.string.pm_concentration_1), clean.getCutLevelDesc());

        // PM2.5 is excellent, but 1800 ppm CO2 is grade 4, so the card shows grade 4.
        SensorGroupLevel stuffy = AirQualityUtils.getAirGroupLevel(20, 1800);
        assertEquals(4, stuffy.getLevel());
        assertEquals(context.getString(R.string.pm_concentration_4), stuffy.getCutLevelDesc());

        // Negative readings count as 0.
        assertEquals(1, AirQualityUtils.getAirGroupLevel(-5, -1).getLevel());
    }

    @Test
    public void aTinyReadingIsCutToTwoDecimals() {
        assertEquals("0", AirQualityUtils.trimDecimal("0.0004"));
    }
}
