package com.zenlavex.homemate.bo;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** A light's colour: an HSL colour that isn't there leaves the colour as it was. */
public class RGBDataTest {

    @Test
    public void noHslKeepsTheColour() {
        RGBData data = new RGBData();
        data.setHsl(null);
        assertArrayEquals(new int[]{255, 255, 255, 100}, data.getRgb());
    }
}
