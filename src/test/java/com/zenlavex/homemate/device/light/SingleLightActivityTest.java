/*
 * Drives SingleLightActivity from a logged-in StandInHome. openFromRouter resolves the stored
 * device, lets ActivityTool start the page, and builds the page from the captured intent; press
 * taps the dimming bar at its centre. The first test toggles the power button twice, counting only
 * cmd 15 requests that arrive after each press, and reads the shown state from the alpha of the
 * percent label. The second keeps the worker pool busy through
 * ColourTemperatureLightTest.occupyPool, so the page's lookup is still pending when the page is
 * destroyed.
 */
package com.zenlavex.homemate.device.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

/**
 * A light's page opened from the device router: its power button switches the lamp on, then off,
 * and shows the state the hub reports; pressing its dimming bar sends the level to the server. A
 * page left before its lookup of lights to group ends shows no tip.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleLightActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Asserts the router started SingleLightActivity before building it, so a wrong route fails
     * here with the class name rather than later on a missing view.
     */
    private static Activity openFromRouter(String deviceId) {
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), device);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SingleLightActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(SingleLightActivity.class, started).setup().get();
        StandInHome.idle();
        return page;
    }

    private static void press(View bar) {
        // The bar is drawn once before the touch, into a bitmap at least 1 by 1 pixel, since
        // createBitmap rejects a zero width or height.
        bar.draw(new Canvas(Bitmap.createBitmap(Math.max(1, bar.getWidth()), Math.max(1, bar.getHeight()), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        float x = bar.getWidth() / 2f;
        float y = bar.getHeight() / 2f;
        // A down and an up 50 ms apart at the same point form a tap; on a bar 400 pixels wide, x
        // is 200.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theLampSwitchesOnThenOffAndTheDimmingBarSendsTheLevel() throws Exception {
        StandInHome.start();
        String lampId = StandInHome.addDevice(0, "Lamp", StandInHome.ROOM_1);
        // With value1 set to 1, the page opens showing the lamp off: the percent is dimmed, and
        // the first press sends on.
        StandInHome.setStatusField(lampId, "value1", 1);
        assertEquals(0, StandInHome.login());

        Activity page = openFromRouter(lampId);
        // the percent shows dimmed while the lamp is off
        TextView percent = page.findViewById(R.id.tv_dimer);
        assertEquals(0.3f, percent.getAlpha(), 0.01f);
        for (String order : new String[]{"on", "off"}) {
            // The predicate rejects any request already in before, which is taken ahead of the
            // press, so each round waits for the request caused by its own press.
            List<JSONObject> before = StandInHome.server().getReceived();
            // past the page's fast-click guard (half a second)
            Thread.sleep(600);
            page.findViewById(R.id.onOffBtn).performClick();
            JSONObject switched = StandInHome.awaitRequest(r -> !before.contains(r) && r.optInt("cmd") == 15);
            assertNotNull(switched);
            assertEquals(order, switched.getString("order"));
            // The label's alpha is 1 when on and 0.3 when off, the same 0.3 checked at open;
            // waitFor polls until the page shows the new state.
            float shown = "on".equals(order) ? 1f : 0.3f;
            assertTrue("the lamp does not show " + order, StandInHome.waitFor(() -> percent.getAlpha() == shown));
        }

        View bar = page.findViewById(R.id.dimerLightBar);
        press(bar);

        // the page sends its level from a delayed message
        JSONObject sent = StandInHome.awaitRequestAdvancing(r -> r.optInt("cmd") == 15 && lampId.equals(r.optString("deviceId"))
                && "move to level".equals(r.optString("order")));
        assertNotNull(sent);
        // Only a level above 0 is required, not an exact value.
        assertTrue(sent.getInt("value2") > 0);
    }

    @Test
    public void aPageLeftBeforeItsGroupLookupEndsShowsNoTip() throws Exception {
        StandInHome.start();
        // a dimming spot light's model, as the server's device descriptions give it
        String model = "dimmingspot000000000000000000001";
        // The description row with deviceFlag 7 for this model must reach the phone; the waitFor
        // after login holds the test until DeviceDescDao reports it.
        StandInHome.server().addTableRows("deviceDesc", new JSONArray().put(new JSONObject()
                .put("deviceDescId", "desc1").put("model", model).put("source", "").put("deviceFlag", 7).put("delFlag", 0)));
        // Three spots of the same model in one room give the page's lookup other lights to find
        // besides the opened one.
        String lampId = StandInHome.addDevice(0, "Spot 1", StandInHome.ROOM_1, model);
        StandInHome.addDevice(0, "Spot 2", StandInHome.ROOM_1, model);
        StandInHome.addDevice(0, "Spot 3", StandInHome.ROOM_1, model);
        assertEquals(0, StandInHome.login());
        assertTrue(StandInHome.waitFor(() -> new DeviceDescDao().getDeviceFlag(model) == 7));

        // the page's lookup of ungrouped lights waits behind the pool's busy threads
        CyclicBarrier busy = ColourTemperatureLightTest.occupyPool();
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().findByDeviceId(lampId));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<SingleLightActivity> opened = Robolectric.buildActivity(SingleLightActivity.class, started).setup();
        // finish, then pause, stop and destroy take the page through its whole teardown while the
        // lookup still waits for a thread.
        opened.get().finish();
        opened.pause().stop().destroy();
        // Arriving at the barrier releases the busy tasks, so the page's lookup runs only now,
        // after the page is gone.
        busy.await(StandInHome.WAIT_MS, TimeUnit.MILLISECONDS);
        // the lookup has ended once four later tasks hold the pool's four threads
        ColourTemperatureLightTest.occupyPool().await(StandInHome.WAIT_MS, TimeUnit.MILLISECONDS);

        // Idling runs anything the lookup posted to the main thread; no dialog may come of it.
        StandInHome.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
