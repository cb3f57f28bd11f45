/*
 * Seeds one theme with type 3 and speed 40, logs in, opens the light through the router and
 * switches to the theme tab. It then taps a theme image and checks that the outgoing cmd 15 "theme
 * control" request carries those two values in themeParameter. Rather than using a shared helper,
 * the test polls by hand: it advances the main looper in 50 ms steps, measures and lays out the
 * list itself, and sleeps in real time between rounds.
 */
package com.zenlavex.homemate.device.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.service.MDNSService;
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

import java.time.Duration;

/**
 * A colourful light (type 116) opened from the device router: tapping a theme on its theme tab
 * sends "theme control" with the theme as themeParameter.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorfulLightThemeTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void tappingAThemeSendsItsParameters() throws Exception {
        StubCloudServer server = StandInHome.start();
        String lampId = StandInHome.addDevice(116, "Strip", StandInHome.ROOM_1);
        long now = System.currentTimeMillis();
        // Type 3 and speed 40 are the values later looked for in the sent themeParameter.
        server.addTableRows("theme", new JSONArray().put(new JSONObject()
                .put("themeId", "t0000000000000000000000000000001").put("deviceId", lampId)
                .put("themeType", 3).put("nameType", 3).put("speed", 40).put("sequence", 1)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());

        // the page binds the LAN search service; Robolectric hands on its binder when named
        MDNSService mdns = Robolectric.setupService(MDNSService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MDNSService.class), mdns.onBind(null));

        Device device = DeviceDao2.getInstance().findByDeviceId(lampId);
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), device);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails early if the router picked a page other than SingleLightActivity.
        assertEquals(SingleLightActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(SingleLightActivity.class, started).setup().visible().get();
        StandInHome.idle();
        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        // A second idle lets work started by the tab switch run before the list is searched.
        StandInHome.idle();

        View themeImage = null;
        // The loop gives up after WAIT_MS / 50 rounds. If WAIT_MS were 5000, that is 100 rounds,
        // each advancing the looper clock 50 ms and sleeping 50 ms of real time.
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && themeImage == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView themes = page.findViewById(R.id.recycler_theme);
            // An exact 1080 by 1920 measure and layout gives the RecyclerView a size, so it
            // creates child rows even without a real screen.
            themes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            themes.layout(0, 0, 1080, 1920);
            for (int c = 0; c < themes.getChildCount(); c++) {
                View image = themes.getChildAt(c).findViewById(R.id.imageView);
                // A tagged image is taken as one bound to a theme; untagged children are skipped.
                if (image != null && image.getTag() != null) {
                    themeImage = image;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull(themeImage);
        themeImage.performClick();

        // The request is matched on cmd, device and order together, so other cmd 15 traffic for
        // the lamp is ignored.
        JSONObject sent = StandInHome.awaitRequestAdvancing(r -> r.optInt("cmd") == 15 && lampId.equals(r.optString("deviceId"))
                && "theme control".equals(r.optString("order")));
        assertNotNull(sent);
        JSONObject theme = sent.getJSONObject("themeParameter");
        assertEquals(3, theme.getInt("themeType"));
        // The speed sent equals the seeded 40, unchanged by the page.
        assertEquals(40, theme.getInt("speed"));
    }
}
