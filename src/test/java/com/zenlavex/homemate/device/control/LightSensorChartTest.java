/*
 * Two tests seed the server's sensorHourData table with hourly rows of dataType 5 for a type 18
 * sensor, log in, open LightSensorActivity through the device router and wait for the chart's date
 * label. The first test stores two hours of yesterday. The second stores yesterday and the day
 * before, with yesterday listed first, and the label must still show yesterday. Days are computed
 * from the current clock at run time, so the rows always fall on the one or two days before the
 * run.
 */
package com.zenlavex.homemate.device.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.stub.server.StubCloudServer;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A light sensor (type 18) opened from the device router: its chart shows the day of the hourly
 * light averages (cmd 163) the server holds for it.
 */
@RunWith(RobolectricTestRunner.class)
public class LightSensorChartTest {

    @After
    public void tearDown() {
        // Stops the server even when a test fails.
        StandInHome.stop();
    }

    @Test
    public void theChartShowsTheHeldAveragesDay() throws Exception {
        StubCloudServer server = StandInHome.start();
        String sensorId = StandInHome.addDevice(18, "Light sensor", StandInHome.ROOM_1);
        // The same Date feeds both the rows' time strings and the expected MM/dd label, so they
        // always name the same day.
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        // Locale.US keeps the digits and separators of the formatted day from varying with the
        // default locale.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday);
        // Two hours of one day, 08:00 and 09:00, with averages of 320 and 410, each with its max
        // and min.
        server.addTableRows("sensorHourData", new JSONArray()
                .put(new JSONObject().put("deviceId", sensorId).put("dataType", 5).put("time", day + " 08:00:00").put("average", 320).put("max", 400).put("min", 250))
                .put(new JSONObject().put("deviceId", sensorId).put("dataType", 5).put("time", day + " 09:00:00").put("average", 410).put("max", 450).put("min", 380)));
        assertEquals(0, StandInHome.login());

        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().findByDeviceId(sensorId));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LightSensorActivity.class.getName(), started.getComponent().getClassName());
        LightSensorActivity page = Robolectric.buildActivity(LightSensorActivity.class, started).setup().get();
        TextView date = page.findViewById(R.id.dateTextView);
        String shown = new SimpleDateFormat("MM/dd", Locale.US).format(yesterday);
        // contentEquals compares against the label's CharSequence directly; the wait polls until
        // the server's answer has set the chart's day.
        assertTrue(StandInHome.waitFor(() -> shown.contentEquals(date.getText())));
        // With noDataTip GONE, the rows were taken as data rather than shown as the empty state.
        assertEquals(View.GONE, page.findViewById(R.id.noDataTip).getVisibility());
    }

    @Test
    public void theChartEndsOnTheLatestDayWhenTheServerSendsItFirst() throws Exception {
        StubCloudServer server = StandInHome.start();
        String sensorId = StandInHome.addDevice(18, "Light sensor", StandInHome.ROOM_1);
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        Date dayBefore = new Date(System.currentTimeMillis() - 48 * 3600 * 1000L);
        SimpleDateFormat days = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The later day is stored first; the chart must end on yesterday rather than on the last
        // row received.
        server.addTableRows("sensorHourData", new JSONArray()
                .put(new JSONObject().put("deviceId", sensorId).put("dataType", 5).put("time", days.format(yesterday) + " 08:00:00").put("average", 320).put("max", 400).put("min", 250))
                .put(new JSONObject().put("deviceId", sensorId).put("dataType", 5).put("time", days.format(dayBefore) + " 08:00:00").put("average", 410).put("max", 450).put("min", 380)));
        assertEquals(0, StandInHome.login());

        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().findByDeviceId(sensorId));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LightSensorActivity page = Robolectric.buildActivity(LightSensorActivity.class, started).setup().get();
        TextView date = page.findViewById(R.id.dateTextView);
        String shown = new SimpleDateFormat("MM/dd", Locale.US).format(yesterday);
        // The actual label goes into the message, so a chart that ended on the day before shows
        // which date it chose.
        assertTrue("the chart ended on " + date.getText(), StandInHome.waitFor(() -> shown.contentEquals(date.getText())));
    }
}
