/*
 * Holds two tests of the colour-temperature light's page, sharing openFromRouter, which builds the
 * page from the router's intent, and press, which fakes a tap in the bar's middle. The
 * group-lookup test uses occupyPool to hold all four threads of the app's pool. The page's
 * background lookup therefore cannot start until the page has been finished and destroyed.
 * Releasing the pool lets the lookup run late, and the test then checks that no dialog appeared.
 * The other test taps the bar and checks the "color temperature" request.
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

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import executor2.ThreadPoolManager;

/**
 * A colour-temperature light (type 38) opened from the device router: pressing its colour
 * temperature bar sends the temperature to the server; a page left before its lookup of lights to
 * group ends shows no tip.
 */
@RunWith(RobolectricTestRunner.class)
public class ColourTemperatureLightTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Asserts that an intent was started and that it targets SingleLightActivity, and idles before
     * returning so work queued by setup has run.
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
        // Draws the bar once into a bitmap before touching it, as happens on screen. Math.max(1,
        // …) is needed because createBitmap rejects a zero width or height, which a bar with no
        // layout has.
        bar.draw(new Canvas(Bitmap.createBitmap(Math.max(1, bar.getWidth()), Math.max(1, bar.getHeight()), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // The bar's centre; on a zero-size bar both coordinates are 0.
        float x = bar.getWidth() / 2f;
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so the gesture is a tap rather than
        // a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Four tasks on the app's pool of four threads, each waiting at the returned barrier until the
     * caller waits there too.
     */
    static CyclicBarrier occupyPool() {
        // Five parties are four pool tasks plus the caller. No task passes until the caller also
        // awaits, so all four threads stay held until then.
        CyclicBarrier barrier = new CyclicBarrier(5);
        for (int i = 0; i < 4; i++) {
            ThreadPoolManager.getInstance().submitPool4(() -> {
                try {
                    barrier.await();
                } catch (Exception e) {
                    // Runnable cannot throw checked exceptions, so they are wrapped. If the
                    // caller's timed await gives up, the barrier breaks and each held task ends
                    // here, freeing its thread.
                    throw new RuntimeException(e);
                }
            });
        }
        return barrier;
    }

    @Test
    public void aPageLeftBeforeItsGroupLookupEndsShowsNoTip() throws Exception {
        StandInHome.start();
        // All three lights share one model, so the page has other lights of that model to look up
        // for grouping.
        String model = "b2eb998d9aa94b19a9c05cd227f522ce";
        String lampId = StandInHome.addDevice(38, "Spot 1", StandInHome.ROOM_1, model);
        StandInHome.addDevice(38, "Spot 2", StandInHome.ROOM_1, model);
        StandInHome.addDevice(38, "Spot 3", StandInHome.ROOM_1, model);
        assertEquals(0, StandInHome.login());

        // the page's lookup of ungrouped lights waits behind the pool's busy threads
        CyclicBarrier busy = occupyPool();
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().findByDeviceId(lampId));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<SingleLightActivity> opened = Robolectric.buildActivity(SingleLightActivity.class, started).setup();
        // The page is finished and driven through pause, stop and destroy while its lookup is
        // still queued behind the busy pool.
        opened.get().finish();
        opened.pause().stop().destroy();
        // Releases the four held tasks, and the queued lookup can then get a thread.
        busy.await(StandInHome.WAIT_MS, TimeUnit.MILLISECONDS);
        // the lookup has ended once four later tasks hold the pool's four threads
        occupyPool().await(StandInHome.WAIT_MS, TimeUnit.MILLISECONDS);

        // Runs anything the late lookup posted back to the main thread, so a tip dialog would
        // exist before the check.
        StandInHome.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pressingTheColourTemperatureBarSendsTheTemperature() throws Exception {
        StandInHome.start();
        String lampId = StandInHome.addDevice(38, "Lamp", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());

        Activity page = openFromRouter(lampId);
        View bar = page.findViewById(R.id.colorLightBar);
        // One tap on the bar; no drag is needed for the page to send a level.
        press(bar);

        // the page sends its level from a delayed message
        JSONObject sent = StandInHome.awaitRequestAdvancing(r -> r.optInt("cmd") == 15 && lampId.equals(r.optString("deviceId")));
        assertNotNull(sent);
        assertEquals("color temperature", sent.getString("order"));
        // Only a positive value3 is required, not a particular temperature.
        assertTrue(sent.getInt("value3") > 0);
    }
}
