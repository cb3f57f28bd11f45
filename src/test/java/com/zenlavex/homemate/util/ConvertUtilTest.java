package com.zenlavex.homemate.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The packed values of linkage timings and device commands, and the °F display of temperatures.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertUtilTest {

    /** LinkageConditionHelper packs the time of day in bits 0-23 and the week in bits 24-31. */
    @Test
    public void timingPacksTimeAndWeekAndReadsThemBack() {
        int timeOfDay = 8 * 3600 + 30 * 60;
        int week = 0b1000001;
        int packed = ConvertUtil.packBits(timeOfDay, 24, week, 32 - 24);
        assertEquals(timeOfDay, ConvertUtil.getBits(0, 24, packed));
        assertEquals(week, ConvertUtil.getBits(24, 32, packed));
        // Fields wider than their bit length are cut to it.
        assertEquals(0xF, ConvertUtil.getBits(0, 4, ConvertUtil.packTwoFields(0x1F, 4, 0, 4)));
        assertEquals(0x2A | (3 << 8) | (1 << 10), ConvertUtil.buildStatusType(0x2A, 8, 3, 2, 1, 1));
    }

    @Test
    public void temperaturesShowInFahrenheit() {
        assertEquals(72, ConvertUtil.celsiusToFahrenheit(22));
        assertEquals(22, ConvertUtil.fahrenheitToCelsius(72));
        assertEquals(24, ConvertUtil.roundCentiToInt(2350));
        assertEquals(23.6f, ConvertUtil.convertTemperature(2356), 0.0001f);
        // 22 and 23 °C show as 72 and 73 °F; the picker's highest °C for 72 °F is 22.
        assertEquals(22, ConvertUtil.getMaxCelsiusForFahrenheit(22));
        assertEquals("23.5", ConvertUtil.formatValue(23.46));
        assertEquals("24", ConvertUtil.formatValue(24.0));
    }
}
