/*
 * Checks device management opened through FlutterSide.openNativePage. After StandInHome starts
 * with two devices in two rooms and login returns 0, the test reads the intent the application
 * started and builds DeviceManagerActivity from it. It finds the page's RecyclerView by a
 * depth-first search and expects four adapter items. It then polls until the deviceNumber header
 * has text and expects "3". Finally it clicks the item at position 2 and expects
 * NewDeviceInfoActivity with a device extra that has an id.
 */
package com.zenlavex.homemate.device.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.NewDeviceInfoActivity;
import com.zenlavex.homemate.flutter.FlutterSide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

/**
 * Device management opened from a Flutter page (native route): it lists the family's devices as
 * the server's table reads gave them, with their count in the header, and a row opens the device's
 * information page.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerActivityTest {

    @After
    public void tearDown() {
        // Runs after each test, pass or fail, so StandInHome is stopped after a failing test too.
        StandInHome.stop();
    }

    @Test
    public void listsTheFamilysDevices() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        StandInHome.addDevice(2, "Socket", StandInHome.ROOM_2);
        // The test goes on only when login returns 0.
        assertEquals(0, StandInHome.login());

        FlutterSide.openNativePage(DeviceManagerActivity.class.getName(), Collections.emptyMap());
        // openNativePage starts the page without an activity here, so the intent is taken from the
        // application's shadow.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceManagerActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from the recorded intent, so whatever extras openNativePage put
        // there reach it.
        DeviceManagerActivity page = Robolectric.buildActivity(DeviceManagerActivity.class, started).setup().get();
        RecyclerView list = findList(page.getWindow().getDecorView());
        assertNotNull(list);
        // the hub and the two devices under the header
        assertEquals(4, list.getAdapter().getItemCount());
        // The header count may be filled in after setup returns. Every 20 ms the loop idles
        // StandInHome, lays the list out at 1080x1920 and re-reads deviceNumber, stopping once it
        // has text or WAIT_MS has passed.
        TextView count = null;
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (System.currentTimeMillis() < end && (count == null || count.getText().length() == 0)) {
            StandInHome.idle();
            // Without measure and layout the RecyclerView binds no item views, and the view-holder
            // lookup below would find nothing.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            count = page.findViewById(R.id.deviceNumber);
            Thread.sleep(20);
        }
        assertNotNull(count);
        // Three devices: the hub plus Lamp and Socket; the fourth adapter item is the header.
        assertEquals("3", count.getText().toString());

        // The view holder at position 2 exists only because the loop above laid the list out.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent info = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(NewDeviceInfoActivity.class.getName(), info.getComponent().getClassName());
        assertNotNull(((Device) info.getSerializableExtra("device")).getDeviceId());
    }

    /**
     * Depth-first search for the first RecyclerView, visiting children in index order. It returns
     * null if there is none, and the assertNotNull after the call turns that into a failure.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
