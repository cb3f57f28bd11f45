package com.zenlavex.homemate.device.livingexist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;
import com.zenlavex.homemate.scenelinkage.EditConditionActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A presence sensor's light chart, from its automation condition ("light achieve"): the server's
 * averages of the sensor's light records, per ten minutes, are drawn, today's latest (of two
 * records) highlighted and read out, not the ten minutes before it, and yesterday's; another
 * sensor's records are not drawn; the light axis is labelled.
 */
@RunWith(RobolectricTestRunner.class)
public class LivingexistChartActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void theChartShowsTheSensorsLightAverages() throws Exception {
        StandInHome.start();
        String sensorId = StandInHome.addDevice(152, "Presence sensor", StandInHome.ROOM_1);
        String otherId = StandInHome.addDevice(152, "Hall sensor", StandInHome.ROOM_2);
        assertEquals(0, StandInHome.login());
        // the ten minutes before, this ten minutes' start and now, and the same time yesterday
        long now = System.currentTimeMillis();
        long slot = now - now % TimeUnit.MINUTES.toMillis(10);
        StandInHome.server().addTableRows("statusRecord", new JSONArray().put(record(sensorId, slot - TimeUnit.MINUTES.toMillis(10), 60))
                .put(record(sensorId, slot, 100)).put(record(sensorId, now, 200))
                .put(record(sensorId, now - TimeUnit.DAYS.toMillis(1), 40)).put(record(otherId, now, 900)));

        Device sensor = DeviceDao2.getInstance().getDevice(sensorId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditConditionActivity.class)
                .putExtra("device", sensor).putExtra("linkageConditions", new ArrayList<>()).putExtra("condition_relation", "")
                .putExtra("IntelligentSceneConditionType", LinkageConditionHelper.getConditionTypesForDevice(sensor, "").get(0));
        EditConditionActivity condition = Robolectric.buildActivity(EditConditionActivity.class, intent).setup().get();
        condition.findViewById(R.id.lightAchieve).performClick();
        Intent opened = shadowOf(condition).getNextStartedActivity();
        assertEquals(LivingexistChartActivity.class.getName(), opened.getComponent().getClassName());
        LivingexistChartActivity chart = Robolectric.buildActivity(LivingexistChartActivity.class, opened).setup().get();

        LineChart lines = chart.findViewById(R.id.lineChart);
        assertTrue("the chart shows no averages", StandInHome.waitFor(() -> lines.getData() != null && lines.getHighlighted() != null));
        assertEquals(View.GONE, chart.findViewById(R.id.emptyview).getVisibility());
        // today's latest point, the average of its two records, is the one highlighted and read
        // out; the ten minutes before it and yesterday's beside it
        assertEquals(150f, lines.getHighlighted().getY(), 0.01f);
        assertEquals(chart.getString(R.string.livingexist_light_value, "150"), ((TextView) chart.findViewById(R.id.tv_today_value)).getText().toString());
        List<Float> drawn = new ArrayList<>();
        for (Object set : lines.getData().getDataSets()) {
            for (Entry entry : ((LineDataSet) set).getEntries()) {
                drawn.add(entry.getY());
            }
        }
        // (in a day's first ten minutes the ten minutes before are yesterday's)
        assertTrue(drawn.toString(), drawn.containsAll(List.of(60f, 150f, 40f)) && !drawn.contains(900f));
        // the light axis is labelled at its five ticks, the middle one too
        YAxis light = lines.getAxisLeft();
        assertEquals(5, light.getLabelCount());
        float middle = light.mAxisMinimum + (light.mAxisMaximum - light.mAxisMinimum) / 4 * 2;
        assertEquals(Math.round(middle) + "  ", light.getFormattedLabel(middle));
    }

    private static JSONObject record(String deviceId, long time, int light) throws Exception {
        return new JSONObject().put("deviceId", deviceId).put("uid", StandInHome.HUB_UID).put("value2", light)
                .put("createTime", time).put("delFlag", 0);
    }
}
