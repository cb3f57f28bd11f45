package com.zenlavex.homemate.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.sharedPreferences.LocationPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Arming times as the security settings open them (the page uploads the phone's place first): the
 * security timings the server's table read gives for the family (the command under "order", as the
 * server sends it) are listed, not the family's other timings, and a row opens the timer editor as
 * a security timing.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityTimeListActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("timing", new JSONArray()
                .put(timing("t1", "outside security", 8, now))
                .put(timing("t2", "cancel security", 18, now))
                .put(timing("t3", "on", 7, now).put("deviceId", StandInHome.HUB_DEVICE_ID)));
        assertEquals(0, StandInHome.login());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocationPermissionUtils.getLocationPermissions());
    }

    private static JSONObject timing(String id, String command, int hour, long now) throws Exception {
        return new JSONObject().put("timingId", id).put("uid", StandInHome.FAMILY_ID).put("order", command)
                .put("hour", hour).put("minute", 0).put("second", 0).put("week", 255).put("timingType", 0)
                .put("isPause", 1).put("delFlag", 0).put("createTime", now).put("updateTime", now);
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void listsTheFamilysSecurityTimings() throws InterruptedException {
        SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        settings.findViewById(R.id.time_layout).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SecurityTimeListActivity.class.getName(), intent.getComponent().getClassName());

        SecurityTimeListActivity times = Robolectric.buildActivity(SecurityTimeListActivity.class, intent)
                .setup().get();
        // the page locates the phone and uploads its place, which the timer editor waits for
        assertTrue(StandInHome.runStartedService(LocationService.class));
        assertTrue(StandInHome.waitFor(() -> LocationPreferences.getUploadFlag(times, StandInHome.userId())));
        ListView list = times.findViewById(R.id.lvTiming);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, times.findViewById(R.id.layout_empty).getVisibility());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent editor = shadowOf(times).getNextStartedActivity();
        assertEquals(BaseTimingCreateActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(4, editor.getIntExtra("timing_type", 0));
    }
}
