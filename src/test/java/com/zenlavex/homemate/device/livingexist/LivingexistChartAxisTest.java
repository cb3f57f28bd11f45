package com.zenlavex.homemate.device.livingexist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A presence sensor's light chart labels its light axis at the bottom, the middle and the top.
 */
@RunWith(RobolectricTestRunner.class)
public class LivingexistChartAxisTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void theMiddleLightTickIsLabelled() throws Exception {
        StandInHome.start();
        String sensorId = StandInHome.addDevice(152, "Presence sensor", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        StandInHome.server().addTableRows("statusRecord", new JSONArray().put(new JSONObject().put("deviceId", sensorId)
                .put("uid", StandInHome.HUB_UID).put("value2", 200).put("createTime", System.currentTimeMillis()).put("delFlag", 0)));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivingexistChartActivity.class)
                .putExtra("device", DeviceDao2.getInstance().getDevice(sensorId));
        LivingexistChartActivity chart = Robolectric.buildActivity(LivingexistChartActivity.class, intent).setup().get();
        LineChart lines = chart.findViewById(R.id.lineChart);
        assertTrue("the chart shows no light records", StandInHome.waitFor(() -> lines.getData() != null));

        // five ticks from the bottom to the top; the third is the middle one
        YAxis light = lines.getAxisLeft();
        assertEquals(5, light.getLabelCount());
        float middle = light.mAxisMinimum + (light.mAxisMaximum - light.mAxisMinimum) / 4 * 2;
        assertTrue("no light range", middle > 0);
        assertEquals(Math.round(middle) + "  ", light.getFormattedLabel(middle));
    }
}
